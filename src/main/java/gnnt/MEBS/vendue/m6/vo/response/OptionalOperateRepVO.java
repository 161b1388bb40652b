/*
 * Holds the reply to an operation on a commodity: a return code and message, plus the commodity ID
 * C and a type T that the reply echoes. Only the return code and message have setters, so C and T
 * can only be filled by writing the fields directly.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OptionalOperateRepVO extends RepVO
{

    /**
     * Reply header; null until setResult is called or the field is filled from outside.
     */
    private OptionOperateResult RESULT;

    public void setResult(OptionOperateResult result)
    {
        this.RESULT = result;
    }

    public OptionOperateResult getResult()
    {
        return RESULT;
    }

    public class OptionOperateResult
    {
        private String RETCODE;
        private String MESSAGE;
        private String C;
        private String T;

        public void setRetCode(String retCode)
        {
            this.RETCODE = retCode;
        }

        /**
         * Parses RETCODE on each call; the stored value stays text.
         */
        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public void setMessage(String message)
        {
            this.MESSAGE = message;
        }

        public String getMessage()
        {
            return MESSAGE;
        }

        public String getCommodityID()
        {
            return C;
        }

        /**
         * T is returned as raw text, and this class gives no meaning to its values.
         */
        public String getType()
        {
            return T;
        }
    }
}
