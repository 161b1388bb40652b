/*
 * Models a commodity list reply: a result with return code, message, total count, module and
 * trading section, plus a list of CommodityInfo records. Each record keeps all values as strings
 * and converts a few on request, such as quantity precision and the margin and fee algorithms, to
 * int. Two fields, DP and DDP, hold JSON arrays of extended properties, which getPropertyList and
 * getLongPropertyList parse with Gson into Property objects. CommodityInfo is Parcelable so a
 * record can pass between Android components, and its parcel write and read orders must stay
 * aligned.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:商品信息返回实体
 */
public class CommodityInfoRepVO extends RepVO {
    /**
     * Neither field has an initializer, so getResult and getResultList return null until the
     * fields are set.
     */
    private CommodityInfoResult RESULT;
    private CommodityInfoResultList RESULTLIST;

    public CommodityInfoResult getResult() {
        return RESULT;
    }

    public CommodityInfoResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Static, with a public no-arg constructor, so Gson can build it when parsing DP or DDP. Gson
     * matches its three fields by the JSON keys PI, PN and PV.
     */
    public static class Property {
        private String PI; // 属性ID,对应M6搭建界面ID
        private String PN; // 属性名称
        private String PV; // 属性值

        public Property() {

        }

        /**
         * 取得属性ID
         */
        public String getPropertyID() {
            return PI;
        }

        /**
         * 取得属性名称
         */
        public String getPropertyName() {
            return PN;
        }

        /**
         * 取得属性值
         */
        public String getPropertyValue() {
            return PV;
        }

    }

    /**
     * Static so it can be created without an enclosing response, as the Parcel constructor and
     * CREATOR require. Values stay strings; only QP, MAA and FEA are converted, and only inside
     * their getters.
     */
    public static class CommodityInfo implements Parcelable {
        private String C;//拍卖目标编号
        private String CI; // 商品编号
        private String N; // 商品名称

        private String BID; // 品种编号
        private String BN; // 品种名称
        private String Q; // 数量
        private String QP; // 数量精度
        private String TU; // 数量单位
        private String MIQ; // 最小数量
        private String MXQ; // 最大数量
        private String BP; // 起始价格
        private String AP; // 警报价格
        private String SP; // 加价幅度
        private String MXSP; // 最大加价值
        private String BS; // 计价方式

        private String MAA; // 保证金计算方式(0:金额,1:比例)
        private String MAB; // 买保证金
        private String MAS; // 卖保证金

        private String FEA; // 手续费计算方式(0:金额,1:比例)
        private String FEB; // 买手续费
        private String FES; // 卖手续费
        private String DP; // 属性拓展
        private String DDP; //超长商品属性
        private String SID;//交易区段

        public CommodityInfo() {

        }

        /**
         * 取得拍卖目标编号
         */
        public String getTargetID() {
            return C;
        }

        /**
         * 取得商品编号
         */
        public String getCommodityID() {
            return CI;
        }

        /**
         * 取得商品名称
         */
        public String getName() {
            return N;
        }

        /**
         * 取得品种编号
         */
        public String getBreedID() {
            return BID;
        }

