/*
 * Fills each list row for a commodity in a section with its ID, quantity, start price and section
 * ID, plus a grid of its properties. The property grid is built once per commodity ID by
 * createGridLayout, which uses addDivider and addPropertyCell, and is then kept in
 * mPropertyViewCache. On later binds the cached grid is taken off whichever row held it and added
 * to the current row's property frame. The cache is emptied whenever a new data list is set or
 * clearPropertyCache is called. Cell widths are worked out from the ListView's width at the moment
 * a grid is built.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;

import java.util.HashMap;
import java.util.List;

/**
 * 板块商品列表适配器
 *
 */
public class SectionCommodityAdapter extends BaseListAdapter<CommodityInfoRepVO.CommodityInfo, SectionCommodityAdapter.CommodityViewHolder> {

    /**
     * 动态生成的GridLayout视图缓存（商品ID为key）
     */
    private HashMap<String, GridLayout> mPropertyViewCache = new HashMap<>();
    /**
     * Its current width sets the width of each short property cell when a grid is built.
     */
    private ListView mListView;

    public SectionCommodityAdapter(Context context, ListView listView){
        super(context);
        this.mListView = listView;
    }

    @Override
    public void setDataList(List<CommodityInfoRepVO.CommodityInfo> dataList) {
        // Grids are keyed by commodity ID, so clearing here stops a new list from reusing a grid
        // built from an old entry with the same ID.
        mPropertyViewCache.clear();
        super.setDataList(dataList);
    }

    /**
     * After this, each row's grid is rebuilt the next time that row is bound.
     */
    public void clearPropertyCache(){
        mPropertyViewCache.clear();
    }


    @Override
    public CommodityViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_section_commodity, parent, false);
        CommodityViewHolder holder = new CommodityViewHolder(itemView);
        holder.tvCommodityID = (TextView) itemView.findViewById(R.id.tv_commodity_id);
        holder.tvQuantity = (TextView) itemView.findViewById(R.id.tv_total_quantity);
        holder.tvStartPrice = (TextView) itemView.findViewById(R.id.tv_start_price);
        holder.layoutProperty = (FrameLayout) itemView.findViewById(R.id.layout_property);
        holder.tvSection = (TextView) itemView.findViewById(R.id.tv_section);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, int position, int viewType) {
        CommodityInfoRepVO.CommodityInfo commodityInfo = getItem(position);
        holder.tvCommodityID.setText(commodityInfo.getCommodityID());
        holder.tvQuantity.setText(commodityInfo.getQuantity());
        // The start price string is parsed to a double and formatted by fmtDoublen with 0 as its
        // second argument.
        holder.tvStartPrice.setText(StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(commodityInfo.getStartPrice()), 0));
        holder.tvSection.setText(commodityInfo.getSectionID());

        // Entries with the same commodity ID share one grid, so only the most recently bound of
        // those rows shows it.
        GridLayout gridLayout = mPropertyViewCache.get(commodityInfo.getCommodityID());
        if (gridLayout == null){
            gridLayout = createGridLayout(commodityInfo.getPropertyList(), commodityInfo.getLongPropertyList());
            mPropertyViewCache.put(commodityInfo.getCommodityID(), gridLayout);
        } else {
            // gridLayout已经被其他地方添加过了，必须先从父控件移除，才能添加到另一个父控件
            if (gridLayout.getParent() != null && gridLayout.getParent() instanceof ViewGroup){
                ((ViewGroup) gridLayout.getParent()).removeView(gridLayout);
            }
        }
        // A recycled row may still hold the grid of the item it showed before.
        holder.layoutProperty.removeAllViews();
        if (gridLayout != null){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.layoutProperty.addView(gridLayout, params);
        }
    }

    /**
     * Builds a three-column grid. Short properties fill three cells per row, and each group of
     * three is preceded by a full-width divider. Each long property gets its own divider and a
     * full-width cell.
     */
    private GridLayout createGridLayout(List<CommodityInfoRepVO.Property> propertyList, List<CommodityInfoRepVO.Property> longPropertyList){
        GridLayout gridLayout = new GridLayout(mContext);
        gridLayout.setColumnCount(3);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        // 计算方法：(列表宽度-20dp) / 3
        int width = (mListView.getWidth() - DisplayUtil.dip2px(mContext, 20.0F)) / 3;
        if (propertyList != null) {
            for (int i = 0; i < propertyList.size(); i++) {
                // 每3个属性前加一行分隔线
                if (i % 3 == 0) {
                    addDivider(gridLayout);
                }
                addPropertyCell(gridLayout, propertyList.get(i), false, width);
            }
        }
        // 属性概述，占一行
        if (longPropertyList != null) {
            for (int i = 0; i < longPropertyList.size(); i++) {
                // 每行前加一行分隔线
                addDivider(gridLayout);
                // The width of 0 is not applied, because long cells set a column span in place of
                // a width.
                addPropertyCell(gridLayout, longPropertyList.get(i), true, 0);
            }
        }
        return gridLayout;
    }

    private void addPropertyCell(GridLayout gridLayout, CommodityInfoRepVO.Property property, boolean longProperty, int width) {
        // The grid is passed as parent only so the layout params resolve. The cell is added below
        // with its own params.
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_section_commodity_property, gridLayout, false);
        TextView propertyName = (TextView) view.findViewById(R.id.tv_name);
        TextView propertyValue = (TextView) view.findViewById(R.id.tv_value);
        propertyName.setText(property.getPropertyName());
        // A null or empty value is shown as "--".
        if (TextUtils.isEmpty(property.getPropertyValue())) {
            propertyValue.setText("--");
        } else {
            propertyValue.setText(property.getPropertyValue());
        }
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        if (longProperty) {
            // 独自占一行
            layoutParams.columnSpec = GridLayout.spec(0, 3);
        } else {
            layoutParams.width = width;
        }
        gridLayout.addView(view, layoutParams);
    }

    private void addDivider(GridLayout gridLayout) {
        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.divider));
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.divider_height);
        layoutParams.columnSpec = GridLayout.spec(0, 3);
        gridLayout.addView(view, layoutParams);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same ID, 0.
        return 0;
    }

    /**
     * Its fields are filled by onCreateViewHolder and read on each bind.
     */
    protected class CommodityViewHolder extends ViewHolder{

        TextView tvCommodityID;
        TextView tvQuantity;
        TextView tvStartPrice;
        FrameLayout layoutProperty;
        TextView tvSection;

        public CommodityViewHolder(View rootView) {
            super(rootView);
        }
    }
}
