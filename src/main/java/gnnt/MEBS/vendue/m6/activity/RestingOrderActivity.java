/*
 * Android screen where a user fills in and submits a resting-order application for one trading
 * section; the section id and mode id arrive as intent extras. On creation it asks the server for
 * the section's breeds. Picking a breed requests that breed's parameters, whose reply prefills the
 * quantity, price-step, deposit and fee fields and builds one row per delivery property in a grid.
 * Server replies come back through onReceiveRep, which routes them by type to the three receive
 * methods. The ensure button runs checkData, which checks the pickers and then each numeric field,
 * marks errors on the fields and focuses the first bad one; after confirmation commitRestingOrder
 * packs the form into an apply request. The steps share state: the selected breed position, the
 * current quantity precision, the divisibility flag and the property maps keyed by property name.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.fragment.InputDialogFragment;
import gnnt.MEBS.vendue.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.EmojiFilter;
import gnnt.MEBS.vendue.m6.util.NameFilter;
import gnnt.MEBS.vendue.m6.util.NumberValid;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.BreedParamsReqVO;
import gnnt.MEBS.vendue.m6.vo.request.RestingOrderApplyReqVO;
import gnnt.MEBS.vendue.m6.vo.request.RestingOrderBreedReqVO;
import gnnt.MEBS.vendue.m6.vo.response.BreedParamsRepVO;
import gnnt.MEBS.vendue.m6.vo.response.RestingOrderApplyRepVO;
import gnnt.MEBS.vendue.m6.vo.response.RestingOrderBreedRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Replies to every request queued here are delivered to the onReceiveRep override further down;
 * mContext is not declared in this class and so comes from the superclass.
 */
public class RestingOrderActivity extends BaseActivity {

    private final String TAG = "RestingOrderActivity";

    private TitleBar mTitleBar;
    private RelativeLayout mRlSelectCommodity;
    private TextView mTvSelectedBreedName;
    private ImageView mIvSelectCommodity;
    private EditText mEtCommodityCode;
    private EditText mEtCommodityName;
    private EditText mEtBeginPrice;
    private EditText mEtWarningPrice;
    private EditText mEtCommodityQuantity;
    private EditText mEtTradeUnit;
    private EditText mEtMinAskNum;
    private EditText mEtMaxAskNum;
    private EditText mEtIncreaseRange;
    private EditText mEtMaxIncreaseRange;
    private EditText mEtRemainNum;
    private TextView mTvRemainNumPercentSign;
    private TextView mTvNumberPrecision;

    private EditText mEtBuyDeposit;
    private EditText mEtSellDeposit;

    private EditText mEtBuyFee;
    private EditText mEtSellFee;

    private TextView mTvBuyDespositPercentSign;
    private TextView mTvSellDespositPercentSign;
    private TextView mTvBuyFeePercentSign;
    private TextView mTvSellFeePercentSign;

    private GridLayout mGlDeliveryProperty;
    private Button mBtnEnsure;
    private RelativeLayout mRlSelectRemainNumComputeMethod;
    private RelativeLayout mRlSelectDepositComputeMethod;
    private RelativeLayout mRlSelectFeeComputeMethod;
    private RelativeLayout mRlSelectNumberPrecision;
    private RelativeLayout mRlSelectBuyOrSell;
    private TextView mTvRemainNumComputeMethod;
    private TextView mTvDepositComputeMethod;
    private TextView mTvFeeComputeMethod;

    private TextView mTvBuyOrSell;
    /**
     * Breed list from the first server reply, null until it arrives; selectBreed and
     * checkCommoditySelect both treat null or empty as nothing to choose. Its order matches
     * mDisplayBreed, so one picker position indexes both.
     */
    private ArrayList<RestingOrderBreedRepVO.RestingOrderBreed> mBreedList;
    /**
     * Index into mBreedList of the chosen breed, -1 until the user picks one. commitRestingOrder
     * relies on it being set, which checkCommoditySelect ensures because only the breed picker
     * fills the breed name text.
     */
    private int mBreedSelectPosition = -1;

    /**
     * Maps each property name to its server description; the click handler, checkPropertySelect,
     * createPropertySelectFrame and commitRestingOrder read its HVD, IQ, FT and PT values.
     * receiveBreedParams adds to it without clearing it, so a name that appears again for a later
     * breed overwrites the earlier entry.
     */
    private HashMap<String, BreedParamsRepVO.DeliveryProperty> mDetailMap = new HashMap<>();
    /**
     * Maps each property name to its selectable values, in server order, or to null when the
     * property has no value list. createPropertySelectFrame may insert a placeholder label at
     * index 0, and the pick listener's positions index into this same list.
     */
    private LinkedHashMap<String, ArrayList<String>> mPropertySelectMap = new LinkedHashMap<>();
    /**
     * Maps each property name to its row view in the grid, whose tag is a Holder;
     * createPropertySelectFrame rebuilds it, and validation and submit walk it in insertion order.
     */
    private LinkedHashMap<String, ViewGroup> mPropertySelectVGMap = new LinkedHashMap<>();
    /**
     * Maps each property name to its id, which commitRestingOrder puts into each submitted
     * property.
     */
    private HashMap<String, String> mPropNameToIdMap = new HashMap<>();
    /**
     * Becomes false only when the section module's split flag is "0". The min/max ask, trade unit
     * and remain-number rows are then hidden, their checks are skipped, and the commodity quantity
     * stands in for them on submit.
     */
    private boolean mIsCanDivide = true;
    private String mSectionId;

    private String[] mDisplayBreed;
    /**
     * Choices for the quantity precision picker, spanning 0 to 6, the same range that
     * receiveBreedParams clamps the server value into, so any pick parses as an int in
     * selectNumberPrecision.
     */
    private String[] mNumberPrecisionArray = new String[]{"0", "1", "2", "3", "4", "5", "6"};
    /**
     * Labels for the fee, deposit and remain-number method pickers. The get methods compare
     * against this exact text, mapping the first label to code "1" and the second to "2", so
     * renaming a label breaks that mapping.
     */
    private String[] mFeeComputeMethodArray = new String[]{"按百分比", "按数量"};
    private String[] mDepositComputeMethodArray = new String[]{"按百分比", "按数量"};
    private String[] mRemainNumComputeMethodArray = new String[]{"按百分比", "按数量"};
    /**
     * Buy and sell labels; selectBuyOrSell turns them into the mBuyOrSell codes "1" and "2".
     */
    private String[] mBuyOrSellArray = new String[]{"买", "卖"};

    /**
     * Column count of the property grid; createPropertySelectFrame divides the usable screen width
     * by it to get each row's width.
     */
    private int mColumn = 1;

    private Toast mToast;
    private String mModeId;
    /**
     * Allowed decimal places for quantity fields, kept within 0 to 6. It is set from the breed
     * parameters or the precision picker, and it is read by every quantity check and by
     * formatQuantityData.
     */
    private int mCurQuantityPrecision = 0;
    /**
     * First field that failed during one checkData pass; noteFirstErrorEditText fills it once and
     * checkData clears it afterwards.
     */
    private EditText mEtFirstError;
    private int mScreenWidth;

    private Calendar calendar = Calendar.getInstance();// 日历对象
    private int mYear = calendar.get(Calendar.YEAR);// 当前年
    private int mMonth = calendar.get(Calendar.MONTH) + 1;// 当前月(1-12)
    private int mDay = calendar.get(Calendar.DAY_OF_MONTH);// 当前日(1-31)
    /**
     * Field initializers run in declaration order, so mYear, mMonth and mDay are already set when
     * this runs. Moving this line above them would format zeros. The "yyyy-MM-dd" result must
     * match the pattern parsed in showDatePickerDialog.
     */
    private String mCurDay = date2Str(mYear, mMonth, mDay);

