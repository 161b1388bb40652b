/*
 * Holds the reply to a query for the commodities of a section: a header (return code, message,
 * total count, module ID, trade section) and a list of commodity records. The records use
 * CommodityInfoRepVO.CommodityInfo, so a change to that type changes what this list holds.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class SectionCommodityQueryRepVO extends RepVO
{
    private SectionCommodityQueryResult RESULT;
    /**
     * resultList 对应的对象
     */
    private SectionCommodityInfoResultList RESULTLIST;

    /**
     * 获取结果对象
     */
    public SectionCommodityQueryResult getResult()
    {
        return RESULT;
    }

    public SectionCommodityInfoResultList getResultList()
    {
        return RESULTLIST;
    }

    /**
     * 商品信息列表类
     */
    public class SectionCommodityInfoResultList
    {
        /**
         * REC has package access rather than private, so other classes in this package can read or
         * replace it directly.
         */
        ArrayList<CommodityInfoRepVO.CommodityInfo> REC;

        public ArrayList<CommodityInfoRepVO.CommodityInfo> getCommodityList()
        {
            return REC;
        }
    }

    /**
     * 商品信息列表请求结果类
     */
    public class SectionCommodityQueryResult
    {
        private String       MESSAGE;   //错误信息
        private String       RETCODE;   //返回码
        private String       TC;        //总记录数
        private String       PID;       //板块ID
        private String       SID;       //交易时段

        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage()
        {
            return MESSAGE;
        }

        /**
         * The total count and module ID are returned as raw text.
         */
        public String getTotalCount()
        {
            return TC;
        }

        public String getModuleID()
        {
            return PID;
        }

        /**
         * Calls the two-argument overload with -1, unlike the one-argument calls elsewhere.
         */
        public int getTradeSection()
        {
            return StrConvertTool.strToInt(SID, -1);
        }
    }
}
