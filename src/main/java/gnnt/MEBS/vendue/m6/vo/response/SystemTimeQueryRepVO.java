/*
 * Holds a system time reply with a return code, message and current time CT, all returned as raw
 * text with no conversion.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;

public class SystemTimeQueryRepVO extends RepVO
{
    private SystemTimeQueryResult RESULT;

    public void setResult(SystemTimeQueryResult result)
    {
        this.RESULT = result;
    }

    public SystemTimeQueryResult getResult()
    {
        return RESULT;
    }

    public class SystemTimeQueryResult
    {
        private String RETCODE;
        private String MESSAGE;
        private String CT;

        /**
         * Unlike the other replies, the return code is not converted to long here, so callers must
         * compare it as text.
         */
        public String getRetCode()
        {
            return RETCODE;
        }

        public String getMessage()
        {
            return MESSAGE;
        }

        /**
         * CT is returned as raw text, so callers parse it into a time themselves.
         */
        public String getCurrentTime()
        {
            return CT;
        }
    }
}
