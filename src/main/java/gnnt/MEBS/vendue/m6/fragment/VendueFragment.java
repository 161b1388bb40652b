/*
 * Lists the user's orders for one trade module in a pull-to-refresh list. The module id comes from
 * the argument bundle built by getInstance. Each load queues an OrderQueryReqVO carrying
 * mLastQueryTime. onReceiveRep merges any returned orders into mDataList by order id, sorts them
 * and moves mLastQueryTime to the newest order time, so later queries send that time instead of 0.
 * The first load uses the task's default dialog, while pull-to-refresh uses dialog type 2. The
 * empty view's text tells "no data" apart from "load error".
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.VendueAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.OrderQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OrderQueryRepVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VendueFragment extends BaseFragment {
    public static final String TAG = "VendueFragment";
    private PullToRefreshListView mLvMyVendueInfo;
    private TextView mTvEmpty;
    private TitleBar mTitleBar;
    /**
     * Accumulates orders across refreshes; the merge mutates and returns this same list, so it is
     * never replaced by a fresh one.
     */
    private List<OrderQueryRepVO.OrderInfo> mDataList = new ArrayList<>();
    private VendueAdapter mAdapter;
    /**
     * Starts at 0 and is advanced only by a successful response that contains at least one order.
     */
    private Long mLastQueryTime = 0L;
    private Toast mErrorToast;
    /**
     * Stays null when no arguments were given, and is then sent as null in every query.
     */
    private String mModuleID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one written in getInstance.
            mModuleID = bundle.getString("moduleID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View dataView = inflater.inflate(R.layout.fragment_my_vendue, null);
        mLvMyVendueInfo = (PullToRefreshListView) dataView.findViewById(R.id.lv_my_vendue_info);
        mTvEmpty = (TextView) dataView.findViewById(R.id.tv_my_vendue_empty);
        mTitleBar = (TitleBar) dataView.findViewById(R.id.title_bar);
        View emptyLayout = dataView.findViewById(R.id.fl_empty);

        mLvMyVendueInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                updateData(false);
            }
        });

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack only when it has an entry; otherwise the tap
                // does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        mAdapter = new VendueAdapter(mContext);
        mLvMyVendueInfo.setAdapter(mAdapter);
        // The empty layout appears whenever the adapter has no rows; mTvEmpty inside it carries
        // the reason text set in onReceiveRep.
        mLvMyVendueInfo.setEmptyView(emptyLayout);
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        initData();
        return dataView;
    }

    private void initData() {
        updateData(true);
    }


    /**
     * needCommonDia is true only for the first load. With no user, nothing is queued.
     */
    private void updateData(boolean needCommonDia) {
        User user = MainService.getInstance().getUser();
        if (user != null) {
            OrderQueryReqVO orderQueryReqVO = new OrderQueryReqVO();
            orderQueryReqVO.setUserID(user.getUserId());
            orderQueryReqVO.setSessionID(user.getSessionId());
            orderQueryReqVO.setTradeModule(mModuleID);
            orderQueryReqVO.setLastQueryTime(mLastQueryTime);
            CommunicateTask task = new CommunicateTask(this, orderQueryReqVO);
            if (!needCommonDia) {
                task.setDialogType(2);
            }
            MemoryData.getInstance().addTask(task);

        }
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep != null && rep instanceof OrderQueryRepVO) {
            // The pull-to-refresh spinner is stopped for every order-query reply, whether it
            // succeeded or failed.
            mLvMyVendueInfo.onRefreshComplete();
            OrderQueryRepVO orderQueryRepVO = (OrderQueryRepVO) rep;
            OrderQueryRepVO.OrderQueryResult result = orderQueryRepVO.getResult();
            if (result != null && result.getRetCode() == 0) {
                // Alias of the current list; the merge updates it in place.
                List<OrderQueryRepVO.OrderInfo> saveInfoList = mDataList;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date curDate = new Date();
                String queryTime = formatter.format(curDate);
                // The "last updated" label changes only on a successful reply.
                mLvMyVendueInfo.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.deal_last_update) + queryTime);
                OrderQueryRepVO.OrderQueryResultList resultList = orderQueryRepVO.getResultList();
                // 服务器返回结果中具备的数据出现更新,新查询结果大于0
                if (resultList != null && resultList.getOrderInfoList() != null && resultList.getOrderInfoList().size() > 0) {
                    List<OrderQueryRepVO.OrderInfo> infoList = resultList.getOrderInfoList();
                    // 合并
                    mDataList = mergeOrderInfoList(infoList, saveInfoList);
                    // Advanced only when new rows arrived, so an empty reply keeps the previous
                    // watermark.
                    mLastQueryTime = result.getNewestOrderTime();
                } else if (mDataList.size() == 0) {
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            } else {
                if (result != null) {
                    // A failed reply with a result shows the server message; without a result,
                    // only the empty text below changes.
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                if (mDataList.size() == 0) {
                    mTvEmpty.setText(getString(R.string.list_load_error));
                }
            }
            // The adapter is refreshed in every branch, including failure, where it gets the
            // unchanged list.
            mAdapter.setDataList(mDataList);
        }
    }

    /**
     * 将来源数据于目标数据合并，且将重复的以来源为准替换
     *
     * @param infoList_New  查询到的最新数据
     * @param saveInfoList_Old 目前保存的数据
     */
    private synchronized List<OrderQueryRepVO.OrderInfo> mergeOrderInfoList(List<OrderQueryRepVO.OrderInfo> infoList_New, List<OrderQueryRepVO.OrderInfo> saveInfoList_Old) {
        // Each new order is searched linearly in the old list by order id. A match replaces the
        // old entry in place; otherwise the order is appended. For example, old [A1,B1] merged
        // with new [B2,C1] gives [A1,B2,C1] before sorting.
        for (int i = 0; i < infoList_New.size(); i++) {
            boolean result = true;
            for (int j = 0; j < saveInfoList_Old.size(); j++) {
                if (infoList_New.get(i).getOrderId()
                        .equals(saveInfoList_Old.get(j).getOrderId())) {
                    saveInfoList_Old.set(j, infoList_New.get(i));
                    result = false;
                    break;
                }
            }
            if (result) {
                saveInfoList_Old.add(infoList_New.get(i));
            }
        }
        // The order comes from OrderInfo's own compareTo; Collections.sort needs OrderInfo to be
        // Comparable.
        Collections.sort(saveInfoList_Old);
        return saveInfoList_Old;
    }

    /**
     * Factory that stores moduleID in the arguments bundle, where onCreate reads it under the same
     * key.
     */
    public static Fragment getInstance(String moduleID) {
        Bundle args = new Bundle();
        args.putString("moduleID", moduleID);

        VendueFragment fragment = new VendueFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
