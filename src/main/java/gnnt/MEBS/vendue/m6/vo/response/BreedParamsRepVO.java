/*
 * Holds a parsed reply that carries one breed's trading parameters and its list of delivery
 * properties. The top-level Result holds the return code and message, plus quantity, price-step,
 * margin and fee settings kept as raw strings. ResultList holds the DeliveryProperty records, and
 * each record may carry a nested list of allowed values. Only getRetCode converts anything; every
 * other getter returns the stored string as is. None of these classes has setters or constructors
 * that set fields, so the values come from whatever writes the fields directly.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @ClassName: 品种参数返回实体
 */
public class BreedParamsRepVO extends RepVO {

    /**
     * Nothing here initializes this field, so getResult returns null until something sets it.
     */
    private Result RESULT;
    /**
     * Also has no initializer, so callers of getResultList must handle null.
     */
    private ResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public ResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * One allowed value of a delivery property, held as its raw string.
     */
    public class ValueDic {
        private String V;

        public String getV() {
            return V;
        }
    }

    /**
     * Wrapper that keeps the value list under its own key VD. getValueDicList returns the stored
     * list itself, not a copy.
     */
    public class ValueDicList {
        private ArrayList<ValueDic> VD;

        public ArrayList<ValueDic> getValueDicList() {
            return VD;
        }
    }

    /**
     * One delivery attribute definition. All flags and codes stay strings, so callers compare
     * text, such as "1" in FT, rather than numbers.
     */
    public class DeliveryProperty {
        private String PI;
        private String PN;
        private String PT;
        private String HVD;
        private String SN;
        private String IQ;
        private String FT;
        private ValueDicList VDL;

        /**
         * 取得扩展属性参数对ID编号
         */
        public String getPI() {
            return PI;
        }

        /**
         * 取得交割属性名称
         */
        public String getPN() {
            return PN;
        }

        /**
         * 取得扩展属性参数对类型（1：整数,2:浮点,3:文本,4:数组)
         */
        public String getPT() {
            return PT;
        }


        /**
         * 取得是否需要从弹出框中选择
         */
        public String getHVD() {
            return HVD;
        }

        /**
         * 取得扩展属性参数对顺序
         */
        public String getSN() {
            return SN;
        }

        /**
         * 取得是否允许交易中改变属性（0;不允许;1:允许）
         */
        public String getIQ() {
            return IQ;
        }

        /**
         * 取得扩展属性参数对格式（1：必填;2:选填;3:不填）
         */
        public String getFT() {
            return FT;
        }

        /**
         * 取得扩展属性参数对取值数组
         */
        public ArrayList<ValueDic> getValueDicList() {
            // Unwraps the nested ValueDicList. A missing VDL yields null instead of a
            // NullPointerException, so callers still need a null check on the result.
            return VDL == null ? null : VDL.getValueDicList();
        }
    }

    /**
     * Container for the delivery property records held under REC.
     */
    public class ResultList {
        private ArrayList<DeliveryProperty> REC;

        public ArrayList<DeliveryProperty> getDeliveryPropertyList() {
            return REC;
        }
    }

    /**
     * Return status plus the breed's trading limits. Every field except RETCODE is returned
     * untouched as a string.
     */
    public class Result {
        private String MESSAGE;// 错误信息,当成功时为返回的参数备注
        private String RETCODE;// 0:成功,其他:失败
        private String QP; // 数量精度
        private String TU; // 数量单位
        private String MIQ; // 最小数量
        private String MXQ; // 最大数量
        private String SP; // 加价幅度
        private String MXSP; // 最大加价值
        private String MAA; // 保证金计算方式(0:金额,1:比例)
        private String MAB; // 买保证金
        private String MAS; // 卖保证金
        private String FEA; // 手续费计算方式(0:金额,1:比例)
        private String FEB; // 买手续费
        private String FES; // 卖手续费
        private String PQA; // 计价方式(0:金额,1:比例)
        private String PQR; // 默认报价比例

        /**
         * 取得错误代码
         */
        public long getRetCode() {
            // The only conversion in this class: RETCODE text such as "0" becomes 0L, which the
            // field note gives as success.
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         */
        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * 取得数量精度
         */
        public String getQP() {
            return QP;
        }

        /**
         * 取得数量单位
         */
        public String getTU() {
            return TU;
        }

        /**
         * 取得INTERGER类型
         */
        public String getMIQ() {
            return MIQ;
        }

        /**
         * 取得INTERGER类型
         */
        public String getMXQ() {
            return MXQ;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getSP() {
            return SP;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getMXSP() {
            return MXSP;
        }

        /**
         * 取得INT类型
         */
        public String getMAA() {
            return MAA;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getMAB() {
            return MAB;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getMAS() {
            return MAS;
        }

        /**
         * 取得INT类型
         */
        public String getFEA() {
            return FEA;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getFEB() {
            return FEB;
        }

        /**
         * 取得DECIMAL类型
         */
        public String getFES() {
            return FES;
        }

        /**
         * 取得计价方式(0:金额,1:比例)
         */
        public String getPQA() {
            return PQA;
        }

        /**
         * 取得默认报价比例(当计价方式为比例时该字段有效)
         */
        public String getPQR() {
            return PQR;
        }

    }
}
