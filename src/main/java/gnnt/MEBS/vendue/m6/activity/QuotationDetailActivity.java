/*
 * Shows the live entrust-quotation list for one commodity, along with its countdown and the order
 * and detail buttons, and keeps them current by polling the server on a Handler timer. initView
 * reads the intent extras and wires the views. Then onStart calls startCircleAsk, and
 * mAskDataRunnable re-sends requestEntrustQuotation every mTimeSpace ms. Each reply comes through
 * onReceiveRep to receiveEntrustQuotation. That method updates the countdown and button and merges
 * rows into mDataList by comparing the server's total count with the local size. mRequestTime and
 * isClearDataList carry state from one request to its reply, and onStop cancels both timers.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.EntrustQuotationAdapter;
import gnnt.MEBS.vendue.m6.fragment.CommodityDetailDialogFragment;
import gnnt.MEBS.vendue.m6.fragment.OrderFragment;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.CountdownFormat;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.vo.request.EntrustQuotationQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.EntrustQuotationQueryRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托行情页面
 */
public class QuotationDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private TextView mTvCode; //商品编号
    private TextView mTvCommodityName; //商品名称
    private TextView mTvCountDown; //倒计时

    private PullToRefreshListView mListView;
    //买卖按钮
    private Button mBtnOrder;
    //商品详情按钮
    private Button mBtnCommodityDetail;
    //列表适配器
    private EntrustQuotationAdapter mListViewAdapter;

    private Toast mToast;

    /**
     * Rows shown by the adapter, updated in place and then notified; local indices are 0-based
     * while the server's SN/EN row numbers are 1-based.
     */
    private List<EntrustQuotationQueryRepVO.EntrustQuotation> mDataList;

    private Handler mHandler;
    //首次启动循环询问
    private boolean mIsFirstStartCircleAsk = true;
    //倒计时
    private int mNewRetCountDown = -1;
    //是否处于倒计时
    private boolean mIsInCountDown;
    //本地是否正在倒计时
    private boolean mIsCountDownHappening = false;


    //商品ID
    private String mId;
    //商品代码
    private String mCode;
    //商品名称
    private String mCommodityName;

    //现价
    private double mCurPrice;
    private int mSectionId;
    private int mTradeSectionId;
    private int mModeId;

    private SharedPreferenceUtils mSharedPreferenceUtils;
    /**
     * Polling interval in milliseconds; initView replaces this default with the stored preference.
     */
    private long mTimeSpace = 3000L;
    /**
     * ST value from the last reply, sent back with the next request; it is set to "0" whenever the
     * list must be rebuilt, and the reply only clears mDataList while this is still "0".
     */
    private String mRequestTime = "0";

    private OrderFragment mOrderFragment;

    private CommodityInfoRepVO.CommodityInfo mCommodityInfo;

    //商品详情弹窗
    private CommodityDetailDialogFragment mCommodityDetailDialogFragment;

    private String mState;

    /**
     * Default 1-based row range (1..9) requested when the list is empty or being rebuilt.
     */
    private int start = 1;
    private int end = 9;

    /**
     * Set before a rebuild request so the next reply clears mDataList before merging; reset once
     * the clear happens.
     */
    private boolean isClearDataList = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quotation_detail);
        setWindowStatusBarColor(R.color.theme_blue);

        mCommodityDetailDialogFragment = new CommodityDetailDialogFragment();

        initView();
    }

    private void initView() {
        mSharedPreferenceUtils = new SharedPreferenceUtils(this);
        // Preference is in seconds, so a stored 5 polls every 5000 ms.
        mTimeSpace = mSharedPreferenceUtils.getQuotationRefreshTimeSpace() * 1000;

        mHandler = new Handler();

        Intent intent = getIntent();
        mCurPrice = intent.getDoubleExtra("curPrice", 0.0);
        mSectionId = intent.getIntExtra("sectionId", -1);
        mModeId = intent.getIntExtra("modeId", 1);
        mTradeSectionId = intent.getIntExtra("tradeSectionId", 0);

        // mCommodityInfo is dereferenced right away, so the intent must carry the commodityInfo
        // extra that getStartIntent puts in.
        mCommodityInfo = intent.getParcelableExtra("commodityInfo");
        mId = mCommodityInfo.getTargetID();
        mCode = mCommodityInfo.getCommodityID();
        mCommodityName = mCommodityInfo.getName();

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCommodityName = (TextView) findViewById(R.id.tv_commodity_name);
        mTvCountDown = (TextView) findViewById(R.id.tv_count_down);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_quotation_detail);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnCommodityDetail = (Button) findViewById(R.id.btn_commodity_detail);

        //初始化数据
        mTvCode.setText(mCode);
        mTvCommodityName.setText(mCommodityName);

        // The countdown text is hidden when the section's module has countdown mode "1"; with no
        // module info the layout's own visibility stays.
        TradeModuleQueryRepVO.TradeModule info = MemoryData.getInstance().getModuleInfoByID(String.valueOf(mSectionId));
        if (info != null) {
            if ("1".equals(info.getCountDonwMode())) {
                mTvCountDown.setVisibility(View.INVISIBLE);
            } else {
                mTvCountDown.setVisibility(View.VISIBLE);
            }
        }

        //初始化监听
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnOrder.setOnClickListener(mOnClickListener);
        mBtnCommodityDetail.setOnClickListener(mOnClickListener);

        //Pull to Refresh ListView
        View emptyView = findViewById(R.id.fl_empty);
        mListView.setEmptyView(emptyView);
        // Only pulling down from the top is allowed, and it triggers mOnRefreshListener's full
        // reload.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListViewAdapter = new EntrustQuotationAdapter(this, mCommodityInfo.getQuantityPrecision());
        mDataList = new ArrayList<>();
        mListViewAdapter.setDataList(mDataList);
        mListView.setAdapter(mListViewAdapter);

        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnScrollListener(mOnScrollListener);
    }

    /**
     * 收到行情界面数据
     *
     * @param repVO
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof EntrustQuotationQueryRepVO) {
            receiveEntrustQuotation((EntrustQuotationQueryRepVO) repVO);
        }
    }

    private void receiveEntrustQuotation(EntrustQuotationQueryRepVO repVO) {
        // The refresh spinner is closed for every reply, including error replies.
        mListView.onRefreshComplete();
        EntrustQuotationQueryRepVO.Result result = repVO.getRESULT();
        if (result != null) {
            if (result.getRETCODE() >= 0) {
                //设置倒计时
                mIsInCountDown = result.getICD();
                if (mIsInCountDown) {
                    String CDT = result.getCDT();
                    if (CDT == null) {
                        if (mIsCountDownHappening) {
                            setStopCountDown();
                        }
                    } else {
                        try {
                            // E.g. CDT "125" sets 125 and shows it formatted, and the restarted
                            // tick shows 124 one second later.
                            mNewRetCountDown = Integer.valueOf(CDT);
                            if (mNewRetCountDown != 0) {
                                String time = getResources().getString(R.string.quotation_count_down, CountdownFormat.formatCountdown(mNewRetCountDown));
                                mTvCountDown.setText(time);
                                setStartCountDown();
                            } else {
                                if (mIsCountDownHappening) {
                                    setStopCountDown();
                                }
                            }
                        } catch (NumberFormatException ec) {
                            ec.printStackTrace();
                        }
                    }
                } else {
                    // Outside a countdown the display is always reset to gray "--".
                    setStopCountDown();
                }

                //设置按钮状态
                mState = result.getS();
                //S为 1-收市 2-删除
                if ("1".equals(mState)) {
                    mBtnOrder.setEnabled(false);
                    mBtnOrder.setText(R.string.main_already_over);
                    mBtnOrder.setTextColor(getResources().getColor(R.color.text_gray));
                } else if ("2".equals(mState)) {
                    mBtnOrder.setEnabled(false);
                    mBtnOrder.setText("已删除");
                    mBtnOrder.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    mBtnOrder.setEnabled(true);
                    mBtnOrder.setText(R.string.quotation_detail_order);
                    mBtnOrder.setTextColor(getResources().getColor(R.color.text_theme));
                }

                // Clearing here, before the merge below, makes a rebuild reply replace the old
                // rows instead of filling them into the existing list.
                if ("0".equals(mRequestTime) && isClearDataList) {
                    mDataList.clear();
                    isClearDataList = false;
                }
                // Saved so the next poll echoes it back; later branches may reset it to "0".
                mRequestTime = result.getST();
                List<EntrustQuotationQueryRepVO.EntrustQuotation> receiveList = result.getOQ();
                // With no local rows, the reply's rows are taken as they are.
                if (mDataList.size() <= 0) {
                    if (receiveList != null && receiveList.size() != 0) {
                        mDataList.addAll(receiveList);
                    }
                } else {
                    int lastListSize = mDataList.size();//上一次数据集合长度
                    // TC is the server's total row count; comparing it with the local size chooses
                    // between growing, patching in place or rebuilding.
                    int curListSize = result.getTC();//现在数据集合长度
                    if (curListSize > lastListSize) {
                        // E.g. 9 local rows and TC 12 append 3 empty placeholder rows, then the
                        // visible range is re-requested with time "0" so real data fills them.
                        int addNum = curListSize - mDataList.size();
                        for (int i = 0; i < addNum; i++) {
                            EntrustQuotationQueryRepVO.EntrustQuotation entrustQuotation = new EntrustQuotationQueryRepVO.EntrustQuotation();
                            mDataList.add(entrustQuotation);
                        }
                        mRequestTime = "0";
                        requestCurScreenData();
                    } else if (curListSize == lastListSize) {
                        if (receiveList != null && receiveList.size() != 0) {
                            // SN and EN are 1-based, so SN 5 and EN 9 patch local indices 4..8
                            // from receiveList entries 0..4. A row is replaced only when ON, OQ
                            // and OP are all non-empty, and the loop stops at the end of the local
                            // list.
                            int startPosition = Integer.valueOf(result.getSN()) - 1;
                            int endPosition = Integer.valueOf(result.getEN()) - 1;
                            for (int i = startPosition; i <= endPosition; i++) {
                                EntrustQuotationQueryRepVO.EntrustQuotation entrustQuotation = receiveList.get(i - startPosition);
                                if (entrustQuotation != null && !TextUtils.isEmpty(entrustQuotation.getON()) && !TextUtils.isEmpty(entrustQuotation.getOQ())
                                        && !TextUtils.isEmpty(entrustQuotation.getOP())) {
                                    if (mDataList.size() < i + 1) {
                                        break;
                                    }
                                    mDataList.remove(i);
                                    mDataList.add(i, receiveList.get(i - startPosition));
                                }
                            }
                        }
                    } else {//curListSize < lastListSize
                        // The server has fewer rows, so the first page is requested again with
                        // time "0" and the clear flag, and the next reply wipes and refills the
                        // list.
                        mRequestTime = "0";
                        requestEntrustQuotation(false, start, end, mRequestTime);
                        isClearDataList = true;
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
            } else {
                // A negative RETCODE shows the server's MESSAGE and leaves the list and countdown
                // untouched.
                showToast(result.getMESSAGE());
            }
        }
    }

    /**
     * 设置倒计时
     */
    private void setStartCountDown() {
        // The countdown is shown in theme color and marked running, and the first tick comes after
        // one second.
        mTvCountDown.setTextColor(getResources().getColor(R.color.text_theme));
        mIsCountDownHappening = true;
        startCountDown();
    }

    private void setStopCountDown() {
        // The countdown display is reset to gray "--" and the tick runnable is removed.
        mTvCountDown.setTextColor(getResources().getColor(R.color.text_gray));
        mTvCountDown.setText(getResources().getString(R.string.quotation_count_down, "--"));
        mIsCountDownHappening = false;
        stopCountDown();
    }

    /**
     * 委托行情
     *
     * @param isShowDialog 是否显示progressDialog
     * @param start
     * @param end
     * @param requestTime
     */
    private void requestEntrustQuotation(boolean isShowDialog, int start, int end, String requestTime) {
        // The request carries the commodity target ID, the section ID, the 1-based row range and
        // the last ST value.
        EntrustQuotationQueryReqVO reqVO = new EntrustQuotationQueryReqVO();
        reqVO.setC(mId);
        reqVO.setPID(String.valueOf(mSectionId));
        reqVO.setSN(start);
        reqVO.setEN(end);
        reqVO.setST(requestTime);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // Dialog type 1 is used only when isShowDialog is true, which happens only on the first
        // poll; every other request uses type 2.
        if (isShowDialog) {
            task.setDialogType(1);
        } else {
            task.setDialogType(2);
        }
        // The task is queued on MemoryData, and its reply comes back through onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }

    private void startCircleAsk() {
        // Removing any pending poll first keeps only one polling chain alive when this is called
        // again from onStart or on scroll idle.
        mHandler.removeCallbacks(mAskDataRunnable);
        // The first start fetches rows 1..9 with a progress dialog and sets the clear flag. Later
        // starts fetch the first page if the list is empty, or refresh the visible range
        // otherwise.
        if (mIsFirstStartCircleAsk) {
            isClearDataList = true;
            mRequestTime = "0";
            requestEntrustQuotation(true, start, end, mRequestTime);
            mIsFirstStartCircleAsk = false;
        } else {
            if (mDataList.size() == 0) {
                mRequestTime = "0";
                requestEntrustQuotation(false, start, end, mRequestTime);
            } else {
                requestCurScreenData();
            }
        }
        mHandler.postDelayed(mAskDataRunnable, mTimeSpace);
    }

    private void requestCurScreenData() {
        // List positions are sent as 1-based row numbers. Position 0 is raised to 1, and a last
        // position of size+1 is lowered by one. E.g. with 20 rows and positions 0..21 visible,
        // rows 1..20 are requested.
        int startPosition = mListView.getRefreshableView().getFirstVisiblePosition();
        int endPosition = mListView.getRefreshableView().getLastVisiblePosition();
        if (startPosition == 0) {
            startPosition += 1;
        }
        if (endPosition == mDataList.size() + 1) {
            endPosition -= 1;
        }
        requestEntrustQuotation(false, startPosition, endPosition, mRequestTime);
    }

    private void stopCircleAsk() {
        mHandler.removeCallbacks(mAskDataRunnable);
    }

    /**
     * The tick runnable is removed and posted again, so repeated starts never stack ticks.
     */
    private void startCountDown() {
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    private void stopCountDown() {
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    /**
     * The count is lowered before it is shown. At zero or below, "--" is shown in gray, but the
     * tick keeps running until a reply or onStop stops it.
     */
    private void computeCountDown() {
        mNewRetCountDown -= 1;
        int curCountDown = mNewRetCountDown;
        if (curCountDown <= 0) {
            mTvCountDown.setText(getResources().getString(R.string.quotation_count_down, "--"));
            mTvCountDown.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            String time = getResources().getString(R.string.quotation_count_down, CountdownFormat.formatCountdown(curCountDown));
            mTvCountDown.setText(time);
        }
    }

    /**
     * One Toast is reused so a new message replaces the shown text instead of queueing another
     * toast.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Polling starts every time the screen becomes visible, and onStop cancels it.
        startCircleAsk();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCircleAsk();

        // Only the tick is removed; mIsCountDownHappening stays set, and a later reply with a CDT
        // restarts the countdown.
        if (mIsCountDownHappening) {
            stopCountDown();
        }
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Pulling down rebuilds from rows 1..9 with time "0"; the flag makes that reply clear
            // the old rows.
            mRequestTime = "0";
            requestEntrustQuotation(false, start, end, mRequestTime);
            isClearDataList = true;
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Polling pauses while the finger drags the list. On idle it restarts at once with
            // time "0", so the newly visible range is fetched fresh. Fling changes nothing.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                stopCircleAsk();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                mRequestTime = "0";
                startCircleAsk();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private Runnable mAskDataRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mAskDataRunnable);
            // This follows the same steps as the non-first branch of startCircleAsk, including the
            // range mapping of requestCurScreenData, and then re-posts itself so polling continues
            // every mTimeSpace ms.
            if (mDataList.size() == 0) {//未获取到数据
                mRequestTime = "0";
                requestEntrustQuotation(false, start, end, mRequestTime);
            } else {//已经获取到数据
                int startPosition = mListView.getRefreshableView().getFirstVisiblePosition();
                int endPosition = mListView.getRefreshableView().getLastVisiblePosition();
                if (startPosition == 0) {
                    startPosition += 1;
                }
                if (endPosition == mDataList.size() + 1) {
                    endPosition -= 1;
                }
                requestEntrustQuotation(false, startPosition, endPosition, mRequestTime);
            }
            mHandler.postDelayed(mAskDataRunnable, mTimeSpace);
        }
    };

    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick re-posts itself one second later until stopCountDown removes it.
            mHandler.removeCallbacks(mCountDownRunnable);
            computeCountDown();
            mHandler.postDelayed(this, 1000);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_order) {//买卖按钮
                showOrderFragment();
            } else if (id == R.id.btn_commodity_detail) {//商品详情按钮
                // Section and trade-section IDs are passed as strings together with the commodity
                // before the dialog is shown.
                mCommodityDetailDialogFragment.setArguments(String.valueOf(mSectionId), String.valueOf(mTradeSectionId), mCommodityInfo);
                mCommodityDetailDialogFragment.showCommodityDetailDialog(getSupportFragmentManager());
            }
        }
    };

    private void showOrderFragment() {
        // The order fragment is created once and reused; the isAdded check keeps a second tap from
        // showing it twice.
        if (mOrderFragment == null) {
            mOrderFragment = OrderFragment.getInstance(mId, String.valueOf(mSectionId), mCommodityInfo);
        }
        if (!mOrderFragment.isAdded()) {
            mOrderFragment.show(getSupportFragmentManager(), "OrderFragment");
        }
    }

    /**
     * The extra keys here must match the ones initView reads; the price is stored as curPrice.
     */
    public static Intent getStartIntent(Context context, int sectionId, int modeId, int tradeSectionId, CommodityInfoRepVO.CommodityInfo commodityInfo, double price) {
        Intent intent = new Intent(context, QuotationDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("modeId", modeId);
        intent.putExtra("tradeSectionId", tradeSectionId);
        intent.putExtra("commodityInfo", commodityInfo);
        intent.putExtra("curPrice", price);
        return intent;
    }

}
