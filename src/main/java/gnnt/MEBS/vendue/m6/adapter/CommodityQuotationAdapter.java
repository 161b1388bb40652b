/*
 * Binds auction quotation rows whose row count and data arrive separately. setCount fixes how many
 * rows exist, putQuotation fills rows by position, and putCommodityInfo supplies commodity details
 * by commodity ID. onBindViewHolder combines the quotation at a position with its commodity
 * details, shows placeholders while either is missing, and registers the row's countdown label so
 * refreshCountDown(position) can update just that label later. Property grids are built once per
 * commodity and moved between rows from a cache. Button taps go to an OnItemButtonClickListener
 * with the row position.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.util.CountdownFormat;
import gnnt.MEBS.vendue.m6.vo.CommodityQuotation;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommodityQuotationAdapter extends ViewHolderAdapter<CommodityQuotationAdapter.CommodityInfoViewHolder> {

    /**
     * Built property grids keyed by commodity ID; a grid is detached from its old row before being
     * added to a new one, since a view can have only one parent.
     */
    private HashMap<String, GridLayout> mPropertyViewCache;
    /**
     * Row count reported to the list; it is set on its own by setCount and may exceed the
     * quotations stored, which leaves placeholder rows.
     */
    private int mDataCount;
    /**
     * Quotations keyed by row position, not by ID; positions without an entry bind as loading
     * rows.
     */
    private SparseArray<CommodityQuotation> mQuotationData;
    /**
     * Commodity details keyed by commodity ID and matched against
     * CommodityQuotation.getTargetID().
     */
    private HashMap<String, CommodityInfoRepVO.CommodityInfo> mCommodityMap;
    /**
     * IDs in the user's optional list; decides which button image and callback each row gets.
     */
    private Set<String> mOptionalSet;
    private boolean mShowSomePrice;//是否显示起拍价等信息
    private boolean mShowCurrentPriceAndOfferNum;//是否显示当前价
    private OnItemButtonClickListener onItemButtonClickListener;
    /**
     * Countdown label for each bound row position; a label is kept under only one position at a
     * time.
     */
    private SparseArray<TextView> mCountDownViewList;

    public CommodityQuotationAdapter(Context context, boolean showSomePrice, boolean showCurrentPriceAndOfferNum) {
        super(context);
        this.mPropertyViewCache = new HashMap<>();
        this.mDataCount = 0;
        this.mCountDownViewList = new SparseArray<>();
        this.mShowSomePrice = showSomePrice;
        this.mShowCurrentPriceAndOfferNum = showCurrentPriceAndOfferNum;
        mQuotationData = new SparseArray<>();
        mOptionalSet = new HashSet<>();
        mCommodityMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mDataCount;
    }

    /**
     * 设置 listview 的 count值
     *
     * @param count
     */
    public void setCount(int count) {
        // Does not call notifyDataSetChanged, so the list sees the new count only after a refresh.
        this.mDataCount = count;
    }

    public void clearPropertyCache() {
        // Each commodity's grid is rebuilt, at the container's current width, on its next bind.
        mPropertyViewCache.clear();
    }

    public void putCommodityInfo(String commodityID, CommodityInfoRepVO.CommodityInfo info) {
        mCommodityMap.put(commodityID, info);
    }

    public CommodityInfoRepVO.CommodityInfo getCommodityInfo(String commodityID) {
        return mCommodityMap.get(commodityID);
    }

    public void putQuotation(int position, CommodityQuotation commodityQuotation) {
        mQuotationData.put(position, commodityQuotation);
    }

    public CommodityQuotation getQuotation(int key) {
        return mQuotationData.get(key);
    }

    public void putOptional(String key) {
        mOptionalSet.add(key);
    }

    public void removeOptional(String optional) {
        mOptionalSet.remove(optional);
    }

    public void clearAll() {
        // Resets quotations, commodity details, optional IDs and the count, but keeps the grid
        // cache and the countdown label registry.
        mQuotationData.clear();
        mCommodityMap.clear();
        mOptionalSet.clear();
        mDataCount = 0;
    }

    public void clearCommodityInfo() {
        mCommodityMap.clear();
    }

    public void clearOptional() {
        mOptionalSet.clear();
    }

    public void clearList() {
        // Drops quotations and the row count but keeps commodity details and optional IDs.
        mQuotationData.clear();
        mDataCount = 0;
    }

    @Override
    public CommodityQuotation getItem(int position) {
        return mQuotationData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CommodityInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the item's root layout params take
        // effect.
        View rootView = inflater.inflate(R.layout.item_commodity_quotation, parent, false);
        CommodityInfoViewHolder viewHolder = new CommodityInfoViewHolder(rootView);
        viewHolder.tvCommodityId = (TextView) rootView.findViewById(R.id.tv_main_commodity_id);
        viewHolder.tvMinPrice = (TextView) rootView.findViewById(R.id.tv_main_min_price);
        viewHolder.tvCurrentPriceLabel = (TextView) rootView.findViewById(R.id.tv_main_current_price_label);
        viewHolder.tvCurrentPrice = (TextView) rootView.findViewById(R.id.tv_main_current_price);
        viewHolder.tvTotalQuantity = (TextView) rootView.findViewById(R.id.tv_main_total_quantity);
        viewHolder.tvOrder = (TextView) rootView.findViewById(R.id.tv_main_order);
        viewHolder.tvCountdown = (TextView) rootView.findViewById(R.id.tv_main_countdown);
        viewHolder.imgAlterOptional = (ImageView) rootView.findViewById(R.id.img_main_alter_optional);
        viewHolder.layoutProperty = (FrameLayout) rootView.findViewById(R.id.layout_property);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CommodityInfoViewHolder holder, final int position, int viewType) {
        CommodityQuotation quotation = getItem(position);
        // Registered for data and placeholder rows alike, before refreshCountDown(position) looks it
        // up. A recycled view leaves the position it showed before.
        int oldIndex = mCountDownViewList.indexOfValue(holder.tvCountdown);
        if (oldIndex >= 0) {
            mCountDownViewList.removeAt(oldIndex);
        }
        mCountDownViewList.put(position, holder.tvCountdown);
        if(quotation != null) {
            CommodityInfoRepVO.CommodityInfo commodityInfo = getCommodityInfo(quotation.getTargetID());

            // The old grid is removed first, so a reused row never shows two grids and a commodity
            // without details shows none.
            holder.layoutProperty.removeAllViews();
            if(commodityInfo == null){
                holder.tvCommodityId.setText(R.string.loading);
                holder.tvTotalQuantity.setText(R.string.quotation_detail_default);
            } else {
                // The quantity is shown with the commodity's quantity precision as its number of
                // digits.
                int digitalCount = commodityInfo.getQuantityPrecision();

                holder.tvCommodityId.setText(commodityInfo.getCommodityID());
                holder.tvTotalQuantity.setText(StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(commodityInfo.getQuantity(), 0), digitalCount));

                GridLayout gridLayout = mPropertyViewCache.get(commodityInfo.getCommodityID());
                if (gridLayout == null) {
                    // The grid is sized from the container's width at this moment and then cached.
                    // A fresh row is not laid out yet; its container will span the screen less the
                    // row's padding. A later width change does not resize it until
                    // clearPropertyCache() forces a rebuild.
                    int width = holder.layoutProperty.getWidth();
                    if (width == 0) {
                        width = getResources().getDisplayMetrics().widthPixels - holder.getRootView().getPaddingLeft() - holder.getRootView().getPaddingRight();
                    }
                    gridLayout = createGridLayout(commodityInfo.getPropertyList(), commodityInfo.getLongPropertyList(), width);
                    mPropertyViewCache.put(commodityInfo.getCommodityID(), gridLayout);
                } else {
                    // A cached grid may still sit in another row's container; it is removed there
                    // before being added here.
                    if (gridLayout.getParent() != null && gridLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) gridLayout.getParent()).removeView(gridLayout);
                    }
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.layoutProperty.addView(gridLayout, params);
            }


            if(mShowSomePrice && commodityInfo != null) {
                // Start price with no decimals; hidden when the flag is off or the commodity
                // details have not arrived.
                holder.tvMinPrice.setText(StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(commodityInfo.getStartPrice()), 0));
            } else {
                holder.tvMinPrice.setText(R.string.hidden_value);
            }

            if(mShowCurrentPriceAndOfferNum) {
                // Reset to white first so a recycled row that was tinted loses the tint unless
                // this price is also the user's.
                holder.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
                //当前价
                if(quotation.getPrice() == 0.0){
                    holder.tvCurrentPrice.setText(R.string.quotation_detail_default);
                } else {
                    User user = MainService.getInstance().getUser();
                    holder.tvCurrentPrice.setText(StrConvertTool.fmtDoublen(quotation.getPrice(), 0));
                    // The row is tinted when the latest price is the user's own.
                    if(user != null && user.getUserId() != null && user.getUserId().equals(quotation.getNewPriceID())){
                        holder.getRootView().setBackgroundColor(0x20FF0000);
                    }
                }
            } else {
                holder.tvCurrentPrice.setText(R.string.hidden_value);
            }

            //倒计时
            holder.tvCountdown.setVisibility(View.INVISIBLE);
            // The label stays hidden unless refreshCountDown finds a running countdown with time
            // left.
            refreshCountDown(position);

            //操作
            holder.tvOrder.setVisibility(View.VISIBLE);
            // Status 1 and 2 disable the button with gray text, 0 enables it, and any other status
            // hides it.
            if(quotation.getStatus() == 1){
                //会场已结束
                holder.tvOrder.setEnabled(false);
                holder.tvOrder.setTextColor(getResources().getColor(R.color.text_gray));
                holder.tvOrder.setText(R.string.main_already_over);
            } else if(quotation.getStatus() == 2){
                //会场已撤场
                holder.tvOrder.setEnabled(false);
                holder.tvOrder.setTextColor(getResources().getColor(R.color.text_gray));
                holder.tvOrder.setText(R.string.main_already_delete);
            } else if(quotation.getStatus() == 0){
                holder.tvOrder.setEnabled(true);
                holder.tvOrder.setTextColor(getResources().getColor(R.color.text_theme));
                holder.tvOrder.setText(R.string.main_action_order);
            } else {
                holder.tvOrder.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on each bind so a recycled view reports its current
            // position.
            holder.tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemButtonClickListener != null) {
                        onItemButtonClickListener.onOrderClick(position);
                    }
                }
            });

            //自选
            holder.imgAlterOptional.setVisibility(View.VISIBLE);
            // The button toggles: a commodity already in the optional set offers removal,
            // otherwise addition.
            if (mOptionalSet.contains(quotation.getTargetID())) {
                holder.imgAlterOptional.setImageResource(R.drawable.ic_delete_optional);
                holder.imgAlterOptional.setBackgroundResource(R.drawable.button_red_stroke_radius_5);
                holder.imgAlterOptional.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemButtonClickListener != null) {
                            onItemButtonClickListener.onDeleteOptionalClick(position);
                        }
                    }
                });
            } else {
                holder.imgAlterOptional.setImageResource(R.drawable.ic_add_optional);
                holder.imgAlterOptional.setBackgroundResource(R.drawable.button_gray_stroke_radius_5);
                holder.imgAlterOptional.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemButtonClickListener != null) {
                            onItemButtonClickListener.onAddOptionalClick(position);
                        }
                    }
                });
            }
        } else {
            // No quotation at this position yet: every field shows placeholder text and the
            // buttons and countdown are hidden.
            holder.tvCommodityId.setText(getResources().getString(R.string.loading));
            // A recycled row drops the grid and tint of the commodity it showed before.
            holder.layoutProperty.removeAllViews();
            if (mShowCurrentPriceAndOfferNum) {
                holder.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
            }

            holder.tvTotalQuantity.setText(R.string.quotation_detail_default);
            holder.tvMinPrice.setText(R.string.quotation_detail_default);
            holder.tvCurrentPrice.setText(R.string.quotation_detail_default);
            holder.tvOrder.setVisibility(View.INVISIBLE);
            holder.tvCountdown.setVisibility(View.INVISIBLE);
            holder.imgAlterOptional.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新倒计时
     * @param position
     */
    public void refreshCountDown(int position){
        // Skips positions past the current count and rows with no registered label, no quotation
        // or no countdown. The label is hidden first and shown only when getShowCountDown() is
        // positive and the quotation is not paused, e.g. a paused lot with time left stays hidden.
        if(position < getCount()) {
            TextView tvCountDown = mCountDownViewList.get(position);
            CommodityQuotation quotation = getItem(position);
            if (tvCountDown != null && quotation != null && quotation.isCountdown()) {
                tvCountDown.setVisibility(View.INVISIBLE);
                long showCountDown = quotation.getShowCountDown();
                if (showCountDown > 0 && !quotation.isPause()) {
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvCountDown.setText(CountdownFormat.formatCountdown(showCountDown));
                }
            }
        }
    }

    private GridLayout createGridLayout(List<CommodityInfoRepVO.Property> propertyList, List<CommodityInfoRepVO.Property> longPropertyList, int parentWidth) {
        // Builds a three-column grid: normal properties fill cells three to a row, and long
        // properties each take a full row after them.
        GridLayout gridLayout = new GridLayout(mContext);
        gridLayout.setColumnCount(3);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        int startMargin = DisplayUtil.dip2px(mContext, 25);
        // Each normal cell gets a third of the width left after the 25dp start margin; e.g. with a
        // 1080px container and a 75px margin each cell is 335px, so margin plus three cells fills
        // the container.
        int width = (parentWidth - startMargin) / 3;

        if (propertyList != null) {
            for (int i = 0; i < propertyList.size(); i++) {
                //每3个中有第1个分割线；每3个中第1个为起始边距25dp
                int startMarginTemp = 0;
                // Indices 0, 3, 6 and so on start a row, so they get a full-width divider before
                // them and the start margin.
                if (i % 3 == 0) {
                    startMarginTemp = startMargin;
                    addDivider(gridLayout);
                }
                addPropertyCell(gridLayout, propertyList.get(i), false, startMarginTemp, width);
            }
        }
        if (longPropertyList != null) {
            for (int i = 0; i < longPropertyList.size(); i++) {
                //再每一个属性中有一个分割线
                addDivider(gridLayout);
                addPropertyCell(gridLayout, longPropertyList.get(i), true, startMargin, 0);
            }
        }

        return gridLayout;
    }

    private void addPropertyCell(GridLayout gridLayout, CommodityInfoRepVO.Property property, boolean isLongProperty, int startMargin, int width) {
        // Inflated against the grid without attaching; its layout params are then replaced by the
        // ones built below.
        LinearLayout polymerizeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_commodity_property, gridLayout, false);
        TextView propertyName = (TextView) polymerizeLayout.findViewById(R.id.tv_name);
        TextView propertyValue = (TextView) polymerizeLayout.findViewById(R.id.tv_value);

        propertyName.setText(property.getPropertyName());
        // A null or empty value shows "--".
        if(TextUtils.isEmpty(property.getPropertyValue())) {
            propertyValue.setText("--");
        } else {
            propertyValue.setText(property.getPropertyValue());
        }

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.leftMargin = startMargin;
        // Long cells span columns 0 to 2 at their natural width; normal cells take the fixed width
        // from the caller.
        if (isLongProperty) {
            layoutParams.columnSpec = GridLayout.spec(0, 3);
        } else {
            layoutParams.width = width;
        }
        gridLayout.addView(polymerizeLayout, layoutParams);
    }

    private void addDivider(GridLayout gridLayout) {
        View divider = new View(mContext);
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.divider));
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.divider_height);
        // Spanning all three columns puts each divider on a row of its own.
        layoutParams.columnSpec = GridLayout.spec(0, 3);
        gridLayout.addView(divider, layoutParams);
    }


    public void setOnItemButtonClickListener(OnItemButtonClickListener listener){
        this.onItemButtonClickListener = listener;
    }
    /**
     * Callbacks receive the row position, which the receiver can pass to getQuotation.
     */
    public interface OnItemButtonClickListener {
        void onOrderClick(int position);

        void onAddOptionalClick(int position);

        void onDeleteOptionalClick(int position);
    }

    /**
     * Views looked up once in onCreateViewHolder and reused on every bind.
     */
    static class CommodityInfoViewHolder extends ViewHolderAdapter.ViewHolder {

        TextView tvCommodityId;
        TextView tvMinPrice;
        TextView tvCurrentPriceLabel;
        TextView tvCurrentPrice;
        TextView tvTotalQuantity;
        TextView tvOrder;
        TextView tvCountdown;
        ImageView imgAlterOptional;
        FrameLayout layoutProperty;

        public CommodityInfoViewHolder(View rootView) {
            super(rootView);
        }

    }

}
