/*
 * Holds the reply to a query for pending applications: a header (return code, message, module ID,
 * total count) and a list of PendingApply records. Each record keeps its values as text, and the
 * getters parse prices, min and max quantities, the audit state and the time on each call.
 * PendingApply can be sorted, and its ordering puts the highest application IDs first.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class PendingApplyQueryRepVO extends RepVO
{
    private PendingApplyResult RESULT;
    private PendingApplyResultList RESULTLIST;

    public PendingApplyResult getResult()
    {
        return RESULT;
    }

    public PendingApplyResultList getResultList()
    {
        return RESULTLIST;
    }

    /**
     * Wraps the REC array; getRecords hands out the stored list itself.
     */
    public class PendingApplyResultList
    {
        private ArrayList<PendingApply> REC;

        public ArrayList<PendingApply> getRecords()
        {
            return REC;
        }
    }

    public class PendingApplyResult
    {
        private String RETCODE;
        private String MESSAGE;
        private String PID;
        private String TC;

        /**
         * Named getRetcode with a lower-case c, unlike getRetCode in most of the other replies.
         */
        public long getRetcode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getMessage()
        {
            return MESSAGE;
        }

        public String getModuleID()
        {
            return PID;
        }

        /**
         * Returns the total count TC as raw text.
         */
        public String getTotalCord()
        {
            return TC;
        }
    }

    /**
     * One application record; the quantity and PQ stay as text, while the min and max quantities
     * and the prices become double.
     */
    public class PendingApply implements Comparable<PendingApply>
    {
        private String C;//id
        private String I;//申请单
        private String CI;//商品代码
        private String N;//商品名称
        private String Q;//数量
        private String MIQ;//最小成交数量
        private String MXQ;//最大成交数量
        private String BP;//起始价格
        private String AP;//预警价格
        private String PQ;//流拍规则
        private String NO;//备注
        private String T;//申请时间
        private String AS;//审核状态

        public String getApplyID()
        {
            return I;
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

        public String getQuantity()
        {
            return Q;
        }

        public double getMinQuantity()
        {
            return StrConvertTool.strToDouble(MIQ);
        }

        public double getMaxQuantity()
        {
            return StrConvertTool.strToDouble(MXQ);
        }

        public double getStartPrice()
        {
            return StrConvertTool.strToDouble(BP);
        }

        public double getAlarmPrice()
        {
            return StrConvertTool.strToDouble(AP);
        }

        public String getFlowQuantity()
        {
            return PQ;
        }

        /**
         * The audit state AS is an int code, and its values are not defined in this class.
         */
        public int getCheckState()
        {
            return StrConvertTool.strToInt(AS);
        }

        public String getMark()
        {
            return NO;
        }

        /**
         * The application time T is converted to long.
         */
        public long getTime()
        {
            return StrConvertTool.strToLong(T);
        }

        /**
         * Orders by numeric application ID I, not by the ID C, highest first. For example, if this
         * record is "3" and the other is "7", the result is 1, so a sort puts 7 before 3.
         */
        @Override
        public int compareTo(@NonNull PendingApply another)
        {
            int value = 0;
            // @NonNull is only an annotation, so the null check still runs, and a null argument
            // gives 0.
            if(another != null)
            {
                if(Long.parseLong(another.getApplyID()) > Long.parseLong(getApplyID()))
                {
                    value = 1;
                }
                else if(Long.parseLong(another.getApplyID()) == Long.parseLong(getApplyID()))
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
