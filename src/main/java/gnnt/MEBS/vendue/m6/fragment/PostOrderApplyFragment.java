/*
 * Shows a date-filtered list of pending-order applications for one trading module and lets the
 * user open the detail of any row. The module ID travels from getInstance through the fragment
 * arguments into onCreate, and onCreateView wires the views and sends a first query covering today
 * only. The two date fields share one picker dialog: mFlagDate records which field opened it, and
 * the confirm button writes the chosen date back into that field. Search, resume, unhide and
 * pull-down each rebuild a PendingApplyQueryReqVO from the two field texts and queue a
 * CommunicateTask in MemoryData. The reply comes back through onReceiveRep, which refills the
 * adapter with sorted records; tapping a row's detail hides every visible fragment and pushes a
 * detail fragment onto the back stack.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.activity.RestingOrderActivity;
import gnnt.MEBS.vendue.m6.adapter.PostOrderApplyAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.PendingApplyQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.PendingApplyQueryRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 挂单申请列表
 * 按开始日期和结束日期查询挂单申请，并向适配器中加入新的数据然后更新列表
 * Fragment 中使用了 ListView
 */
public class PostOrderApplyFragment extends BaseFragment {

    public static final String TAG = "PostOrderApplyFragment";
    private TitleBar mTitleBar;
    private TextView mTvStartDate;//选择开始时间
    private TextView mTvEndDate;//选择结束时间
    private ImageButton mImgBtnSearch;//搜索按钮
    private View mAlertDialogView;
    private Button mBtnDateCancel;//年月日选择器取消按钮
    private Button mBtnDatesSure;//年月日选择器确定按钮
    private LinearLayout mLlDatePicker;//年月日选择器布局界面
    private AlertDialog mAlertDialog;//年月日选择器弹出对话框
    private DatePicker mDatePicker;//年月日选择器
    private TextView mTvDateTitle;//顶部：开始时间 还是 结束时间

    /**
     * Set by the start/end field click before the dialog opens, and read later by
     * showDatePickerDialog for the title and by setStartOrEndDate for the target field; cancel
     * leaves it unchanged.
     */
    private boolean mFlagDate = true;//判断是选择开始时间还是结束时间
    /**
     * Field order matters here: calendar must be set before mYear, mMonth and mDay read it, and
     * mCurDay is built from those three during construction.
     */
    private Calendar calendar = Calendar.getInstance();
    private int mYear = calendar.get(Calendar.YEAR);//获取当前时间的年份
    /**
     * Calendar.MONTH counts from 0, so one is added to get the 1-to-12 month that date2Str
     * expects.
     */
    private int mMonth = calendar.get(Calendar.MONTH) + 1;//获取当前时间的月份
    private int mDay = calendar.get(Calendar.DAY_OF_MONTH);//获取当前时间号
    /**
     * Computed once when the fragment object is built; it is the initial range and the picker's
     * upper limit for this instance's whole life.
     */
    private String mCurDay = date2Str(mYear, mMonth, mDay);

