/*
 * Wraps the reply that supplies two service URLs, one for app version updates and one for
 * marketing rights, together with a return code and message.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @ClassName:通讯链接返回实体类
 */
public class CommunicateUrlInfoRepVO extends RepVO {

    private CommunicateUrlInfoResult RESULT;

    public CommunicateUrlInfoResult getResult() {
        return RESULT;
    }

    public class CommunicateUrlInfoResult {
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String RETCODE;//0:成功,其他:失败
        private String V;// String 去版本更新接口url
        private String M;// String 去营销权限接口url

        public String getMESSAGE() {
            return MESSAGE;
        }

        /**
         * Parses RETCODE to a double, unlike the long used by the other result classes in this
         * package, so callers compare against 0 as a double.
         */
        public double getRETCODE() {
            return StrConvertTool.strToDouble(RETCODE);
        }

        public String getAppVersionUrl() {
            return V;
        }

        public String getMarketRightUrl() {
            return M;
        }
    }

}
