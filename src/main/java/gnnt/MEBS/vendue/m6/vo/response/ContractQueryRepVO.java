/*
 * Models a contract list reply: a header with return code, message, module and total count, plus a
 * list of Contact records. Contact stores its values as strings and converts state, result, delay
 * flag and time on request. It also implements Comparable, so a list of contacts can be sorted by
 * numeric ID with the largest first.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @ClassName:合同查询返回信息数据实体
 */
public class ContractQueryRepVO extends RepVO {
    /**
     * Neither field has an initializer, so both getters return null until the fields are set.
     */
    private ContactResult RESULT;
    private ContactResultList RESULTLIST;

    public ContactResult getResult() {
        return RESULT;
    }

    public ContactResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing ContractQueryRepVO.
     */
    public class Contact implements Comparable<Contact> {
        private String I;// 编号
        private String SID;// 交易区段
        private String CI;// 商品ID
        private String BB;// 买方ID
        private String BS;// 卖方ID
        private String R;// 交易结果（0：已成交,1：进行中 2：撤单 ）
        private String S;// 交易状态（0：正常，1：违约退还）
        private String DW;// 是否为延时交易
        private String T;// 创建时间

        /**
         * 取得编号ID
         */
        public String getID() {
            return I;
        }

        /**
         * 取得交易区段
         */
        public String getTradeID() {
            return SID;
        }

        /**
         * 取得商品ID
         */
        public String getCodeID() {
            return CI;
        }

        /**
         * 取得买方ID
         */
        public String getBuyID() {
            return BB;
        }

        /**
         * 取得卖方ID
         */
        public String getSellID() {
            return BS;
        }

        /**
         * 取得状态
         */
        public int getState() {
            return StrConvertTool.strToInt(S);
        }

        /**
         * 取得交易结果
         */
        public int getResultCode() {
            return StrConvertTool.strToInt(R);
        }

        /**
         * 取得是否延时交易
         */
        public int getDelayType() {
            return StrConvertTool.strToInt(DW);
        }

        /**
         * 取得创建时间
         */
        public long getTime() {
            return StrConvertTool.strToLong(T);
        }


        /**
         * Sorts in descending order of ID. For example, if this ID is 5 and another's is 9,
         * another is larger, so 1 is returned and this sorts after it. A null argument returns 0.
         * IDs must be numeric strings, because Long.parseLong throws NumberFormatException on null
         * or other text. Each call may parse each ID up to twice.
         */
        @Override
        public int compareTo(@NonNull Contact another) {
            int i = 0;
            if (another != null) {
                if (Long.parseLong(another.getID()) > Long.parseLong(getID())) {
                    i = 1;
                } else if (Long.parseLong(another.getID()) == Long.parseLong(getID())) {
                    i = 0;
                } else {
                    i = -1;
                }
            }
            return i;
        }
    }

    public class ContactResultList {
        private ArrayList<Contact> REC;

        public ArrayList<Contact> getContactRec() {
            return REC;
        }
    }

    public class ContactResult {
        private String RETCODE;//0:成功,大于0:失败
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String PID;//4:手机客户端
        private String TC; //总记录数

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
         * 取得模块号
         */
        public int getMouldID() {
            // Converts PID to int here, while other result classes in this package return it as
            // text.
            return StrConvertTool.strToInt(PID);
        }

        /**
         * 取得总记录数
         */
        public int getTotalRecode() {
            // Returns TC as an int here, whereas CommodityInfoResult returns its TC as a string.
            return StrConvertTool.strToInt(TC);
        }

    }
}
