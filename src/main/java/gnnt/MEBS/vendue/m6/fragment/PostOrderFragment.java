/*
 * Shows the current user's post orders for one module in a pull-to-refresh list. Each load builds
 * a request, queues it as a CommunicateTask on MemoryData, and gets the reply back in
 * onReceiveRep, which clears the adapter and refills it with the sorted orders. Tapping an order's
 * detail hides every visible fragment and pushes PostOrderDetailFragment onto the back stack. When
 * that entry is popped and this fragment is shown again, onHiddenChanged reloads the list. The
 * module ID comes from the arguments and goes into every request and into the detail fragment.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.PostOrderAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.MyPostOrderReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MyPostOrderRepVO;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostOrderFragment extends BaseFragment {
    public static final String TAG = "PostOrderFragment";
    private PostOrderAdapter mOrderAdapter;
    private PullToRefreshListView mRefreshListView;
    private TextView mTvEmpty;
    private TitleBar mTitleBar;
    /**
     * One Toast is reused for every error, so each failure swaps the text of the same toast
     * instead of making a new one.
     */
    private Toast mErrToast;
    /**
     * Only a pull-down starts a request, with dialog type 2; the pull-up callback does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestMyPostOrderData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };
    /**
     * Read in onCreate under the key "mModuleID", the same key getInstance writes. It stays null
     * when there are no arguments and is passed on as it is.
     */
    private String mModuleID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mModuleID = arguments.getString("mModuleID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_post_order, null);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.RefreshListView_my_post_order);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_my_post_order_empty);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        View emptyView = view.findViewById(R.id.fl_empty);
        // The list shows fl_empty whenever the adapter has no rows. onReceiveRep sets mTvEmpty's
        // text in that case.
        mRefreshListView.setEmptyView(emptyView);
        mOrderAdapter = new PostOrderAdapter(mContext);
        mRefreshListView.setAdapter(mOrderAdapter);
        mRefreshListView.setOnRefreshListener(onRefreshListener);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack has entries; on an empty stack the button does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        mOrderAdapter.setOnDetailOnClickListener(mOnDetailOnClickListener);
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // The first request is sent only after the list and adapter exist, because onReceiveRep
        // uses both. This first load uses dialog type 0.
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again, for example after the detail entry is popped and
        // its hide is undone, so the list is fetched again with dialog type 2.
        if (!hidden) {
            requestMyPostOrderData(false);
        }
        super.onHiddenChanged(hidden);
    }

    private PostOrderAdapter.OnDetailOnClickListener mOnDetailOnClickListener = new PostOrderAdapter.OnDetailOnClickListener() {
        @Override
        public void onDetailOnclick(String ID) {
            // A null or empty ID opens nothing.
            if (!TextUtils.isEmpty(ID)) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = null;
                if (fragment == null) {
                    fragment = PostOrderDetailFragment.newInstance(mModuleID, ID);
                }
                // Every visible fragment, this one included, is hidden in the same transaction.
                // The back-stack entry records these hides, so popping it shows them again.
                List<Fragment> fragments = getFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragmentChild : fragments) {
                        if (fragmentChild != null && fragmentChild.isVisible()) {
                            fragmentTransaction.hide(fragmentChild);
                        }
                    }
                }
                fragmentTransaction.add(R.id.fragment_container, fragment, "PostOrderDetailFragment");
                fragmentTransaction.addToBackStack("PostOrderDetailFragment");
                fragmentTransaction.commit();
            }
        }
    };

    private void initData() {
        requestMyPostOrderData(true);
    }

    /**
     * Sends the current user's ID and session ID with the module ID. The reply reaches
     * onReceiveRep. A true flag selects dialog type 0 and false selects type 2.
     */
    private void requestMyPostOrderData(boolean isShowDialog) {
        User user = MainService.getInstance().getUser();
        MyPostOrderReqVO myPostOrderReqVO = new MyPostOrderReqVO();
        myPostOrderReqVO.setUserID(user.getUserId());
        myPostOrderReqVO.setSessionID(user.getSessionId());
        myPostOrderReqVO.setModuleID(mModuleID);
        CommunicateTask communicateTask = new CommunicateTask(PostOrderFragment.this, myPostOrderReqVO);
        if (isShowDialog) {
            communicateTask.setDialogType(0);
        } else {
            communicateTask.setDialogType(2);
        }
        MemoryData.getInstance().addTask(communicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO paramRepVO) {
        // Replies of any other type are ignored, and the refresh indicator is stopped only for
        // this type.
        if (paramRepVO instanceof MyPostOrderRepVO) {
            mRefreshListView.onRefreshComplete();
            MyPostOrderRepVO repVO = (MyPostOrderRepVO) paramRepVO;
            MyPostOrderRepVO.MyPostOrderResult result = repVO.getResult();
            MyPostOrderRepVO.MyPostOrderResultList resultList = repVO.getResultList();
            // A RETCODE of 0 counts as success; every other value goes to the error branch.
            if (result.getRETCODE() == 0L) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String date = sDateFormat.format(new Date());
                // The first flag is true and the second false, so only the pull-from-start layout
                // gets the label plus the current local time.
                mRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.deal_last_update) + date);
                // Cleared first, so an empty or missing list empties the rows shown before.
                mOrderAdapter.clearDataList();
                if (resultList != null && resultList.getMyPostOrderResultList() != null && resultList.getMyPostOrderResultList().size() > 0) {
                    List<MyPostOrderRepVO.MyPostOrder> myPostOrderResultList = resultList.getMyPostOrderResultList();
                    // The list from the reply is sorted in place by MyPostOrder's natural ordering
                    // before the adapter receives it.
                    Collections.sort(myPostOrderResultList);
                    mOrderAdapter.setDataList(myPostOrderResultList);
                }
                // Reached when the reply succeeded but held no orders, so the empty view shows the
                // no-data text.
                if (mOrderAdapter.getCount() == 0) {
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            } else {
                String retmessage = result.getMESSAGE();
                mErrToast.setText(retmessage);
                mErrToast.show();
                // On failure the earlier rows stay on screen. The no-data text is set only if
                // there were none.
                if (mOrderAdapter.getCount() == 0) {
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            }
        }
    }

    /**
     * Stores the module ID under "mModuleID", the key onCreate reads back.
     */
    public static Fragment getInstance(String moduleID) {
        Bundle bundle = new Bundle();
        bundle.putString("mModuleID", moduleID);
        PostOrderFragment fragment = new PostOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
