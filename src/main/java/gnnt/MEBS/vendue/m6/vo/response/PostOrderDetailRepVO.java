/*
 * Holds the detail of one order for a commodity: commodity and breed IDs and names, the quantity
 * with its scale and trade unit, min and max quantities, the flow algorithm and rate, start and
 * alarm prices, price step and range, the buy/sell direction, margin and fee algorithms with buyer
 * and seller rates, and the DP text. Every value is stored as text, and the numeric getters parse
 * it on each call.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PostOrderDetailRepVO extends RepVO
{
    /**
     * 承接委托详情
     */
    private PostOrderDetail RESULT;

    public PostOrderDetail getResult()
    {
        return RESULT;
    }

    /**
     * Mirrors PostOrderDetailApplyRepVO.PostOrderApplyDetail without the AS field, so a change to
     * a shared field's parsing should be made in both.
     */
    public class PostOrderDetail
    {
        private String RETCODE;
        private String MESSAGE;
        private String C;
        private String CI;
        private String N;
        private String BID;
        private String BN;
        private String Q;
        private String QP;//数量精度
        private String TU;//交易单位
        private String MIQ;//最小成交量
        private String MXQ;//最大成交量
        private String PQA;//流拍算法
        private String PQR;//流拍率
        private String BP;//起始价格
        private String AP;//预警价格
        private String SP;//加价幅度
        private String MXSP;//浮动范围
        private String BS;//买卖方向
        private String MAA;//保证金算法
        private String MAB;//买方保证金率
        private String MAS;//卖方保证金率
        private String FEA;//费用算法
        private String FEB;//买方手续费
        private String FES;//卖方手续费
        private String DP;//递延可申请品种

        public long getRetcode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getMessage()
        {
            return MESSAGE;
        }

        /**
         * The ID, commodity ID and name, and breed ID and name are all returned as raw text.
         */
        public String getID()
        {
            return C;
        }

        public String getCodeID()
        {
            return CI;
        }

        public String getCodeName()
        {
            return N;
        }

        public String getBreedID()
        {
            return BID;
        }

        public String getBreedName()
        {
            return BN;
        }

        /**
         * Q is parsed to double, while the quantity scale QP below is parsed to int.
         */
        public double getQuantity()
        {
            return StrConvertTool.strToDouble(Q);
        }

        public int getQuantityScale()
        {
            return StrConvertTool.strToInt(QP);
        }

        public double getTradeUnite()
        {
            return StrConvertTool.strToDouble(TU);
        }

        public double getMinQuantity()
        {
            return StrConvertTool.strToDouble(MIQ);
        }

        public double getMaxQuantity()
        {
            return StrConvertTool.strToDouble(MXQ);
        }

        /**
         * The flow, margin and fee algorithms are int codes, and their values are not defined in
         * this class.
         */
        public int getFlowAlgorithm()
        {
            return StrConvertTool.strToInt(PQA);
        }

        public double getFlowRate()
        {
            return StrConvertTool.strToDouble(PQR);
        }

        public double getStartPrice()
        {
            return StrConvertTool.strToDouble(BP);
        }

        public double getAlarmPrice()
        {
            return StrConvertTool.strToDouble(AP);
        }

        public double getScalePrice()
        {
            return StrConvertTool.strToDouble(SP);
        }

        public double getMaxScopePrice()
        {
            return StrConvertTool.strToDouble(MXSP);
        }

        /**
         * The buy/sell direction BS is an int code.
         */
        public int getBuySell()
        {
            return StrConvertTool.strToInt(BS);
        }

        public int getMarginAlgorithm()
        {
            return StrConvertTool.strToInt(MAA);
        }

        /**
         * The buyer and seller margin and fee values are parsed to double, and how they apply
         * depends on the matching algorithm code.
         */
        public double getMarginBuy()
        {
            return StrConvertTool.strToDouble(MAB);
        }

        public double getMarginSell()
        {
            return StrConvertTool.strToDouble(MAS);
        }

        public int getFeeAlgorithm()
        {
            return StrConvertTool.strToInt(FEA);
        }

        public double getFeeBuy()
        {
            return StrConvertTool.strToDouble(FEB);
        }

        public double getFeeSell()
        {
            return StrConvertTool.strToDouble(FES);
        }

        /**
         * DP is returned as raw text without any parsing.
         */
        public String getDelayBreed()
        {
            return DP;
        }
    }
}
