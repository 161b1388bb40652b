/*
 * Shows one contract's details as a two-column grid of six label/value cells and a list of trade
 * records. newInstance stores the module and contract IDs as arguments, and onCreate reads them
 * back. onViewCreated fills the grid with "--" placeholders, attaches both adapters and queues a
 * request through MemoryData. The reply reaches onReceiveRep. On success, addList writes the six
 * cells by position and parses the embedded JSON trade detail for the list. On failure, the server
 * message is shown in a reused toast.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.ContactDetailAdapter;
import gnnt.MEBS.vendue.m6.adapter.TradeDetailAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;
import gnnt.MEBS.vendue.m6.view.NoScrollGridView;
import gnnt.MEBS.vendue.m6.vo.FirmItem;
import gnnt.MEBS.vendue.m6.vo.request.ContactDetailReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ContactDetailRepVO;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactDetailFragment extends BaseFragment {

	public static final String TAG = "ContactDetailFragment";

	private ScrollView mScrollView;

	/**
	 * Grid of the six base fields; each column is set to half the usable screen width in
	 * onViewCreated.
	 */
	private NoScrollGridView mGvBaseView;
	private ListView mRefreshListView;
	private ContactDetailAdapter mBaseAdapter;
	private TradeDetailAdapter mTradeDetailAdapter;
	private TitleBar mTitleBar;
	/**
	 * 数据
	 */
	private List<FirmItem> mBaseDataList = new ArrayList<>();
	/**
	 * Replaced as a whole by the Gson result in addList, not appended to.
	 */
	private ArrayList<ContactDetailRepVO.DealInfo> mTradeDetailList = new ArrayList<>();

	/**
	 * 详情标签字符串资源
	 */
	private String[] mStrings;

	/**
	 * 传过来的参数
	 */
	private String mModuleID;
	private String mContactID;
	/**
	 * One toast is reused, so a new error replaces the shown text instead of stacking toasts.
	 */
	private Toast mErrToast;

	/**
	 * 工厂方法
	 */
	public static ContactDetailFragment newInstance(String moduleID, String contactID) {
		ContactDetailFragment fragment = new ContactDetailFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreate, or both IDs arrive as null.
		args.putString("moduleID", moduleID);
		args.putString("contactID", contactID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments both IDs stay null and the request is still sent with null contract
		// and module IDs.
		if (bundle != null) {
			mModuleID = bundle.getString("moduleID");
			mContactID = bundle.getString("contactID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_detail, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mScrollView = (ScrollView) view.findViewById(R.id.contact_scrollView);
		mGvBaseView = (NoScrollGridView) view.findViewById(R.id.gv_contact_base);
		mRefreshListView = (ListView) view.findViewById(R.id.RefreshListView_trade_detail);

		mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);

		// 返回按钮监听
		mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty back stack the title bar's back button does nothing.
				if(getFragmentManager().getBackStackEntryCount() > 0){
					getFragmentManager().popBackStack();
				}

			}
		});

		int width = getWidth(getActivity());
		// Usable width is the screen width minus 20dp. For example, a 1080 px screen where dip2px
		// returns 60 gives 1020 px, so each column is 510 px.
		int itemsWidth = width - DisplayUtil.dip2px(getActivity(), 20);
		mGvBaseView.setFocusable(false);
		mGvBaseView.setColumnWidth(itemsWidth / 2);// 设置GridView的列宽
		mGvBaseView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Drag moves are consumed here so the grid does not act on them; taps and other
				// actions return false and reach the grid as usual.
				return MotionEvent.ACTION_MOVE == event.getAction();// 拖拽事件
			}
		});

		// The array must hold at least six labels, because setListData reads indexes 0 to 5 and
		// addList writes them by the same positions.
		mStrings = getResources().getStringArray(R.array.Contact_Detail);
		setListData();
		mBaseAdapter = new ContactDetailAdapter(getActivity());
		mGvBaseView.setAdapter(mBaseAdapter);
		// The adapter gets the same list object that addList later mutates in place.
		mBaseAdapter.setDataList(mBaseDataList);

		mTradeDetailAdapter = new TradeDetailAdapter(getActivity());
		mRefreshListView.setAdapter(mTradeDetailAdapter);

		requestData(true);

	}

	/**
	 * Builds the request from the logged-in user's session and user ID plus the contract and
	 * module IDs. It uses dialog type 0 when a dialog is wanted and type 2 otherwise, then hands
	 * the task to MemoryData. The reply comes back through onReceiveRep.
	 */
	private void requestData(boolean isShowDialog) {
		ContactDetailReqVO reqVO = new ContactDetailReqVO();
		reqVO.setSessionID(MainService.getInstance().getUser().getSessionId());
		reqVO.setUserID(MainService.getInstance().getUser().getUserId());
		reqVO.setID(mContactID);
		reqVO.setMoudleID(mModuleID);
		CommunicateTask task = new CommunicateTask(this, reqVO);
		if (isShowDialog) {
			task.setDialogType(0);
		} else {
			task.setDialogType(2);
		}
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * Returns the full width of the default display in pixels, read from its DisplayMetrics.
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	private void setListData() {
		// Clearing first keeps a repeated call at exactly six items instead of appending six more.
		this.mBaseDataList.clear();
		for (int i = 0; i < 6; i++) {
			FirmItem firmItem = new FirmItem(mStrings[i], "--");
			mBaseDataList.add(firmItem);
		}
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {
		// Replies of other types are ignored.
		if (repVO instanceof ContactDetailRepVO) {
			ContactDetailRepVO contactDetailRepVO = (ContactDetailRepVO) repVO;
			// A return code of zero or above counts as success.
			if (contactDetailRepVO.getResult().getRetcode() >= 0) {
				addList(contactDetailRepVO.getResult());
			} else {
				mErrToast.setText(contactDetailRepVO.getResult().getMessage());
				mErrToast.show();
			}
		}
	}

	private void addList(ContactDetailRepVO.ContactDetail info) {
		// Position mapping is 0 ID, 1 state text, 2 result text, 3 time, 4 buyer name, 5 seller
		// name. It follows the order of the label array.
		mBaseDataList.get(0).setContent(info.getID());
		mBaseDataList.get(1).setContent(ListSelectUtils.getValueByID(ListSelectUtils.CONTACT_STATE, info.getState()));
		mBaseDataList.get(2)
				.setContent(ListSelectUtils.getValueByID(ListSelectUtils.CONTACT_RESULT, info.getResultCode()));
		// Stays "--" if formatting throws, and the exception is swallowed.
		String time = "--";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// The time value is read as milliseconds since the epoch and formatted as "yyyy-MM-dd
			// HH:mm:ss".
			time = sdf.format(new Date(info.getTime()));
		} catch (Exception e) {

		}
		mBaseDataList.get(3).setContent(time);
		mBaseDataList.get(4).setContent(info.getBelongBuyerName());
		mBaseDataList.get(5).setContent(info.getBelongSellName());

		try {
			Gson gson = new Gson();
			Type data = new TypeToken<ArrayList<ContactDetailRepVO.DealInfo>>() {
			}.getType();
			// If parsing throws, the previous list is kept, which is empty on the first reply.
			mTradeDetailList = gson.fromJson(info.getTradeDetail(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The grid items were changed in place, so a notify is enough; the trade list receives its
		// new list through setDataList instead.
		mBaseAdapter.notifyDataSetChanged();
		mTradeDetailAdapter.setDataList(mTradeDetailList);
		// Returns to the top after the content height changes.
		mScrollView.smoothScrollTo(0, 0);
	}

}
