/*
 * Describes one deal's full record. The outer RESULT holds the deal's parties, margins, payments,
 * penalties, state and timestamps, each stored as text and converted to double, int or long in its
 * getter. DealInfo is a separate Parcelable that holds one trade's number, price, quantity and
 * time, so it can be passed between Android components; the result object here does not reference
 * it. Every money getter converts its string again on each call.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @ClassName:成交明细返回信息实体
 */
public class ContactDetailRepVO extends RepVO {

    /**
     * Has no initializer, so getResult returns null until it is set.
     */
    private ContactDetail RESULT;

    public ContactDetail getResult() {
        return RESULT;
    }

    /**
     * Static so the Parcel constructor and CREATOR can build it without an enclosing response.
     * Price stays a string, while quantity and time are converted in their getters.
     */
    public static class DealInfo implements Parcelable {
        private String N;// 成交编号
        private String P;// 成交价格
        private String Q;// 成交数量
        private String T;// 成交时间

        /**
         * 取得成交编号
         */
        public String getNum() {
            return N;
        }

        /**
         * 取得成交价格
         */
        public String getPrice() {
            // Returned unconverted, so the formatting and precision stay as received.
            return P;
        }

        /**
         * 取得成交数量
         */
        public double getQuantity() {
            return StrConvertTool.strToDouble(Q);
        }

        /**
         * 取得成交时间
         */
        public long getTime() {
            // Parses T to a long; this class does not define the unit of the timestamp.
            return StrConvertTool.strToLong(T);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.N);
            dest.writeString(this.P);
            dest.writeString(this.Q);
            dest.writeString(this.T);
        }

        /**
         * Reads N, P, Q and T in the order writeToParcel writes them, so both must change
         * together.
         */
        protected DealInfo(Parcel in) {
            this.N = in.readString();
            this.P = in.readString();
            this.Q = in.readString();
            this.T = in.readString();
        }

        /**
         * Android's hook for recreating DealInfo instances and arrays from a Parcel.
         */
        public static final Creator<DealInfo> CREATOR = new Creator<DealInfo>() {
            @Override
            public DealInfo createFromParcel(Parcel source) {
                return new DealInfo(source);
            }

            @Override
            public DealInfo[] newArray(int size) {
                return new DealInfo[size];
            }
        };

        /**
         * Public no-arg constructor for building an instance outside parceling, since the Parcel
         * constructor is protected.
         */
        public DealInfo() {
        }

    }

    /**
     * Not static, so each instance belongs to an enclosing ContactDetailRepVO. Money fields become
     * double, state and result become int, and times become long; IDs, names and TD stay text.
     */
    public class ContactDetail {
        private String RETCODE;//0:成功,大于0:失败
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String PID;//4:手机客户端
        private String I;//编号
        private String CI;//商品id
        private String BB;//买会员id
        private String BS;//卖会员id
        private String MB;//买保证金（保证金信息页面调用）
        private String BMB;//买保证金返还
        private String MS;//卖保证金（保证金信息页面调用）
        private String BMS;//卖保证金返还
        private String FB;//买方货款（货款信息页面调用）
        private String FS;//卖方货款
        private String RPB;//买方交货款
        private String PB;//买方付款
        private String RPS;//卖方交货款
        private String PS;//卖方付款
        private String RB;//买违约金
        private String RS;//卖违约金
        private String S;//状态
        private String R;//交易结果
        private String CT;//创建时间
        private String MT;//修改时间
        private String BBN;//买会员name
        private String BSN;//卖会员name
        private String TD;//商品信息

        /**
         * 取得错误代码
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         */
        public String getMessage() {
            return MESSAGE;
        }

        /**
         * 取得模块号
         */
        public String getModuleID() {
            return PID;
        }

        /**
         * 取得拍卖成交编号
         */
        public String getID() {
            return I;
        }

        /**
         * 取得商品ID
         */
        public String getCodeID() {
            return CI;
        }

        /**
         * 取得买方会员ID
         */
        public String getBuyID() {
            return BB;
        }

        /**
         * 取得卖方会员ID
         */
        public String getSellID() {
            // BS here holds the seller member ID, not a pricing flag as the field of the same name
            // does in CommodityInfo.
            return BS;
        }

        /**
         * 取得买方保证金
         */
        public double getBuyMargin() {
            // Converted on each call. Sums of these doubles can show binary rounding, for example
            // 0.1 + 0.2 gives 0.30000000000000004, so take care when adding amounts.
            return StrConvertTool.strToDouble(MB);
        }

        /**
         * 取得买方保证金返还
         */
        public double getBuyMarginBack() {
            return StrConvertTool.strToDouble(BMB);
        }

        /**
         * 取得卖方保证金
         */
        public double getSellMargin() {
            return StrConvertTool.strToDouble(MS);
        }

        /**
         * 取得卖方保证金返还
         */
        public double getSellMarginBack() {
            return StrConvertTool.strToDouble(BMS);
        }

        /**
         * 取得买方货款
         */
        public double getBuyFunds() {
            return StrConvertTool.strToDouble(FB);
        }

        /**
         * 取得卖方货款
         */
        public double getSellFunds() {
            return StrConvertTool.strToDouble(FS);
        }

        /**
         * 取得买方交货款
         */
        public double getBuyPayment() {
            return StrConvertTool.strToDouble(RPB);
        }

        /**
         * 取得买方付款
         */
        public double getBuyPaymentIn() {
            return StrConvertTool.strToDouble(PB);
        }

        /**
         * 取得卖方交货款
         */
        public double getSellPayment() {
            return StrConvertTool.strToDouble(RPS);
        }

        /**
         * 取得卖方付款
         */
        public double getSellPaymentIn() {
            return StrConvertTool.strToDouble(PS);
        }

        /**
         * 取得买违约金
         */
        public double getBuyPenaity() {
            return StrConvertTool.strToDouble(RB);
        }

        /**
         * 取得卖违约金
         */
        public double getSellPenaity() {
            return StrConvertTool.strToDouble(RS);
        }

        /**
         * 取系状态（0：已成交,1：进行中,2：撤单,3：违约交易）
         */
        public int getState() {
            return StrConvertTool.strToInt(S);
        }

        /**
         * 取得交易结果
         */
        public int getResultCode() {
            // R is a separate code from S, and this getter does not interpret it.
            return StrConvertTool.strToInt(R);
        }

        /**
         * 取得创建时间
         */
        public long getCreateTime() {
            return StrConvertTool.strToLong(CT);
        }

        /**
         * 取得最后修改时间
         */
        public long getTime() {
            // Despite the generic name, this reads MT, the modification time, not CT;
            // getCreateTime returns the creation time.
            return StrConvertTool.strToLong(MT);
        }

        /**
         * 取得商品信息
         */
        public String getTradeDetail() {
            // TD is returned as raw text; nothing in this class parses it.
            return TD;
        }

        /**
         * 取得所属买方名称
         */
        public String getBelongBuyerName() {
            return BBN;
        }

        /**
         * 取得所属卖方名称
         */
        public String getBelongSellName() {
            return BSN;
        }

    }
}
