/*
 * Shows one auction module's live state and its commodity quotation list, polling the server while
 * the fragment is visible. A repeating handler task sends a module-status request and, while
 * quotations may be shown, pending commodity-info requests plus a quotation request for either the
 * visible rows of the All tab or the whole optional list. Every reply comes back through
 * onReceiveRep, which updates the shared adapter and the fields mModuleStatus, mOptionalList and
 * mCommoditySectionID. A second handler task ticks a one-second countdown, either for the whole
 * section or for each visible row. A section change seen in a status reply clears cached rows and
 * raises flags that make later polls fetch commodity info and the optional list again. Polling
 * stops in onStop or when hidden, and restarts in onStart or when shown.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.NextSectionActivity;
import gnnt.MEBS.vendue.m6.activity.QueryActivity;
import gnnt.MEBS.vendue.m6.activity.QuotationDetailActivity;
import gnnt.MEBS.vendue.m6.activity.UserCenterActivity;
import gnnt.MEBS.vendue.m6.adapter.CommodityQuotationAdapter;
import gnnt.MEBS.vendue.m6.constant.ModuleStatusConstant;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.CountdownFormat;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.vo.CommodityQuotation;
import gnnt.MEBS.vendue.m6.vo.ModuleInfo;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.CommodityInfoReqVO;
import gnnt.MEBS.vendue.m6.vo.request.CommodityQuotationReqVO;
import gnnt.MEBS.vendue.m6.vo.request.ModuleStatusReqVO;
import gnnt.MEBS.vendue.m6.vo.request.OptionalCommodityReqVO;
import gnnt.MEBS.vendue.m6.vo.request.OptionalOperateReqVO;
import gnnt.MEBS.vendue.m6.vo.request.OptionalQuotationReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityQuotationRepVO;
import gnnt.MEBS.vendue.m6.vo.response.ModuleStatusRepVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalCommodityRepVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalOperateRepVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalQuotationRepVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Overrides BaseFragment's onReceiveRep, where the replies to the request types this class queues
 * on MemoryData are sorted by class. Both tabs share one adapter and one Handler; the tabs differ
 * only in which rows are put into the adapter.
 */
public class ModuleFragment extends BaseFragment {
    private static final String TAG = "ModuleFragment";
    private static final String MODULE_INFO = "module";
    /**
     * Used as the old state and old section before any status has arrived, so the first status
     * reply takes the section-change path unless its section is itself -1000.
     */
    private static final int DEFAULT_VALUE = -1000;
    private ImageButton mBtnUserCenter;
    private RadioGroup mRgTab;
    private View mViewMenu;
    private View mTvSectionList;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvSection;
    private TextView mTvCountdown;
    private TextView mTvNote;
    private PullToRefreshListView mListView;
    private TextView mTvEmpty;
    private CommodityQuotationAdapter mAdapter;
    private List<CommodityQuotation> mOptionalList;
    private OrderFragment mOrderFragment;
    private ModuleInfo mModuleInfo;
    private ModuleStatusRepVO.ModuleStatusResult mModuleStatus;

    private View mViewMenuPoint;
    private OnMessageReadListener mOnMessageReadListener;

    private Handler mHandler = new Handler();
    private SharedPreferenceUtils mShareUtil;
    /**
     * Delay in milliseconds between polls. It starts at 5000 and is replaced in onStart and
     * onHiddenChanged by the stored refresh setting times 1000; a setting of 3 gives 3000.
     */
    private int mRequestTimeSpacing = 5 * 1000;
    /**
     * Snapshot time of the last quotation reply, sent back with the next quotation request. It is
     * reset to 0 whenever the rows must be requested in full again: tab switch, scroll stop, pull
     * refresh, section change, a larger server row count, or an expired row countdown.
     */
    private long mLastRequestSnapshootTime = 0;
    /**
     * Section whose commodity info the adapter currently holds. It is -1 until a matching info
     * reply arrives, so the first status reply raises both request flags. alterMyCommodity sends
     * this value as its section ID.
     */
    private int mCommoditySectionID = -1;
    /**
     * requestCommodityInfo sends only while these flags are true, and only a successful reply for
     * the current section clears them. Since every poll calls requestCommodityInfo, a pending
     * request is resent each cycle until that reply arrives.
     */
    private boolean mIsNeedRequestCommodity = false;
    private boolean mIsNeedRequestOptional = false;
    /**
     * Guards notifyMessageMarkChanged, which the host may call before the menu dot view has been
     * looked up.
     */
    private boolean mIsViewCreated = false;
    /**
     * One toast reused for every message; its text is replaced before each show.
     */
    private Toast mMessageToast;

    /**
     * The module goes into the arguments bundle, where onCreate reads it back. The listener is set
     * directly on the instance and is not part of the bundle.
     */
    public static final ModuleFragment newInstance(ModuleInfo moduleInfo, OnMessageReadListener onMessageReadListener) {
        ModuleFragment mainFragment = new ModuleFragment();
        mainFragment.setOnMessageReadListener(onMessageReadListener);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MODULE_INFO, moduleInfo);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments an empty ModuleInfo is used, so later calls such as getModuleID and
        // getCountDonwMode still have an object to read.
        if (bundle != null) {
            mModuleInfo = bundle.getParcelable(MODULE_INFO);
        } else {
            mModuleInfo = new ModuleInfo();
        }
        mOptionalList = new ArrayList<>();
        mShareUtil = new SharedPreferenceUtils(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module, container, false);
        mBtnUserCenter = view.findViewById(R.id.imgBtn_module_user_center);
        mRgTab = view.findViewById(R.id.rg_module_tab);
        mViewMenu = view.findViewById(R.id.view_module_query);
        mTvSectionList = view.findViewById(R.id.tv_next_section);
        mViewMenuPoint = view.findViewById(R.id.view_menu_point);
        mTvStatus = view.findViewById(R.id.tv_module_status);
        mTvTime = view.findViewById(R.id.tv_module_time);
        mTvSection = view.findViewById(R.id.tv_module_section);
        mTvCountdown = view.findViewById(R.id.tv_module_countdown);
        mTvNote = view.findViewById(R.id.tv_module_note);
        mListView = view.findViewById(R.id.list_module);
        mTvEmpty = view.findViewById(R.id.tv_module_empty);
        View viewEmpty = view.findViewById(R.id.fl_empty);
        // 默认选中全部单选按钮
        RadioButton rbTabAll = (RadioButton) mRgTab.getChildAt(0);
        // The default tab is checked before the change listener is attached, so this initial check
        // does not run onCheckedChangeListener.
        rbTabAll.setChecked(true);
        // 添加事件监听
        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
        mBtnUserCenter.setOnClickListener(onClickListener);
        mViewMenu.setOnClickListener(onClickListener);
        mTvSectionList.setOnClickListener(onClickListener);
        mListView.setOnItemClickListener(onItemClickListener);

