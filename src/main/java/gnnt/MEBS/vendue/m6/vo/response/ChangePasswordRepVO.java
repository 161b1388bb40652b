/*
 * Wraps the reply to a password change. Its single result object parses the return code to a long
 * and passes the message through; RESULT has no initializer, so check getResult for null before
 * use.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @ClassName:修改密码返回实体类
 */
public class ChangePasswordRepVO extends RepVO {

    private ChangePasswordResult RESULT;

    public ChangePasswordResult getResult() {
        return RESULT;
    }

    public class ChangePasswordResult {
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String RETCODE;//0:成功,其他:失败

        /**
         * 取得错误代码
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         */
        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