        /**
         * 取得品种名称
         */
        public String getBreedName() {
            return BN;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getQuantity() {
            return Q;
        }

        /**
         * 数量精度
         */
        public int getQuantityPrecision() {
            // Converts QP on every call rather than caching the int.
            return StrConvertTool.strToInt(QP);
        }

        /**
         * 数量单位
         */
        public String getQuantityUnit() {
            return TU;
        }

        /**
         * 取得INTERGER类型
         */
        public String getMinQuantity() {
            return MIQ;
        }

        /**
         * 取得INTERGER类型
         */
        public String getMaxQuantity() {
            return MXQ;
        }

        /**
         * 取得起始价格
         */
        public String getStartPrice() {
            return BP;
        }

        /**
         * 取得警报价格
         */
        public String getAlarmPrice() {
            return AP;
        }

        /**
         * 取得加价幅度
         */
        public String getRaiseExtent() {
            return SP;
        }

        /**
         * 取得最大加价价格
         */
        public String getMaxRaisePrice() {
            return MXSP;
        }

        /**
         * 取得加价方式（1：涨价；2：降价)
         */
        public String getBuyOrSell() {
            // Kept as text, so compare it with "1" or "2" rather than with numbers.
            return BS;
        }

        /**
         * 取得INTERGER类型
         */
        public int getMarginAlgorithm() {
            // Converted to int so callers can branch on 0 for amount and 1 for ratio, as noted on
            // MAA.
            return StrConvertTool.strToInt(MAA);
        }

        /**
         * 取得买保证金
         */
        public String getBuyMargin() {
            return MAB;
        }

        /**
         * 取得卖保证金
         */
        public String getSellMargin() {
            return MAS;
        }

        /**
         * 取得INTERGER类型
         */
        public int getFeeAlgorithm() {
            // Same conversion as getMarginAlgorithm, applied to FEA with the same 0 and 1
            // meanings.
            return StrConvertTool.strToInt(FEA);
        }

        /**
         * 取得买手续费
         */
        public String getBuyFee() {
            return FEB;
        }

        /**
         * 取得卖手续费
         */
        public String getSellFee() {
            return FES;
        }

        /**
         * 取得商品属性
         */
        public String getPropertyJson() {
            // Raw JSON text; getPropertyList returns the parsed objects.
            return DP;
        }

        /**
         * 取得超长属性
         */
        public String getLongPropertyJson() {
            return DDP;
        }

        /**
         * 取得交易区段
         */
        public String getSectionID() {
            return SID;
        }

        /**
         * Parses DP as a JSON array of Property with a new Gson on each call, so repeated calls
         * parse again and return new lists. The anonymous TypeToken subclass keeps the generic
         * element type, which List.class alone would lose. If parsing throws, the exception is
         * printed and the initial empty list is returned; for a null DP, Gson itself returns null,
         * so callers still need a null check. Example: a DP of
         * [{"PI":"1","PN":"color","PV":"red"}] gives one Property with those three values.
         */
        public List<Property> getPropertyList() {
            List<Property> propertyList = new ArrayList<>();
            try {
                propertyList = new Gson().fromJson(DP, new TypeToken<List<Property>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return propertyList;
        }

        /**
         * 解析超长商品拓展属性
         */
        public List<Property> getLongPropertyList() {
            // Parses DDP, the field for overlong property data, the same way getPropertyList
            // parses DP, with the same empty-list and null outcomes.
            List<Property> propertyList = new ArrayList<>();
            try {
                propertyList = new Gson().fromJson(DDP, new TypeToken<List<Property>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return propertyList;
        }


        /**
         * Zero because the parcel holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 24 fields as strings in declaration order. The Parcel constructor must read
         * them in this exact order; a field added to one side but not the other shifts every later
         * value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.C);
            dest.writeString(this.CI);
            dest.writeString(this.N);
            dest.writeString(this.BID);
            dest.writeString(this.BN);
            dest.writeString(this.Q);
            dest.writeString(this.QP);
            dest.writeString(this.TU);
            dest.writeString(this.MIQ);
            dest.writeString(this.MXQ);
            dest.writeString(this.BP);
            dest.writeString(this.AP);
            dest.writeString(this.SP);
            dest.writeString(this.MXSP);
            dest.writeString(this.BS);
            dest.writeString(this.MAA);
            dest.writeString(this.MAB);
            dest.writeString(this.MAS);
            dest.writeString(this.FEA);
            dest.writeString(this.FEB);
            dest.writeString(this.FES);
            dest.writeString(this.DP);
            dest.writeString(this.DDP);
            dest.writeString(this.SID);
        }

        /**
         * Mirror of writeToParcel: reads the same 24 strings in the same order.
         */
        protected CommodityInfo(Parcel in) {
            this.C = in.readString();
            this.CI = in.readString();
            this.N = in.readString();
            this.BID = in.readString();
            this.BN = in.readString();
            this.Q = in.readString();
            this.QP = in.readString();
            this.TU = in.readString();
            this.MIQ = in.readString();
            this.MXQ = in.readString();
            this.BP = in.readString();
            this.AP = in.readString();
            this.SP = in.readString();
            this.MXSP = in.readString();
            this.BS = in.readString();
            this.MAA = in.readString();
            this.MAB = in.readString();
            this.MAS = in.readString();
            this.FEA = in.readString();
            this.FEB = in.readString();
            this.FES = in.readString();
            this.DP = in.readString();
            this.DDP = in.readString();
            this.SID = in.readString();
        }

        /**
         * Static CREATOR that Android uses to rebuild CommodityInfo objects and arrays from a
         * Parcel.
         */
        public static final Creator<CommodityInfo> CREATOR = new Creator<CommodityInfo>() {
            @Override
            public CommodityInfo createFromParcel(Parcel source) {
                return new CommodityInfo(source);
            }

            @Override
            public CommodityInfo[] newArray(int size) {
                return new CommodityInfo[size];
            }
        };
    }

    public class CommodityInfoResultList {
        /**
         * Package-private, unlike the other fields, so classes in this package can reach the list
         * directly as well as through getCommodityList.
         */
        ArrayList<CommodityInfo> REC;

        public ArrayList<CommodityInfo> getCommodityList() {
            return REC;
        }
    }

    /**
     * Header of the list reply. TC is returned as text, while SID is converted in getTradeSection.
     */
    public class CommodityInfoResult {
        private String MESSAGE; // 错误信息,当成功时为返回的参数备注
        private String RETCODE; // 0:成功,其他:失败
        private String TC; // 总记录数
        private String PID; // 模块号
        private String SID;//交易区段


        /**
         * 取得错误代码
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         */
        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * 取得总记录数
         */
        public String getTotalCount() {
            return TC;
        }

        /**
         * 取得模块号
         */
        public String getModuleID() {
            return PID;
        }

        /**
         * 获取交易区段
         *
         * @return
         */
        public int getTradeSection() {
            // Passes -1 as the default value to the converter, unlike getRetCode, which passes
            // none.
            return StrConvertTool.strToInt(SID, -1);
        }

    }
}