        // 设置刷新控件
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnScrollListener(onScrollListener);


        // 设置列表
        mAdapter = new CommodityQuotationAdapter(mContext, mModuleInfo.isShowSomePrice(), mModuleInfo.getTradeModeID() != ModuleInfo.TRADE_TYPE_BID);
        mAdapter.setOnItemButtonClickListener(onItemButtonClickListener);
        mListView.setAdapter(mAdapter);
        // fl_empty is displayed by the list whenever the adapter reports no rows.
        mListView.setEmptyView(viewEmpty);
        // Created with empty text; every caller sets the text before calling show.
        mMessageToast = Toast.makeText(mContext,"",Toast.LENGTH_SHORT);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Polling begins as soon as the view exists, while mModuleStatus is still null.
        // isShowQuotation returns true in that case, and requestCommodityInfo sends nothing until
        // a status is known, so the first poll carries the status request and a quotation request.
        startLoopRequest();
        Set<String> set = MainService.getInstance().getNewMessageSet();
        // A module ID found in the service's new-message set shows the menu dot; later changes
        // arrive through notifyMessageMarkChanged.
        if (set.contains(mModuleInfo.getModuleID())) {
            mViewMenuPoint.setVisibility(View.VISIBLE);
        }
        mIsViewCreated = true;
        // In section countdown mode the countdown shows "--" until a status reply supplies a
        // value.
        if (mModuleInfo.getCountDonwMode() == ModuleInfo.COUNTDOWN_TYPE_SECTION) {
            mTvCountdown.setVisibility(View.VISIBLE);
            mTvCountdown.setText(getString(R.string.module_countdown_format, "--"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopLoopRequest();
            stopCountDown();
        } else {
            // The interval is read again on each show, and the snapshot is set to 0 so that the
            // first poll after showing is sent without a previous snapshot.
            mRequestTimeSpacing = mShareUtil.getQuotationRefreshTimeSpace() * 1000;
            mLastRequestSnapshootTime = 0;
            startLoopRequest();
            startCountDown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mRequestTimeSpacing = mShareUtil.getQuotationRefreshTimeSpace() * 1000;
        // Only a visible fragment resumes here; a hidden one waits for onHiddenChanged(false).
        // Each start removes the pending post first, so only one poll loop stays scheduled even
        // though onViewCreated has already started one.
        if (isVisible()) {
            mLastRequestSnapshootTime = 0;
            startLoopRequest();
            startCountDown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both handler loops are removed, so no polls or ticks run while the fragment is stopped.
        stopLoopRequest();
        stopCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With both flags cleared, a later call to requestCommodityInfo sends nothing unless a
        // flag is raised again.
        mIsNeedRequestCommodity = false;
        mIsNeedRequestOptional = false;
    }

    /**
     * Requests commodity info and the optional list for the section in mModuleStatus, each only
     * while its flag is set. Nothing is sent without a user or a known status, because the section
     * ID comes from the status. isShowDialog false gives the info task dialog type 2; the optional
     * task always gets type 2.
     */
    private void requestCommodityInfo(boolean isShowDialog) {
        User user = MainService.getInstance().getUser();
        if (user != null && mModuleStatus != null) {
            if (mIsNeedRequestCommodity) {
                CommodityInfoReqVO commodityInfoReqVO = new CommodityInfoReqVO();
                commodityInfoReqVO.setUserID(user.getUserId());
                commodityInfoReqVO.setSessionID(user.getSessionId());
                commodityInfoReqVO.setModuleID(mModuleInfo.getModuleID());
                commodityInfoReqVO.setSectionID(String.valueOf(mModuleStatus.getSectionID()));
                CommunicateTask commodityInfoTask = new CommunicateTask(this, commodityInfoReqVO);
                if (!isShowDialog) {
                    commodityInfoTask.setDialogType(2);
                }
                MemoryData.getInstance().addTask(commodityInfoTask);
                GnntLog.d(TAG, mModuleInfo.getModuleID() + "请求商品信息数据");
            }
            if (mIsNeedRequestOptional) {
                OptionalCommodityReqVO optionalCommodityReqVO = new OptionalCommodityReqVO();
                optionalCommodityReqVO.setUserID(user.getUserId());
                optionalCommodityReqVO.setSessionID(user.getSessionId());
                optionalCommodityReqVO.setModuleID(mModuleInfo.getModuleID());
                optionalCommodityReqVO.setSectionID(String.valueOf(mModuleStatus.getSectionID()));
                CommunicateTask optionalTask = new CommunicateTask(this, optionalCommodityReqVO);
                optionalTask.setDialogType(2);
                MemoryData.getInstance().addTask(optionalTask);
                GnntLog.d(TAG, mModuleInfo.getModuleID() + "请求自选数据");
            }
        }
    }

    /**
     * Fetches info for a single commodity ID. It ignores both flags and is called from the
     * quotation handlers when a row has status 2 but the adapter holds no info for its target ID.
     */
    private void requestOneCommodityInfo(String commodityID) {
        User user = MainService.getInstance().getUser();
        if (user != null && mModuleStatus != null) {
            CommodityInfoReqVO commodityInfoReqVO = new CommodityInfoReqVO();
            commodityInfoReqVO.setUserID(user.getUserId());
            commodityInfoReqVO.setSessionID(user.getSessionId());
            commodityInfoReqVO.setModuleID(mModuleInfo.getModuleID());
            commodityInfoReqVO.setSectionID(String.valueOf(mModuleStatus.getSectionID()));
            commodityInfoReqVO.setCommodityID(commodityID);
            CommunicateTask commodityInfoTask = new CommunicateTask(this, commodityInfoReqVO);
            commodityInfoTask.setDialogType(2);
            MemoryData.getInstance().addTask(commodityInfoTask);
        }
    }

    /**
     * 修改商品自选设置
     *
     * @param commodityID
     */
    private void alterMyCommodity(String commodityID, String type) {
        OptionalOperateReqVO reqVO = new OptionalOperateReqVO();
        User user = MainService.getInstance().getUser();
        reqVO.setSessionID(user.getSessionId());
        reqVO.setUserID(user.getUserId());
        reqVO.setModuleID(mModuleInfo.getModuleID());
        reqVO.setSectionID(String.valueOf(mCommoditySectionID));
        reqVO.setCommodityID(commodityID);
        reqVO.setType(type);
        CommunicateTask viewStocksTask = new CommunicateTask(ModuleFragment.this, reqVO);
        MemoryData.getInstance().addTask(viewStocksTask);
    }

    /**
     * Runs one poll immediately. The runnable then schedules the next poll with its own
     * postDelayed. Removing the pending post first keeps a single loop alive when this method is
     * called repeatedly.
     */
    private void startLoopRequest() {
        mHandler.removeCallbacks(mRequestQuotationRunnable);
        mRequestQuotationRunnable.run();
        GnntLog.d(TAG, mModuleInfo.getModuleID() + "开始更新行情数据");
    }

    private void stopLoopRequest() {
        mHandler.removeCallbacks(mRequestQuotationRunnable);
        GnntLog.d(TAG, mModuleInfo.getModuleID() + "停止更新行情数据");
    }

    /**
     * Ticks once immediately. The runnable posts itself again only while some countdown is still
     * running.
     */
    private void startCountDown() {
        mHandler.removeCallbacks(mCountDownRunnable);
        mCountDownRunnable.run();
        GnntLog.d(TAG, mModuleInfo.getModuleID() + "开始倒计时");
    }

    private void stopCountDown() {
        mHandler.removeCallbacks(mCountDownRunnable);
        GnntLog.d(TAG, mModuleInfo.getModuleID() + "停止倒计时");
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof ModuleStatusRepVO) {
            ModuleStatusRepVO moduleStatusRepVO = (ModuleStatusRepVO) repVO;
            ModuleStatusRepVO.ModuleStatusResult moduleResult = moduleStatusRepVO.getResult();
            // A failed status is toasted only before the first good status. A later failure stays
            // silent, and the last good state remains on screen.
            if (moduleResult.getRETCODE() >= 0) {
                updateModuleStatus(moduleResult);
            } else {
                if (mModuleStatus == null) {
                    mMessageToast.setText(moduleResult.getMESSAGE());
                    mMessageToast.show();
                }
            }
        } else if (repVO instanceof CommodityInfoRepVO) {
            // Without a status there is no section to compare with, so the reply is ignored, but
            // the pull-to-refresh spinner is still stopped.
            if (mModuleStatus == null) {
                mListView.onRefreshComplete();
                return;
            }
            CommodityInfoRepVO commodityInfoRepVO = (CommodityInfoRepVO) repVO;
            CommodityInfoRepVO.CommodityInfoResult commodityInfoResult = commodityInfoRepVO.getResult();
            CommodityInfoRepVO.CommodityInfoResultList commodityInfoResultList = commodityInfoRepVO.getResultList();
            if (commodityInfoResult.getRetCode() >= 0 && commodityInfoResult.getTradeSection() == mModuleStatus.getSectionID()) {
                // Clearing the flag ends the per-poll resending. Each received entry is put into
                // the adapter under its target ID, which the row click and the order button later
                // use for lookup.
                mIsNeedRequestCommodity = false;
                mCommoditySectionID = commodityInfoResult.getTradeSection();
                if (commodityInfoResultList != null && commodityInfoResultList.getCommodityList() != null) {
                    for (CommodityInfoRepVO.CommodityInfo commodityInfo : commodityInfoResultList.getCommodityList()) {
                        mAdapter.putCommodityInfo(commodityInfo.getTargetID(), commodityInfo);
                    }
                }
                mAdapter.clearPropertyCache();
                mAdapter.notifyDataSetChanged();
            } else {
                // Errors are toasted only during a user pull refresh; failures from background
                // polls stay silent.
                if (mListView.isRefreshing()){
                    mMessageToast.setText(commodityInfoResult.getRetMessage());
                    mMessageToast.show();
                }
            }
            mListView.onRefreshComplete();
        } else if (repVO instanceof OptionalCommodityRepVO) {
            if (mModuleStatus == null) {
                mListView.onRefreshComplete();
                return;
            }
            OptionalCommodityRepVO.OptionalCommodityResult optionalCommodityResult = ((OptionalCommodityRepVO) repVO).getResult();
            OptionalCommodityRepVO.OptionalCommodityResultList optionalCommodityResultList = ((OptionalCommodityRepVO) repVO).getResultList();
            if (optionalCommodityResult.getRetCode() >= 0 && optionalCommodityResult.getSectionID() == mModuleStatus.getSectionID()) {
                mIsNeedRequestOptional = false;
                // A null result list counts as an empty optional list.
                updateOptionalList(optionalCommodityResultList == null ? null : optionalCommodityResultList.getRecList());
                // On the Optional tab, polling restarts with snapshot 0, so quotations for the new
                // IDs are requested at once instead of waiting a full interval.
                if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_self) {
                    mLastRequestSnapshootTime = 0;
                    startLoopRequest();
                }
            } else {
                if (mListView.isRefreshing()){
                    mMessageToast.setText(optionalCommodityResult.getMessage());
                    mMessageToast.show();
                }
            }
            mListView.onRefreshComplete();
        } else if (repVO instanceof CommodityQuotationRepVO && isShowQuotation()) {
            CommodityQuotationRepVO.CommodityQuotationResult commodityQuotationResult = ((CommodityQuotationRepVO) repVO).getResult();
            if (commodityQuotationResult.getRetCode() >= 0) {
                if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_all) {
                    // The snapshot is stored first. If the server then reports more rows than the
                    // adapter holds, info is requested for the new rows and the snapshot is zeroed
                    // again so the next poll is sent as a full request. Example: adapter count 10,
                    // TotalCount 12: the flag is raised, info is requested, and the count becomes
                    // 12.
                    mLastRequestSnapshootTime = commodityQuotationResult.getSnapshootTime();
                    String countStr = commodityQuotationResult.getTotalCount();
                    if (!TextUtils.isEmpty(countStr)) {
                        // A count that does not parse becomes 0, and the adapter count is then set
                        // to 0.
                        int quotationCount = StrConvertTool.strToInt(countStr, 0);
                        if (quotationCount > mAdapter.getCount()) {
                            mIsNeedRequestCommodity = true;
                            requestCommodityInfo(false);
                            mLastRequestSnapshootTime = 0;
                        }
                        mAdapter.setCount(quotationCount);
                    }
                    String quotationJson = commodityQuotationResult.getQuotationString();
                    // Rows are rewritten only when the reply is marked changed and carries JSON.
                    // Otherwise only the count is applied before the redraw.
                    if (commodityQuotationResult.getIsChanged() && !TextUtils.isEmpty(quotationJson)) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonArray jsonArray = parser.parse(quotationJson).getAsJsonArray();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                long updateTime = System.currentTimeMillis();
                                int quotationStart = commodityQuotationResult.getStartNumer();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject temp = jsonArray.get(i).getAsJsonObject();
                                    // StartNumer is the 1-based row of the first array element, so
                                    // the index is i + start - 1. With start 3, element 0 goes to
                                    // adapter index 2 and element 1 to index 3, matching the row
                                    // numbers sent by the poll.
                                    int index = i + quotationStart - 1;
                                    if (temp != null) {
                                        CommodityQuotation commodityQuotation = mAdapter.getQuotation(index);
                                        // Missing rows are created and put in place, so later
                                        // partial updates of the same index modify the same
                                        // object.
                                        if (commodityQuotation == null) {
                                            commodityQuotation = new CommodityQuotation();
                                            mAdapter.putQuotation(index, commodityQuotation);
                                        }
                                        commodityQuotation.setIsPause(mModuleStatus.isPauseTrade());
                                        // Only keys present in the element overwrite fields: C the
                                        // target ID, P the price, Q the quantity, and so on. A key
                                        // left out keeps the previous value, so reusing the
                                        // existing quotation object matters.
                                        if (temp.has("C")) {
                                            commodityQuotation.setTargetID(temp.get("C").getAsString());
                                        }
                                        if (temp.has("P")) {
                                            commodityQuotation.setPrice(temp.get("P").getAsDouble());
                                        }
                                        if (temp.has("Q")) {
                                            commodityQuotation.setQuantity(temp.get("Q").getAsDouble());
                                        }
                                        if (temp.has("ICD")) {
                                            commodityQuotation.setIsCountdown(temp.get("ICD").getAsInt());
                                        }
                                        if (temp.has("CDT")) {
                                            commodityQuotation.setCountdown(temp.get("CDT").getAsLong());
                                            // The receive time is stored only together with a new
                                            // CDT value, which pairs each countdown with the
                                            // moment it arrived.
                                            commodityQuotation.setUpdateTime(updateTime);
                                        }
                                        if (temp.has("T")) {
                                            commodityQuotation.setLastTradeTime(temp.get("T").getAsLong());
                                        }
                                        if (temp.has("S")) {
                                            commodityQuotation.setStatus(temp.get("S").getAsInt());
                                        }
                                        if (temp.has("NPB")) {
                                            commodityQuotation.setNewPriceID(temp.get("NPB").getAsString());
                                        }
                                        // The single-commodity info request is repeated on every
                                        // changed reply until info for that target ID is in the
                                        // adapter.
                                        if (commodityQuotation.getStatus() == 2 && mAdapter.getCommodityInfo(commodityQuotation.getTargetID()) == null) {
                                            requestOneCommodityInfo(commodityQuotation.getTargetID());
                                        }
                                    }
                                }
                                // Ticking restarts after new countdown values have been applied.
                                startCountDown();
                            }
                        } catch (Exception e) {
                            // A payload that is not an array, or a field of the wrong type, ends
                            // the loop. Rows applied before the failure stay updated, and the
                            // redraw below still runs.
                            GnntLog.w(TAG, e.getMessage());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (repVO instanceof OptionalQuotationRepVO && isShowQuotation()) {
            OptionalQuotationRepVO.OptionalQuotationResult optionalQuotationResult = ((OptionalQuotationRepVO) repVO).getResult();
            if (optionalQuotationResult.getRetCode() >= 0) {
                // Applied only while the Optional tab is still checked, so a reply that arrives
                // after switching to All does not overwrite All rows.
                if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_self) {
                    String quotationJson = optionalQuotationResult.getQuotationJson();
                    if (optionalQuotationResult.isChanged() && !TextUtils.isEmpty(quotationJson)) {
                        // Unlike the All branch, the snapshot is kept only when the reply is
                        // marked changed and has JSON.
                        mLastRequestSnapshootTime = optionalQuotationResult.getSnapshootTime();
                        try {
                            JsonParser parser = new JsonParser();
                            JsonArray jsonArray = parser.parse(quotationJson).getAsJsonArray();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                long updateTime = System.currentTimeMillis();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject temp = jsonArray.get(i).getAsJsonObject();
                                    if (temp != null) {
                                        // Element i maps straight to adapter index i and optional
                                        // slot i. The reply therefore has to list quotations in
                                        // the same order as the comma-joined IDs sent by the poll.
                                        CommodityQuotation commodityQuotation = mAdapter.getQuotation(i);
                                        if (commodityQuotation == null) {
                                            commodityQuotation = new CommodityQuotation();
                                            mAdapter.putQuotation(i, commodityQuotation);
                                        }
                                        // The placeholder in mOptionalList is replaced by the
                                        // adapter's object, so the list and the adapter share each
                                        // row.
                                        mOptionalList.set(i, commodityQuotation);
                                        commodityQuotation.setIsPause(mModuleStatus.isPauseTrade());
                                        if (temp.has("C")) {
                                            commodityQuotation.setTargetID(temp.get("C").getAsString());
                                        }
                                        if (temp.has("P")) {
                                            commodityQuotation.setPrice(temp.get("P").getAsDouble());
                                        }
                                        if (temp.has("Q")) {
                                            commodityQuotation.setQuantity(temp.get("Q").getAsDouble());
                                        }
                                        if (temp.has("ICD")) {
                                            commodityQuotation.setIsCountdown(temp.get("ICD").getAsInt());
                                        }
                                        if (temp.has("CDT")) {
                                            commodityQuotation.setCountdown(temp.get("CDT").getAsLong());
                                            commodityQuotation.setUpdateTime(updateTime);
                                        }
                                        if (temp.has("T")) {
                                            commodityQuotation.setLastTradeTime(temp.get("T").getAsLong());
                                        }
                                        if (temp.has("S")) {
                                            commodityQuotation.setStatus(temp.get("S").getAsInt());
                                        }
                                        if (temp.has("NPB")) {
                                            commodityQuotation.setNewPriceID(temp.get("NPB").getAsString());
                                        }
                                        if (commodityQuotation.getStatus() == 2 && mAdapter.getCommodityInfo(commodityQuotation.getTargetID()) == null) {
                                            requestOneCommodityInfo(commodityQuotation.getTargetID());
                                        }
                                    }
                                }
                                startCountDown();
                                // In this branch the list is redrawn only when at least one row
                                // was applied.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            GnntLog.w(TAG, e.getMessage());
                        }
                    }
                }
            }
        } else if (repVO instanceof OptionalOperateRepVO && isShowQuotation()) {
            OptionalOperateRepVO.OptionOperateResult optionOperateResult = ((OptionalOperateRepVO) repVO).getResult();
            if (optionOperateResult.getRetCode() >= 0 && isShowQuotation()) {
                String commodityID = optionOperateResult.getCommodityID();
                // Any type other than "0" is handled as a removal.
                if (!"0".equals(optionOperateResult.getType())) {
                    mAdapter.removeOptional(commodityID);
                    // Only the first entry with that ID is removed. The loop breaks right after
                    // the removal, so iteration does not continue over the changed list.
                    for (CommodityQuotation quotation : mOptionalList) {
                        if (TextUtils.equals(quotation.getTargetID(), commodityID)) {
                            mOptionalList.remove(quotation);
                            break;
                        }
                    }
                    //删除
                    mMessageToast.setText(R.string.main_action_delete_optional_success);
                    mMessageToast.show();
                } else {
                    mAdapter.putOptional(commodityID);
                    // The appended placeholder carries only the ID; its prices arrive with the
                    // next Optional poll.
                    CommodityQuotation quotation = new CommodityQuotation();
                    quotation.setTargetID(commodityID);
                    mOptionalList.add(quotation);
                    //添加
                    mMessageToast.setText(R.string.main_action_add_optional_success);
                    mMessageToast.show();
                }
                // On the Optional tab the adapter rows are rebuilt from mOptionalList, so adapter
                // positions 0..n-1 follow list order.
                if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_self) {
                    mAdapter.clearList();
                    mAdapter.setCount(mOptionalList.size());
                    for (int i = 0; i < mOptionalList.size(); i++) {
                        mAdapter.putQuotation(i, mOptionalList.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // The failure message is displayed by the show call that follows the branch.
                mMessageToast.setText(optionOperateResult.getMessage());
            }
            mMessageToast.show();
        }
    }

    /**
     * Updates the header, decides what to request again by comparing old and new state and
     * section, and finally empties all rows when quotations must be hidden.
     */
    private void updateModuleStatus(ModuleStatusRepVO.ModuleStatusResult moduleStatusResult) {
        if (moduleStatusResult != null) {
            setTextByModuleState(moduleStatusResult.getStatus());
            String startTime = moduleStatusResult.getStartTime() == null ? "" : moduleStatusResult.getStartTime();
            String endTime = moduleStatusResult.getEndTime() == null ? "" : moduleStatusResult.getEndTime();
            mTvTime.setText(getString(R.string.main_time_format, startTime, endTime));
            // Before opening and during a section rest, the number shown is labelled as the next
            // section; otherwise as the current one. Close and end of process then overwrite
            // section, time and countdown with "--".
            if (moduleStatusResult.getStatus() == ModuleStatusConstant.READY_TO_OPEN ||
                    moduleStatusResult.getStatus() == ModuleStatusConstant.TRADE_SECTION_REST) {
                mTvSection.setText(getString(R.string.module_next_section_format, String.valueOf(moduleStatusResult.getSectionID())));
            } else {
                mTvSection.setText(getString(R.string.module_current_section_format, String.valueOf(moduleStatusResult.getSectionID())));
            }
            if (moduleStatusResult.getStatus() == ModuleStatusConstant.TRADE_CLOSE ||
                    moduleStatusResult.getStatus() == ModuleStatusConstant.END_OF_PROCESS) {
                mTvSection.setText(getString(R.string.module_current_section_format, "--"));
                mTvTime.setText("--");
                mTvCountdown.setText("--");
            }
            mTvNote.setText(moduleStatusResult.getNote());
            if (mModuleInfo.getCountDonwMode() == ModuleInfo.COUNTDOWN_TYPE_SECTION) {
                mTvCountdown.setVisibility(View.VISIBLE);
                // Stamps the local receive time on the status object. That object becomes
                // mModuleStatus, which the countdown runnable reads each second.
                moduleStatusResult.setUpdateTime(System.currentTimeMillis());
                String formatCountdownStr = "--";
                // Ticking starts only when the status counts down with a positive remaining value
                // and quotations are shown. In any other case a running tick is stopped and "--"
                // is shown.
                if (moduleStatusResult.isCountdown() && moduleStatusResult.getShowCountDown() > 0 && isShowQuotation()) {
                    formatCountdownStr = CountdownFormat.formatCountdown(moduleStatusResult.getShowCountDown());
                    startCountDown();
                } else {
                    stopCountDown();
                }
                mTvCountdown.setText(getString(R.string.module_countdown_format, formatCountdownStr));
            } else {
                // In per-row mode each row carries its own countdown, so the section countdown is
                // hidden and every loaded row takes the module's pause flag.
                mTvCountdown.setVisibility(View.GONE);
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.getItem(i) != null) {
                        mAdapter.getItem(i).setIsPause(moduleStatusResult.isPauseTrade());
                    }
                }
            }
            // Before any status both values hold DEFAULT_VALUE, so the first reply normally takes
            // the section-change branch below.
            int oldState = DEFAULT_VALUE;
            int oldSection = DEFAULT_VALUE;
            if (mModuleStatus != null) {
                oldState = mModuleStatus.getStatus();
                oldSection = mModuleStatus.getSectionID();
            }
            int newState = moduleStatusResult.getStatus();
            int newSection = moduleStatusResult.getSectionID();
            mModuleStatus = moduleStatusResult;

            // Compared with the section of the loaded info, not with the old status. Both flags
            // therefore stay raised until info for the new section has actually been received.
            if (mCommoditySectionID != newSection) {
                mIsNeedRequestCommodity = true;
                mIsNeedRequestOptional = true;
            }
            // A new section drops every cached row and the optional list, and polling restarts
            // from snapshot 0. For example, section 3 to 4 clears everything, while 3 to 3 falls
            // through to the state checks below.
            if (oldSection != newSection) {
                mAdapter.clearAll();
                mOptionalList.clear();
                mAdapter.notifyDataSetChanged();
                mLastRequestSnapshootTime = 0;
                startLoopRequest();
            } else if (oldState == ModuleStatusConstant.TRADE_REST || // 之前重置完毕
                    newState == ModuleStatusConstant.TRADE_REST) { // 新状态重置完毕
                // Entering or leaving TRADE_REST restarts polling from snapshot 0. Staying in it,
                // like any other update within the same section, only resends pending info
                // requests.
                if (newState != oldState) {
                    mLastRequestSnapshootTime = 0;
                    startLoopRequest();
                } else {
                    requestCommodityInfo(false);
                }
            } else {
                requestCommodityInfo(false);
            }
            // 根据出清显示隐藏
            if (!isShowQuotation()) {
                // While quotations are hidden, rows, optional marks and the optional list are all
                // emptied, so nothing from the closed period stays on screen.
                mAdapter.clearList();
                mAdapter.clearOptional();
                mOptionalList.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds mOptionalList with one placeholder per returned ID, each with status -1, and marks
     * each ID in the adapter; a null list gives an empty one. Rows are put into the adapter only
     * while the Optional tab is checked and quotations are shown.
     */
    private void updateOptionalList(List<OptionalCommodityRepVO.OptionalCommodityRec> optionalList) {
        int size = optionalList == null ? 0 : optionalList.size();
        mOptionalList.clear();
        mAdapter.clearOptional();
        for (int i = 0; i < size; i++) {
            String commodityID = optionalList.get(i).getCommodityID();
            CommodityQuotation commodityQuotation = new CommodityQuotation();
            commodityQuotation.setTargetID(commodityID);
            commodityQuotation.setStatus(-1);
            mOptionalList.add(commodityQuotation);
            mAdapter.putOptional(commodityID);
        }
        if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_self && isShowQuotation()) {
            mAdapter.setCount(mOptionalList.size());
            for (int i = 0; i < mOptionalList.size(); i++) {
                mAdapter.putQuotation(i, mOptionalList.get(i));
            }
            if (mOptionalList.size() > 0) {
                // 列表布局完成后再请求一次行情
                mListView.getRefreshableView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        mListView.getRefreshableView().removeOnLayoutChangeListener(this);
                        startLoopRequest();
                    }
                });
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One poll: a status request whenever a user exists, then, while quotations are shown, pending
     * info requests and one quotation request for the checked tab. It reschedules itself
     * unconditionally, even without a user, so the loop runs until stopLoopRequest removes it.
     */
    Runnable mRequestQuotationRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any pending post first means a direct run() never leaves an older post
            // queued, so at most one poll is ever pending.
            mHandler.removeCallbacks(mRequestQuotationRunnable);
            User user = MainService.getInstance().getUser();
            if (user != null) {
                ModuleStatusReqVO reqVO = new ModuleStatusReqVO();
                reqVO.setModuleID(mModuleInfo.getModuleID());
                CommunicateTask statusTask = new CommunicateTask(ModuleFragment.this, reqVO);
                statusTask.setDialogType(2);
                MemoryData.getInstance().addTask(statusTask);
                if (isShowQuotation()) {
                    requestCommodityInfo(false);
                    // List positions run one ahead of adapter indices (the pull-to-refresh header).
                    int start = Math.max(mListView.getRefreshableView().getFirstVisiblePosition() - 1, 0);
                    int end = mListView.getRefreshableView().getLastVisiblePosition() - 1;
                    // Example: first visible position 3 and last 12 give adapter indices 2..11,
                    // sent as rows 3..12. An empty adapter asks for rows 1..10 instead, so the
                    // first page arrives before any row is laid out.
                    if (mRgTab.getCheckedRadioButtonId() == R.id.main_tab_all) {
                        if (mAdapter.getCount() == 0) {
                            start = 0;
                            end = 9;
                        }
                        CommodityQuotationReqVO quotationReqVO = new CommodityQuotationReqVO();
                        quotationReqVO.setModuleID(mModuleInfo.getModuleID());
                        quotationReqVO.setSnapshootTime(String.valueOf(mLastRequestSnapshootTime));
                        // Visible rows are sent as 1-based row numbers. Indices 0..9 become
                        // rows 1..10.
                        quotationReqVO.setStartNumber(String.valueOf(start + 1));
                        quotationReqVO.setEndNumber(String.valueOf(end + 1));
                        CommunicateTask quotationTask = new CommunicateTask(ModuleFragment.this, quotationReqVO);
                        quotationTask.setDialogType(2);
                        MemoryData.getInstance().addTask(quotationTask);
                    } else {
                        // The Optional tab sends every optional ID joined by commas in list order.
                        // With an empty list no quotation request goes out, but the status request
                        // above has already been queued.
                        if (mOptionalList.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < mOptionalList.size(); i++) {
                                builder.append(mOptionalList.get(i).getTargetID());
                                if (i != mOptionalList.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            OptionalQuotationReqVO quotationReqVO = new OptionalQuotationReqVO();
                            quotationReqVO.setUserID(user.getUserId());
                            quotationReqVO.setSessionID(user.getSessionId());
                            quotationReqVO.setModuleID(mModuleInfo.getModuleID());
                            quotationReqVO.setSnapshootTime(String.valueOf(mLastRequestSnapshootTime));
                            quotationReqVO.setCommodityID(builder.toString());
                            CommunicateTask quotationTask = new CommunicateTask(ModuleFragment.this, quotationReqVO);
                            quotationTask.setDialogType(2);
                            MemoryData.getInstance().addTask(quotationTask);
                        }
                    }
                }
            }
            GnntLog.d(TAG, mModuleInfo.getModuleID() + "请求模块行情");
            // The next poll waits mRequestTimeSpacing, read at this moment, so a changed interval
            // takes effect from this post on.
            mHandler.postDelayed(mRequestQuotationRunnable, mRequestTimeSpacing);
        }
    };

