/*
 * Wraps the reply to a customer-information check. The nested result holds a return code parsed to
 * a long, where 0 means success, a message, and a module ID returned as raw text.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @ClassName:校验客户信息返回信息实体类
 */
public class CheckUserRepVO extends RepVO {
    private CheckUserResult RESULT;

    public CheckUserResult getResult() {
        return RESULT;
    }

    public class CheckUserResult {
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String RETCODE;//0:成功,大于0失败
        private String MODULE_ID;//4:手机客户端

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * MODULE_ID is returned unconverted, so compare it with the string "4" rather than a
         * number.
         */
        public String getModuleID() {
            return MODULE_ID;
        }
    }
}
