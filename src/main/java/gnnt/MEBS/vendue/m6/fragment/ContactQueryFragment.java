/*
 * Lists a module's contracts with pull-down refresh and opens a detail page for a tapped row.
 * getInstance stores the module ID under "mModuleID", and onCreate reads it. onCreateView wires
 * the list, empty view and adapter and sends the first request with dialog type 0. Later requests,
 * from a pull-down or from the fragment being shown again, use dialog type 2. onReceiveRep stops
 * the refresh animation, then sorts and shows the returned contracts or shows an error toast. A
 * detail tap hides the visible fragments and pushes ContactDetailFragment onto the back stack, so
 * going back returns here.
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
import gnnt.MEBS.vendue.m6.adapter.ContactAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.request.ContractQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ContractQueryRepVO;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 合同查询Fragment
 * 
 *
 */

public class ContactQueryFragment extends BaseFragment {

	public static final String TAG = "ContactQueryFragment";
	private ContactAdapter mContactAdapter;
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
		if (repVO instanceof ContractQueryRepVO) {
			// Called before the result check, so the refresh indicator stops on failure too.
			mRefreshListView.onRefreshComplete();
			ContractQueryRepVO contractQueryRepVO = (ContractQueryRepVO) repVO;
			// A return code of zero or above counts as success.
			if (contractQueryRepVO.getResult().getRetCode() >= 0) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String time = simpleDateFormat.format(new Date());
				// Only the pull-from-start header gets the label, stamped with the local time of
				// this successful reply.
				mRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(getString(R.string.deal_last_update) + time);
				// An empty reply leaves the rows already shown in place; the empty text is set
				// only when the adapter has none.
				if (contractQueryRepVO.getResultList() != null
						&& contractQueryRepVO.getResultList().getContactRec() != null
						&& contractQueryRepVO.getResultList().getContactRec().size() > 0) {
					List<ContractQueryRepVO.Contact> contactList = contractQueryRepVO.getResultList().getContactRec();
					// Sorts in place by Contact's own ordering before the list replaces the
					// adapter's data.
					Collections.sort(contactList);
					mContactAdapter.setDataList(contactList);
				} else {
					if (mContactAdapter.getCount() == 0) {
						mTvEmptyView.setText(getString(R.string.list_empty_data));
					}
				}
			} else {
				String message = contractQueryRepVO.getResult().getRetMessage();
				mErrToast.setText(message);
				mErrToast.show();

				// After an error, the empty text appears only if nothing was loaded earlier.
				if (mContactAdapter.getCount() == 0) {
					mTvEmptyView.setText(getString(R.string.list_empty_data));
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Key must match the one used in getInstance.
			mModuleID = bundle.getString("mModuleID");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads without a blocking dialog each time the fragment becomes visible again, such as
		// when a detail page pushed over it is popped.
		if (!hidden) {
			initData(false);
		}
		super.onHiddenChanged(hidden);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not applied
		// from the container.
		View rootView = inflater.inflate(R.layout.fragment_contact, null);
		mRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.RefreshListView_contact);
		View emptyView = rootView.findViewById(R.id.fl_empty);
		mTvEmptyView = (TextView) rootView.findViewById(R.id.tv_my_deal_empty);
		mTitleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
		// The empty view shows whenever the adapter has no rows; its text is filled only after a
		// reply.
		mRefreshListView.setEmptyView(emptyView);
		mRefreshListView.setClickable(true);
		mContactAdapter = new ContactAdapter(mContext);
		mRefreshListView.setAdapter(mContactAdapter);
		mRefreshListView.setOnRefreshListener(onRefreshListener);
		mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		});

		mContactAdapter.setOnDetailOnClickListener(mOnClickListener);

		mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

		// The first load shows dialog type 0.
		initData(true);
		// Only pull-down is enabled, matching the empty onPullUpToRefresh.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return rootView;
	}

	private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			initData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

	};

	/**
	 * The request carries session, user and module IDs only; there is no paging anchor, so each
	 * reply is the full list.
	 */
	private void initData(boolean isShowDialog) {
		ContractQueryReqVO reqVO = new ContractQueryReqVO();
		reqVO.setSessionID(MainService.getInstance().getUser().getSessionId());
		reqVO.setMoudleID(mModuleID);
		reqVO.setUserID(MainService.getInstance().getUser().getUserId());
		CommunicateTask task = new CommunicateTask(this, reqVO);
		if (isShowDialog) {
			task.setDialogType(0);
		} else {
			task.setDialogType(2);
		}
		MemoryData.getInstance().addTask(task);
	}

	public static Fragment getInstance(String moduleId) {
		Bundle args = new Bundle();
		args.putString("mModuleID", moduleId);
		ContactQueryFragment contactFragment = new ContactQueryFragment();
		contactFragment.setArguments(args);
		return contactFragment;
	}

	private ContactAdapter.OnDetailOnClickListener mOnClickListener = new ContactAdapter.OnDetailOnClickListener() {
		@Override
		public void onDetailOnclick(String ID) {
			// Rows with a null or empty ID open nothing.
			if (!TextUtils.isEmpty(ID)) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				Fragment fragment = null;

				if (fragment == null) {
					fragment = ContactDetailFragment.newInstance(mModuleID, ID);
				}
				// fragment存入栈的名字
				String tag = ContactDetailFragment.TAG;

				// 已存的fragment
				List<Fragment> fragments = getFragmentManager().getFragments();
				if (fragments != null) {
					for (Fragment fragmentChild : fragments) {
						if (fragmentChild != null && fragmentChild.isVisible()) {
							transaction.hide(fragmentChild);
						}
					}
				}
				// Added under the detail TAG into fragment_container and recorded on the back
				// stack, so a pop removes it and re-shows the hidden fragments.
				transaction.add(R.id.fragment_container, fragment, tag);
				transaction.addToBackStack(tag);
				transaction.commit();

			}
		}
	};

}
