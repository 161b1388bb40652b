/*
 * Holds the server's reply to a query for a list of commodity IDs: a header (return code, message,
 * module ID, section ID, total count) and a list of records that each carry only a commodity ID.
 * Every field is kept as raw text, and the numeric getters convert it through StrConvertTool on
 * each call, so nothing is parsed until it is read. The nested types are inner classes, so each
 * instance belongs to an enclosing OptionalCommodityRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class OptionalCommodityRepVO extends RepVO
{

    /**
     * Reply header; stays null until setResult is called or the field is filled from outside.
     */
    private OptionalCommodityResult RESULT;

    /**
     * 结果集
     */
    private OptionalCommodityResultList RESULTLIST;

    public void setResult(OptionalCommodityResult result)
    {
        this.RESULT = result;
    }

    public OptionalCommodityResult getResult()
    {
        return RESULT;
    }

    public void setResultList(OptionalCommodityResultList resultList)
    {
        this.RESULTLIST = resultList;
    }

    public OptionalCommodityResultList getResultList()
    {
        return RESULTLIST;
    }

    /**
     * Header of the reply, where every value is stored as text exactly as received.
     */
    public class OptionalCommodityResult
    {
        private String RETCODE;
        private String TC;
        private String SID;
        private String MESSAGE;
        private String PID;

        public void setRetCode(String retCode)
        {
            this.RETCODE = retCode;
        }

        /**
         * Converts RETCODE on every call rather than once, so a later setRetCode changes what this
         * returns.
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

        public void setModuleID(String moduleID)
        {
            this.PID = moduleID;
        }

        public String getModuleID()
        {
            return PID;
        }

        public void setSectionID(String sectionID)
        {
            this.SID = sectionID;
        }

        /**
         * The section ID is converted to int, while the module ID next to it is returned as raw
         * text.
         */
        public int getSectionID()
        {
            return StrConvertTool.strToInt(SID);
        }

        public void setTotalCount(String totalCount)
        {
            this.TC = totalCount;
        }

        /**
         * The total count is not converted; callers that need a number must parse it themselves.
         */
        public String getTotalCount()
        {
            return TC;
        }
    }

    /**
     * Wraps the REC array of records; getRecList hands out the stored list itself.
     */
    public class OptionalCommodityResultList
    {
        private ArrayList<OptionalCommodityRec> REC;

        public void setRecList(ArrayList<OptionalCommodityRec> recList)
        {
            this.REC = recList;
        }

        public ArrayList<OptionalCommodityRec> getRecList()
        {
            return REC;
        }
    }

    /**
     * One record of the list, holding only the commodity ID C.
     */
    public class OptionalCommodityRec
    {
        private String C;

        public void setCommodityID(String commodityID)
        {
            this.C = commodityID;
        }

        public String getCommodityID()
        {
            return C;
        }
    }
}
