/*
 * Holds a reply that lists breeds: a header with a return code, message and total count TC, and a
 * list of RestingOrderBreed records, each with a breed ID and name as text. There are no setters,
 * so all fields are filled by writing them directly.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class RestingOrderBreedRepVO extends RepVO
{
    private Result RESULT;

    private ResultList RESULTLIST;

    public Result getResult()
    {
        return RESULT;
    }

    public ResultList getResultList()
    {
        return RESULTLIST;
    }

    public class Result
    {
        private String RETCODE;
        private String MESSAGE;
        private String TC;

        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage()
        {
            return MESSAGE;
        }

        /**
         * TC is returned as raw text, so callers parse it if they need a number.
         */
        public String getTC()
        {
            return TC;
        }
    }

    /**
     * Wraps the REC array; the getter hands out the stored list itself.
     */
    public class ResultList
    {
        private ArrayList<RestingOrderBreed> REC;

        public ArrayList<RestingOrderBreed> getRestingOrderBreedList()
        {
            return REC;
        }
    }

    /**
     * Static, unlike Result and ResultList, so records can be created without an enclosing reply.
     */
    public static class RestingOrderBreed
    {
        private String BID;//品种ID

        private String BN;//品种名称

        public String getBID()
        {
            return BID;
        }

        public String getBN()
        {
            return BN;
        }
    }

}
