/*
 * Holds the reply to an order query: a header (return code, message, module ID, total count and
 * the newest record time) and a list of OrderInfo records. There are no setters, so all fields are
 * filled by writing them directly. Prices and money amounts are parsed to double and times to long
 * on each call, while quantities stay as text. OrderInfo can be sorted, and its ordering puts the
 * highest order numbers first.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class OrderQueryRepVO extends RepVO {
    private OrderQueryResult RESULT;
    private OrderQueryResultList RESULTLIST;

    public OrderQueryResult getResult() {
        return RESULT;
    }

    public OrderQueryResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Wraps the REC array; getOrderInfoList hands out the stored list itself.
     */
    public class OrderQueryResultList
    {
        private ArrayList<OrderInfo> REC;
        
        public ArrayList<OrderInfo> getOrderInfoList()
        {
        	return REC;
        }
    }
    
    /**
     * Reply header; every field is text, and the getters convert it on each call.
     */
    public class OrderQueryResult {
        private String TC;//总记录数
        private String RETCODE;//返回代码
        private String MESSAGE;//返回信息
        private String PID;//板块ID
        private String NEW;//最新记录时间

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Converts PID, the module ID, to int.
         */
        public int getMouldID() {
            return StrConvertTool.strToInt(PID);
        }

        public int getTotalRecode() {
            return StrConvertTool.strToInt(TC);
        }
        
        /**
         * The long from StrConvertTool is boxed into a Long here, while the other getters return
         * primitives.
         */
        public Long getNewestOrderTime()
        {
        	return StrConvertTool.strToLong(NEW);
        }
    }

    /**
     * One order record; the price, frozen and released amounts become double, times become long,
     * and state and withdraw type become int codes.
     */
    public class OrderInfo implements Comparable<OrderInfo>
    {
        private String ON;//委托单号
        private String C;//会员号
        private String CI;//商品代码
        private String P;//委托价格
        private String Q;//委托数量
        private String EQ;//有效数量
        private String OT;//委托时间
        private String MT;//修改时间
        private String FM;//冻结保证金金额
        private String FF;//冻结手续费
        private String RM;//解冻保证金
        private String RF;//解冻手续费
        private String S;//委托状态
        private String UQ;//未匹配数量
        private String WTY;//撤销方式
        private String WTI;//撤销时间

        public String getOrderId()
        {
            return ON;
        }

        public String getId()
        {
            return C;
        }

        public String getCodeID()
        {
            return CI;
        }

        public double getCurOffer()
        {
            return StrConvertTool.strToDouble(P);
        }

        /**
         * Quantity and valid quantity are returned as raw text, unlike the numeric price.
         */
        public String getQuantity()
        {
            return Q;
        }

        public String getValidQuantity()
        {
            return EQ;
        }

        public long getSubmitTime()
        {
            return StrConvertTool.strToLong(OT);
        }

        public long getModifyTime()
        {
            return StrConvertTool.strToLong(MT);
        }

        public double getFrozenMargin()
        {
            return StrConvertTool.strToDouble(FM);
        }

        public double getFrozenFee()
        {
            return StrConvertTool.strToDouble(FF);
        }

        public double getReleaseMargin()
        {
            return StrConvertTool.strToDouble(RM);
        }

        public double getReleaseFee()
        {
            return StrConvertTool.strToDouble(RF);
        }

        /**
         * The order state is an int code, and its values are not defined in this class.
         */
        public int getOrderState()
        {
            return StrConvertTool.strToInt(S);
        }

        public int getWithdrawType()
        {
            return StrConvertTool.strToInt(WTY);
        }

        public long getWithdrawTime()
        {
            return StrConvertTool.strToLong(WTI);
        }

        /**
         * Orders by numeric order number, highest first. For example, if this order is "5" and the
         * other is "9", the result is 1, so a sort puts 9 before 5. Equal numbers give 0.
         */
        @Override
        public int compareTo(OrderInfo another) {
            int value = 0;
            // A null argument gives 0, so it is treated as equal to this record.
            if(another != null)
            {
                // Long.parseLong throws NumberFormatException when either order number is null or
                // not a decimal integer, so sorting a list that holds such a record fails.
                if(Long.parseLong(another.getOrderId()) > Long.parseLong(getOrderId()))
                {
                    value = 1;
                }
                else if(Long.parseLong(another.getOrderId()) == Long.parseLong(getOrderId()))
                {
                    value = 0;
                }
                else
                {
                    value = -1;
                }
            }

            return value;
        }
    }
}
