/*
 * Shows the user's deals for a module as a list that grows at both ends through pull-down and
 * pull-up. mDataList holds every row shown. A pull-down request sends count 20 anchored at the
 * first row's trade number. A pull-up request sends count -20 anchored at the last row's.
 * onReceiveRep drops records that overlap the current rows. It then puts the page before or after
 * them depending on the sign of the reply's REW, sorts, copies the result into mDataList and
 * passes it to the adapter. Both the trimming and the final order rely on MyDeal's compareTo.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import gnnt.MEBS.vendue.m6.adapter.DealAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.MyDealReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MyDealRepVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 成交查询Fragment
 * 
 *
 */

public class DealFragment extends BaseFragment {

	public static final String TAG = "DealFragment";
	private DealAdapter mDealAdapter;
	private PullToRefreshListView mRefreshListView;
	private TextView mTvEmptyView;

	private TitleBar mTitleBar;
	private String mModuleID;
	/**
	 * 错误信息Toast
	 */
	private Toast mErrToast;

	@Override
	protected void onReceiveRep(RepVO repVO) {
		if (repVO instanceof MyDealRepVO) {
			mRefreshListView.onRefreshComplete();
			MyDealRepVO myDealRepVO = (MyDealRepVO) repVO;
			MyDealRepVO.MyDealResult myDealResult = myDealRepVO.getResult();
			MyDealRepVO.MyDealResultList myDealResultList = myDealRepVO.getResultList();
			// Starts as an alias of mDataList; both merge branches replace it with a new list
			// before mDataList is cleared.
			List<MyDealRepVO.MyDeal> myDealList = mDataList;
			// Only a return code of exactly 0 counts as success here.
			if (myDealResult.getRetCode() == 0) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String time = simpleDateFormat.format(new Date());
				mRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(getString(R.string.deal_last_update) + time);
				List<MyDealRepVO.MyDeal> tempList = myDealResultList.getMyDealResultList();
				// A reply with no records merges as an empty page.
				if (tempList == null) {
					tempList = new ArrayList<>();
				}
				if (tempList != null && tempList.size() > 0) {
					if (myDealList != null && myDealList.size() > 0) {
						// With REW above zero the page goes in front, so records are dropped from
						// its tail while they compare at or above the current first row. If
						// ordering were numeric and the list started at 10, a page [7, 9, 10, 11]
						// would lose 11 and 10 and keep [7, 9].
						if (myDealResult.getREW() > 0) {
							while (tempList.size() > 0
									&& tempList.get(tempList.size() - 1).compareTo(myDealList.get(0)) >= 0) {
								tempList.remove(tempList.size() - 1);
							}
						} else {
							// Otherwise the page goes after the current rows, so records are
							// dropped from its head while they compare at or below the current
							// last row.
							while (tempList.size() > 0
									&& tempList.get(0).compareTo(myDealList.get(myDealList.size() - 1)) <= 0) {
								tempList.remove(0);
							}
						}
					}
				}

				if (myDealResult.getREW() > 0) {
					List<MyDealRepVO.MyDeal> newList = new ArrayList<>();
					newList.addAll(tempList);
					// The trimmed page comes first, followed by the existing rows.
					newList.addAll(myDealList);
					myDealList = newList;
				} else {
					// 复制一份，避免下面清空mDataList时一并清空
					myDealList = new ArrayList<>(myDealList);
					myDealList.addAll(tempList);
				}
				// Clearing is safe because myDealList is a separate copy in both branches.
				mDataList.clear();
				// Sorting after the merge gives the final order regardless of where the page was
				// placed.
				Collections.sort(myDealList);
				if (myDealList.size() > 0) {
					mDataList.addAll(myDealList);
				}

				if (myDealList.size() == 0) {
					mTvEmptyView.setText(getString(R.string.list_empty_data));
				}

				// The adapter receives myDealList, a list separate from mDataList.
				mDealAdapter.setDataList(myDealList);
			} else {
				String message = myDealResult.getMESSAGE();
				mErrToast.setText(message);
				mErrToast.show();
				// After an error, the empty text appears only if nothing was loaded earlier.
				if (mDealAdapter.getCount() == 0) {
					mTvEmptyView.setText(getString(R.string.list_empty_data));
				}
			}
		}
	}

	/**
	 * 获得当前数据列表中第一条的交易编号
	 */
	public String getLastTradeID() {
		// "0" is sent as the anchor when no rows are loaded yet.
		String lastId = "0";
		List<MyDealRepVO.MyDeal> tradeInfoList = this.mDataList;
		if (tradeInfoList != null && tradeInfoList.size() > 0)
			lastId = tradeInfoList.get(0).getTradeNum();
		return lastId;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mModuleID = bundle.getString("mModuleID");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_deal, null);
		mRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.RefreshListView_my_deal);
		View emptyView = rootView.findViewById(R.id.fl_empty);
		mTvEmptyView = (TextView) rootView.findViewById(R.id.tv_my_deal_empty);
		mTitleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
		// BOTH enables pull-down and pull-up, which feed the two request modes.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setEmptyView(emptyView);
		mRefreshListView.setClickable(true);
		mDealAdapter = new DealAdapter(mContext);
		mRefreshListView.setAdapter(mDealAdapter);
		mRefreshListView.setOnRefreshListener(onRefreshListener);
		mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		});

		mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

		// The first load is a refresh with dialog type 0.
		initData();

		return rootView;
	}

	private void initData() {
		requestMyDealData(true, true);
	}

	/**
	 * 请求我的成交数据
	 */
	private void requestMyDealData(boolean isRefresh, boolean isShow) {
		User user = MainService.getInstance().getUser();
		MyDealReqVO myDealReqVO = new MyDealReqVO();
		myDealReqVO.setUserID(user.getUserId());
		myDealReqVO.setSessionID(user.getSessionId());
		myDealReqVO.setTradeMudele(mModuleID);
		// Defaults to the first row's trade number; the load-more branch overwrites it with the
		// last row's.
		myDealReqVO.setLastTradeID(getLastTradeID());

		if (isRefresh) {
			// A positive count asks for a page anchored at the first row.
			myDealReqVO.setReccnt(20);
		} else {
			// A negative count asks for a page anchored at the last row.
			myDealReqVO.setReccnt(-20);
			// Loading more asks for the deals older than the last (oldest) row shown.
			if (mDataList.size() > 0)
				myDealReqVO.setLastTradeID(mDataList.get(mDataList.size() - 1).getTradeNum());
		}

		CommunicateTask task = new CommunicateTask(this, myDealReqVO);
		if (isShow) {
			task.setDialogType(0);
		} else {
			task.setDialogType(2);
		}
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * 成交数据
	 */
	private List<MyDealRepVO.MyDeal> mDataList = new ArrayList<>();

	/**
	 * 列表监听
	 */
	private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			// Refresh without a blocking dialog.
			requestMyDealData(true, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			// Loads more without a blocking dialog.
			requestMyDealData(false, false);
		}

	};

	public static Fragment getInstance(String moduleId) {
		Bundle bundle = new Bundle();
		// Key must match the one read in onCreate.
		bundle.putString("mModuleID", moduleId);
		DealFragment dealFragment = new DealFragment();
		dealFragment.setArguments(bundle);
		return dealFragment;
	}
}
