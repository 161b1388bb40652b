/*
 * Holds the reply to an order submission: a return code and message, the order number, the
 * effective quantity, the order and modify times, and the frozen and released margin and fee
 * amounts. It is read-only: there are no setters, and the amounts are parsed to double on each
 * call.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OrderRepVO extends RepVO
{

    private OrderResult RESULT;

    /**
     * 获取结果对象
     */
    public OrderResult getResult()
    {
        return RESULT;
    }

    public class OrderResult
    {
        private String MESSAGE;
        private String ON;
        private String EQ;
        private String OT;
        private String RETCODE;
        private String MT;
        private String FM;
        private String FE;
        private String RM;
        private String RF;

        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage()
        {
            return MESSAGE;
        }

        public String getOrderNum()
        {
            return ON;
        }

        /**
         * Parses EQ as a double, while OrderQueryRepVO keeps its EQ field as text.
         */
        public double getEffectQuantity()
        {
            return StrConvertTool.strToDouble(EQ);
        }

        /**
         * The order and modify times are returned as raw text here, while
         * OrderQueryRepVO.OrderInfo converts its times to long.
         */
        public String getOrderTime()
        {
            return OT;
        }

        public String getModifyTime()
        {
            return MT;
        }

        public double getFrezonMargin()
        {
            return StrConvertTool.strToDouble(FM);
        }

        /**
         * Reads FE as the frozen fee, which OrderQueryRepVO.OrderInfo reads from a field named FF.
         */
        public double getFrezonfunds()
        {
            return StrConvertTool.strToDouble(FE);
        }

        public double getReleaseMargin()
        {
            return StrConvertTool.strToDouble(RM);
        }

        public double getReleaseFunds()
        {
            return StrConvertTool.strToDouble(RF);
        }
    }
}
