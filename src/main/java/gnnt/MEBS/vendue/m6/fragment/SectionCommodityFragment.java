/*
 * Lists the commodities of one section within a module. A request is sent when the view is created
 * and on every pull-to-refresh, but only while a user is logged in. The reply stops the refresh
 * indicator, clears the adapter's property cache and swaps in the new commodity list. Tapping a
 * row opens CommodityDetailDialogFragment through the child fragment manager with the module ID,
 * the section ID and the tapped commodity.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.SectionCommodityAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.SectionCommodityQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.SectionCommodityQueryRepVO;

public class SectionCommodityFragment extends BaseFragment {
    /**
     * These keys are shared by getInstance when writing the arguments and by onCreate when reading
     * them.
     */
    public static final String EXTRA_MODULE_ID = "moduleID";
    public static final String EXTRA_SECTION_ID = "sectionID";

    private PullToRefreshListView mLvCommodity;
    private SectionCommodityAdapter mAdapter;

    private String mModuleID;
    private String mSectionID;

    public static final SectionCommodityFragment getInstance(String moduleID, String sectionID) {
        Bundle argument = new Bundle();
        // Stored with putSerializable but read back with getString. This works because a String is
        // Serializable and Bundle returns the stored object cast to String.
        argument.putSerializable(EXTRA_MODULE_ID, moduleID);
        argument.putSerializable(EXTRA_SECTION_ID, sectionID);
        SectionCommodityFragment fragment = new SectionCommodityFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            mModuleID = argument.getString(EXTRA_MODULE_ID);
            mSectionID = argument.getString(EXTRA_SECTION_ID);
        }
        // Missing IDs become empty strings, so requests and the detail dialog never get null.
        if (mModuleID == null) {
            mModuleID = "";
        }
        if (mSectionID == null) {
            mSectionID = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_commodity, container, false);
        mLvCommodity = (PullToRefreshListView) rootView.findViewById(R.id.list_commodity);
        // The adapter is given the inner ListView from getRefreshableView, not the pull-to-refresh
        // wrapper.
        mAdapter = new SectionCommodityAdapter(mContext, mLvCommodity.getRefreshableView());
        mLvCommodity.setAdapter(mAdapter);
        // This single-callback listener reloads on any pull.
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCommodityInfo();
            }
        });
        mLvCommodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the adapter index, so position 1 opens
                // item 0. A null item opens nothing.
                CommodityInfoRepVO.CommodityInfo commodityInfo = mAdapter.getItem(position - 1);
                if (commodityInfo != null) {
                    CommodityDetailDialogFragment detailDialogFragment = new CommodityDetailDialogFragment();
                    detailDialogFragment.setArguments(mModuleID, mSectionID, commodityInfo);
                    // The child fragment manager makes the dialog belong to this fragment, not to
                    // the activity.
                    detailDialogFragment.showCommodityDetailDialog(getChildFragmentManager());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, because onReceiveRep uses mLvCommodity and
        // mAdapter.
        requestCommodityInfo();
    }

    private void requestCommodityInfo() {
        User user = MainService.getInstance().getUser();
        // Without a logged-in user no request is sent.
        if (user != null) {
            SectionCommodityQueryReqVO reqVO = new SectionCommodityQueryReqVO();
            reqVO.setModuleID(mModuleID);
            reqVO.setSectionID(mSectionID);
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            CommunicateTask task = new CommunicateTask(this, reqVO);
            // Dialog type 2 is used for both the first load and every refresh.
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    protected void onReceiveRep(RepVO paramRepVO) {
        // The refresh indicator is stopped for every reply, before its type is checked.
        mLvCommodity.onRefreshComplete();
        if (paramRepVO instanceof SectionCommodityQueryRepVO) {
            SectionCommodityQueryRepVO repVO = (SectionCommodityQueryRepVO) paramRepVO;
            // A retCode of 0 or more counts as success. A negative code shows the server's message
            // and leaves the current list in place.
            if (repVO.getResult().getRetCode() >= 0) {
                // The cache is cleared before the new list is set, so nothing cached for the
                // previous list is kept.
                mAdapter.clearPropertyCache();
                mAdapter.setDataList(repVO.getResultList().getCommodityList());
            } else {
                Toast.makeText(getActivity(), repVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
