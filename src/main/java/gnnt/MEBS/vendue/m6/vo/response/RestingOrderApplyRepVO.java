/*
 * Holds only a return code and message for a submission reply; getRetCode converts the code text
 * to long on each call.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class RestingOrderApplyRepVO extends RepVO
{
    private Result RESULT;

    public Result getResult()
    {
        return RESULT;
    }

    /**
     * A separate inner type from RestingOrderBreedRepVO.Result even though the simple name is the
     * same.
     */
    public class Result
    {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage()
        {
            return MESSAGE;
        }
    }
}
