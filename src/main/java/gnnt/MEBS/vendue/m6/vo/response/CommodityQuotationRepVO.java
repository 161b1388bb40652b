/*
 * Holds a real-time quotation snapshot: paging bounds, total count, snapshot time and a change
 * flag, plus the quotation rows as one JSON string in CQ. getQuotationData turns that string into
 * CommodityQuotation objects with Gson, reading only fields marked @Expose. getCommodityQuotation
 * and getQuotationString both return the same raw text.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.vo.CommodityQuotation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:获取实时状态返回数据实体
 */
public class CommodityQuotationRepVO extends RepVO {

    /**
     * Has no initializer, so getResult returns null until it is set.
     */
    private CommodityQuotationResult RESULT;

    public CommodityQuotationResult getResult() {
        return RESULT;
    }

    public class CommodityQuotationResult {
        private String RETCODE;//0:成功,大于0:失败
        private String MESSAGE;//错误信息,当成功时为返回的参数备注
        private String PID;//4:手机客户端
        private String ST;//快照时间
        private String IC;//快照是否有修改 1：更新 ;0:未更新
        private String SN; //开始行数
        private String EN; //结束行数
        private String TC; //总记录数
        private String CQ; //实时行情数据


        /**
         * 取得错误代码
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 取得错误信息
         */
        public String getMessage() {
            return MESSAGE;
        }

        /**
         * 获取模块号
         */
        public String getModuleID() {
            return PID;
        }

        /**
         * 取得快照时间
         */
        public long getSnapshootTime() {
            // Passes 0L as the default value to the converter.
            return StrConvertTool.strToLong(ST, 0L);
        }

        /**
         * 取得开始行数
         */
        public int getStartNumer() {
            // Passes 1 as the default value, while the end row stays raw text in getEndNumber.
            return StrConvertTool.strToInt(SN, 1);
        }

        /**
         * 取得结束行数
         */
        public String getEndNumber() {
            return EN;
        }

        /**
         * 是否有修改 1：数据有修改;0:数据没有修改
         */
        public boolean getIsChanged() {
            // Only the exact string "1" yields true; null, "0" and any other text yield false.
            return "1".equals(IC) ? true : false;
        }

        /**
         * 取得总记录数
         */
        public String getTotalCount() {
            return TC;
        }

        /**
         * 取得商品行情
         */
        public String getCommodityQuotation() {
            return CQ;
        }

        /**
         * 获取商品行情列表Json
         */
        public String getQuotationString() {
            return CQ;
        }

        /**
         * 获取商品行情列表
         */
        public List<CommodityQuotation> getQuotationData() {
            // Returns null, not an empty list, when CQ is null or empty, or when parsing throws,
            // because the exception is swallowed. excludeFieldsWithoutExposeAnnotation makes Gson
            // ignore every CommodityQuotation field that lacks @Expose, so a new field must carry
            // that annotation to be filled.
            List<CommodityQuotation> list = null;
            if (!TextUtils.isEmpty(CQ)) {
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    Type listType = new TypeToken<ArrayList<CommodityQuotation>>() {
                    }.getType();
                    list = gson.fromJson(CQ, listType);
                } catch (Exception e) {
                }
            }
            return list;
        }

    }
}
