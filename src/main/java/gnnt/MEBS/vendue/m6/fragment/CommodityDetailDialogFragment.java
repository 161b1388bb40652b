/*
 * Shows a bottom dialog with a commodity's auction parameters and its custom properties. The
 * arguments built by getBundle carry a section id, a trade-section id and a CommodityInfo.
 * onCreate reads them and parses the commodity's two property JSON strings into lists.
 * onCreateView sizes the window based on whether those lists have entries, fills the fixed price,
 * quantity, margin and fee fields, and then fills a GridLayout. Short properties become
 * equal-width cells; long properties span two columns below them. When a trade-section property
 * response arrives through onReceiveRep, the grid cells are built again.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.request.TradeSectionPropertyReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityDetailRepVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeSectionPropertyRepVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息弹框
 */
public class CommodityDetailDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CommodityDetailDialogFragment";
    /**
     * Module id. It is used to look up the section in MemoryData and is sent as PID in the
     * trade-section property request.
     */
    private String mSectionID;
    private String mDesignatedBreed;
    private CommodityInfoRepVO.CommodityInfo mCommodityInfo;
    private ArrayList<CommodityDetailRepVO.CommodityDetailProperty> mCommodityPropertyList;// 商品自定义属性列表
    private ArrayList<CommodityDetailRepVO.CommodityDetailProperty> mLongCommodityPropertyList;// 商品长属性列表
    /**
     * Sent as SID in the trade-section property request.
     */
    private String mTradeSectionId;
    /**
     * Filled from a successful trade-section property response and cleared again in onViewCreated.
     */
    private List<TradeSectionPropertyRepVO.Property> mTradeSectionPropertyList;

    /**
     * Decimals used for quantity fields. It defaults to 2 and is replaced by the commodity's
     * precision when that is zero or more; a negative precision keeps 2.
     */
    private int mQuantityPrecision = 2;
    private LayoutInflater mInflater;
    private GridLayout mGridLayout;
    /**
     * Set in initWindowParams and used to split the grid width between columns.
     */
    private int mScreenWidth;// 屏幕宽度
    private TextView mTvPropertyTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SlideAnimDialog);
        mSectionID = getArguments().getString("sectionID");
        mCommodityInfo = getArguments().getParcelable("commodityInfo");
        mTradeSectionId = getArguments().getString("tradeSectionID");
        if (mCommodityInfo != null && mCommodityInfo.getQuantityPrecision() >= 0) {
            mQuantityPrecision = mCommodityInfo.getQuantityPrecision();
        }
        // Gson returns null for a null JSON string. Any parse failure is swallowed and leaves a
        // list null, and initWindowParams and both builders treat null as "no properties".
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CommodityDetailRepVO.CommodityDetailProperty>>() {
            }.getType();
            mCommodityPropertyList = gson.fromJson(mCommodityInfo.getPropertyJson(), listType);
            mLongCommodityPropertyList = gson.fromJson(mCommodityInfo.getLongPropertyJson(), listType);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so cells can be inflated later, including when a response arrives after the view is
        // built.
        mInflater = inflater;
        View view = inflater.inflate(R.layout.dialog_fragment_commodity_detail, container);
        mTvPropertyTitle = view.findViewById(R.id.tv_commodity_property_title);

        // Must run before the builders below, because it sets mScreenWidth and may hide
        // mTvPropertyTitle, which is looked up just above.
        initWindowParams();
        mGridLayout = view.findViewById(R.id.gl_commodity_detail_property);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {// 标题栏右边标识关闭按钮
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView breedName = view.findViewById(R.id.tv_breed_name);
        TextView maxIncreaseRange = view.findViewById(R.id.tv_max_increase_range);
        TextView increaseRange = view.findViewById(R.id.tv_increase_range);
        TextView beginPrice = view.findViewById(R.id.tv_begin_price);
        TextView warningPrice = view.findViewById(R.id.tv_warning_price);
        TextView commodityQuantity = view.findViewById(R.id.tv_commodity_quantity);
        TextView minAskNum = view.findViewById(R.id.tv_min_ask_num);
        TextView maxAskNum = view.findViewById(R.id.tv_max_ask_num);
        TextView tradeUnit = view.findViewById(R.id.tv_trade_unit);
        TextView tradeDeposit = view.findViewById(R.id.tv_trade_deposit);
        TextView poundageRate = view.findViewById(R.id.tv_poundage_rate);
        TradeModuleQueryRepVO.TradeModule section = MemoryData.getInstance().getModuleInfoByID(mSectionID);
        // If the section is not found in MemoryData, the start and alarm prices stay hidden.
        boolean isShowSomePrice = false;
        if (section != null) {
            isShowSomePrice = section.isShowSomePrice();
        }
        if (mCommodityInfo != null) {
            // formatNumber yields an empty string for a null or unparsable value, so such fields
            // show blank.
            maxIncreaseRange.setText(formatNumber(mCommodityInfo.getMaxRaisePrice(), 2));
            increaseRange.setText(formatNumber(mCommodityInfo.getRaiseExtent(), 2));
            if (isShowSomePrice) {
                // The start and alarm prices are shown with two decimals.
                beginPrice.setText(formatNumber(mCommodityInfo.getStartPrice(), 2));
                warningPrice.setText(formatNumber(mCommodityInfo.getAlarmPrice(), 2));
            } else {
                beginPrice.setText(R.string.hidden_value);
                warningPrice.setText(R.string.hidden_value);
            }
            // Quantities use the commodity's precision; for example, precision 0 turns "12.5" into
            // a whole-number display.
            commodityQuantity.setText(formatNumber(mCommodityInfo.getQuantity(), mQuantityPrecision));
            minAskNum.setText(formatNumber(mCommodityInfo.getMinQuantity(), mQuantityPrecision));
            maxAskNum.setText(formatNumber(mCommodityInfo.getMaxQuantity(), mQuantityPrecision));
            tradeUnit.setText(formatNumber(mCommodityInfo.getQuantityUnit(), mQuantityPrecision));
            breedName.setText(mCommodityInfo.getBreedName());
            // "1" selects the buy-side margin and fee, and "2" the sell-side ones. Any other value
            // leaves both fields with their layout text.
            String buyOrSell = mCommodityInfo.getBuyOrSell();

            // 保证金算法：1-按比例收取 2-按单收取
            int depositAlgorithm = mCommodityInfo.getMarginAlgorithm();
            String depositDisplay = null;
            if ("1".equals(buyOrSell)) {
                depositDisplay = mCommodityInfo.getBuyMargin();
            } else if ("2".equals(buyOrSell)) {
                depositDisplay = mCommodityInfo.getSellMargin();
            }
            // For example, ratio margin "0.05" becomes "5.00%", and per-order margin "100" becomes
            // "100.00". Any other algorithm value shows the raw string unchanged.
            if (depositAlgorithm == 1 && depositDisplay != null) {
                // 按比例收取 换算成百分比 保留两位小数
                depositDisplay = StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(depositDisplay) * 100, 2) + "%";
            } else if (depositAlgorithm == 2 && depositDisplay != null) {
                // 按单收取 按单收取不涉及到百分比 正常两位小数
                depositDisplay = formatNumber(depositDisplay, 2);
            }
            // When no side matched, the field keeps whatever text the layout set.
            if (depositDisplay != null) {
                tradeDeposit.setText(depositDisplay);
            }

            // 手续费算法：1-按比例收取 2-按单收取
            int feeAlgorithm = mCommodityInfo.getFeeAlgorithm();
            String feeDisplay = null;
            if ("1".equals(buyOrSell)) {
                feeDisplay = mCommodityInfo.getBuyFee();
            } else if ("2".equals(buyOrSell)) {
                feeDisplay = mCommodityInfo.getSellFee();
            }
            // Same conversion as the margin: "0.003" with algorithm 1 becomes "0.30%".
            if (feeAlgorithm == 1 && feeDisplay != null) {
                // 按比例收取 换算成百分比 保留两位小数
                feeDisplay = StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(feeDisplay) * 100, 2) + "%";
            } else if (feeAlgorithm == 2 && feeDisplay != null) {
                // 按单收取 按单收取不涉及到百分比 正常两位小数
                feeDisplay = formatNumber(feeDisplay, 2);
            }
            if (feeDisplay != null) {
                poundageRate.setText(feeDisplay);
            }

            // Long properties are added after the short ones, so they fill the rows below the
            // short cells.
            makePropertyView();
            makeLongPropertyView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears section data from any earlier response each time a view is created.
        mDesignatedBreed = null;
        mTradeSectionPropertyList = null;
    }


    /**
     * Builds a request from the module and trade-section ids and queues it in MemoryData. The
     * reply returns through postRepVOToUI to onReceiveRep.
     */
    private void requestTradeSectionProperty() {
        TradeSectionPropertyReqVO reqVO = new TradeSectionPropertyReqVO();
        reqVO.setPID(String.valueOf(mSectionID));
        reqVO.setSID(String.valueOf(mTradeSectionId));
        CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other response types are ignored.
        if (repVO instanceof TradeSectionPropertyRepVO) {
            receiveTradeSectionProperty((TradeSectionPropertyRepVO) repVO);
            // Draws cells from the commodity property lists parsed in onCreate.
            makePropertyView();
            makeLongPropertyView();
        }
    }

    private void receiveTradeSectionProperty(TradeSectionPropertyRepVO repVO) {
        TradeSectionPropertyRepVO.Result result = repVO.getRESULT();
        if (result != null) {
            // A non-negative RETCODE counts as success. A negative one shows the server message in
            // a toast and keeps the previous values.
            if (result.getRETCODE() >= 0) {
                mDesignatedBreed = result.getBI();
                mTradeSectionPropertyList = result.getPropertyList();
            } else {
                Toast.makeText(getActivity(), result.getMESSAGE(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化窗口参数
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // 去除内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 展示在底部
            window.setGravity(Gravity.BOTTOM);

            // If either list has entries, the height is fixed at 400dp so the grid has room;
            // otherwise the dialog wraps its fixed fields.
            if ((mCommodityPropertyList != null && !mCommodityPropertyList.isEmpty()) || (mLongCommodityPropertyList != null && !mLongCommodityPropertyList.isEmpty())) {
                // 设置显示高度
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 400));
            } else {// 如果没有商品自定义属性和长属性，设置宽度为MATCH_PARENT,高度为WRAP_CONTENT,并隐藏"商品属性"这几个显示
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                mTvPropertyTitle.setVisibility(View.GONE);
            }
        }
        // The full display width is read here and later divided among the grid columns.
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    /**
     * 生成商品属性
     */
    private void makePropertyView() {
        if (mCommodityPropertyList != null && !mCommodityPropertyList.isEmpty()) {
            for (int i = 0; i < mCommodityPropertyList.size(); i++) {
                CommodityDetailRepVO.CommodityDetailProperty property = mCommodityPropertyList.get(i);
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_commodity_detail_property, null);
                TextView propertyName = view.findViewById(R.id.tv_name);
                AdjustSizeTextView propertyValue = view.findViewById(R.id.tv_value);
                propertyName.setText(property.getPropertyName());
                if (TextUtils.isEmpty(property.getPropertyValue())) {
                    propertyValue.setText("--");
                } else {
                    propertyValue.setText(property.getPropertyValue());
                }

                // 最后一行的元素view下边不加分割线 最后一行元素个数可能少于列数
                boolean isLastLine = false;
                int lastLineElementCount;
                // Counts the cells on the final row. With 7 properties and 2 columns, 7 % 2 = 1,
                // so only index 6 is on the last line. With 6 properties the remainder is 0, so
                // the count is 2 and indices 4 and 5 are on the last line.
                if (mCommodityPropertyList.size() % mGridLayout.getColumnCount() == 0) {
                    lastLineElementCount = mGridLayout.getColumnCount();
                } else {
                    lastLineElementCount = mCommodityPropertyList.size() % mGridLayout.getColumnCount();
                }

                // Indices from size minus lastLineElementCount upward belong to the final row.
                if (i >= mCommodityPropertyList.size() - lastLineElementCount) {
                    isLastLine = true;
                }
                // The divider is added after the name and value, so it sits under the cell.
                if (!isLastLine) {
                    View dividerView = new View(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), (float) 0.5));
                    dividerView.setLayoutParams(lp);
                    dividerView.setBackgroundColor(getResources().getColor(R.color.divider));
                    view.addView(dividerView);
                }

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Cell width is the screen width minus 10dp on each side, divided by the column
                // count. For example, a 1080px screen where 10dp is 30px, with 2 columns, gives
                // (1080 − 60) / 2 = 510px.
                layoutParams.width = (mScreenWidth - DisplayUtil.dip2px(getContext(), 10) * 2) / mGridLayout.getColumnCount();
                view.setLayoutParams(layoutParams);
                mGridLayout.addView(view);
            }
        }
    }

    /**
     * 生成商品长属性
     */
    private void makeLongPropertyView() {
        // Same guard as for short properties: a null or empty list adds nothing.
        if (mLongCommodityPropertyList != null && mLongCommodityPropertyList.size() != 0) {
            for (int i = 0; i < mLongCommodityPropertyList.size(); i++) {
                CommodityDetailRepVO.CommodityDetailProperty property = mLongCommodityPropertyList.get(i);
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_commodity_detail_property, null);
                TextView propertyName = view.findViewById(R.id.tv_name);
                AdjustSizeTextView propertyValue = view.findViewById(R.id.tv_value);
                propertyName.setText(property.getPropertyName());
                if (TextUtils.isEmpty(property.getPropertyValue())) {
                    propertyValue.setText("--");
                } else {
                    propertyValue.setText(property.getPropertyValue());
                }

                View dividerView = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), (float) 0.5));
                dividerView.setLayoutParams(lp);
                dividerView.setBackgroundColor(getResources().getColor(R.color.divider));
                // Inserting at index 0 puts the divider above each long property, separating it
                // from the row before.
                view .addView(dividerView,0);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                // Starts at column 0 and spans two columns, so in a two-column grid each long
                // property gets its own row at the grid's natural width.
                layoutParams.columnSpec = GridLayout.spec(0, 2);
                view.setLayoutParams(layoutParams);
                mGridLayout.addView(view);
            }
        }

    }


    /**
     * 格式化数字
     *
     * @param number    string类型的数字
     * @param precision 精确度
     */
    @NonNull
    private String formatNumber( @Nullable String number, int precision) {
        // Returned unchanged when number is null or cannot be parsed as a double.
        String s = "";
        if (number != null) {
            try {
                double num = Double.valueOf(number);
                s = StrConvertTool.fmtDoublen(num, precision);
            } catch (NumberFormatException ignored) {
            }
        }
        return s;
    }

    /**
     * These keys must match the ones onCreate reads.
     */
    public static Bundle getBundle(String sectionID, String tradeSectionID, CommodityInfoRepVO.CommodityInfo commodityInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("commodityInfo", commodityInfo);
        bundle.putString("sectionID", sectionID);
        bundle.putString("tradeSectionID", tradeSectionID);
        return bundle;
    }

    public void setArguments(String sectionID, String tradeSectionID, CommodityInfoRepVO.CommodityInfo commodityInfo) {
        Bundle bundle = getBundle(sectionID, tradeSectionID, commodityInfo);
        setArguments(bundle);
    }

    public void showCommodityDetailDialog(FragmentManager fragmentManager) {
        // Skips show when this instance is already added, so a repeated tap does not add the same
        // dialog twice.
        if (!isAdded()) {
            show(fragmentManager, TAG);
        }
    }

}
