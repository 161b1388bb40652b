/*
 * Carries the detail properties of an auctioned commodity together with a return code and message.
 * The outer object keeps the property list inside a wrapper and unwraps it on request, so callers
 * get the list, or null, without touching the wrapper. CommodityDetailProperty is a static nested
 * class that implements Parcelable, so single properties can travel between Android components.
 * Its writeToParcel and its Parcel constructor must handle the three strings in the same order.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @ClassName:获取客户查询该客户关联的商品拍卖明细资料数据返回实体
 */
public class CommodityDetailRepVO extends RepVO {

    private CommodityDetailPropertyList PROS;
    private CommodityDetailResult RESULT;

    public CommodityDetailResult getResult() {
        return RESULT;
    }

    public ArrayList<CommodityDetailProperty> getCommodityPropertyList() {
        // Returns null when the PROS wrapper is absent; otherwise returns whatever list the
        // wrapper holds, which may itself be null.
        return PROS != null ? PROS.getCommodityPropertyList() : null;
    }

    /**
     * Static, unlike the other nested classes, so it can be created without an enclosing
     * CommodityDetailRepVO. Both the Parcelable creator and the public no-arg constructor rely on
     * this.
     */
    public static class CommodityDetailProperty implements Parcelable {

        private String PI;//取得商品明细编号
        private String PN;//取得商品明细名称
        private String PV;//取得商品明细内容

        public String getPropertyTypeId() {
            return PI;
        }

        public String getPropertyName() {
            return PN;
        }

        public String getPropertyValue() {
            return PV;
        }

        public void setPropertyTypeId(String PI) {
            this.PI = PI;
        }

        public void setPropertyName(String PN) {
            this.PN = PN;
        }

        public void setPropertyValue(String PV) {
            this.PV = PV;
        }


        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.PI);
            dest.writeString(this.PN);
            dest.writeString(this.PV);
        }

        public CommodityDetailProperty() {
        }

        /**
         * Reads PI, PN and PV in exactly the order writeToParcel writes them; changing one order
         * without the other swaps the values.
         */
        protected CommodityDetailProperty(Parcel in) {
            this.PI = in.readString();
            this.PN = in.readString();
            this.PV = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances and typed arrays from a
         * Parcel.
         */
        public static final Creator<CommodityDetailProperty> CREATOR = new Creator<CommodityDetailProperty>() {
            @Override
            public CommodityDetailProperty createFromParcel(Parcel source) {
                return new CommodityDetailProperty(source);
            }

            @Override
            public CommodityDetailProperty[] newArray(int size) {
                return new CommodityDetailProperty[size];
            }
        };
    }

    public class CommodityDetailPropertyList {
        private ArrayList<CommodityDetailProperty> PROP;//返回条件下的交易数据列表

        public ArrayList<CommodityDetailProperty> getCommodityPropertyList() {
            return PROP;
        }
    }

    public class CommodityDetailResult {
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String RETCODE;//0:成功,大于0:失败

        /**
         * 取得错误代码
         *
         * @return
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         *
         * @return
         */
        public String getRetMessage() {
            return MESSAGE;
        }

    }
}
