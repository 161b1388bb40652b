/*
 * Holds a quotation reply whose header carries a return code, message, module ID, snapshot time, a
 * change flag, a total count and a JSON text field CQ. getQuotationData turns CQ into
 * CommodityQuotation objects on demand, so the JSON is kept as text until it is asked for. Each
 * call of getQuotationData parses the text again, so callers that use the list repeatedly should
 * keep the returned list.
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

public class OptionalQuotationRepVO extends RepVO
{
    private OptionalQuotationResult RESULT;

    public void setResult(OptionalQuotationResult result)
    {
        this.RESULT = result;
    }

    public OptionalQuotationResult getResult()
    {
        return RESULT;
    }


    public class OptionalQuotationResult
    {
        private String RETCODE;
        private String MESSAGE;
        private String PID;
        private String ST;
        private String IC;
        private String TC;
        private String CQ;

        public void setRetCode(String retCode)
        {
            this.RETCODE = retCode;
        }

        public long getRetCode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        public void setMessage(String message)
        {
            this.MESSAGE = message;
        }

        public String getMessage()
        {
            return MESSAGE;
        }

        public void setModuleID(String moduleID)
        {
            this.PID = moduleID;
        }

        public String getModuleID()
        {
            return PID;
        }

        public void setSnapshootTime(String snapshootTime)
        {
            this.ST = snapshootTime;
        }

        /**
         * Calls the two-argument overload with 0L, unlike getRetCode, which uses the one-argument
         * form.
         */
        public long getSnapshootTime()
        {
            return StrConvertTool.strToLong(ST, 0L);
        }

        public void setIsChanged(String isChanged)
        {
            this.IC = isChanged;
        }

        /**
         * Returns the flag as raw text; isChanged gives the boolean reading of the same field.
         */
        public String getIsChanged()
        {
            return IC;
        }

        /**
         * True only for the exact text "1"; null, "0" or " 1" all give false.
         */
        public boolean isChanged()
        {
            return "1".equals(IC);
        }

        public void setTotalCount(String totalCount)
        {
            this.TC = totalCount;
        }

        public String getTotalCount()
        {
            return TC;
        }

        public void setQuotationJson(String quotationJson)
        {
            this.CQ = quotationJson;
        }

        public String getQuotationJson()
        {
            return CQ;
        }

        /**
         * Returns null when CQ is null or empty, and also when parsing throws, because the
         * exception is caught and dropped, so callers must check for null. The JSON text "[]"
         * gives an empty list rather than null.
         */
        public List<CommodityQuotation> getQuotationData()
        {
            List<CommodityQuotation> vos = null;

            if(!TextUtils.isEmpty(CQ))
            {
                try
                {
                    // With excludeFieldsWithoutExposeAnnotation, Gson fills only the fields of
                    // CommodityQuotation marked with @Expose; every other field keeps its default.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CommodityQuotation objects rather than plain maps.
                    Type type = new TypeToken<ArrayList<CommodityQuotation>>(){}.getType();// 解析需要的实体
                    vos = gson.fromJson(CQ, type);// 把返回的JSON数组解析成ArrayList
                }
                catch(Exception e)
                {
                    //解析报错
                }
            }

            return vos;
        }
    }
}