    /**
     * Date picker dialog, built on first use around mAlertDialogView and reused afterwards.
     */
    private AlertDialog mAlertDialog;
    private View mAlertDialogView;
    private TextView mTvDateCancel;
    private TextView mTvDatesSure;
    private TextView mTvDateTitle;
    private DatePicker mDatePicker;
    private TextView mEtRestDate;
    private LinearLayout mLLRestDate;
    private LinearLayout mLlMinAskNum;
    private LinearLayout mLlMaxAskNum;
    private LinearLayout mLlTradeUnit;
    private LinearLayout mLlRemainNumComputeMethod;
    private LinearLayout mLlRemainNum;
    private TextView mTvCommodityPropertyTitle;
    private View mViewPropertyTitleDivider;
    /**
     * Detects scroll gestures on the form so that focus can be moved off the text fields while
     * scrolling.
     */
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resting_order);

        setWindowStatusBarColor(R.color.theme_blue);

        // Each scroll moves focus to the title bar, pulling it out of whichever EditText held it;
        // the superclass result is returned unchanged.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mTitleBar.requestFocus();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        // getStartIntent writes both extras under these same keys.
        mSectionId = getIntent().getStringExtra("sectionId");
        mModeId = getIntent().getStringExtra("modeId");
        // initView runs first so that views and listeners exist before the first request is
        // queued.
        initView();
        reqRestingOrderBreed();
        // The screen width is only used when property rows are laid out. That happens in reply to
        // a breed pick, which comes after onCreate has finished, so the width is set by then.
        WindowManager wm = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    private void initView() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // 滚动时让标题栏获取焦点
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are also fed to mGestureDetector so that its scroll callback can shift
                // focus.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRlSelectCommodity = (RelativeLayout) findViewById(R.id.rl_select_breed);
        mRlSelectBuyOrSell = (RelativeLayout) findViewById(R.id.rl_select_buy_or_sell);
        mTvBuyOrSell = (TextView) findViewById(R.id.tv_buy_or_sell);

        mRlSelectNumberPrecision = (RelativeLayout) findViewById(R.id.rl_select_number_precision);
        mTvNumberPrecision = (TextView) findViewById(R.id.tv_number_precision);

        mRlSelectDepositComputeMethod = (RelativeLayout) findViewById(R.id.rl_select_deposit_compute_method);
        mTvDepositComputeMethod = (TextView) findViewById(R.id.tv_deposit_compute_method);
        mRlSelectFeeComputeMethod = (RelativeLayout) findViewById(R.id.rl_select_fee_compute_method);
        mTvFeeComputeMethod = (TextView) findViewById(R.id.tv_fee_compute_method);
        mRlSelectRemainNumComputeMethod = (RelativeLayout) findViewById(R.id.rl_select_remain_num_compute_method);
        mTvRemainNumComputeMethod = (TextView) findViewById(R.id.tv_remain_num_compute_method);

        mEtBuyDeposit = (EditText) findViewById(R.id.et_buy_deposit);
        mEtSellDeposit = (EditText) findViewById(R.id.et_sell_deposit);
        mEtBuyFee = (EditText) findViewById(R.id.et_buy_fee);
        mEtSellFee = (EditText) findViewById(R.id.et_sell_fee);

        mTvSelectedBreedName = (TextView) findViewById(R.id.tv_selected_breed);
        mIvSelectCommodity = (ImageView) findViewById(R.id.iv_select_commodity);
        mEtCommodityCode = (EditText) findViewById(R.id.et_commodity_code);
        mEtCommodityName = (EditText) findViewById(R.id.et_commodity_name);
        mEtBeginPrice = (EditText) findViewById(R.id.et_begin_price);
        mEtWarningPrice = (EditText) findViewById(R.id.et_warning_price);
        mEtCommodityQuantity = (EditText) findViewById(R.id.et_commodity_quantity);
        mEtTradeUnit = (EditText) findViewById(R.id.et_trade_unit);
        mEtMinAskNum = (EditText) findViewById(R.id.et_min_ask_num);
        mEtMaxAskNum = (EditText) findViewById(R.id.et_max_ask_num);
        mEtIncreaseRange = (EditText) findViewById(R.id.et_increase_range);
        mEtMaxIncreaseRange = (EditText) findViewById(R.id.et_max_increase_range);
        mEtRemainNum = (EditText) findViewById(R.id.et_remain_num);
        mTvRemainNumPercentSign = (TextView) findViewById(R.id.tv_remain_num_percent_sign);
        mTvBuyDespositPercentSign = (TextView) findViewById(R.id.tv_buy_deposit_percent_sign);
        mTvSellDespositPercentSign = (TextView) findViewById(R.id.tv_sell_deposit_percent_sign);
        mTvBuyFeePercentSign = (TextView) findViewById(R.id.tv_buy_fee_percent_sign);
        mTvSellFeePercentSign = (TextView) findViewById(R.id.tv_sell_fee_percent_sign);
        mGlDeliveryProperty = (GridLayout) findViewById(R.id.gl_delivery_property);
        mBtnEnsure = (Button) findViewById(R.id.btn_ensure);
        mLlMinAskNum = (LinearLayout) findViewById(R.id.ll_min_ask_num);
        mLlMaxAskNum = (LinearLayout) findViewById(R.id.ll_max_ask_num);
        mLlTradeUnit = (LinearLayout) findViewById(R.id.ll_trade_unit);
        mLlRemainNumComputeMethod = (LinearLayout) findViewById(R.id.ll_remain_num_compute_method);
        mLlRemainNum = (LinearLayout) findViewById(R.id.ll_remain_num);
        mTvCommodityPropertyTitle = (TextView) findViewById(R.id.tv_commodity_property_title);
        mViewPropertyTitleDivider = findViewById(R.id.view_property_title_divider);

        mLLRestDate = (LinearLayout) findViewById(R.id.ll_rest_date);
        mEtRestDate = (TextView) findViewById(R.id.et_rest_date);

        // The column count is applied before any property rows are added.
        mGlDeliveryProperty.setColumnCount(mColumn);
        // Posted so it runs after a layout pass, when the row's height is known; a view's height
        // reads 0 before it has been laid out.
        mRlSelectCommodity.post(new Runnable() {
            @Override
            public void run() {
                // The icon becomes square, with a side equal to the row height minus 1dp: a 49px
                // row on a screen where 1dp is 1px gives a 48px icon.
                int widthAndHeight = (mRlSelectCommodity.getHeight() - DisplayUtil.dip2px(mContext, 1));
                mIvSelectCommodity.getLayoutParams().height = widthAndHeight;
                mIvSelectCommodity.getLayoutParams().width = widthAndHeight;
            }
        });

        // 根据不同的交易模式
        if ("1".equals(mModeId)) {
            // Only mode "3" shows the buy/sell row. Modes "1" and "2" get a fixed direction on
            // submit, and any other mode is only logged, leaving the row as the layout defines it.
            findViewById(R.id.ll_buy_or_sell).setVisibility(View.GONE);
        } else if ("2".equals(mModeId)) {
            findViewById(R.id.ll_buy_or_sell).setVisibility(View.GONE);
        } else if ("3".equals(mModeId)) {
            findViewById(R.id.ll_buy_or_sell).setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "没有进行判断的交易模式:" + mModeId);
        }

        // The section's module info supplies the title and the split flag; without it the title
        // stays as laid out and orders are treated as divisible.
        TradeModuleQueryRepVO.TradeModule module = MemoryData.getInstance().getModuleInfoByID(mSectionId);
        String isCanDivide = "1";
        if (module != null) {
            isCanDivide = module.getSplitSingleFlag();
            mTitleBar.setTitle(module.getName() + "申请");
        }
        // A flag other than "0" or "1" leaves mIsCanDivide at its initial true.
        if ("0".equals(isCanDivide)) {
            mIsCanDivide = false;
        } else if ("1".equals(isCanDivide)) {
            mIsCanDivide = true;
        }
        // Hides the five rows whose values commitRestingOrder replaces with the commodity quantity
        // or fixed codes when orders cannot be split.
        if (!mIsCanDivide) {
            mLlMinAskNum.setVisibility(View.GONE);
            mLlMaxAskNum.setVisibility(View.GONE);
            mLlTradeUnit.setVisibility(View.GONE);
            mLlRemainNumComputeMethod.setVisibility(View.GONE);
            mLlRemainNum.setVisibility(View.GONE);
        }

        // The date dialog's view is inflated once here; showDatePickerDialog wraps it in
        // mAlertDialog and reuses both.
        mAlertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
        mTvDateCancel = (TextView) mAlertDialogView.findViewById(R.id.tv_date_cancle);
        mTvDatesSure = (TextView) mAlertDialogView.findViewById(R.id.tv_date_confirm);
        mDatePicker = (DatePicker) mAlertDialogView.findViewById(R.id.date_picker);
        mTvDateTitle = (TextView) mAlertDialogView.findViewById(R.id.tv_title);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One shared listener serves every clickable control and dispatches on view id. The field
        // is already assigned here because field initializers run at construction, before
        // onCreate.
        mBtnEnsure.setOnClickListener(mOnClickListener);
        mRlSelectCommodity.setOnClickListener(mOnClickListener);
        mRlSelectNumberPrecision.setOnClickListener(mOnClickListener);
        mRlSelectRemainNumComputeMethod.setOnClickListener(mOnClickListener);
        mRlSelectDepositComputeMethod.setOnClickListener(mOnClickListener);
        mRlSelectFeeComputeMethod.setOnClickListener(mOnClickListener);
        mRlSelectBuyOrSell.setOnClickListener(mOnClickListener);
        mLLRestDate.setOnClickListener(mOnClickListener);
        mTvDateCancel.setOnClickListener(mOnClickListener);
        mTvDatesSure.setOnClickListener(mOnClickListener);
        // Starts at zero decimal places, matching the initial mCurQuantityPrecision.
        mTvNumberPrecision.setText("0");
        // The name typed here is escaped by stringToUnicode before it is sent.
        mEtCommodityName.setFilters(new InputFilter[]{new EmojiFilter(), new NameFilter()});
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_select_breed:
                    selectBreed();
                    break;

                case R.id.rl_select_buy_or_sell:
                    selectBuyOrSell();
                    break;

                case R.id.rl_select_number_precision:
                    selectNumberPrecision();
                    break;

                case R.id.rl_select_remain_num_compute_method:
                    selectRemainNumComputeMethod();
                    break;
                // Opens the rest-date picker; its cancel and confirm texts are handled by the two
                // cases further down.
                case R.id.ll_rest_date: {
                    showDatePickerDialog();
                }
                break;
                case R.id.rl_select_deposit_compute_method:
                    selectDepositComputeMethod();
                    break;

                case R.id.rl_select_fee_compute_method:
                    selectFeeComputeMethod();
                    break;

                // Validation runs before the confirm dialog, so commitRestingOrder is only reached
                // with a form that passed checkData; cancelling or touching outside the dialog
                // does nothing.
                case R.id.btn_ensure:
                    if (checkData()) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("信息提示")
                                .setMessage("确认提交？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        commitRestingOrder();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                    break;
                // Closes the date dialog without changing the shown date.
                case R.id.tv_date_cancle: {
                    mAlertDialog.dismiss();
                }
                break;
                // Copies the picker's date into the rest-date field and closes the dialog.
                case R.id.tv_date_confirm: {
                    setRestDate();
                }
                break;
                // Property rows built by createPropertySelectFrame carry a Holder tag naming their
                // property.
                case R.id.rl_resting_order_property_select_item:
                    Holder holder = (Holder) v.getTag();
                    if (holder != null) {
                        // With HVD "1" the property is chosen from its value list in a picker;
                        // with any other value it is typed into an input dialog. The detail entry
                        // exists because the rows and mDetailMap come from the same reply.
                        if ("1".equals(mDetailMap.get(holder.propertyName).getHVD())) {
                            showPropertyPickDialog(holder.propertyName);
                        } else {
                            showPropertyInputDialog(holder.propertyName);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds the apply request from the form and queues it; receiveRestingOrderApplyRep handles
     * the reply. It assumes checkData has passed, so a breed is selected and mBreedSelectPosition
     * indexes mBreedList.
     */
    private void commitRestingOrder() {
        RestingOrderApplyReqVO reqVO = new RestingOrderApplyReqVO();
        User user = MainService.getInstance().getUser();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setPID(mSectionId);
        reqVO.setBID(mBreedList.get(mBreedSelectPosition).getBID());
        reqVO.setCI(mEtCommodityCode.getText().toString().trim());

        String name = mEtCommodityName.getText().toString();

        // The name is sent as a chain of backslash-u escapes rather than as raw text.
        reqVO.setN(stringToUnicode(name));
        reqVO.setQ(mEtCommodityQuantity.getText().toString());
        reqVO.setQP(mTvNumberPrecision.getText().toString());
        // When splitting is off, the min ask, the max ask and the trade unit all equal the whole
        // quantity, the remain method is sent as "2" and the remain amount as "0".
        if (!mIsCanDivide) {
            String commodityQuantity = mEtCommodityQuantity.getText().toString();
            reqVO.setMIQ(commodityQuantity);
            reqVO.setMXQ(commodityQuantity);
            reqVO.setTU(commodityQuantity);
            reqVO.setPQA("2");
            reqVO.setPQR("0");
        } else {
            reqVO.setMIQ(mEtMinAskNum.getText().toString());
            reqVO.setMXQ(mEtMaxAskNum.getText().toString());
            reqVO.setTU(mEtTradeUnit.getText().toString());
            String remainNumComputeMethod = getRemainNumComputeMethod();
            reqVO.setPQA(remainNumComputeMethod);
            // Both method codes send the field text unchanged. If no method label is set, PQA is
            // sent as an empty string and PQR stays unset.
            if ("2".equals(remainNumComputeMethod)) {
                reqVO.setPQR(mEtRemainNum.getText().toString());
            } else if ("1".equals(remainNumComputeMethod)) {
                reqVO.setPQR(mEtRemainNum.getText().toString());
            }
        }
        reqVO.setSP(mEtIncreaseRange.getText().toString());
        reqVO.setMXSP(mEtMaxIncreaseRange.getText().toString());
        reqVO.setBP(mEtBeginPrice.getText().toString());
        reqVO.setAP(mEtWarningPrice.getText().toString());
        // Mode "3" sends mBuyOrSell as set by the picker, modes "1" and "2" send their own number
        // as the direction, and other modes leave BS unset.
        if ("3".equals(mModeId)) {
            reqVO.setBS(mBuyOrSell);
        } else if ("1".equals(mModeId)) {
            reqVO.setBS("1");
        } else if ("2".equals(mModeId)) {
            reqVO.setBS("2");
        }
        // Deposit and fee below follow the remain-number pattern: the amounts are sent as typed
        // when a method label is set, and left unset otherwise.
        String depositComputeMethod = getDepositComputeMethod();
        reqVO.setMAA(depositComputeMethod);
        if ("2".equals(depositComputeMethod)) {
            reqVO.setMAB(mEtBuyDeposit.getText().toString());
            reqVO.setMAS(mEtSellDeposit.getText().toString());
        } else if ("1".equals(depositComputeMethod)) {
            reqVO.setMAB(mEtBuyDeposit.getText().toString());
            reqVO.setMAS(mEtSellDeposit.getText().toString());
        }
        String feeComputeMethod = getFeeComputeMethod();
        reqVO.setFEA(feeComputeMethod);
        if ("2".equals(feeComputeMethod)) {
            reqVO.setFEB(mEtBuyFee.getText().toString());
            reqVO.setFES(mEtSellFee.getText().toString());
        } else if ("1".equals(feeComputeMethod)) {
            reqVO.setFEB(mEtBuyFee.getText().toString());
            reqVO.setFES(mEtSellFee.getText().toString());
        }
        // The rest date is in yyyy-MM-dd form from date2Str; checkRestDateSelect has ensured it is
        // not empty.
        reqVO.setRestingDate(mEtRestDate.getText().toString());
        ArrayList<RestingOrderApplyReqVO.Property> propertyList = new ArrayList<>();
        // The row map's keys give the rows in server order, so the submitted property list keeps
        // that order.
        ArrayList<String> keyList = new ArrayList<>(mPropertySelectVGMap.keySet());
        Holder holder;
        String propertyValue;
        RestingOrderApplyReqVO.Property property;
        for (String key : keyList) {
            holder = (Holder) mPropertySelectVGMap.get(key).getTag();
            propertyValue = holder.propertyValueTextView.getText().toString();
            property = new RestingOrderApplyReqVO.Property();
            property.setPI(mPropNameToIdMap.get(holder.propertyName));
            property.setPN(holder.propertyName);
            // An empty value or the placeholder label is sent as an empty string, so properties
            // left unchosen still appear in the list.
            if (!"".equals(propertyValue) && !"请选择".equals(propertyValue)) {
                property.setPV(propertyValue);
            } else {
                property.setPV("");
            }
            BreedParamsRepVO.DeliveryProperty detail = mDetailMap.get(holder.propertyName);
            // Every row has a detail entry because both come from the same breed-parameter reply.
            property.setPT(detail.getPT());

            propertyList.add(property);
        }
        // The property list is serialized to JSON and then escaped character by character, like
        // the name.
        Gson gson = new Gson();
        String properties = gson.toJson(propertyList);
        // 对JSON进行Unicode编码后传输
        reqVO.setDPL(stringToUnicode(properties));
        // Dialog type 1 is set here, as for the breed request; the parameter request leaves it at
        // its default.
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(1);
        MemoryData.getInstance().addTask(task);
    }

    @Nullable
    public static String stringToUnicode(@Nullable String str) {
        if (str == null) {
            return null;
        }
        char[] utfBytes = str.toCharArray();
        String unicodeBytes = "";
        // The loop bound comes from the char array while each char is read from the string; both
        // have the same length.
        for (int i = 0; i < utfBytes.length; i++) {
            char utfByte = str.charAt(i);
            unicodeBytes += "\\u" + Integer.toHexString(utfByte);
        }
        return unicodeBytes;
    }

    /**
     * Runs the picker checks and then the field checks, both always, so each field shows its own
     * error even when a picker is missing. The first failing field has already taken focus during
     * the pass; mEtFirstError is cleared at the end so the next pass can record a new one.
     */
    private boolean checkData() {
        boolean result = true;
        if (!checkAllSelectFrame()) {
            result = false;
        }
        if (!checkAllEditText()) {
            result = false;
        }
        mEtFirstError = null;
        return result;
    }

    /**
     * Each check clears and sets its own field's error. Results are ANDed rather than
     * short-circuited, so every field is checked. Call order decides which failing field gets
     * focus, since noteFirstErrorEditText keeps only the first. Trade unit, remain number and the
     * ask limits are skipped when orders cannot be split.
     */
    private boolean checkAllEditText() {
        boolean result = true;
        boolean temp;
        temp = checkCommodityCode();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtCommodityCode);
        }
        temp = checkCommodityName();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtCommodityName);
        }
        temp = checkBeginPrice();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtBeginPrice);
        }
        temp = checkWarningPrice();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtWarningPrice);
        }
        temp = checkCommodityQuantity();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtCommodityQuantity);
        }
        if (mIsCanDivide) {
            temp = checkTradeUnit();
            result &= temp;
            if (!temp) {
                noteFirstErrorEditText(mEtTradeUnit);
            }
        }
        temp = checkIncreaseRange();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtIncreaseRange);
        }
        temp = checkMaxIncreaseRange();
        result &= temp;
        if (!temp) {
            noteFirstErrorEditText(mEtMaxIncreaseRange);
        }
        if (mIsCanDivide) {
            temp = checkRemainNum();
            result &= temp;
            if (!temp) {
                noteFirstErrorEditText(mEtRemainNum);
            }
        }
        if (mIsCanDivide) {
            temp = checkMinAskNum();
            result &= temp;
            if (!temp) {
                noteFirstErrorEditText(mEtMinAskNum);
            }
            temp = checkMaxAskNum();
            result &= temp;
            if (!temp) {
                noteFirstErrorEditText(mEtMaxAskNum);
            }
        }
        return result;
    }

    /**
     * Text that is blank after trimming counts as empty. Clearing the error first removes a
     * message left from an earlier pass; every check below starts the same way.
     */
    private boolean checkCommodityCode() {
        boolean result = true;
        mEtCommodityCode.setError(null);
        if ("".equals(mEtCommodityCode.getText().toString().trim())) {
            mEtCommodityCode.setError("标的代码不能为空");
            return false;
        }
        return result;
    }


    private boolean checkCommodityName() {
        boolean result = true;
        mEtCommodityName.setError(null);
        if ("".equals(mEtCommodityName.getText().toString().trim())) {
            mEtCommodityName.setError("标的名称不能为空");
            return false;
        }
        return result;
    }

    /**
     * Requires a non-zero number with at most 6 integer and 2 decimal digits, then checks its side
     * and spacing against the warning price when one is entered. Modes "1" and "3"-buy need begin
     * ≤ warning; modes "2" and "3"-sell need begin ≥ warning. A parse failure on another field's
     * text falls into the empty catch and returns true, and those fields report their own errors.
     */
    private boolean checkBeginPrice() {
        boolean result = true;
        mEtBeginPrice.setError(null);
        try {
            String beginPriceString = mEtBeginPrice.getText().toString();
            if ("".equals(beginPriceString)) {
                mEtBeginPrice.setError("起拍价不能为空");
                return false;
            }
            if (!isValidNum(beginPriceString)) {
                mEtBeginPrice.setError("数字格式错误");
                return false;
            }
            double beginPrice = Double.parseDouble(beginPriceString);
            // The zero test comes before the digit-count tests, so "0.000" reports zero rather
            // than too many decimals.
            if (beginPrice == 0.0) {
                mEtBeginPrice.setError("起拍价不能为0");
                return false;
            }
            if (!isValidIntegerNum(beginPriceString, 6)) {
                mEtBeginPrice.setError("最多6位整数");
                return false;
            }
            if (!isValidDecimalNum(beginPriceString, 2)) {
                mEtBeginPrice.setError("最多2位小数");
                return false;
            }
            if (!"".equals(mEtWarningPrice.getText().toString())) {
                double warningPrice = Double.parseDouble(mEtWarningPrice.getText().toString());
                if ("1".equals(mModeId)) {
                    if (beginPrice > warningPrice) {
                        mEtBeginPrice.setError("起拍价不能高于报警价");
                        return false;
                    }
                } else if ("2".equals(mModeId)) {
                    if (beginPrice < warningPrice) {
                        mEtBeginPrice.setError("起拍价不能低于报警价");
                        return false;
                    }
                } else if ("3".equals(mModeId)) {
                    if ("2".equals(mBuyOrSell)) {
                        if (beginPrice < warningPrice) {
                            mEtBeginPrice.setError("起拍价不能低于报警价");
                            return false;
                        }
                    } else if ("1".equals(mBuyOrSell)) {
                        if (beginPrice > warningPrice) {
                            mEtBeginPrice.setError("起拍价不能高于报警价");
                            return false;
                        }
                    }
                }
                // When an increase range is entered, the gap between the two prices is passed with
                // the range to NumberValid.integralMultipleValid, and a false result sets the
                // multiple error. A zero gap or a zero range skips the call; for example, begin
                // 100 with warning 100 never reaches it.
                if (!"".equals(mEtIncreaseRange.getText().toString())) {
                    double inCreaseRange = Double.parseDouble(mEtIncreaseRange.getText().toString());
                    if ("1".equals(mModeId)) {
                        if (warningPrice - beginPrice != 0.0 && inCreaseRange != 0.0) {
                            if (!NumberValid.integralMultipleValid(warningPrice - beginPrice, inCreaseRange)) {
                                mEtBeginPrice.setError("报警价、起拍价的差价必须为加价幅度的整数倍");
                                return false;
                            }
                        }
                    } else if ("2".equals(mModeId)) {
                        if (beginPrice - warningPrice != 0.0 && inCreaseRange != 0.0) {
                            if (!NumberValid.integralMultipleValid(beginPrice - warningPrice, inCreaseRange)) {
                                mEtBeginPrice.setError("报警价、起拍价的差价必须为加价幅度的整数倍");
                                return false;
                            }
                        }
                    } else if ("3".equals(mModeId)) {
                        if ("1".equals(mBuyOrSell)) {
                            if (warningPrice - beginPrice != 0.0 && inCreaseRange != 0.0) {
                                if (!NumberValid.integralMultipleValid(warningPrice - beginPrice, inCreaseRange)) {
                                    mEtBeginPrice.setError("报警价、起拍价的差价必须为加价幅度的整数倍");
                                    return false;
                                }
                            }
                        } else if ("2".equals(mBuyOrSell)) {
                            if (beginPrice - warningPrice != 0.0 && inCreaseRange != 0.0) {
                                if (!NumberValid.integralMultipleValid(beginPrice - warningPrice, inCreaseRange)) {
                                    mEtBeginPrice.setError("报警价、起拍价的差价必须为加价幅度的整数倍");
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Only format and digit limits are checked here; the comparison with the begin price is in
     * checkBeginPrice, which puts its error on the begin-price field.
     */
    private boolean checkWarningPrice() {
        boolean result = true;
        mEtWarningPrice.setError(null);
        String warningPriceString = mEtWarningPrice.getText().toString();
        if ("".equals(warningPriceString)) {
            mEtWarningPrice.setError("报警价不能为空");
            return false;
        }
        if (!isValidNum(warningPriceString)) {
            mEtWarningPrice.setError("数字格式错误");
            return false;
        }
        if (!isValidIntegerNum(warningPriceString, 6)) {
            mEtWarningPrice.setError("最多6位整数");
            return false;
        }
        if (!isValidDecimalNum(warningPriceString, 2)) {
            mEtWarningPrice.setError("最多2位小数");
            return false;
        }
        return result;
    }

    /**
     * Requires a non-zero quantity with at most 6 integer digits and no more decimals than
     * mCurQuantityPrecision. If a trade unit is present, even in a row hidden because splitting is
     * off, the quantity must be at least that unit and is passed with it to the multiple check.
     */
    private boolean checkCommodityQuantity() {
        boolean result = true;
        mEtCommodityQuantity.setError(null);

        try {
            String commodityQuantityString = mEtCommodityQuantity.getText().toString();
            if ("".equals(commodityQuantityString)) {
                mEtCommodityQuantity.setError("标的数量不能为空");
                return false;
            }
            if (!isValidNum(commodityQuantityString)) {
                mEtCommodityQuantity.setError("数字格式错误");
                return false;
            }
            double commodityQuantity = Double.parseDouble(commodityQuantityString);
            if (commodityQuantity == 0.0) {
                mEtCommodityQuantity.setError("标的数量不能为0");
                return false;
            }
            if (!isValidIntegerNum(commodityQuantityString, 6)) {
                mEtCommodityQuantity.setError("最多6位整数");
                return false;
            }
            // With precision 0, "10.5" has 1 decimal place, above 0, so the integer message is
            // shown; "10." has 0 and passes.
            if (!isValidDecimalNum(commodityQuantityString, mCurQuantityPrecision)) {
                if (mCurQuantityPrecision == 0) {
                    mEtCommodityQuantity.setError("必须为整数");
                } else {
                    mEtCommodityQuantity.setError("最多" + mCurQuantityPrecision + "位小数");
                }
                return false;
            }
            if (!"".equals(mEtTradeUnit.getText().toString())) {
                double tradeUnit = Double.parseDouble(mEtTradeUnit.getText().toString());
                if (commodityQuantity < tradeUnit) {
                    mEtCommodityQuantity.setError("标的数量不能小于最小变动数量");
                    return false;
                }
                if (commodityQuantity != 0.0 && tradeUnit != 0.0) {
                    if (!NumberValid.integralMultipleValid(commodityQuantity, tradeUnit)) {
                        mEtCommodityQuantity.setError("标的数量必须是最小变动数量的整数倍");
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The trade unit follows the same rules as the quantity: non-empty, numeric, non-zero, at most
     * 6 integer digits and mCurQuantityPrecision decimals.
     */
    private boolean checkTradeUnit() {
        boolean result = true;
        mEtTradeUnit.setError(null);
        String tradeUnitString = mEtTradeUnit.getText().toString();
        if ("".equals(tradeUnitString)) {
            mEtTradeUnit.setError("最小变动数量不能为空");
            return false;
        }
        if (!isValidNum(tradeUnitString)) {
            mEtTradeUnit.setError("数字格式错误");
            return false;
        }
        double tradeUnit = Double.parseDouble(tradeUnitString);

        if (tradeUnit == 0.0) {
            mEtTradeUnit.setError("最小变动数量不能为0");
            return false;
        }

        if (!isValidIntegerNum(tradeUnitString, 6)) {
            mEtTradeUnit.setError("最多6位整数");
            return false;
        }

        if (!isValidDecimalNum(tradeUnitString, mCurQuantityPrecision)) {
            if (mCurQuantityPrecision == 0) {
                mEtTradeUnit.setError("必须为整数");
            } else {
                mEtTradeUnit.setError("最多" + mCurQuantityPrecision + "位小数");
            }
            return false;
        }
        return result;
    }

    /**
     * The minimum ask gets the quantity-style checks, must not exceed the maximum ask when that
     * field is filled, and is passed with the trade unit to the multiple check. A maximum ask that
     * fails to parse lands in the empty catch, and this check then returns true.
     */
    private boolean checkMinAskNum() {
        boolean result = true;
        mEtMinAskNum.setError(null);
        try {
            String minAskNumString = mEtMinAskNum.getText().toString();
            if ("".equals(minAskNumString)) {
                mEtMinAskNum.setError("最小报单数量不能为空");
                return false;
            }
            if (!isValidNum(minAskNumString)) {
                mEtMinAskNum.setError("数字格式错误");
                return false;
            }
            double minAskNum = Double.parseDouble(minAskNumString);
            if (minAskNum == 0.0) {
                mEtMinAskNum.setError("最小报单数量不能为0");
                return false;
            }
            if (!isValidIntegerNum(minAskNumString, 6)) {
                mEtMinAskNum.setError("最多6位整数");
                return false;
            }
            if (!isValidDecimalNum(minAskNumString, mCurQuantityPrecision)) {
                if (mCurQuantityPrecision == 0) {
                    mEtMinAskNum.setError("必须为整数");
                } else {
                    mEtMinAskNum.setError("最多" + mCurQuantityPrecision + "位小数");
                }
                return false;
            }
            if (!"".equals(mEtMaxAskNum.getText().toString())) {
                minAskNum = Double.parseDouble(minAskNumString);
                double maxAskNum = Double.parseDouble(mEtMaxAskNum.getText().toString());
                if (minAskNum > maxAskNum) {
                    mEtMinAskNum.setError("最小报单数量不能大于最大报单数量");
                    return false;
                }
            }
            if (!"".equals(mEtTradeUnit.getText().toString())) {
                double tradeUnit = Double.parseDouble(mEtTradeUnit.getText().toString());
                if (Double.parseDouble(minAskNumString) != 0.0 && tradeUnit != 0.0) {
                    if (!NumberValid.integralMultipleValid(Double.parseDouble(minAskNumString), tradeUnit)) {
                        mEtMinAskNum.setError("最小报单数量必须是最小变动数量的整数倍");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The maximum ask gets the same format checks, must not exceed the commodity quantity when one
     * is entered, and is passed with the trade unit to the multiple check.
     */
    private boolean checkMaxAskNum() {
        boolean result = true;
        mEtMaxAskNum.setError(null);
        try {
            String maxAskNumString = mEtMaxAskNum.getText().toString();
            if ("".equals(maxAskNumString)) {
                mEtMaxAskNum.setError("最大报单数量不能为空");
                return false;
            }
            if (!isValidNum(maxAskNumString)) {
                mEtMaxAskNum.setError("数字格式错误");
                return false;
            }
            double maxAskNum = Double.valueOf(maxAskNumString);
            if (maxAskNum == 0.0) {
                mEtMaxAskNum.setError("最大报单数量不能为0");
                return false;
            }
            if (!isValidIntegerNum(maxAskNumString, 6)) {
                mEtMaxAskNum.setError("最多6位整数");
                return false;
            }
            if (!isValidDecimalNum(maxAskNumString, mCurQuantityPrecision)) {
                if (mCurQuantityPrecision == 0) {
                    mEtMaxAskNum.setError("必须为整数");
                } else {
                    mEtMaxAskNum.setError("最多" + mCurQuantityPrecision + "位小数");
                }
                return false;
            }
            if (!"".equals(mEtCommodityQuantity.getText().toString())) {
                double commodityQuantity = Double.parseDouble(mEtCommodityQuantity.getText().toString());
                if (maxAskNum > commodityQuantity) {
                    mEtMaxAskNum.setError("最大报单数量不能大于商品数量");
                    return false;
                }
            }
            if (!"".equals(mEtTradeUnit.getText().toString())) {
                double tradeUnit = Double.parseDouble(mEtTradeUnit.getText().toString());
                if (Double.parseDouble(maxAskNumString) != 0.0 && tradeUnit != 0.0) {
                    if (!NumberValid.integralMultipleValid(Double.parseDouble(maxAskNumString), tradeUnit)) {
                        mEtMaxAskNum.setError("最大报单数量必须是最小变动数量的整数倍");
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * The range must be non-empty and numeric; if the maximum range parses, the range may not
     * exceed it. That comparison runs before the digit limits, so "1234567" against a maximum of
     * "10" reports the maximum error first.
     */
    private boolean checkIncreaseRange() {
        boolean result = true;
        mEtIncreaseRange.setError(null);
        String increaseRangeString = mEtIncreaseRange.getText().toString();
        if ("".equals(increaseRangeString)) {
            mEtIncreaseRange.setError("加价幅度不能为空");
            return false;
        }
        if (!isValidNum(increaseRangeString)) {
            mEtIncreaseRange.setError("数字格式错误");
            return false;
        }
        double increaseRange = Double.parseDouble(increaseRangeString);
        String maxIncreaseRangeString = mEtMaxIncreaseRange.getText().toString();
        if (isValidNum(maxIncreaseRangeString)) {
            double maxIncreaseRange = Double.parseDouble(maxIncreaseRangeString);
            if (increaseRange > maxIncreaseRange) {
                mEtIncreaseRange.setError("加价幅度不能大于最高加价幅度");
                return false;
            }
        }
        if (!isValidIntegerNum(increaseRangeString, 6)) {
            mEtIncreaseRange.setError("最多6位整数");
            return false;
        }
        if (!isValidDecimalNum(increaseRangeString, 2)) {
            mEtIncreaseRange.setError("最多2位小数");
            return false;
        }
        return result;
    }

    /**
     * The maximum range allows at most 6 integer and 2 decimal digits; when it and the range are
     * both non-zero, the pair goes to the multiple check. Zero passes here, unlike the price and
     * quantity fields.
     */
    private boolean checkMaxIncreaseRange() {
        boolean result = true;
        mEtMaxIncreaseRange.setError(null);
        try {
            String maxIncreaseRangeString = mEtMaxIncreaseRange.getText().toString();
            if ("".equals(maxIncreaseRangeString)) {
                mEtMaxIncreaseRange.setError("最高加价幅度不能为空");
                return false;
            }
            if (!isValidNum(maxIncreaseRangeString)) {
                mEtMaxIncreaseRange.setError("数字格式错误");
                return false;
            }
            double maxIncreaseRange = Double.valueOf(maxIncreaseRangeString);
            if (!isValidIntegerNum(maxIncreaseRangeString, 6)) {
                mEtMaxIncreaseRange.setError("最多6位整数");
                return false;
            }
            if (!isValidDecimalNum(maxIncreaseRangeString, 2)) {
                mEtMaxIncreaseRange.setError("最多2位小数");
                return false;
            }
            String increaseRangeString = mEtIncreaseRange.getText().toString();
            if (!"".equals(increaseRangeString)) {
                double increaseRange = Double.valueOf(increaseRangeString);
                if (maxIncreaseRange != 0.0 && increaseRange != 0.0) {
                    if (!NumberValid.integralMultipleValid(maxIncreaseRange, increaseRange)) {
                        mEtMaxIncreaseRange.setError("最高加价幅度必须是加价幅度的整数倍");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Validity depends on the remain-number method. By quantity (code "2") the value follows the
     * quantity digit rules and must be below the commodity quantity. By percentage (code "1") it
     * must be below 100 with at most 2 decimals, so 99.99 passes and 100 fails. With no method
     * label only the numeric check applies.
     */
    private boolean checkRemainNum() {
        boolean result = true;
        mEtRemainNum.setError(null);
        String remainNumString = mEtRemainNum.getText().toString();
        if ("".equals(remainNumString)) {
            mEtRemainNum.setError("流拍量不能为空");
            return false;
        }
        if (!isValidNum(remainNumString)) {
            mEtRemainNum.setError("数字格式错误");
            return false;
        }
        double remainNum = Double.parseDouble(mEtRemainNum.getText().toString());
        String computeMethod = getRemainNumComputeMethod();
        if ("2".equals(computeMethod)) {
            if (!isValidIntegerNum(remainNumString, 6)) {
                mEtRemainNum.setError("最多6位整数");
                return false;
            }
            if (!isValidDecimalNum(remainNumString, mCurQuantityPrecision)) {
                if (mCurQuantityPrecision == 0) {
                    mEtRemainNum.setError("必须为整数");
                } else {
                    mEtRemainNum.setError("最多" + mCurQuantityPrecision + "位小数");
                }
                return false;
            }
            if (isValidNum(mEtCommodityQuantity.getText().toString())) {
                double commodityQuantity = Double.parseDouble(mEtCommodityQuantity.getText().toString());
                if (remainNum >= commodityQuantity) {
                    mEtRemainNum.setError("流拍量应小于商品数量");
                    return false;
                }
            }
        } else if ("1".equals(computeMethod)) {
            if (remainNum >= 100.0) {
                mEtRemainNum.setError("流拍量系数应小于100%");
                return false;
            }
            if (!isValidDecimalNum(remainNumString, 2)) {
                mEtRemainNum.setError("最多2位小数");
                return false;
            }
        }
        return result;
    }


    /**
     * Keeps only the first failing field of a pass and gives it focus; later failures in the same
     * pass leave it unchanged.
     */
    private void noteFirstErrorEditText(EditText etMaybeFirst) {
        if (mEtFirstError == null) {
            mEtFirstError = etMaybeFirst;
            mEtFirstError.requestFocus();
        }
    }

    /**
     * Counts integer digits by dividing by 10 until the value is below 10, then adding one. For
     * "123456.7", five divisions give 1.234567, the count becomes 6, and a precision of 6 passes;
     * "1234567" counts 7 and fails. Negative or unparsable input stays below 10 and counts as one
     * digit.
     */
    private boolean isValidIntegerNum(String str, int precision) {
        int integerBit = 0;
        double num = 0;
        try {
            num = Double.valueOf(str);
        } catch (Exception ignored) {
        }
        while (num >= 10) {
            num = num / 10;
            integerBit++;
        }
        if (++integerBit <= precision) {
            return true;
        }
        return false;
    }

    /**
     * Accepts anything that Double.parseDouble accepts, including text with surrounding spaces,
     * exponent forms such as "1e3", and "NaN".
     */
    private boolean isValidNum(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Counts the characters after the first dot: "1.234" has 5 - 1 - 1 = 3 decimals, which fails a
     * precision of 2. A string without a dot has 0.
     */
    private boolean isValidDecimalNum(String str, int precision) {
        int decimalBit = 0;
        if (str.contains(".")) {
            decimalBit = str.length() - str.indexOf(".") - 1;
        }
        if (decimalBit <= precision) {
            return true;
        }
        return false;
    }

    /**
     * Short-circuits, so only the first failing picker shows its toast, in this order: breed, then
     * buy/sell direction (mode "3" only), then required properties, then the rest date.
     */
    private boolean checkAllSelectFrame() {
        return checkCommoditySelect()
                && ("3".equals(mModeId) ? checkBuyOrSellSelect() : true)
                && checkPropertySelect()
                && checkRestDateSelect();
    }

    /**
     * Fails when the breed list never arrived, is empty, or no breed name has been picked yet.
     */
    private boolean checkCommoditySelect() {
        boolean result;
        if (mBreedList == null || mBreedList.size() <= 0 || "".equals(mTvSelectedBreedName.getText().toString())) {
            result = false;
            showToast("请选择品种");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only the picker sets the direction text, and it sets mBuyOrSell from the same label, so
     * non-empty text means a direction code was chosen.
     */
    private boolean checkBuyOrSellSelect() {
        boolean result;
        if ("".equals(mTvBuyOrSell.getText().toString())) {
            result = false;
            showToast("买卖方向不能为空");
            return result;
        }
        return true;
    }

    /**
     * A property whose IQ is not "0" must have a non-empty value. The first missing one shows a
     * toast, worded as fill-in when HVD is "0" and as choose otherwise, and stops the scan.
     */
    private boolean checkPropertySelect() {
        ArrayList<String> list = new ArrayList<>(mPropertySelectVGMap.keySet());
        boolean result = true;
        for (int id = 0; id < list.size(); id++) {
            String key = list.get(id);
            ViewGroup vg = mPropertySelectVGMap.get(key);
            Holder holder = (Holder) vg.getTag();
            if (!"0".equals(mDetailMap.get(holder.propertyName).getIQ())) {
                if (holder.propertyValueTextView.getText().toString().equals("")) {
                    if ("0".equals(mDetailMap.get(holder.propertyName).getHVD())) {
                        showToast("请填写交收属性-" + holder.propertyName);
                    } else {
                        showToast("请选择交收属性-" + holder.propertyName);
                    }
                    return false;
                }
            }
        }
        return result;
    }

    private boolean checkRestDateSelect() {
        boolean result = true;
        if (TextUtils.isEmpty(mEtRestDate.getText().toString())) {
            showToast("请选择挂单日期");
            result = false;
        }
        return result;
    }

    /**
     * Nothing is queued when MainService has no user, and mBreedList then stays null.
     */
    private void reqRestingOrderBreed() {
        User user = MainService.getInstance().getUser();
        if (user != null) {
            RestingOrderBreedReqVO reqVO = new RestingOrderBreedReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPID(mSectionId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Asks for one breed's parameters; the breed picker calls it only when a different breed is
     * chosen.
     */
    private void reqRestingOrderProp(String breedId, String sectionId) {
        BreedParamsReqVO reqVO = new BreedParamsReqVO();
        User user = MainService.getInstance().getUser();
        if (user != null) {
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPID(sectionId);
            reqVO.setBID(breedId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Routes each reply by its class; other response types are ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof RestingOrderBreedRepVO) {
            receiveRestingOrderBreed((RestingOrderBreedRepVO) repVO);
        } else if (repVO instanceof BreedParamsRepVO) {
            receiveBreedParams((BreedParamsRepVO) repVO);
        } else if (repVO instanceof RestingOrderApplyRepVO) {
            receiveRestingOrderApplyRep((RestingOrderApplyRepVO) repVO);
        }
    }

    /**
     * On success, stores the breed list and a parallel array of display names for the picker. On
     * failure, shows the server message and keeps any earlier list.
     */
    private void receiveRestingOrderBreed(RestingOrderBreedRepVO repVO) {
        if (repVO.getResult().getRetCode() == 0) {
            mBreedList = repVO.getResultList().getRestingOrderBreedList();
            int listSize = mBreedList.size();
            mDisplayBreed = new String[listSize];
            for (int i = 0; i < listSize; i++) {
                mDisplayBreed[i] = mBreedList.get(i).getBN();
            }
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    /**
     * On success, prefills the form from the breed's parameters, rebuilds the property rows, and
     * reformats numbers to the new precision last. On failure, only the server message is shown.
     */
    private void receiveBreedParams(BreedParamsRepVO repVO) {
        BreedParamsRepVO.Result result = repVO.getResult();
        if (result.getRetCode() == 0) {
            mEtTradeUnit.setText(result.getTU());
            mEtIncreaseRange.setText(result.getSP());
            mEtMaxIncreaseRange.setText(result.getMXSP());
            mTvNumberPrecision.setText(result.getQP());
            mEtMinAskNum.setText(result.getMIQ());
            mEtMaxAskNum.setText(result.getMXQ());
            // The server precision is clamped into 0 to 6: "8" becomes 6, "-1" becomes 0, and an
            // empty value becomes 0. The label is then rewritten with the clamped number,
            // replacing the raw value set above.
            String qp = result.getQP();
            if (!TextUtils.isEmpty(qp)) {
                int qpInt = Integer.valueOf(qp);
                if (qpInt < 0) {
                    mCurQuantityPrecision = 0;
                } else if (qpInt > 6) {
                    mCurQuantityPrecision = 6;
                } else {
                    mCurQuantityPrecision = qpInt;
                }
            } else {
                mCurQuantityPrecision = 0;
            }
            mTvNumberPrecision.setText(String.valueOf(mCurQuantityPrecision));
            // The remain method is applied before its value, since the value's display and later
            // formatting depend on the method label.
            setRemainNumComputeMethod(result.getPQA());
            if (result.getPQR() != null) {
                // With percentage code "1", the server value is multiplied by 100 for display:
                // "0.5" becomes "50.0", which formatPriceAndPercentData later turns into "50.00".
                // Other codes show the raw value. The deposit and fee blocks below convert the
                // same way.
                if (!"".equals(result.getPQR()) && "1".equals(result.getPQA())) {
                    double percent = Double.valueOf(result.getPQR());
                    percent = percent * 100;
                    mEtRemainNum.setText(String.valueOf(percent));
                } else {
                    mEtRemainNum.setText(result.getPQR());
                }
            }

            setDepositComputeMethod(result.getMAA());
            if (result.getMAB() != null) {
                if (!"".equals(result.getMAB()) && "1".equals(result.getMAA())) {
                    double percent = Double.valueOf(result.getMAB());
                    percent = percent * 100;
                    mEtBuyDeposit.setText(String.valueOf(percent));
                } else {
                    mEtBuyDeposit.setText(result.getMAB());
                }
            }
            if (result.getMAS() != null) {
                if (!"".equals(result.getMAS()) && "1".equals(result.getMAA())) {
                    double percent = Double.valueOf(result.getMAS());
                    percent = percent * 100;
                    mEtSellDeposit.setText(String.valueOf(percent));
                } else {
                    mEtSellDeposit.setText(result.getMAS());
                }
            }

            setFeeComputeMethod(result.getFEA());
            if (result.getFEB() != null) {
                if (!"".equals(result.getFEB()) && "1".equals(result.getFEA())) {
                    double percent = Double.valueOf(result.getFEB());
                    percent = percent * 100;
                    mEtBuyFee.setText(String.valueOf(percent));
                } else {
                    mEtBuyFee.setText(result.getFEB());
                }
            }
            if (result.getFES() != null) {
                if (!"".equals(result.getFES()) && "1".equals(result.getFEA())) {
                    double percent = Double.valueOf(result.getFES());
                    percent = percent * 100;
                    mEtSellFee.setText(String.valueOf(percent));
                } else {
                    mEtSellFee.setText(result.getFES());
                }
            }
            // Property rows are rebuilt only when the reply has a non-empty delivery property
            // list. Otherwise the section title and divider are hidden and the grid is left as it
            // was.
            if (repVO.getResultList() != null && repVO.getResultList().getDeliveryPropertyList() != null
                    && repVO.getResultList().getDeliveryPropertyList().size() > 0) {
                if (mTvCommodityPropertyTitle.getVisibility() == View.GONE) {
                    mTvCommodityPropertyTitle.setVisibility(View.VISIBLE);
                    mViewPropertyTitleDivider.setVisibility(View.VISIBLE);
                }
                // Only the value map is cleared; the name-to-id and detail maps keep earlier
                // entries, overwritten per name.
                mPropertySelectMap.clear();
                ArrayList<BreedParamsRepVO.DeliveryProperty> deliveryPropertyList = repVO.getResultList().getDeliveryPropertyList();
                ArrayList<BreedParamsRepVO.ValueDic> propertyValueList;
                for (int i = 0; i < deliveryPropertyList.size(); i++) {
                    BreedParamsRepVO.DeliveryProperty deliveryProperty = deliveryPropertyList.get(i);
                    mPropNameToIdMap.put(deliveryProperty.getPN(), deliveryProperty.getPI());
                    mDetailMap.put(deliveryProperty.getPN(), deliveryProperty);
                    propertyValueList = deliveryProperty.getValueDicList();
                    // A null value list is stored as null, which showPropertyPickDialog reports as
                    // having no values.
                    if (propertyValueList == null) {
                        mPropertySelectMap.put(deliveryProperty.getPN(), null);
                    } else {
                        int propertyValueSize = propertyValueList.size();
                        ArrayList<String> propertyValues = new ArrayList<>(propertyValueSize);
                        for (int j = 0; j < propertyValueList.size(); j++) {
                            propertyValues.add(propertyValueList.get(j).getV());
                        }
                        mPropertySelectMap.put(deliveryProperty.getPN(), propertyValues);
                    }
                }
                // Rows are built after all three maps hold this reply's properties, because row
                // creation reads mDetailMap.
                createPropertySelectFrame();
            } else {
                if (mTvCommodityPropertyTitle.getVisibility() == View.VISIBLE) {
                    mTvCommodityPropertyTitle.setVisibility(View.GONE);
                    mViewPropertyTitleDivider.setVisibility(View.GONE);
                }
            }
            // Formatting runs last so it sees the final field texts and the new
            // mCurQuantityPrecision.
            formatQuantityData();
            formatPriceAndPercentData();
        } else {
            showToast(result.getRetMessage());
        }
    }

    /**
     * On success, a dialog that cannot be cancelled is shown, so the screen is left through its
     * button, which finishes the activity. On failure, only the server message is shown.
     */
    private void receiveRestingOrderApplyRep(RestingOrderApplyRepVO repVO) {
        if (repVO.getResult().getRetCode() == 0) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("信息提示")
                    .setMessage("挂单成功！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    /**
     * Rebuilds the property grid from mPropertySelectMap: one inflated row per property, tagged
     * with a Holder and registered in mPropertySelectVGMap under its name.
     */
    private void createPropertySelectFrame() {
        mGlDeliveryProperty.removeAllViews();
        mPropertySelectVGMap.clear();
        if (mPropertySelectMap.size() == 0) {
            return;
        }
        ArrayList<String> propertyNameList = new ArrayList<>(mPropertySelectMap.keySet());
        for (int j = 0; j < propertyNameList.size(); j++) {
            String name = propertyNameList.get(j);

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_resting_order_property_select, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_resting_order_property_select_item_name);
            tv.setText(name);
            ViewGroup vg = (ViewGroup) view.findViewById(R.id.rl_resting_order_property_select_item);
            Holder holder = new Holder();
            holder.propertyValueTextView = (TextView) view.findViewById(R.id.tv_resting_order_property_select);
            holder.propertyName = name;
            // Free-text properties (HVD "0") get a fill-in hint and lose the arrow icon.
            if ("0".equals(mDetailMap.get(name).getHVD())) {
                holder.propertyValueTextView.setHint("请填写");
                vg.findViewById(R.id.iv_resting_order_property_select).setVisibility(View.GONE);
            }
            // With a non-empty value list, IQ "1" prefills the first value. Any other IQ puts the
            // placeholder label at index 0 of the stored list, so pickers show it first and
            // choosing it clears the row.
            if (mPropertySelectMap.get(name) != null && mPropertySelectMap.get(name).size() > 0) {
                if ("1".equals(mDetailMap.get(name).getIQ())) {
                    holder.propertyValueTextView.setText(mPropertySelectMap.get(name).get(0));
                } else {
                    mPropertySelectMap.get(name).add(0, "请选择");
                }
            }
            vg.setTag(holder);
            vg.setOnClickListener(mOnClickListener);
            mPropertySelectVGMap.put(name, vg);
            mGlDeliveryProperty.addView(view);

            // Width is set after addView, which gives the view layout params. With one column,
            // each row is the screen width minus 10dp on each side.
            view.getLayoutParams().width = (mScreenWidth - 2 * DisplayUtil.dip2px(mContext, 10)) / mColumn;
        }
    }

    /**
     * Builds yyyy-MM-dd text with month and day padded to two digits: month 3 and day 7 become
     * "03" and "07". Callers pass a 1-based month.
     */
    private String date2Str(int year, int month, int day) {
        String y, m, d;
        y = String.valueOf(year);
        m = String.valueOf(month);
        d = String.valueOf(day);
        if (m.length() == 1) {
            m = "0" + m;
        }
        if (d.length() == 1) {
            d = "0" + d;
        }
        return y + "-" + m + "-" + d;
    }

    /**
     * On API 11 and up, the picker's minimum is the day the activity was created, parsed back from
     * mCurDay. A parse failure is only logged and leaves the minimum unchanged.
     */
    private void showDatePickerDialog() {
        mTvDateTitle.setText("请选择挂单日期");
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(mContext).setView(mAlertDialogView).create();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = format.parse(mCurDay);
                mDatePicker.setMinDate(date.getTime());
            } catch (ParseException e) {
                GnntLog.e("EntrustPublishBIFragment", e.getMessage());
            }
        }
        mAlertDialog.show();
    }

    /**
     * DatePicker months start at 0, hence the +1 before formatting.
     */
    private void setRestDate() {
        String date = date2Str(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
        mEtRestDate.setText(date);
        mAlertDialog.dismiss();
    }

    /**
     * Tag on each property row that pairs the property name with the text view showing its value.
     */
    private class Holder {
        public TextView propertyValueTextView;
        public String propertyName;
    }

    /**
     * These dialog fragments are created on first use and reused; mCurSelectedPropertyName tells
     * their callbacks, which are set once, which row to update.
     */
    private InputDialogFragment mPropertyInputDialogFragment;
    private PickerDialogFragment mPropertySelectDialog;
    private PickerDialogFragment mNormalSelectDialog;
    private String mCurSelectedPropertyName;

    /**
     * The target row is stored first because the ensure listener, created once, reads
     * mCurSelectedPropertyName when it fires. The dialog is set up and shown only when not already
     * added, so a second tap does not add it twice. It opens with the row's current text and, for
     * FT "1", a decimal number input type.
     */
    private void showPropertyInputDialog(String propertyName) {
        mCurSelectedPropertyName = propertyName;

        if (mPropertyInputDialogFragment == null) {
            mPropertyInputDialogFragment = new InputDialogFragment();
            mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String input) {
                    ViewGroup vg = mPropertySelectVGMap.get(mCurSelectedPropertyName);
                    Holder vgHolder = (Holder) vg.getTag();
                    vgHolder.propertyValueTextView.setText(input);
                }
            });
        }
        if (!mPropertyInputDialogFragment.isAdded()) {
            mPropertyInputDialogFragment.show(getSupportFragmentManager(), "InputDialogFragment");
            mPropertyInputDialogFragment.setTitle("请填写" + propertyName);
            Holder holder = (Holder) mPropertySelectVGMap.get(propertyName).getTag();
            String text = holder.propertyValueTextView.getText().toString();
            mPropertyInputDialogFragment.setText(text);
            if ("1".equals(mDetailMap.get(propertyName).getFT())) {
                mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * Opens the value picker for a property with HVD "1". The current value is preselected by its
     * index in the stored list; when it is not found, the first entry is used, which is the
     * placeholder for properties that have one. A missing or empty list only shows a toast.
     */
    private void showPropertyPickDialog(String propertyName) {
        mCurSelectedPropertyName = propertyName;
        if (mPropertySelectDialog == null) {
            mPropertySelectDialog = new PickerDialogFragment();
            mPropertySelectDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    ArrayList<String> list = mPropertySelectMap.get(mCurSelectedPropertyName);
                    // Position indexes the stored value list, including the placeholder when one
                    // was inserted; picking the placeholder clears the row's value.
                    String selectValue = list.get(position);
                    ViewGroup vg = mPropertySelectVGMap.get(mCurSelectedPropertyName);
                    Holder vgHolder = (Holder) vg.getTag();
                    if ("请选择".equals(selectValue)) {
                        vgHolder.propertyValueTextView.setText("");
                    } else {
                        vgHolder.propertyValueTextView.setText(selectValue);
                    }
                }
            });
        }
        String title = "选择" + propertyName;
        mPropertySelectDialog.setTitle(title);
        ArrayList<String> list = mPropertySelectMap.get(propertyName);
        if (list == null || list.size() == 0) {
            showToast("没有可选属性值");
        } else {
            Holder holder = (Holder) mPropertySelectVGMap.get(propertyName).getTag();
            String text = holder.propertyValueTextView.getText().toString();
            int index = list.indexOf(text);
            if (index == -1) {
                mPropertySelectDialog.setStringArray(list.toArray(new String[list.size()]));
                mPropertySelectDialog.setSelectPosition(0);
            } else {
                mPropertySelectDialog.setStringArray(list.toArray(new String[list.size()]));
                mPropertySelectDialog.setSelectPosition(index);
            }
            if (!mPropertySelectDialog.isAdded()) {
                mPropertySelectDialog.show(getSupportFragmentManager(), "PickerDialogFragment");
            }
        }
    }

    /**
     * Shared picker for breed, direction, precision and method choices. The listener is replaced
     * on every call, so only the latest caller gets the result. A negative position, such as -1
     * before any breed is chosen, preselects the first entry.
     */
    private void showNormalSelectDialog(@NonNull String title, String[] list, int selectedPosition, PickerDialogFragment.OnStringCheckedListener listener) {
        if (mNormalSelectDialog == null) {
            mNormalSelectDialog = new PickerDialogFragment();
        }
        mNormalSelectDialog.setTitle(title);
        mNormalSelectDialog.setStringArray(list);
        mNormalSelectDialog.setOnStringCheckedListener(listener);
        if (selectedPosition < 0) {
            mNormalSelectDialog.setSelectPosition(0);
        } else {
            mNormalSelectDialog.setSelectPosition(selectedPosition);
        }
        if (!mNormalSelectDialog.isAdded()) {
            mNormalSelectDialog.show(getSupportFragmentManager(), "PickerDialogFragment");
        }
    }

    /**
     * Works like the int overload but preselects by matching text; empty, null or unmatched text
     * preselects the first entry.
     */
    private void showNormalSelectDialog(@NonNull String title, String[] list, @Nullable String selectedStr, PickerDialogFragment.OnStringCheckedListener listener) {
        if (mNormalSelectDialog == null) {
            mNormalSelectDialog = new PickerDialogFragment();
        }
        mNormalSelectDialog.setTitle(title);
        mNormalSelectDialog.setStringArray(list);
        mNormalSelectDialog.setOnStringCheckedListener(listener);
        int selectedPosition = 0;
        if ("".equals(selectedStr) || selectedStr == null) {
            mNormalSelectDialog.setSelectPosition(0);
        } else {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i].equals(selectedStr)) {
                    selectedPosition = i;
                    break;
                }
            }
            mNormalSelectDialog.setSelectPosition(selectedPosition);
        }
        if (!mNormalSelectDialog.isAdded()) {
            mNormalSelectDialog.show(getSupportFragmentManager(), "PickerDialogFragment");
        }
    }

    /**
     * New breed parameters are requested only when a different breed is picked, so picking the
     * current breed again keeps any edits.
     */
    private void selectBreed() {
        if (mBreedList == null || mBreedList.size() == 0) {
            showToast("没有可选商品");
        } else {
            PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    if (position != mBreedSelectPosition) {
                        mBreedSelectPosition = position;
                        mTvSelectedBreedName.setText(string);
                        reqRestingOrderProp(mBreedList.get(position).getBID(), mSectionId);
                    }
                }
            };
            showNormalSelectDialog("选择品种", mDisplayBreed, mBreedSelectPosition, listener);
        }
    }

    private void selectBuyOrSell() {
        PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
            @Override
            public void onStringChecked(int position, String string) {
                mTvBuyOrSell.setText(string);
                if ("买".equals(string)) {
                    mBuyOrSell = "1";
                } else if ("卖".equals(string)) {
                    mBuyOrSell = "2";
                }
            }
        };
        showNormalSelectDialog("选择买卖方向", mBuyOrSellArray, mTvBuyOrSell.getText().toString(), listener);
    }

    /**
     * Updates the label and the precision together. The new precision applies from the next
     * validation; existing field texts are not reformatted here.
     */
    private void selectNumberPrecision() {
        PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
            @Override
            public void onStringChecked(int position, String string) {
                mTvNumberPrecision.setText(string);
                mCurQuantityPrecision = Integer.valueOf(string);
            }
        };
        showNormalSelectDialog("选择数量精度", mNumberPrecisionArray, mTvNumberPrecision.getText().toString(), listener);
    }

    /**
     * Direction code sent in mode "3": it stays "-1" until the picker sets "1" for buy or "2" for
     * sell.
     */
    private String mBuyOrSell = "-1";

    /**
     * Choosing a different method clears the remain value and its error, since the same number
     * would now be read as a percentage or as a quantity. Picking the same method keeps the value.
     */
    private void selectRemainNumComputeMethod() {
        PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
            @Override
            public void onStringChecked(int position, String string) {
                if (!mTvRemainNumComputeMethod.getText().toString().equals(string)) {
                    mTvRemainNumComputeMethod.setText(string);
                    if ("按百分比".equals(string)) {
                        mTvRemainNumPercentSign.setVisibility(View.VISIBLE);
                    } else {
                        mTvRemainNumPercentSign.setVisibility(View.GONE);
                    }
                    mEtRemainNum.setText("");
                    mEtRemainNum.setError(null);
                }
            }
        };
        showNormalSelectDialog("选择流拍量算法", mRemainNumComputeMethodArray, mTvRemainNumComputeMethod.getText().toString(), listener);
    }

    /**
     * Applies a server method code: "1" shows the percentage label and sign, "2" shows the
     * quantity label and hides the sign, and any other code leaves the current label.
     */
    private void setRemainNumComputeMethod(String computeMethod) {
        if ("1".equals(computeMethod)) {
            mTvRemainNumComputeMethod.setText("按百分比");
            mTvRemainNumPercentSign.setVisibility(View.VISIBLE);
        } else if ("2".equals(computeMethod)) {
            mTvRemainNumComputeMethod.setText("按数量");
            mTvRemainNumPercentSign.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the label back to its code: "按百分比" gives "1", "按数量" gives "2", and no label yet gives
     * an empty string.
     */
    private String getRemainNumComputeMethod() {
        String computeMethod = mTvRemainNumComputeMethod.getText().toString();
        return "按百分比".equals(computeMethod) ? "1" : "按数量".equals(computeMethod) ? "2" : "";
    }

    /**
     * Unlike the remain-method picker, switching the deposit method keeps the entered amounts and
     * only toggles the percent signs.
     */
    private void selectDepositComputeMethod() {
        PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
            @Override
            public void onStringChecked(int position, String string) {
                mTvDepositComputeMethod.setText(string);
                if ("按百分比".equals(string)) {
                    mTvBuyDespositPercentSign.setVisibility(View.VISIBLE);
                    mTvSellDespositPercentSign.setVisibility(View.VISIBLE);
                } else {
                    mTvBuyDespositPercentSign.setVisibility(View.GONE);
                    mTvSellDespositPercentSign.setVisibility(View.GONE);
                }
            }
        };
        showNormalSelectDialog("选择保证金算法", mDepositComputeMethodArray, mTvDepositComputeMethod.getText().toString(), listener);
    }

    private void setDepositComputeMethod(String computeMethod) {
        if ("1".equals(computeMethod)) {
            mTvDepositComputeMethod.setText("按百分比");
            mTvBuyDespositPercentSign.setVisibility(View.VISIBLE);
            mTvSellDespositPercentSign.setVisibility(View.VISIBLE);
        } else if ("2".equals(computeMethod)) {
            mTvDepositComputeMethod.setText("按数量");
            mTvBuyDespositPercentSign.setVisibility(View.GONE);
            mTvSellDespositPercentSign.setVisibility(View.GONE);
        }
    }

    private String getDepositComputeMethod() {
        String computeMethod = mTvDepositComputeMethod.getText().toString();
        return "按百分比".equals(computeMethod) ? "1" : "按数量".equals(computeMethod) ? "2" : "";
    }

    /**
     * Same as the deposit picker, applied to the two fee fields.
     */
    private void selectFeeComputeMethod() {
        PickerDialogFragment.OnStringCheckedListener listener = new PickerDialogFragment.OnStringCheckedListener() {
            @Override
            public void onStringChecked(int position, String string) {
                mTvFeeComputeMethod.setText(string);
                if ("按百分比".equals(string)) {
                    mTvBuyFeePercentSign.setVisibility(View.VISIBLE);
                    mTvSellFeePercentSign.setVisibility(View.VISIBLE);
                } else {
                    mTvBuyFeePercentSign.setVisibility(View.GONE);
                    mTvSellFeePercentSign.setVisibility(View.GONE);
                }
            }
        };
        showNormalSelectDialog("选择手续费算法", mFeeComputeMethodArray, mTvFeeComputeMethod.getText().toString(), listener);
    }

    private void setFeeComputeMethod(String computeMethod) {
        if ("1".equals(computeMethod)) {
            mTvFeeComputeMethod.setText("按百分比");
            mTvBuyFeePercentSign.setVisibility(View.VISIBLE);
            mTvSellFeePercentSign.setVisibility(View.VISIBLE);
        } else if ("2".equals(computeMethod)) {
            mTvFeeComputeMethod.setText("按数量");
            mTvBuyFeePercentSign.setVisibility(View.GONE);
            mTvSellFeePercentSign.setVisibility(View.GONE);
        }
    }

    private String getFeeComputeMethod() {
        String computeMethod = mTvFeeComputeMethod.getText().toString();
        return "按百分比".equals(computeMethod) ? "1" : "按数量".equals(computeMethod) ? "2" : "";
    }

    /**
     * Reformats the quantity fields to exactly mCurQuantityPrecision decimals; the remain field is
     * included only when it is counted by quantity.
     */
    private void formatQuantityData() {
        StringBuilder patternSB = new StringBuilder();
        // The pattern gets one 0 per place, with a dot after the first: precision 0 gives "0" and
        // precision 2 gives "0.00", so "5" becomes "5.00".
        for (int i = 0; i <= mCurQuantityPrecision; i++) {
            if (i == 1) {
                patternSB.append(".");
            }
            patternSB.append("0");
        }
        // US symbols keep the dot as the decimal separator whatever the device locale, so the
        // formatted text still parses in the checks.
        DecimalFormat df = new DecimalFormat(patternSB.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        formatEditTextContent(mEtTradeUnit, df);
        formatEditTextContent(mEtMinAskNum, df);
        formatEditTextContent(mEtMaxAskNum, df);
        String remainNumComputeMethod = mTvRemainNumComputeMethod.getText().toString();
        if ("按数量".equals(remainNumComputeMethod)) {
            formatEditTextContent(mEtRemainNum, df);
        }
    }

    /**
     * Shows the price-step, deposit and fee fields with two decimals, plus the remain field when
     * it is counted by percentage.
     */
    private void formatPriceAndPercentData() {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        formatEditTextContent(mEtIncreaseRange, df);
        formatEditTextContent(mEtMaxIncreaseRange, df);
        String remainNumComputeMethod = mTvRemainNumComputeMethod.getText().toString();
        if ("按百分比".equals(remainNumComputeMethod)) {
            formatEditTextContent(mEtRemainNum, df);
        }
        formatEditTextContent(mEtBuyDeposit, df);
        formatEditTextContent(mEtSellDeposit, df);
        formatEditTextContent(mEtBuyFee, df);
        formatEditTextContent(mEtSellFee, df);
    }

    /**
     * Empty fields are left alone; any other text is parsed and rewritten in the given format.
     */
    private void formatEditTextContent(EditText editText, DecimalFormat df) {
        String quantityStr = editText.getText().toString();
        if (!TextUtils.isEmpty(quantityStr)) {
            double quantity = Double.valueOf(quantityStr);
            editText.setText(df.format(quantity));
        }
    }

    /**
     * Reuses one Toast object and changes only its text for later messages.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Builds the launch intent; its extra keys must match the ones onCreate reads.
     */
    public static Intent getStartIntent(Context context, String sectionId, String modeId) {
        Intent intent = new Intent(context, RestingOrderActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("modeId", modeId);
        return intent;
    }
}
