/*
 * Shows the details of one order in three grids of label and value cells: base data, funds
 * settings and delay settings. When the view is created, the module's split and trade-mode flags
 * are read from MemoryData, and setListData builds placeholder rows showing "--" in a layout
 * chosen by those two flags. The lists then go to the adapters, and a request carrying the
 * session, user, order ID and module ID is queued. A successful PostOrderDetailRepVO reaches
 * addList, which overwrites row contents by index, appends the parsed delay rows and notifies all
 * three adapters. The indices written in addList match the rows only because addList and
 * setListData branch on the same two flags.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.PostOrderDetailAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;
import gnnt.MEBS.vendue.m6.view.NoScrollGridView;
import gnnt.MEBS.vendue.m6.vo.FirmItem;
import gnnt.MEBS.vendue.m6.vo.request.PostOrderDetailReqVO;
import gnnt.MEBS.vendue.m6.vo.response.PostOrderDetailApplyRepVO;
import gnnt.MEBS.vendue.m6.vo.response.PostOrderDetailRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostOrderDetailFragment extends BaseFragment {
    public static final String TAG = "PostOrderDetailFragment";

    /**
     * Three grids, each with its own adapter and backing list, in the order base data, funds
     * settings and delay settings.
     */
    private NoScrollGridView mGvBaseView, mGvFundsView, mGvDelayView;
    private PostOrderDetailAdapter mBaseAdapter, mFundsAdapter, mDelayAdapter;
    /**
     * These lists are created once per fragment; setListData clears and refills them rather than
     * replacing them.
     */
    private List<FirmItem> mBaseDataList = new ArrayList<>(), mFundsDataList = new ArrayList<>(), mDelayDataList = new ArrayList<>();

    /**
     * A single toast is reused, so each error message replaces the text of the previous one
     * instead of adding a new toast.
     */
    private Toast mErrToast;

    private String mModuleID, mID;
    /**
     * Row labels from R.array.postorder_detail, read by fixed position: 0 to 11 for base rows and
     * 12 to 19 for funds rows.
     */
    private String[] mStrings;

    private TitleBar mTitleBar;

    /**
     * These defaults do not matter, because getModuleState overwrites both flags before any layout
     * is built.
     */
    private boolean mIsSplit = true;// 商品分割
    private boolean mIsTender = false;//是否标的拍卖

    /**
     * Stores both IDs under the keys "moduleID" and "ID", which onCreate reads back; setArguments
     * keeps them when the system re-creates the fragment.
     */
    public static PostOrderDetailFragment newInstance(String moduleID, String ID) {
        PostOrderDetailFragment fragment = new PostOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("moduleID", moduleID);
        args.putString("ID", ID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both IDs stay null and are used that way for the module lookup and the
        // request.
        if (bundle != null) {
            mModuleID = bundle.getString("moduleID");
            mID = bundle.getString("ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_order_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGvBaseView = (NoScrollGridView) view.findViewById(R.id.gv_base);
        mGvFundsView = (NoScrollGridView) view.findViewById(R.id.gv_funds);
        mGvDelayView = (NoScrollGridView) view.findViewById(R.id.gv_delay);

        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only when the back stack has an entry to pop; otherwise the button
                // does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        int width = getWidth(getActivity());
        // Each column gets half of the screen width minus 20 dp. On a 1080-pixel screen where
        // dip2px turns 20 into 60, itemsWidth is 1020 and each column is 510 pixels wide.
        int itemsWidth = width - DisplayUtil.dip2px(getActivity(), 20);
        mGvBaseView.setFocusable(false);
        mGvBaseView.setColumnWidth(itemsWidth / 2);
        mGvBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drag events so the grid never
                // handles them, while other events still reach it.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        mGvFundsView.setFocusable(false);
        mGvFundsView.setColumnWidth(itemsWidth / 2);
        mGvFundsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        mGvDelayView.setFocusable(false);
        mGvDelayView.setColumnWidth(itemsWidth / 2);
        mGvDelayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        // Split modules read labels up to index 19 and non-split ones up to 17, so the array must
        // have at least that many entries.
        mStrings = getResources().getStringArray(R.array.postorder_detail);

        // The flags must be set first, and the placeholder lists are built before the adapters
        // receive them, so the grids show "--" until the response arrives.
        getModuleState();
        setListData();

        mBaseAdapter = new PostOrderDetailAdapter(getActivity());
        mGvBaseView.setAdapter(mBaseAdapter);
        mBaseAdapter.setDataList(mBaseDataList);

        mFundsAdapter = new PostOrderDetailAdapter(getActivity());
        mGvFundsView.setAdapter(mFundsAdapter);
        mFundsAdapter.setDataList(mFundsDataList);

        mDelayAdapter = new PostOrderDetailAdapter(getActivity());
        mGvDelayView.setAdapter(mDelayAdapter);
        mDelayAdapter.setDataList(mDelayDataList);

        // Passes true, so this first load uses dialog type 0 rather than 2.
        requestData(true);
    }

    /**
     * Builds the detail request from the current user's session ID and user ID plus the order and
     * module IDs. It wraps the request in a CommunicateTask bound to this fragment and queues it
     * in MemoryData instead of running it here.
     */
    private void requestData(boolean isShowDialog) {
        PostOrderDetailReqVO reqVO = new PostOrderDetailReqVO();
        reqVO.setSessionID(MainService.getInstance().getUser().getSessionId());
        reqVO.setUserID(MainService.getInstance().getUser().getUserId());
        reqVO.setID(mID);
        reqVO.setMouldeID(mModuleID);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        if (isShowDialog) {
            task.setDialogType(0);
        } else {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Returns the width in pixels of the default display. It is static and needs only a Context.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        return width;
    }

    /**
     * Must run before setListData, which chooses the row layout from these two flags. Split flag
     * "1" enables mIsSplit; trade mode "3" enables mIsTender; any other value, including null,
     * clears them.
     */
    private void getModuleState() {
        TradeModuleQueryRepVO.TradeModule module = MemoryData.getInstance().getModuleInfoByID(mModuleID);
        if (TextUtils.equals("1", module.getSplitSingleFlag())) {
            mIsSplit = true;
        } else {
            mIsSplit = false;
        }
        if (TextUtils.equals("3", module.getTradeModeID())) {
            mIsTender = true;
        } else {
            mIsTender = false;
        }
    }

    /**
     * Clears all three lists first, so a second call does not append to old rows. Blank FirmItems
     * pad the sections so that related values pair up on the next grid row. Split modules use base
     * labels 0 to 11. Non-split modules skip labels 5 to 7, which in the split layout hold trade
     * unit, minimum quantity and maximum quantity, so the price rows move up.
     */
    private void setListData() {
        mBaseDataList.clear();
        mFundsDataList.clear();
        mDelayDataList.clear();
        if (mIsSplit) {
            if (mIsTender) {
                // Twelve labels plus the buy/sell row and a blank give 14 rows, an even count;
                // addList writes the buy/sell value at index 12.
                for (int i = 0; i < 12; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("买卖标志", "--"));
                mBaseDataList.add(new FirmItem("", ""));
            } else {
                for (int i = 0; i < 12; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
            }
            // Funds layout, with blanks at positions 1 and 5: 0 is the margin algorithm, 2 and 3
            // are margin buy and sell, 4 is the fee algorithm, 6 and 7 are fee buy and sell, and 8
            // and 9 are the flow algorithm and flow rate. Each blank leaves an algorithm row alone
            // so that its pair starts a new row.
            mFundsDataList.add(new FirmItem(mStrings[12], "--"));
            mFundsDataList.add(new FirmItem("", ""));
            for (int i = 13; i < 16; i++) {
                FirmItem firmItem = new FirmItem(mStrings[i], "--");
                mFundsDataList.add(firmItem);
            }
            mFundsDataList.add(new FirmItem("", ""));
            for (int i = 16; i < 20; i++) {
                FirmItem firmItem = new FirmItem(mStrings[i], "--");
                mFundsDataList.add(firmItem);
            }
        } else {
            if (mIsTender) {
                // Labels 0 to 4 and 8 to 11 give nine rows, and the buy/sell row at index 9 makes
                // ten. Unlike the split layout, its content starts as an empty string rather than
                // "--".
                for (int i = 0; i < 5; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
                for (int i = 8; i < 12; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("买卖标志", ""));
            } else {
                for (int i = 0; i < 5; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
                for (int i = 8; i < 12; i++) {
                    FirmItem firmItem = new FirmItem(mStrings[i], "--");
                    mBaseDataList.add(firmItem);
                }
                // This blank tenth row keeps the count even and the size equal to the tender
                // layout.
                mBaseDataList.add(new FirmItem("", ""));
            }
            mFundsDataList.add(new FirmItem(mStrings[12], "--"));
            mFundsDataList.add(new FirmItem("", ""));
            for (int i = 13; i < 16; i++) {
                FirmItem firmItem = new FirmItem(mStrings[i], "--");
                mFundsDataList.add(firmItem);
            }
            mFundsDataList.add(new FirmItem("", ""));
            // Non-split funds stop at label 17, giving eight rows, so the flow algorithm and flow
            // rate are neither shown nor written.
            for (int i = 16; i < 18; i++) {
                FirmItem firmItem = new FirmItem(mStrings[i], "--");
                mFundsDataList.add(firmItem);
            }
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Only PostOrderDetailRepVO responses are handled, and other types are ignored. A retcode
        // of zero or more counts as success. A negative retcode shows the server message in the
        // shared toast and leaves the placeholders as they are.
        if (repVO instanceof PostOrderDetailRepVO) {
            PostOrderDetailRepVO postOrderDetailRepVO = (PostOrderDetailRepVO) repVO;
            if (postOrderDetailRepVO.getResult().getRetcode() >= 0) {
                addList(postOrderDetailRepVO.getResult());
            } else {
                mErrToast.setText(postOrderDetailRepVO.getResult().getMessage());
                mErrToast.show();
            }
        }
    }

    /**
     * Fills the placeholder rows by fixed index, matching the layout chosen in setListData for the
     * same mIsSplit and mIsTender. Quantities use the server's quantity scale as decimal places;
     * prices use fmtDouble2.
     */
    private void addList(PostOrderDetailRepVO.PostOrderDetail info) {
        int quantityScale = info.getQuantityScale();
        if (mIsSplit) {
            mBaseDataList.get(0).setContent(info.getCodeID());
            mBaseDataList.get(1).setContent(info.getCodeName());
            mBaseDataList.get(2).setContent(info.getBreedID());
            mBaseDataList.get(3).setContent(info.getBreedName());
            mBaseDataList.get(4).setContent(StrConvertTool.fmtDoublen(info.getQuantity(), quantityScale));
            mBaseDataList.get(5).setContent(StrConvertTool.fmtDoublen(info.getTradeUnite(), quantityScale));
            mBaseDataList.get(6).setContent(StrConvertTool.fmtDoublen(info.getMinQuantity(), quantityScale));
            mBaseDataList.get(7).setContent(StrConvertTool.fmtDoublen(info.getMaxQuantity(), quantityScale));
            mBaseDataList.get(8).setContent(StrConvertTool.fmtDouble2(info.getStartPrice()));
            mBaseDataList.get(9).setContent(StrConvertTool.fmtDouble2(info.getAlarmPrice()));
            mBaseDataList.get(10).setContent(StrConvertTool.fmtDouble2(info.getScalePrice()));
            mBaseDataList.get(11).setContent(StrConvertTool.fmtDouble2(info.getMaxScopePrice()));
            // Index 12 exists only in the tender layout, so this write checks the same flag that
            // added that row.
            if (mIsTender) {
                mBaseDataList.get(12).setContent(ListSelectUtils.getValueByID(ListSelectUtils.BUY_SELL_TYPE, info.getBuySell()));
            }
            mFundsDataList.get(0).setContent(ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, info.getMarginAlgorithm()));
            // Algorithm 1 shows the rates as percentages: a margin of 0.05 becomes 5.0, is passed
            // to fmtDouble2, and gets "%" appended. Any other algorithm value shows the raw number
            // with no suffix.
            if (info.getMarginAlgorithm() == 1) {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy() * 100) + "%");
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell() * 100) + "%");
            } else {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()));
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()));
            }
            mFundsDataList.get(4).setContent(ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, info.getFeeAlgorithm()));
            // Fee rates follow the same rule as the margin rates, selected by the fee algorithm
            // instead.
            if (info.getFeeAlgorithm() == 1) {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy() * 100) + "%");
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell() * 100) + "%");
            } else {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()));
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()));
            }
            mFundsDataList.get(8).setContent(ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, info.getFlowAlgorithm()));
            if (info.getFlowAlgorithm() == 1) {
                mFundsDataList.get(9).setContent(StrConvertTool.fmtDouble2(info.getFlowRate() * 100) + "%");
            } else {
                // A flow rate that is not a percentage is formatted with the quantity scale rather
                // than fmtDouble2.
                mFundsDataList.get(9).setContent(StrConvertTool.fmtDoublen(info.getFlowRate(), quantityScale));
            }
            // Delay rows are appended rather than overwritten, because setListData left
            // mDelayDataList empty.
            parseJson(info.getDelayBreed());
        } else {
            // The indices shift in the non-split layout: prices sit at 5 to 8 because the three
            // quantity rows are absent, and buy/sell sits at 9.
            mBaseDataList.get(0).setContent(info.getCodeID());
            mBaseDataList.get(1).setContent(info.getCodeName());
            mBaseDataList.get(2).setContent(info.getBreedID());
            mBaseDataList.get(3).setContent(info.getBreedName());
            mBaseDataList.get(4).setContent(StrConvertTool.fmtDoublen(info.getQuantity(), quantityScale));
            mBaseDataList.get(5).setContent(StrConvertTool.fmtDouble2(info.getStartPrice()));
            mBaseDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getAlarmPrice()));
            mBaseDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getScalePrice()));
            mBaseDataList.get(8).setContent(StrConvertTool.fmtDouble2(info.getMaxScopePrice()));
            if (mIsTender) {
                mBaseDataList.get(9).setContent(ListSelectUtils.getValueByID(ListSelectUtils.BUY_SELL_TYPE, info.getBuySell()));
            }
            mFundsDataList.get(0).setContent(ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, info.getMarginAlgorithm()));
            if (info.getMarginAlgorithm() == 1) {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy() * 100) + "%");
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell() * 100) + "%");
            } else {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()));
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()));
            }
            mFundsDataList.get(4).setContent(ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, info.getFeeAlgorithm()));
            if (info.getFeeAlgorithm() == 1) {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy() * 100) + "%");
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell() * 100) + "%");
            } else {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()));
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()));
            }
            // Flow settings are not written in this branch, matching the shorter funds layout.
            parseJson(info.getDelayBreed());
        }
        // The rows were edited in place, so the adapters are only notified to redraw; no new lists
        // are passed to them.
        mBaseAdapter.notifyDataSetChanged();
        mFundsAdapter.notifyDataSetChanged();
        mDelayAdapter.notifyDataSetChanged();
    }

    /**
     * Parses jsonStr with Gson as a JSON array of DelayValue, using a TypeToken so that the
     * generic element type is available at runtime. Each entry becomes a row of its name and
     * value.
     */
    private void parseJson(String jsonStr) {
        try {
            Gson gson = new Gson();
            ArrayList<PostOrderDetailApplyRepVO.DelayValue> delayValues = null;
            Type listtype = new TypeToken<ArrayList<PostOrderDetailApplyRepVO.DelayValue>>() {
            }.getType();
            delayValues = gson.fromJson(jsonStr, listtype);
            String value;
            for (int i = 0; i < delayValues.size(); i++) {
                PostOrderDetailApplyRepVO.DelayValue delayValue = delayValues.get(i);
                // A null or empty value shows the about_empty_show string instead of a blank cell.
                if (delayValue.getPValue() == null || TextUtils.isEmpty(delayValue.getPValue())) {
                    value = getActivity().getString(R.string.about_empty_show);
                } else {
                    value = delayValue.getPValue();
                }
                FirmItem firmItem = new FirmItem(delayValue.getPName(), value);
                mDelayDataList.add(firmItem);
            }
            // An odd count gets one blank row so the last pair is complete; for example, three
            // entries become four rows.
            if (delayValues.size() % 2 != 0) {
                mDelayDataList.add(new FirmItem("", ""));
            }
        } catch (Exception e) {
            // Any failure is only printed, including a null jsonStr, for which Gson returns null
            // and size() then throws. Rows appended before the failure stay, and addList still
            // notifies the adapters afterwards.
            e.printStackTrace();
        }
    }
}
