/*
 * Presents a bottom-docked dialog where the user enters a price and quantity for one auction
 * target and submits an order. Item details come either from the "commodityInfo" argument or, when
 * that is absent, from a commodity-info request whose reply arrives in onReceiveRep. initData then
 * reads the module settings, fixes the price and quantity bounds, fills the info grid and starts a
 * background thread that polls the latest trade price every three seconds. The step buttons and
 * doOrder all validate against the same bound fields, read the opposite way round for buying and
 * selling. A confirmed order is queued as an OrderReqVO task and its result is shown in a message
 * dialog.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.OrderAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.NumberValid;
import gnnt.MEBS.vendue.m6.view.NoScrollGridView;
import gnnt.MEBS.vendue.m6.vo.FirmItem;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.CommodityInfoReqVO;
import gnnt.MEBS.vendue.m6.vo.request.LatestPriceQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.request.OrderReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.LatestPriceQueryRepVO;
import gnnt.MEBS.vendue.m6.vo.response.OrderRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *现货报价 Fragment
 */

public class OrderFragment extends BaseDialogFragment {

    public static final String TAG = "OrderFragment";
    private NoScrollGridView mOrderView;
    private Button mBtnOrder;
    private OrderAdapter mOrderAdapter;
    private ImageButton mImgBtnPriceDC, mImgBtnPriceIC, mImgBtnNumDC, mImgBtnNumIC;
    private EditText mEtPrice, mEtNum;
    private TitleBar mTitleBar;
    private TextView mTvID;
    private View mDividerView;
    /**
     * For a buy this is the lowest allowed price and for a sell the highest; checkPriceNum also
     * measures the price step from it.
     */
    private double mStartPrice = 0.0;//起拍价
    /**
     * Opposite bound to mStartPrice: the highest price for a buy, the lowest for a sell.
     */
    private double mAlarmPrice = 0.0;//预警价
    /**
     * Price step used by the +/- buttons, by the step-multiple check in checkPriceNum, and as the
     * offset when the first latest price seeds the price field.
     */
    private double mIncreaseRange = 0.0;//加价幅度
    /**
     * Quantity step for the +/- buttons; stays 0.0 when splitting is off, in which case the
     * buttons that use it are disabled.
     */
    private double mNumRange = 0.0;//数量幅度
    /**
     * mMinNum and mMaxNum bound the quantity in changeNum, checkNumData and checkPriceNum.
     */
    private double mMinNum = 0.0;//最小数量
    private double mMaxNum = 0.0;//最大数量
    /**
     * mID is the target ID taken from the loaded item and sent with orders and price queries;
     * mGoodsID is the ID from the arguments and is only used to request and match item info.
     */
    private String mID, mModuleID, mGoodsID;
    /**
     * Defaults to buy; getBuyOrSell switches it to sell only on the value "2".
     */
    private boolean mIsBuy = true;//买入or卖出
    /**
     * Polling thread for the latest price; initData stops any running one and starts a new one
     * each time it runs.
     */
    private NewPriceThread mNewPriceThread;
    /**
     * This flag and the next two are set from the module settings in getModuleSetting and keep
     * these defaults when the module is not found; together they choose which bounds apply and
     * which grid rows appear.
     */
    private boolean mIsShowSomePrice = true;//是否显示分价
    private boolean mIsSpilt = true;//是否拆单
    private boolean mIsTender = false;//是否招标
    private CommodityInfoRepVO.CommodityInfo mCommodityInfo;//商品
    /**
     * One shared toast, so each new error text replaces the one on screen.
     */
    private Toast mErrToast;
    /**
     * Row labels from the order string array, picked by index in initData.
     */
    private String[] mStrings;
    /**
     * Decimal places for quantities, replaced by the item's quantity precision in initData; used
     * when formatting quantities and for the decimal-digit check in doOrder.
     */
    private int mNumScale = 2;//数量小数位
    /**
     * Backing list of the info grid, handed to the adapter in onCreateView; initData and the price
     * thread edit it in place and then call notifyDataSetChanged.
     */
    private List<FirmItem> mBaseDataList = new ArrayList<>();

