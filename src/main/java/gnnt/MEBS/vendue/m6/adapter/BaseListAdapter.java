/*
 * Holds the rows of a list adapter built on ViewHolderAdapter and turns raw field values into
 * display strings. Subclasses create the view holders and bind rows from mDataList. Each method
 * that changes the list calls notifyDataSetChanged so the view redraws. The list is kept by
 * reference and never copied, so setDataList, the add methods and clearDataList all act on the
 * caller's own list object.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends ViewHolderAdapter.ViewHolder> extends ViewHolderAdapter<VH>{

    /**
     * Null until a list is set; a null list counts as zero rows in getCount.
     */
    protected List<T> mDataList;

    public BaseListAdapter(Context context){
        super(context);
    }

    @Override
    public int getCount(){
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position){
        // Requires mDataList to be set and position to be below getCount().
        return mDataList.get(position);
    }

    public void setDataList(List<T> dataList){
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList(){
        return mDataList;
    }

    public void addDataList(List<T> dataList){
        // With no list yet, the given list itself becomes mDataList, so later additions write into
        // that same object.
        if(mDataList == null){
            mDataList = dataList;
        } else {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * location is an insert index into the current list and must lie within 0..size; it is ignored
     * when no list exists yet.
     */
    public void addDataList(int location, List<T> dataList){
        if(mDataList == null){
            mDataList = dataList;
        } else {
            mDataList.addAll(location, dataList);
        }
        notifyDataSetChanged();
    }

    public void clearDataList(){
        // Empties the list in place, so the caller's list object is emptied too; the reference is
        // kept.
        if(mDataList != null){
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 对当前字段显示格式的处理
     *
     * @param obj
     * @param format
     * @return
     */
    public String getFormatResult(Object obj, Format format){
        // The output depends on the format: null or empty input gives "--", and each other branch
        // applies format.getInfo() as the pattern or uses the plain text.
        String newObj;
        if(obj == null || "".equals(obj.toString())){
            newObj = "--";
        } else if(format == Format.NONE){
            newObj = obj.toString();
        } else if(format == Format.DOUBLE){
            // Trims trailing zeros without passing through double, e.g. "12.500" becomes "12.5"
            // and "100" stays "100"; non-numeric text throws NumberFormatException.
            BigDecimal value = new BigDecimal(obj.toString());
            newObj = value.stripTrailingZeros().toPlainString();
        } else if((format == Format.YUAN) || (format == Format.DOUBLE2 || (format == Format.USD))){
            // Double values first go through Arith.format with 2 digits; any other type is parsed
            // from its text by StrConvertTool.strToDouble.
            if(obj instanceof Double){
                newObj = String.format(format.getInfo(), Arith.format(Double.parseDouble(obj.toString()), 2));
            } else {
                newObj = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
            }
        } else if(format == Format.DOUBLE0) {
            if (obj instanceof Double) {
                newObj = String.format(format.getInfo(), Double.parseDouble(obj.toString()));
            } else {
                newObj = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
            }
        } else if(format == Format.YUAN1) {
            // Zero, e.g. "0.00", shows "--" instead of an amount; this parse runs before the type
            // check and throws on non-numeric text.
            double yuan = Double.parseDouble(obj.toString());
            if (yuan == 0) {
                newObj = "--";
            } else {
                if (obj instanceof Double) {
                    newObj = String.format(format.getInfo(), Arith.format(Double.parseDouble(obj.toString()), 2));
                } else {
                    newObj = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                }
            }
        } else if(format == Format.INTEGER){
            // Integer values go to the pattern as they are; others are parsed from their text.
            if(obj instanceof Integer){
                newObj = String.format(format.getInfo(), obj);
            } else {
                newObj = String.format(format.getInfo(), StrConvertTool.strToInt(obj.toString()));
            }
        } else if(format == Format.PERCENT){
            if(obj instanceof Integer){
                newObj = String.format(format.getInfo(),obj);
            } else {
                newObj = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
            }
        } else {
            // Any other format falls back to the plain toString text.
            newObj = obj.toString();
        }

        return newObj;
    }

}