    /**
     * One tick. In section mode it redraws the module countdown; in per-row mode it scans all
     * loaded rows and redraws only the visible ones. It posts itself again after 1000 ms only
     * while some countdown is positive and trading is not paused.
     */
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mCountDownRunnable);
            // Returns without posting again once the fragment is detached or being removed, or
            // quotations are hidden; the next startCountDown resumes the ticks.
            if (isDetached() || isRemoving() || !isShowQuotation()) {
                return;
            }
            boolean isNeedCountDown = false;
            if (mModuleInfo.getCountDonwMode() == ModuleInfo.COUNTDOWN_TYPE_SECTION) {
                mTvCountdown.setVisibility(View.VISIBLE);
                String countDownStr = "--";
                // A module tab started before its first status (onStart) shows "--" until one arrives.
                if (mModuleStatus != null && mModuleStatus.isCountdown() && mModuleStatus.getShowCountDown() > 0) {
                    isNeedCountDown = true;
                    countDownStr = CountdownFormat.formatCountdown(mModuleStatus.getShowCountDown());
                }
                mTvCountdown.setText(getString(R.string.module_countdown_format, countDownStr));
            } else {
                if (mAdapter.getCount() > 0) {
                    ListView listView = mListView.getRefreshableView();
                    // 更新商品倒计时
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        CommodityQuotation quotation = mAdapter.getItem(i);
                        if (quotation != null) {
                            // A row whose displayed countdown has reached 0 while its raw
                            // countdown is still positive zeroes the snapshot, so the next poll is
                            // sent as a full request and picks up the row's new state.
                            if (quotation.getShowCountDown() > 0) {
                                isNeedCountDown = true;
                            } else if (quotation.getCountdown() > 0) {
                                mLastRequestSnapshootTime = 0;
                            }
                        }
                    }
                    // List positions include the header, so i runs from first-1 to last-1. With
                    // visible positions 1..5, adapter rows 0..4 are refreshed.
                    for (int i = listView.getFirstVisiblePosition() - 1; i < listView.getLastVisiblePosition(); i++) {
                        mAdapter.refreshCountDown(i);
                    }
                }
            }
            if (isNeedCountDown && !mModuleStatus.isPauseTrade()) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    /**
     * Quotations are shown by default, including while no status is known. They are hidden at
     * close and end of process. Before opening and during a section rest they are shown only if
     * the module allows next-section quotations.
     */
    private boolean isShowQuotation() {
        boolean isShowQuotation = true;
        if (mModuleStatus != null) {
            int status = mModuleStatus.getStatus();
            if (status == ModuleStatusConstant.END_OF_PROCESS || status == ModuleStatusConstant.TRADE_CLOSE) {
                isShowQuotation = false;
            } else if (status == ModuleStatusConstant.READY_TO_OPEN || status == ModuleStatusConstant.TRADE_SECTION_REST) {
                isShowQuotation = mModuleInfo.isShowNextQuotation();
            }
        }
        return isShowQuotation;
    }

    /**
     * Any status code not listed shows "--".
     */
    private void setTextByModuleState(int status) {
        switch (status) {
            case ModuleStatusConstant.READY_TO_OPEN:
                mTvStatus.setText(R.string.main_state_wait);
                break;
            case ModuleStatusConstant.TRADING:
                mTvStatus.setText(R.string.main_state_trading);
                break;
            case ModuleStatusConstant.TRADE_SECTION_REST:
                mTvStatus.setText(R.string.main_state_trade_section_reset);
                break;
            case ModuleStatusConstant.TRADE_REST:
                mTvStatus.setText(R.string.main_state_trade_reset);
                break;
            case ModuleStatusConstant.END_OF_PROCESS:
                mTvStatus.setText(R.string.main_state_trade_end);
                break;
            case ModuleStatusConstant.TRADE_CLOSE:
                mTvStatus.setText(R.string.main_state_trade_close);
                break;
            default:
                mTvStatus.setText("--");
                break;
        }

    }


    /**
     * Scrolls to the top and clears the rows. Switching to Optional refills them from
     * mOptionalList while quotations are shown; All starts empty and is filled by the poll started
     * here with snapshot 0.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mListView.getRefreshableView().setSelection(0);
            mAdapter.clearList();
            if (isShowQuotation()) {
                if (checkedId == R.id.main_tab_self) {
                    mAdapter.setCount(mOptionalList.size());
                    for (int i = 0; i < mOptionalList.size(); i++) {
                        mAdapter.putQuotation(i, mOptionalList.get(i));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            mLastRequestSnapshootTime = 0;
            startLoopRequest();
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position - 1 skips the pull-to-refresh header. The detail screen opens only when
            // info for the row's commodity is already loaded; otherwise the click does nothing.
            CommodityQuotation commodityQuotation = mAdapter.getItem(position - 1);
            if (commodityQuotation != null) {
                CommodityInfoRepVO.CommodityInfo commodityInfo = mAdapter.getCommodityInfo(commodityQuotation.getTargetID());
                // The row opens its bid book, which offers the order and the detail dialog.
                if (commodityInfo != null) {
                    // The module ID string is converted to an int for the detail intent.
                    startActivity(QuotationDetailActivity.getStartIntent(mContext, StrConvertTool.strToInt(mModuleInfo.getModuleID()),
                            mModuleInfo.getTradeModeID(), mCommoditySectionID, commodityInfo, commodityQuotation.getPrice()));
                }
            }
        }
    };

    /**
     * Positions here are used directly as adapter indices, unlike the row click, which subtracts
     * the header.
     */
    CommodityQuotationAdapter.OnItemButtonClickListener onItemButtonClickListener = new CommodityQuotationAdapter.OnItemButtonClickListener() {

        @Override
        public void onOrderClick(int position) {
            CommodityQuotation commodityQuotation = mAdapter.getItem(position);
            if (commodityQuotation != null) {
                CommodityInfoRepVO.CommodityInfo commodityInfo = mAdapter.getCommodityInfo(commodityQuotation.getTargetID());
                if (commodityInfo != null) {
                    mOrderFragment = OrderFragment.getInstance(commodityInfo.getTargetID(), mModuleInfo.getModuleID(), commodityInfo);
                    // The fragment returned by OrderFragment.getInstance is shown only when it is
                    // not already added, so repeated taps do not show it twice.
                    if (!mOrderFragment.isAdded()) {
                        mOrderFragment.show(getChildFragmentManager(), "OrderFragment");
                    }
                }
            }
        }

        @Override
        public void onAddOptionalClick(int position) {
            CommodityQuotation commodityQuotation = mAdapter.getItem(position);
            if (commodityQuotation != null) {
                // "0" asks the server to add the commodity to the optional list; the reply handler
                // then updates the rows.
                alterMyCommodity(commodityQuotation.getTargetID(), "0");
            }
        }

        @Override
        public void onDeleteOptionalClick(int position) {
            CommodityQuotation commodityQuotation = mAdapter.getItem(position);
            if (commodityQuotation != null) {
                alterMyCommodity(commodityQuotation.getTargetID(), "1");
            }
        }
    };

    /**
     * A pull refresh raises both flags, so the immediate poll resends commodity info and the
     * optional list. Their reply handlers call onRefreshComplete to end the spinner.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            mLastRequestSnapshootTime = 0;
            mIsNeedRequestCommodity = true;
            mIsNeedRequestOptional = true;
            startLoopRequest();
        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Remembers the previous state, so only a change into idle triggers a poll, not repeated
        // idle reports.
        int lastScrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当停止滚动时
            if (lastScrollState != scrollState && scrollState == SCROLL_STATE_IDLE) {
                // Once scrolling stops, a full poll requests quotations for the rows that are now
                // visible.
                mLastRequestSnapshootTime = 0;
                startLoopRequest();
            }
            lastScrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_module_user_center) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // Started through the activity, so MainActivity receives the result under
                // REQUEST_LOGOUT.
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_LOGOUT);
            } else if (id == R.id.view_module_query) {
                if (mOnMessageReadListener != null) {
                    // Before the query screen opens, the host is told that this module's messages
                    // are read, which lets it clear the mark.
                    mOnMessageReadListener.onMessageRead(mModuleInfo.getModuleID());
                }
                Intent intent = QueryActivity.getStartIntent(mContext, mModuleInfo.getModuleID());
                startActivity(intent);
            } else if (id == R.id.tv_next_section) {
                Intent intent = NextSectionActivity.getStartIntent(mContext, mModuleInfo.getModuleID());
                startActivity(intent);
            }
        }
    };

    public void setOnMessageReadListener(OnMessageReadListener onMessageReadListener) {
        mOnMessageReadListener = onMessageReadListener;
    }

    /**
     * Shows or hides the menu dot, but only after onViewCreated has run; earlier calls are
     * ignored, and onViewCreated reads the service's message set itself.
     */
    public void notifyMessageMarkChanged(boolean isNew) {
        if (mIsViewCreated) {
            if (isNew) {
                mViewMenuPoint.setVisibility(View.VISIBLE);
            } else {
                mViewMenuPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host, which learns the module ID whose messages were opened from the
     * query menu.
     */
    public interface OnMessageReadListener {
        void onMessageRead(String moduleID);
    }
}