    /**
     * 关闭Dialog
     */
    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 监听报价
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgBtn_offer_decrease://降价
                    changePrice(-mIncreaseRange);
                    break;
                case R.id.imgBtn_offer_increase://提价
                    changePrice(mIncreaseRange);
                    break;
                case R.id.imgBtn_number_decrease://降量
                    changeNum(-mNumRange);
                    break;
                case R.id.imgBtn_number_increase://升量
                    changeNum(mNumRange);
                    break;
                case R.id.btn_do_order://下单
                    doOrder();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the no-title style and the slide animation theme before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.SlideAnimDialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCommodityInfo = arguments.getParcelable("commodityInfo");
            mModuleID = arguments.getString("moduleID");
            mGoodsID = arguments.getString("ID");
        }
        // Loaded here so mStrings is ready before initData can run from onCreateView or from a
        // later response.
        mStrings = getResources().getStringArray(R.array.order);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order, null, false);
        // Docks the dialog window at the bottom; the dialog already exists while the view is being
        // built.
        initWindowParams();
        mTitleBar = (TitleBar) view.findViewById(R.id.order_titleBar);
        mTvID = (TextView) view.findViewById(R.id.tv_order_product_numder);
        mDividerView = view.findViewById(R.id.divider);
        mOrderView = (NoScrollGridView) view.findViewById(R.id.gv_order_info);
        mImgBtnPriceDC = (ImageButton) view.findViewById(R.id.imgBtn_offer_decrease);
        mImgBtnPriceIC = (ImageButton) view.findViewById(R.id.imgBtn_offer_increase);
        mEtPrice = (EditText) view.findViewById(R.id.et_order_offer);
        mEtNum = (EditText) view.findViewById(R.id.et_order_number);
        mImgBtnNumDC = (ImageButton) view.findViewById(R.id.imgBtn_number_decrease);
        mImgBtnNumIC = (ImageButton) view.findViewById(R.id.imgBtn_number_increase);
        mBtnOrder = (Button) view.findViewById(R.id.btn_do_order);
        // Screen width minus 20dp; each grid column is given half of it.
        int gridViewWidth = getWidth(getActivity()) - DisplayUtil.dip2px(getActivity(), 20);
        mOrderView.setFocusable(false);
        mOrderView.setColumnWidth(gridViewWidth / 2);
        // Returning true for ACTION_MOVE consumes drag gestures, so the grid never scrolls; other
        // touch actions are not consumed here.
        mOrderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        mOrderAdapter = new OrderAdapter(getActivity());
        mOrderView.setAdapter(mOrderAdapter);
        mOrderAdapter.setDataList(mBaseDataList);
        mTitleBar.setOnRightButtonClickListener(mCloseListener);
        mImgBtnPriceDC.setOnClickListener(onClickListener);
        mImgBtnPriceIC.setOnClickListener(onClickListener);
        mImgBtnNumDC.setOnClickListener(onClickListener);
        mImgBtnNumIC.setOnClickListener(onClickListener);
        mBtnOrder.setOnClickListener(onClickListener);
        // Created once with empty text; every later error only sets its text and shows it.
        mErrToast = Toast.makeText(mContext,"",Toast.LENGTH_SHORT);
        // Three ways in: argument data is used directly, otherwise the item is fetched when both
        // IDs are present, otherwise a message dialog reports missing data and closes the fragment
        // on confirm.
        if (mCommodityInfo != null) {
            initData(mCommodityInfo);
        } else {
            if (!TextUtils.isEmpty(mGoodsID) && !TextUtils.isEmpty(mModuleID)) {
                requestCommodityInfo();
            } else {
                showEmptyOrderData();
            }
        }
        return view;
    }

    /**
     * 初始化数据
     *
     * @param info
     */
    private void initData(CommodityInfoRepVO.CommodityInfo info) {
        // Module settings must be read first because the flags decide every branch below; for
        // example a module with split flag "0" and trade mode "3" gives a tender, non-split
        // layout.
        getModuleSetting();
        getBuyOrSell(info.getBuyOrSell());
        mTvID.setText(info.getCommodityID());
        mID = info.getTargetID();
        // A second call, such as from a repeated response, stops the running poller before a new
        // one starts.
        if (mNewPriceThread != null)
            mNewPriceThread.pleaseStop();
        mNewPriceThread = new NewPriceThread();
        mNewPriceThread.start();
        // The precision must be set before the quantity strings below are formatted with it.
        mNumScale = info.getQuantityPrecision();
        String numRange = formatNStr(info.getQuantityUnit(), mNumScale);
        String minNum = formatNStr(info.getMinQuantity(), mNumScale);
        String maxNum = formatNStr(info.getMaxQuantity(), mNumScale);
        String periodNum = formatNStr(info.getQuantity(), mNumScale);
        // Prices always use two decimals; empty values become "--".
        String startPrice = format2Str(info.getStartPrice());
        String alarmPrice = format2Str(info.getAlarmPrice());
        String ensuringPrice = format2Str(info.getRaiseExtent());
        String maxRaisePrice = format2Str(info.getMaxRaisePrice());
        // With split pricing shown, bounds and step come from the item and the price field starts
        // at the start price, e.g. start 100.00, alarm 120.00, step 0.50.
        if (mIsShowSomePrice) {
            mStartPrice = StrConvertTool.strToDouble(startPrice);
            mAlarmPrice = StrConvertTool.strToDouble(alarmPrice);
            mIncreaseRange = StrConvertTool.strToDouble(ensuringPrice);
            mEtPrice.setText(startPrice);
            mEtPrice.setSelection(startPrice.length());
            mEtPrice.requestFocus();
        } else {
            // Without split pricing both price step buttons are disabled and the price field is
            // not pre-filled here; the bounds keep start as the lower limit for a buy and the
            // upper limit for a sell, with 0.0 on the other side.
            if (mIsBuy) {
                mStartPrice = 0.0;
                mAlarmPrice = 999999999999.0;
            } else {
                mStartPrice = 999999999999.0;
                mAlarmPrice = 0.0;
            }
            mImgBtnPriceDC.setEnabled(false);
            mImgBtnPriceIC.setEnabled(false);
        }
        // When splitting is allowed, quantity starts at the minimum and moves in steps of the
        // quantity unit.
        if (mIsSpilt) {
            mNumRange = StrConvertTool.strToDouble(numRange);
            mMinNum = StrConvertTool.strToDouble(minNum);
            mMaxNum = StrConvertTool.strToDouble(maxNum);
            mEtNum.setText(minNum);
            mEtNum.setSelection(minNum.length());
        } else {
            // Without splitting the quantity field is locked to the lot quantity and its buttons
            // disabled; these bounds are what checkPriceNum compares that quantity with.
            mMinNum = 0;
            mMaxNum = 1000000.0;//1000000.0=1,000,000.0
            mImgBtnNumDC.setEnabled(false);
            mImgBtnNumIC.setEnabled(false);
            mEtNum.setText(periodNum);
            mEtNum.setEnabled(false);
        }
        // Rows are rebuilt from scratch; each FirmItem pairs a label from mStrings with an already
        // formatted value.
        mBaseDataList.clear();
        if(mIsTender) {//是否是招标
            if (mIsShowSomePrice) {//是否显示分价
                if (mIsSpilt) {//是否拆单
                    //显示分价+拆单
                    mBaseDataList.add(new FirmItem(mStrings[0], startPrice));
                    mBaseDataList.add(new FirmItem(mStrings[1], alarmPrice));
                    mBaseDataList.add(new FirmItem(mStrings[3], periodNum));
                    mBaseDataList.add(new FirmItem(mStrings[4], ensuringPrice));
                    mBaseDataList.add(new FirmItem(mStrings[6], numRange));
                    mBaseDataList.add(new FirmItem(mStrings[7], minNum));
                    mBaseDataList.add(new FirmItem(mStrings[8], maxNum));
                    // Empty items add blank cells after the real rows.
                    mBaseDataList.add(new FirmItem("",""));
                    mBaseDataList.add(new FirmItem("",""));
                } else {
                    //显示分价 不拆单
                    mBaseDataList.add(new FirmItem(mStrings[0], startPrice));
                    mBaseDataList.add(new FirmItem(mStrings[1], alarmPrice));
                    mBaseDataList.add(new FirmItem(mStrings[4], ensuringPrice));
                }
            } else {
                if (mIsSpilt) {
                    //非分价  拆单
                    mBaseDataList.add(new FirmItem(mStrings[3], periodNum));
                    mBaseDataList.add(new FirmItem(mStrings[6], numRange));
                    mBaseDataList.add(new FirmItem(mStrings[7], minNum));
                    mBaseDataList.add(new FirmItem(mStrings[8], maxNum));
                    mBaseDataList.add(new FirmItem("",""));
                    mBaseDataList.add(new FirmItem("",""));
                } else {
                    //非分价  不拆单
                    mDividerView.setVisibility(View.GONE);
                }
            }

        } else {
            // In both non-tender layouts index 2 is the latest-price row, initially "--";
            // NewPriceThread writes into position 2 and only does so when the item is not a
            // tender.
            if (mIsSpilt) {//是否拆单
                //拆单
                mBaseDataList.add(new FirmItem(mStrings[0], startPrice));
                mBaseDataList.add(new FirmItem(mStrings[1], alarmPrice));
                mBaseDataList.add(new FirmItem(mStrings[2], "--"));
                mBaseDataList.add(new FirmItem(mStrings[3], periodNum));
                mBaseDataList.add(new FirmItem(mStrings[4], ensuringPrice));
                mBaseDataList.add(new FirmItem(mStrings[5], maxRaisePrice));
                mBaseDataList.add(new FirmItem(mStrings[6], numRange));
                mBaseDataList.add(new FirmItem(mStrings[7], minNum));
                mBaseDataList.add(new FirmItem(mStrings[8], maxNum));
            } else {
                //不拆单
                mBaseDataList.add(new FirmItem(mStrings[0], startPrice));
                mBaseDataList.add(new FirmItem(mStrings[1], alarmPrice));
                mBaseDataList.add(new FirmItem(mStrings[2], "--"));
                mBaseDataList.add(new FirmItem(mStrings[4], ensuringPrice));
                mBaseDataList.add(new FirmItem(mStrings[5], maxRaisePrice));
                mBaseDataList.add(new FirmItem("",""));
            }

        }
        // Needed after every rebuild because the list is changed in place.
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * 得到手机的宽度
     */
    public static int getWidth(Context context) {
        // Reads the default display's metrics through WindowManager, so the result is the full
        // screen width in pixels, not the dialog's width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取品种设置
     */
    private void getModuleSetting() {
        // Settings come from the module cache in MemoryData; a missing module leaves the three
        // flags unchanged.
        TradeModuleQueryRepVO.TradeModule module = MemoryData.getInstance().getModuleInfoByID(mModuleID);
        if (module != null) {
            mIsShowSomePrice = module.isShowSomePrice();
            // Any split flag other than "0", including null, enables splitting.
            mIsSpilt = !TextUtils.equals("0", module.getSplitSingleFlag());
            mIsTender = TextUtils.equals("3", module.getTradeModeID());
        }
    }

    /**
     * 处理数据格式
     *
     * @param data
     * @return
     */
    private String format2Str(String data) {
        // Empty or null input yields "--"; otherwise the text is parsed and formatted to two
        // decimal places by StrConvertTool.fmtDoublen.
        String str = "--";
        if (!TextUtils.isEmpty(data)) {
            double value = StrConvertTool.strToDouble(data);
            str = StrConvertTool.fmtDoublen(value, 2);
        }
        return str;
    }

    /**
     * 处理数据格式
     *
     * @param data  数据源
     * @param scale 小数位数
     * @return
     */
    private String formatNStr(String data, int scale) {
        // Same as format2Str but with a caller-chosen number of decimals, used with mNumScale for
        // quantities.
        String str = "--";
        if (!TextUtils.isEmpty(data)) {
            double value = StrConvertTool.strToDouble(data);
            str = StrConvertTool.fmtDoublen(value, scale);
        }
        return str;
    }

    /**
     * 改变加价
     *
     * @param ensuringPrice
     */
    private void changePrice(double ensuringPrice) {
        // Focus moves to the price field so the clamped or stepped value appears where the user is
        // editing.
        mEtPrice.requestFocus();
        String offerPrice = mEtPrice.getText().toString();
        double price = 0.0;
        // An empty field counts as 0.0, which for a buy is below the start price and therefore
        // snaps to it.
        if (!TextUtils.isEmpty(offerPrice))
            price = checkFormatData(offerPrice, mEtPrice);
        // For a buy the valid range is start to alarm; a price already outside it is snapped to
        // the nearer edge instead of stepped. Example: start 100.00, alarm 120.00, step 0.50,
        // field 100.25 with + gives 100.75, while a field of 130 gives 120.00.
        if (mIsBuy) {//买入
            if (price > mAlarmPrice) {
                setEtPrice(mAlarmPrice);
            } else if (price < mStartPrice) {
                setEtPrice(mStartPrice);
            } else {
                price += ensuringPrice;
                // Rounding to two decimals and re-parsing removes binary noise from the addition
                // before the range check.
                String priceStr = StrConvertTool.fmtDoublen(price,2);
                price = checkFormatData(priceStr, mEtPrice);
                // If the step leaves the range, checkBuyPriceData has already written the boundary
                // into the field, so nothing more is set here.
                if (checkBuyPriceData(price))
                    setEtPrice(price);
            }
        } else {//卖出
            // For a sell the range is reversed: alarm is the floor and start the ceiling. Example:
            // start 120.00, alarm 100.00, field 110.00 with - and step 0.50 gives 109.50.
            if (price > mStartPrice) {
                setEtPrice(mStartPrice);
            } else if (price < mAlarmPrice) {
                setEtPrice(mAlarmPrice);
            } else {
                price += ensuringPrice;
                String priceStr = StrConvertTool.fmtDoublen(price,2);
                price = checkFormatData(priceStr, mEtPrice);
                if (checkSellPriceData(price))
                    setEtPrice(price);
            }
        }
    }

    /**
     * 改变数量
     *
     * @param num
     */
    private void changeNum(double num) {
        // Same pattern as changePrice on the quantity field: out-of-range values snap to min or
        // max, in-range values move one step rounded to mNumScale decimals. Example: min 1.00, max
        // 50.00, step 1.00, field 49.50 with + gives 50.50, so checkNumData writes 50.00.
        mEtNum.requestFocus();
        String offerNum = mEtNum.getText().toString();
        double number = 0.0;
        if (!TextUtils.isEmpty(offerNum))
            number = checkFormatData(offerNum, mEtNum);
        if (number > mMaxNum) {
            setEtNum(mMaxNum);
        } else if (number < mMinNum) {
            setEtNum(mMinNum);
        } else {
            number += num;
            String numStr = StrConvertTool.fmtDoublen(number,mNumScale);
            number = checkFormatData(numStr, mEtNum);
            if (checkNumData(number))
                setEtNum(number);
        }

    }

    /**
     * 处理数据格式
     */
    private double checkFormatData(String offerNum, EditText editText) {
        double price;
        try {
            // Commas are dropped before parsing, e.g. "1,234.50" parses as 1234.5.
            offerNum = offerNum.replaceAll(",", "");
            price = Double.valueOf(offerNum);
        } catch (NumberFormatException e) {
            // On bad input the field is cleared, a toast shown and 0.0 returned; callers then work
            // with zero, which the range logic snaps and doOrder's positivity checks reject.
            editText.setText("");
            mErrToast.setText(getString(R.string.order_num_format_error));
            mErrToast.show();
            GnntLog.w("TAG", e.getMessage());
            return 0.0;
        }
        return price;
    }

    /**
     * 设置报价
     *
     * @param data
     */
    private void setEtPrice(double data) {
        // Writes the price with two decimals and puts the cursor at the end, but no further than
        // position 12.
        String numStr = StrConvertTool.fmtDoublen(data,2);
        mEtPrice.setText(numStr);
        if (numStr.length() > 12)
            mEtPrice.setSelection(12);
        else
            mEtPrice.setSelection(numStr.length());
    }

    /**
     * 设置数量
     *
     * @param data
     */
    private void setEtNum(double data) {
        // Writes the quantity with mNumScale decimals and puts the cursor at the end, but no
        // further than position 10.
        String numStr = StrConvertTool.fmtDoublen(data, mNumScale);
        mEtNum.setText(numStr);
        if (numStr.length() > 10)
            mEtNum.setSelection(10);
        else
            mEtNum.setSelection(numStr.length());
    }

    /**
     * 检查价格是否在范围内
     *
     * @param price
     */
    private boolean checkBuyPriceData(double price) {
        // Returns true only when the price lies within start to alarm inclusive; otherwise it
        // writes the violated bound into the field itself and returns false, so callers must not
        // overwrite it.
        boolean b = false;
        if (price < mStartPrice) {
            String strPrice = StrConvertTool.fmtDoublen(mStartPrice,2);
            mEtPrice.setText(strPrice);
            mEtPrice.setSelection(strPrice.length());
        } else if (price > mAlarmPrice) {
            String strPrice = StrConvertTool.fmtDoublen(mAlarmPrice,2);
            mEtPrice.setText(strPrice);
            mEtPrice.setSelection(strPrice.length());
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 检查价格是否在范围内
     *
     * @param price
     */
    private boolean checkSellPriceData(double price) {
        // Mirror of checkBuyPriceData for selling, with alarm as the lower and start as the upper
        // bound.
        boolean b = false;
        if (price < mAlarmPrice) {
            String strPrice = StrConvertTool.fmtDoublen(mAlarmPrice,2);
            mEtPrice.setText(strPrice);
            mEtPrice.setSelection(strPrice.length());
        } else if (price > mStartPrice) {
            String strPrice = StrConvertTool.fmtDoublen(mStartPrice,2);
            mEtPrice.setText(strPrice);
            mEtPrice.setSelection(strPrice.length());
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 检查数量是否在范围内
     *
     * @param data
     * @return
     */
    private boolean checkNumData(double data) {
        // Same contract for quantities against mMinNum and mMaxNum, formatting with mNumScale
        // decimals.
        boolean b = false;
        if (data < mMinNum) {
            String strNum = StrConvertTool.fmtDoublen(mMinNum, mNumScale);
            mEtNum.setText(strNum);
            mEtNum.setSelection(strNum.length());
        } else if (data > mMaxNum) {
            String strNum = StrConvertTool.fmtDoublen(mMaxNum, mNumScale);
            mEtNum.setText(strNum);
            mEtNum.setSelection(strNum.length());
        } else {
            b = true;
        }
        return b;

    }

    /**
     * 下单
     */
    private void doOrder() {
        // Checks run in a fixed order and stop at the first failure with a toast: non-empty
        // fields, decimal places, parse and positivity, then the range and step checks in
        // checkPriceNum.
        String offerPrice = mEtPrice.getText().toString();
        final String offerNum = mEtNum.getText().toString();
        if (TextUtils.isEmpty(offerPrice)) {
            mErrToast.setText(getString(R.string.order_offer_not_empty));
            mErrToast.show();
            return;
        }
        if (TextUtils.isEmpty(offerNum)) {
            mErrToast.setText(getString(R.string.order_num_not_empty));
            mErrToast.show();
            return;
        }
        int priceEndDigit = 0;
        int numEndDigit = 0;
        // Counts digits after the point on the raw text: "12.345" has length 6 and the point at 2,
        // so 6 - 2 - 1 = 3, which exceeds the two allowed for prices.
        if (offerPrice.contains("."))
            priceEndDigit = offerPrice.length() - offerPrice.indexOf(".") - 1;
        if (offerNum.contains("."))
            numEndDigit = offerNum.length() - offerNum.indexOf(".") - 1;
        if (priceEndDigit > 2) {
            mErrToast.setText(getString(R.string.order_price_decimal_false, String.valueOf(2)));
            mErrToast.show();
            return;
        }
        // Quantities may have at most mNumScale decimals; with scale 0, "5.0" fails while "5."
        // passes because nothing follows the point.
        if (numEndDigit > mNumScale) {
            mErrToast.setText(getString(R.string.order_num_decimal_false, String.valueOf(mNumScale)));
            mErrToast.show();
            return;
        }
        // Parsing happens only after the text checks; a failed parse returns 0.0, so the
        // positivity check below rejects it and its toast replaces the format message.
        double price = checkFormatData(offerPrice, mEtPrice);
        double num = checkFormatData(offerNum, mEtNum);
        if (price <= 0) {
            mErrToast.setText(getString(R.string.order_offer_price_than_zero));
            mErrToast.show();
            return;
        }
        if (num <= 0) {
            mErrToast.setText(getString(R.string.order_offer_num_than_zero));
            mErrToast.show();
            return;
        }
        // The values sent are re-formatted, so the price always goes out with two decimals and the
        // quantity with mNumScale decimals.
        final String orderPrice = StrConvertTool.fmtDoublen(price,2); //报价
        final String orderNum = StrConvertTool.fmtDoublen(num, mNumScale);
        // Both directions show the same confirmation; only the confirm button calls requestOrder,
        // and cancel just closes the confirmation.
        if (mIsBuy) {//买入
            if(checkPriceNum(price, num)) {
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        getString(R.string.order_do_or_not_order, orderPrice, orderNum),
                        getString(R.string.ensure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestOrder(orderNum, orderPrice);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        } else {//卖出
            if (checkPriceNum(price, num)){
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        getString(R.string.order_do_or_not_order, orderPrice, orderNum),
                        getString(R.string.ensure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestOrder(orderNum, orderPrice);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        }

    }

    /**
     * 买入or卖出
     */
    private void getBuyOrSell(String buyOrSell) {
        // Null or empty means buy, "1" buy, "2" sell; any other value leaves mIsBuy as it was.
        if (buyOrSell == null || TextUtils.isEmpty(buyOrSell)) {
            mIsBuy = true;
        } else {
            if (TextUtils.equals("1", buyOrSell)) {
                mIsBuy = true;
            } else if (TextUtils.equals("2", buyOrSell)) {
                mIsBuy = false;
            }
        }
    }


    /**
     * 报价与报量的提交检查
     *
     * @param price
     * @param num
     * @return
     */
    private boolean checkPriceNum(double price, double num) {
        // Final submit check: price bounds depend on direction, quantity bounds then apply to
        // both, and the step rule comes last.
        boolean b = false;
        if (mIsBuy) {
            if (price < mStartPrice) {
                mErrToast.setText(getString(R.string.order_offer_not_below_quote_price));
                mErrToast.show();
                return b;
            }
            if (price > mAlarmPrice) {
                mErrToast.setText(getString(R.string.order_offer_not_more_quote_price));
                mErrToast.show();
                return b;
            }
        } else {
            if (price < mAlarmPrice) {
                mErrToast.setText(getString(R.string.order_offer_not_below_alarm_price));
                mErrToast.show();
                return b;
            }
            if (price > mStartPrice) {
                mErrToast.setText(getString(R.string.order_offer_not_more_start_price));
                mErrToast.show();
                return b;
            }
        }
        if (num < mMinNum) {
            mErrToast.setText(getString(R.string.order_num_not_below_min_num));
            mErrToast.show();
            return b;
        }
        if (num > mMaxNum) {
            mErrToast.setText(getString(R.string.order_num_not_more_max_num));
            mErrToast.show();
            return b;
        }
        // The step rule applies unless this is a tender without split pricing. BigDecimal built
        // from Double.toString subtracts in decimal, so 100.3 minus 100.1 gives 0.2 rather than a
        // binary approximation. A price equal to the start needs no check; otherwise
        // NumberValid.integralMultipleValid must accept the difference against mIncreaseRange,
        // e.g. start 100.00, step 0.50, price 101.50 gives a difference of 1.5.
        if (!mIsTender || mIsShowSomePrice) {//非招标或显示分价时检查加价幅度
            BigDecimal priceBig = new BigDecimal(Double.toString(price));
            BigDecimal sp = new BigDecimal(Double.toString(mStartPrice));
            if (Math.abs(priceBig.subtract(sp).doubleValue()) > 0) {
                if (!NumberValid.integralMultipleValid(Math.abs(priceBig.subtract(sp).doubleValue()), mIncreaseRange)) {
                    mErrToast.setText(getString(R.string.order_offer_price_not_ok));
                    mErrToast.show();
                    return b;
                }

            }
        }
        b = true;
        return b;
    }

    /**
     * 请求商品信息
     */
    private void requestCommodityInfo() {
        // Builds a commodity query from the logged-in user's ID and session, the module and the
        // argument ID; the task is queued in MemoryData and its reply returns through
        // onReceiveRep, where the list is matched by target ID.
        User user = MainService.getInstance().getUser();
        CommodityInfoReqVO requestVo = new CommodityInfoReqVO();
        requestVo.setUserID(user.getUserId());
        requestVo.setSessionID(user.getSessionId());
        requestVo.setModuleID(mModuleID);
        requestVo.setCommodityID(mGoodsID);
        CommunicateTask task = new CommunicateTask(this, requestVo);
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 现货报价
     */
    private void requestOrder(String num, String price) {
        // Sends the confirmed order for mID, the target ID of the loaded item, with the already
        // formatted price and quantity strings; the result arrives in onReceiveRep as an
        // OrderRepVO.
        OrderReqVO requestVo = new OrderReqVO();
        User user = MainService.getInstance().getUser();
        requestVo.setSessionID(user.getSessionId());
        requestVo.setUserID(user.getUserId());
        requestVo.setID(mID);
        requestVo.setModuleID(mModuleID);
        requestVo.setPrice(price);
        requestVo.setQuantity(num);
        CommunicateTask task = new CommunicateTask(this, requestVo);
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 处理通信结果
     *
     * @param vo
     */
    @Override
    protected void onReceiveRep(RepVO vo) {
        // Order result: return code 0 shows a success message whose button closes this dialog as
        // well; any other code shows the server's message and keeps the dialog open for another
        // try.
        if (vo instanceof OrderRepVO) {
            OrderRepVO orderRepVO = (OrderRepVO) vo;
            OrderRepVO.OrderResult orderResult = orderRepVO.getResult();
            if (orderResult.getRetCode() == 0) {
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        getString(R.string.order_ok), getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dismiss();
                            }
                        }, -1).show();
            } else {
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), orderResult.getRetMessage(), getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        } else if (vo instanceof CommodityInfoRepVO) {
            // Commodity query: each entry whose target ID equals mGoodsID goes through initData,
            // so with several matches the last one decides the state; no match or an empty list
            // shows the empty-data dialog, and a non-zero code toasts the server message and
            // closes the dialog.
            CommodityInfoRepVO commodityInfoRepVO = (CommodityInfoRepVO) vo;
            CommodityInfoRepVO.CommodityInfoResult result = commodityInfoRepVO.getResult();
            CommodityInfoRepVO.CommodityInfoResultList resultList = commodityInfoRepVO.getResultList();
            if (result.getRetCode() == 0) {
                ArrayList<CommodityInfoRepVO.CommodityInfo> commodityInfoList = resultList.getCommodityList();
                if (commodityInfoList != null && !commodityInfoList.isEmpty()) {
                    boolean isFound = false;
                    for (CommodityInfoRepVO.CommodityInfo info : commodityInfoList) {
                        if (TextUtils.equals(mGoodsID, info.getTargetID())) {
                            initData(info);
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        showEmptyOrderData();
                    }
                } else {
                    showEmptyOrderData();
                }
            } else {
                mErrToast.setText(result.getRetMessage());
                mErrToast.show();
                dismiss();
            }
        }
    }

    /**
     * 显示品种信息缺失
     */
    private void showEmptyOrderData() {
        // Tells the user item data is missing; confirming closes both the message and this order
        // dialog.
        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                getString(R.string.order_data_empty), getString(R.string.ensure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dismiss();
                    }
                }, -1).show();
    }

    /**
     * 重新设置对话框的参数
     */
    protected void initWindowParams() {
        // Docks the dialog at the bottom with no decor padding, full width and content height; the
        // soft keyboard starts hidden and the window resizes when it opens.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Builds the fragment with the arguments read back in onCreate; "ID" becomes mGoodsID and is
     * only used when commodityInfo is null.
     */
    public static OrderFragment getInstance(String ID, String moduleID, CommodityInfoRepVO.CommodityInfo commodityInfo) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", ID);
        bundle.putString("moduleID", moduleID);
        bundle.putParcelable("commodityInfo", commodityInfo);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    /*------------------------ 最新成交价 ------------------------*/
    private boolean isFirstLoadNewPrice = false;

    /**
     * 3s循环刷新最新价，在界面隐藏时暂停刷新，重新显示时恢复刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Pauses polling while hidden and resumes when shown; pausing only skips requests, the
        // thread still wakes every three seconds.
        if (hidden) {
            if (mNewPriceThread != null)
                mNewPriceThread.pause();
        } else {
            if (mNewPriceThread != null)
                mNewPriceThread.restore();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is visible, so a hidden fragment returning to the
        // foreground stays paused until onHiddenChanged shows it.
        if (isVisible() && mNewPriceThread != null)
            mNewPriceThread.restore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here so no price requests run while the fragment is not in the foreground.
        if (mNewPriceThread != null)
            mNewPriceThread.pause();
    }

    @Override
    public void onDestroyView() {
        // Stopping here ends the loop before the views it updates are torn down.
        if (mNewPriceThread != null)
            mNewPriceThread.pleaseStop();
        super.onDestroyView();
    }

    /**
     * Background poller: every three seconds, unless paused, it queries the latest price for mID
     * and posts the result to the UI thread; the volatile flags let UI-thread calls to pause,
     * restore and pleaseStop take effect inside the loop.
     */
    private class NewPriceThread extends Thread {
        private String mTag = getClass().getName();
        private volatile boolean mIsStop = false;
        private volatile boolean mIsPause = false;
        /**
         * Uses its own HTTP client against the trade servlet rather than the CommunicateTask
         * queue, so replies come back here and not through onReceiveRep.
         */
        private HTTPCommunicate mHttpCommunicate = new HTTPCommunicate(Config.SERVER_ADDRESS + "/vendue-frontend-trade/mobileHttpServlet");

        public NewPriceThread() {
            mHttpCommunicate.setIncludeNullTag(false);
        }

        public void pause() {
            mIsPause = true;
        }

        public void restore() {
            mIsPause = false;
        }

        /**
         * Sets the stop flag and interrupts, which cuts the three-second sleep short; the
         * InterruptedException is caught in run and the loop then sees mIsStop and exits.
         */
        public void pleaseStop() {
            GnntLog.d(mTag, "stop NewPriceThread");
            mIsStop = true;
            try {
                interrupt();
            } catch (Exception e) {

            }
        }

        @Override
        public void run() {
            super.run();
            // Every pass ends in the finally sleep, including paused and failed passes, so
            // requests go out at most once every three seconds.
            while (!mIsStop) {
                try {
                    if (!mIsPause) {
                        LatestPriceQueryReqVO reqVO = new LatestPriceQueryReqVO();
                        reqVO.setID(mID);
                        reqVO.setMoudleID(mModuleID);
                        LatestPriceQueryRepVO resp = (LatestPriceQueryRepVO) mHttpCommunicate.
                                getResponseVO(reqVO);
                        if (null != resp) {
                            final LatestPriceQueryRepVO.LatePrice result = resp.getResult();
                            // Only non-tender items have the latest-price row at index 2, and only
                            // positive prices are shown.
                            if (result.getRetcode() >= 0 && !mIsTender) {
                                if (result.getPirce() > 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the UI thread because it touches the grid
                                            // list, the adapter and the price field.
                                            mBaseDataList.get(2).setContent(StrConvertTool.fmtDouble2(result.getPirce()));
                                            // The first positive latest price seeds the price
                                            // field once: one step above it for a buy, one step
                                            // below for a sell. Example: latest 105.00, step 0.50
                                            // gives 105.50 to buy or 104.50 to sell.
                                            // isFirstLoadNewPrice is only set here, so later
                                            // updates change the grid row but not the user's
                                            // input.
                                            if (0.0 != result.getPirce() && !isFirstLoadNewPrice) {
                                                isFirstLoadNewPrice = true;
                                                double data;
                                                if (mIsBuy) {
                                                    data = Arith.add(mIncreaseRange, result.getPirce());
                                                } else {
                                                    data = Arith.sub(result.getPirce(), mIncreaseRange);
                                                }
                                                String strPrice = StrConvertTool.fmtDoublen(data, 2);
                                                mEtPrice.setText(strPrice);
                                                mEtPrice.setSelection(strPrice.length());
                                                mEtPrice.requestFocus();
                                            }
                                            mOrderAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a network error or a failed cast, is logged and the
                    // loop carries on after the sleep.
                    e.printStackTrace();
                    if (e.getMessage() != null)
                        GnntLog.e(mTag, e.getMessage());
                } finally {
                    try {
                        sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