    /**
     * One Toast is reused for every error, so each new message replaces the text of the same
     * toast.
     */
    private Toast mErrToast;
    private PostOrderApplyAdapter mPostOrderApplyAdapter;//数据适配器
    private PullToRefreshListView mRefreshListView;
    private TextView mTvEmpty;
    private String mModuleID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The key must match the one written in getInstance; without arguments mModuleID stays
            // null and is sent as such in every request.
            mModuleID = bundle.getString("mModuleID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_order_apply, null);
        mLlDatePicker = (LinearLayout) view.findViewById(R.id.ll_my_deal_datePicker);
        mTvStartDate = (TextView) view.findViewById(R.id.tv_my_deal_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.tv_my_deal_end_date);
        mImgBtnSearch = (ImageButton) view.findViewById(R.id.imgBtn_my_deal_search);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.RefreshListView_my_post_order);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_my_post_order_empty);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        View emptyView = view.findViewById(R.id.fl_empty);

        //获取用户相关信息
        User user = MainService.getInstance().getUser();
        int orderPermissions = user.getUserInfo().getOrderPermissions();
        //挂牌权限：1：有；0：否
        if(orderPermissions != 1){
            //没有挂单权限 不显示挂单菜单
            mTitleBar.clearRightButton();
        }

        mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module is looked up at click time; if MemoryData has no entry for this ID
                // the click does nothing.
                TradeModuleQueryRepVO.TradeModule moduleInfo = MemoryData.getInstance().getModuleInfoByID(mModuleID);
                if (moduleInfo != null){
                    Intent intent = RestingOrderActivity.getStartIntent(mContext,mModuleID,moduleInfo.getTradeModeID());
                    startActivity(intent);
                }
            }
        });

        // The dialog layout is inflated once here and reused by the single AlertDialog created
        // lazily in showDatePickerDialog.
        mAlertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_datepicker_my_deal, null);
        mBtnDateCancel = (Button) mAlertDialogView.findViewById(R.id.btn_date_picker_cancel);
        mBtnDatesSure = (Button) mAlertDialogView.findViewById(R.id.btn_date_picker_sure);
        mDatePicker = (DatePicker) mAlertDialogView.findViewById(R.id.date_picker);
        mTvDateTitle = (TextView) mAlertDialogView.findViewById(R.id.tv_date_picker_title);
        mRefreshListView.setEmptyView(emptyView);
        mPostOrderApplyAdapter = new PostOrderApplyAdapter(mContext);
        mRefreshListView.setAdapter(mPostOrderApplyAdapter);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping only when entries exist keeps the button from doing anything when this
                // fragment is the bottom of the stack.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        // A single listener serves all five views and dispatches on the view ID.
        mImgBtnSearch.setOnClickListener(onClickListener);
        mTvStartDate.setOnClickListener(onClickListener);
        mTvEndDate.setOnClickListener(onClickListener);
        mBtnDateCancel.setOnClickListener(onClickListener);
        mBtnDatesSure.setOnClickListener(onClickListener);
        mRefreshListView.setOnRefreshListener(onRefreshListener);
        mPostOrderApplyAdapter.setOnDetailOnClickListener(mOnDetailOnClickListener);
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // Runs after the adapter exists, because the reply handled in onReceiveRep writes into it.
        initData();
        return view;
    }

    private void initData() {
        mTvStartDate.setText(mCurDay);
        mTvEndDate.setText(mCurDay);
        // The first query shows the request dialog and uses today for both ends of the range.
        requestPostOrderApplyData(true, mCurDay, mCurDay);
    }

    @Override
    public void onResume() {
        // On first display this queues a second query after the one from initData, this time
        // without the request dialog.
        searchData(false);
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becomes visible again after the detail fragment is popped, so the list is reloaded on
        // return.
        if (!hidden) {
            searchData(false);
        }
        super.onHiddenChanged(hidden);

    }

    /**
     * 根据开始日期和结束日期进行查询
     *
     * @param isShowDialog 是否显示请求对话框
     */
    private void searchData(boolean isShowDialog) {
        // When the end date is before the start date, checkDate shows the error toast and no
        // request is sent.
        if (checkDate()) {
            String startDate = mTvStartDate.getText().toString();
            String endDate = mTvEndDate.getText().toString();
            requestPostOrderApplyData(isShowDialog, startDate, endDate);
        }
    }

    //判断点击的是开始日期还是结束日期
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_my_deal_start_date://点击设置开始日期
                    mFlagDate = true;
                    showDatePickerDialog();
                    break;
                case R.id.tv_my_deal_end_date://点击设置结束日期
                    mFlagDate = false;
                    showDatePickerDialog();
                    break;
                case R.id.imgBtn_my_deal_search://开始搜索
                    searchData(true);
                    break;
                case R.id.btn_date_picker_cancel://取消设置时间，这时mFlagDate没有变，关闭对话框，不重新请求网络
                    mAlertDialog.dismiss();
                    break;
                case R.id.btn_date_picker_sure://设置时间并关闭对话框
                    setStartOrEndDate();
                    break;
            }
        }
    };

    /**
     * 显示或者重置的时间选择器
     */
    private void showDatePickerDialog() {
        if (mFlagDate) {//设置开始时间的日期选择器
            mTvDateTitle.setText(getActivity().getString(R.string.apply_start_date));
        } else {//设置结束时间的日期选择器
            mTvDateTitle.setText(getActivity().getString(R.string.apply_end_date));
        }
        // The dialog is built once and later shows reuse it, so the picker keeps the last date the
        // user scrolled to.
        if (null == mAlertDialog) {
            mAlertDialog = new AlertDialog.Builder(mContext).setView(mAlertDialogView).create();
        }
        // DatePicker.setMaxDate exists only from API 11, so older devices get no upper limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // Parsing gives midnight of mCurDay, which caps the picker at that day so no
                // future date can be chosen.
                Date date = format.parse(mCurDay);
                mDatePicker.setMaxDate(date.getTime());//最大日期
            } catch (ParseException e) {
                GnntLog.e(TAG, e.getMessage());
            }
        }
        mAlertDialog.show();
    }

    /**
     * 设置开始时间或者结束时间
     */
    private void setStartOrEndDate() {
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth() + 1;
        int day = mDatePicker.getDayOfMonth();
        String date = date2Str(year, month, day);
        // The text is only written into the field; no query is sent until search, resume, unhide
        // or pull-down.
        if (mFlagDate) {
            mTvStartDate.setText(date);
        } else {
            mTvEndDate.setText(date);
        }
        mAlertDialog.dismiss();
    }

    /**
     * 检测设置的结束日期不小于开始日期
     *
     * @return 结束日期早于开始日期时返回 false，否则返回 true
     */
    private boolean checkDate() {
        String startDate = mTvStartDate.getText().toString();
        String endDate = mTvEndDate.getText().toString();
        // Both strings must be in yyyy-MM-dd form, which date2Str produces for every value shown
        // in the fields.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startD = df.parse(startDate);
            Date endD = df.parse(endDate);
            long start = startD.getTime();
            long end = endD.getTime();
            // Equal dates pass, so a single-day range is accepted.
            if (end < start) {
                mErrToast.setText(getString(R.string.apply_date_edit_error));
                mErrToast.show();
                return false;
            }
        } catch (Exception e) {
            // A parse failure is only logged, and the method then falls through to return true.
            GnntLog.e(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * 将年月日格式化为 yyyy-MM-dd 字符串
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 格式化后的日期
     */
    private String date2Str(int year, int month, int day) {
        String strYear = String.valueOf(year);
        String strMonth = String.valueOf(month);
        String strDay = String.valueOf(day);
        // Single digits are zero-padded, so month 3 and day 5 become "03" and "05", while 12 stays
        // "12".
        if (strMonth.length() == 1) {
            strMonth = "0" + strMonth;
        }
        if (strDay.length() == 1) {
            strDay = "0" + strDay;
        }
        return strYear + "-" + strMonth + "-" + strDay;
    }

    /**
     * 请求当前登录交易厅所有挂单
     */
    private void requestPostOrderApplyData(boolean isShowDialog, String startDate, String endDate) {
        User user = MainService.getInstance().getUser();
        PendingApplyQueryReqVO reqVO = new PendingApplyQueryReqVO();
        // Each request carries the current user's ID and session ID, read from MainService at send
        // time.
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setMouldeID(mModuleID);
        reqVO.setStartDate(startDate);
        reqVO.setEndDate(endDate);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // True selects dialog type 0 and false selects type 2.
        if (isShowDialog) {
            task.setDialogType(0);
        } else {
            task.setDialogType(2);
        }
        // The queued task delivers its reply to this fragment through onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of other types are ignored here.
        if (repVO instanceof PendingApplyQueryRepVO) {
            // The pull-to-refresh indicator is stopped for every reply of this type, whether it
            // succeeded or failed.
            mRefreshListView.onRefreshComplete();
            PendingApplyQueryRepVO orderRepVO = (PendingApplyQueryRepVO) repVO;
            PendingApplyQueryRepVO.PendingApplyResult result = orderRepVO.getResult();
            PendingApplyQueryRepVO.PendingApplyResultList orderResultList = orderRepVO.getResultList();
            long retcode = result.getRetcode();
            // A non-negative return code counts as success; anything below zero shows the server
            // message instead.
            if (retcode >= 0) {
                // Old rows are cleared first, so an empty or missing record list leaves the list
                // empty rather than stale.
                mPostOrderApplyAdapter.clearDataList();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time = dateFormat.format(new Date());
                // Only the pull-down header, not the pull-up footer, gets the label, using the
                // device's current time.
                mRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.deal_last_update) + time);
                if (orderResultList != null && orderResultList.getRecords() != null && orderResultList.getRecords().size() > 0) {
                    List<PendingApplyQueryRepVO.PendingApply> dataList = orderResultList.getRecords();
                    // Records are sorted in place by the natural ordering of PendingApply before
                    // being shown.
                    Collections.sort(dataList);
                    mPostOrderApplyAdapter.setDataList(dataList);
                }
                if (mPostOrderApplyAdapter.getCount() == 0) {
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            } else {
                String message = result.getMessage();
                mErrToast.setText(message);
                mErrToast.show();
                // On failure the previous rows stay on screen; the empty text is set only when
                // there were none.
                if (mPostOrderApplyAdapter.getCount() == 0) {
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            }
        }
    }


    /**
     * Builds the fragment with the module ID stored under the key that onCreate reads back.
     */
    public static Fragment getInstance(String moduleId) {
        Bundle bundle = new Bundle();
        bundle.putString("mModuleID", moduleId);
        PostOrderApplyFragment postOrderFragment = new PostOrderApplyFragment();
        postOrderFragment.setArguments(bundle);
        return postOrderFragment;
    }

    private PostOrderApplyAdapter.OnDetailOnClickListener mOnDetailOnClickListener = new PostOrderApplyAdapter.OnDetailOnClickListener() {
        @Override
        public void onDetailOnclick(String ID) {
            // Rows with an empty ID open nothing.
            if (!TextUtils.isEmpty(ID)) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = null;
                if (null == fragment) {
                    fragment = PostOrderApplyDetailFragment.newInstance(mModuleID, ID);
                }
                //隐藏当前所有可见的 fragment
                List<Fragment> fragments = getFragmentManager().getFragments();
                // Every visible fragment, this one included, is hidden so only the detail shows;
                // popping the back stack reverses the hide and triggers onHiddenChanged here.
                if (null != fragments) {
                    for (Fragment fragmentChild : fragments) {
                        if (fragmentChild != null && fragmentChild.isVisible()) {
                            fragmentTransaction.hide(fragmentChild);
                        }
                    }
                }

                // The add and the hides sit in one transaction on the back stack, so a single back
                // press undoes them together.
                fragmentTransaction.add(R.id.fragment_container, fragment, "PostOrderApplyDetailFragment");
                fragmentTransaction.addToBackStack("PostOrderApplyDetailFragment");
                fragmentTransaction.commit();
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Unlike searchData, this path skips checkDate, so whatever range the fields hold is
            // sent as is.
            String startDate = mTvStartDate.getText().toString();
            String endDate = mTvEndDate.getText().toString();
            requestPostOrderApplyData(false, startDate, endDate);
        }

        // Pulling up does nothing; only pull-down reloads.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };
}
