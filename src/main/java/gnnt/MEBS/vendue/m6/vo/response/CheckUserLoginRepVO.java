/*
 * Wraps the reply to a check of whether the customer is logged in. It exposes only a return code,
 * parsed to a long, and the server message; RESULT has no initializer, so getResult may return
 * null.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @ClassName:校验客户是否已经登录返回实体类
 */
public class CheckUserLoginRepVO extends RepVO {

    private CheckUserLogonResult RESULT;

    public CheckUserLogonResult getResult() {
        return RESULT;
    }

    public class CheckUserLogonResult {
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String RETCODE;//0:成功,大于0失败

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

}
