/*
 * Holds the detail of one application: commodity and breed IDs and names, the quantity with its
 * scale and trade unit, min and max quantities, the flow algorithm and rate, prices, the buy/sell
 * direction, margin and fee algorithms with buyer and seller rates, the application type and the
 * DP text. Numeric getters parse the stored text on each call. DelayValue is a separate Parcelable
 * holder of three strings, so its values can be passed through Android Parcels, for example in
 * Intents or Bundles.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PostOrderDetailApplyRepVO extends RepVO
{
    /**
     * 承接申请详情
     */
    private PostOrderApplyDetail RESULT;

    public PostOrderApplyDetail getResult()
    {
        return RESULT;
    }

    /**
     * Has the same fields as PostOrderDetailRepVO.PostOrderDetail plus AS, the application type,
     * so a change to one field's parsing should be made in both.
     */
    public class PostOrderApplyDetail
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
        private String AS;//申请类型
        private String DP;//递延可申请品种

        public long getRetcode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getMessage()
        {
            return MESSAGE;
        }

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
         * The quantity is parsed to double here, while PendingApplyQueryRepVO keeps its quantity
         * as text.
         */
        public double getQuantity()
        {
            return StrConvertTool.strToDouble(Q);
        }

        /**
         * The quantity scale QP is an int.
         */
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
         * The buy/sell direction is an int code.
         */
        public int getBuySell()
        {
            return StrConvertTool.strToInt(BS);
        }

        public int getMarginAlgorithm()
        {
            return StrConvertTool.strToInt(MAA);
        }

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
         * AS is read as an int application type here, while PendingApply reads a field named AS as
         * the audit state.
         */
        public int getApplyType()
        {
            return StrConvertTool.strToInt(AS);
        }

        /**
         * DP is returned as raw text and is not turned into DelayValue objects in this class.
         */
        public String getDelayBreed()
        {
            return DP;
        }
    }

    /**
     * Static, unlike the other nested classes, so it can be created without an enclosing reply and
     * can hold the static CREATOR.
     */
    public static class DelayValue implements Parcelable
    {
        private String PI;
        private String PN;
        private String PV;

        public String getPID()
        {
            return PI;
        }

        public void setPID(String PI)
        {
            this.PI = PI;
        }

        public String getPName()
        {
            return PN;
        }

        public void setPName(String PN)
        {
            this.PN = PN;
        }

        public String getPValue()
        {
            return PV;
        }

        public void setPValue(String PV)
        {
            this.PV = PV;
        }

        /**
         * The public no-arg constructor leaves all three fields null until the setters fill them.
         */
        public DelayValue()
        {
        }

        @Override
        public int describeContents()
        {
            // Returns 0 because the parcel holds only strings and no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.PI);
            dest.writeString(this.PN);
            dest.writeString(this.PV);
        }

        /**
         * Used only by CREATOR to rebuild an instance from a Parcel.
         */
        protected DelayValue(Parcel in)
        {
            this.PI = in.readString();
            this.PN = in.readString();
            this.PV = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild DelayValue objects from a Parcel.
         */
        public static final Creator<DelayValue> CREATOR = new Creator<DelayValue>()
        {
            @Override
            public DelayValue createFromParcel(Parcel source)
            {
                return new DelayValue(source);
            }

            @Override
            public DelayValue[] newArray(int size)
            {
                // Returns an array of the requested size whose slots are all null.
                return new DelayValue[size];
            }
        };
    }
}
