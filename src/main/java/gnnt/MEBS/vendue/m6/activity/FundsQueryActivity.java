/*
 * Shows a trader's fund figures on one screen. onCreate builds the views, fills a two-column grid
 * with ten cells holding labels from a string array and "--" placeholders, then queues a fund
 * query task. A FundInfoQueryRepVO reply reaches onReceiveRep. A non-negative return code writes
 * the trader code and available funds into text views and overwrites the grid cells in place. A
 * negative code shows the server message in a reused toast. The ten-entry list is shared by
 * setListData, the adapter and addList, so it must be filled before any reply is applied.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.adapter.FundsAdapter;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.view.NoScrollGridView;
import gnnt.MEBS.vendue.m6.vo.FirmItem;
import gnnt.MEBS.vendue.m6.vo.request.FundInfoQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.FundInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 资金查询
 */
public class FundsQueryActivity extends BaseActivity {

    public static final String TAG = "FundsQueryActivity";

    //交易商ID
    private TextView mTvTraderID;
    //当前权益
    private TextView mTvCurEquity;
    //网格
    private NoScrollGridView mGvFundsView;
    //空视图
    private TextView mTvEmptyView;
    //列表数据
    private List<FirmItem> mUserDataList = new ArrayList<>();
    //列表适配器
    private FundsAdapter mFundUserAdapter;
    //基础数组
    private String[] mBaseStrings;

    /**
     * Made once with empty text and reused, so each error only replaces its text and shows it
     * again.
     */
    private Toast mErrToast;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_funds);
        setWindowStatusBarColor(R.color.theme_blue);
        mTvTraderID = (TextView) findViewById(R.id.tv_trader_code);
        mTvCurEquity = (TextView) findViewById(R.id.tv_equity);
        mGvFundsView = (NoScrollGridView) findViewById(R.id.gv_funds_info);
        mTvEmptyView = (TextView) findViewById(R.id.tv_my_deal_empty);
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FundsQueryActivity.this.finish();
            }
        });
        int width = getWidth(this);
        //屏幕宽度减去20dp后平分为两列
        int singleWidth = (width - DisplayUtil.dip2px(getActivity(), 20)) / 2;
        mGvFundsView.setFocusable(false);
        mGvFundsView.setColumnWidth(singleWidth);
        mGvFundsView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drag events so the grid does not scroll
                // itself; taps and other actions return false and pass through.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }

        });
        // setListData reads indexes 0 to 9, so this array needs at least ten labels.
        mBaseStrings = getResources().getStringArray(R.array.funds_base);
        // Runs before the adapter gets the list, so the grid first shows placeholders, and before
        // the request, because addList updates cells 0 to 9 by index.
        setListData();
        mFundUserAdapter = new FundsAdapter(this);
        mGvFundsView.setAdapter(mFundUserAdapter);
        mFundUserAdapter.setDataList(mUserDataList);
        // Passing true selects dialog type 0; false would select type 2.
        requestData(true);
    }

    /**
     * Builds the request from the current user's session ID and user ID and hands the task to the
     * MemoryData queue rather than running it here.
     */
    private void requestData(boolean isShowDialog) {
        FundInfoQueryReqVO reqVO = new FundInfoQueryReqVO();
        reqVO.setSessionID(MainService.getInstance().getUser().getSessionId());
        reqVO.setUserID(MainService.getInstance().getUser().getUserId());
        CommunicateTask task = new CommunicateTask(FundsQueryActivity.this, reqVO);
        if (isShowDialog) {
            task.setDialogType(0);
        } else {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Returns the default display's full width in pixels, read through WindowManager metrics.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * 设置空列表数据
     */
    private void setListData() {
        // Clearing first keeps the list at exactly ten entries if this runs again, instead of
        // appending more.
        mUserDataList.clear();
        for (int i = 0; i < 10; i++) {
            FirmItem firmItem = new FirmItem(mBaseStrings[i], "--");
            mUserDataList.add(firmItem);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of any other type are ignored here.
        if (repVO instanceof FundInfoQueryRepVO) {
            FundInfoQueryRepVO queryRepVO = (FundInfoQueryRepVO) repVO;
            // A return code of zero counts as success, like any positive code.
            if (queryRepVO.getResult().getRetcode() >= 0) {
                addList(queryRepVO.getResult());
            } else {
                mErrToast.setText(queryRepVO.getResult().getMessage());
                mErrToast.show();
                // The empty-view text is set only when the adapter reports no rows.
                if (mFundUserAdapter.getCount() == 0) {
                    mTvEmptyView.setText(getString(R.string.list_empty_data));
                }
            }
        }
    }

    /**
     * 添加列表
     *
     * @param data
     */
    private void addList(FundInfoQueryRepVO.FundInfo data) {
        String traderCode = data.getBelongCode();
        // A null or empty belong code both show the same placeholder string.
        if (traderCode == null || TextUtils.isEmpty(traderCode)) {
            mTvTraderID.setText(getString(R.string.about_empty_show));
        } else {
            mTvTraderID.setText(traderCode);
        }
        // The formatted amount gets the same check, falling back to the placeholder when
        // formatting yields null or empty.
        String availableFunds = StrConvertTool.fmtDouble2(data.getAvailableFunds());
        if (availableFunds == null || TextUtils.isEmpty(availableFunds)) {
            mTvCurEquity.setText(getString(R.string.about_empty_show));
        } else {
            mTvCurEquity.setText(availableFunds);
        }
        // Cells are updated by position, not by label, so this field order must match the order of
        // the funds_base labels.
        mUserDataList.get(0).setContent(StrConvertTool.fmtDouble2(data.getAllocatedIn()));
        mUserDataList.get(1).setContent(StrConvertTool.fmtDouble2(data.getAllocatedOut()));
        mUserDataList.get(2).setContent(StrConvertTool.fmtDouble2(data.getFrozenFunds()));
        mUserDataList.get(3).setContent(StrConvertTool.fmtDouble2(data.getFrozenMargin()));
        mUserDataList.get(4).setContent(StrConvertTool.fmtDouble2(data.getYestMargin()));
        mUserDataList.get(5).setContent(StrConvertTool.fmtDouble2(data.getRemindMargin()));
        mUserDataList.get(6).setContent(StrConvertTool.fmtDouble2(data.getCurPenaity()));
        mUserDataList.get(7).setContent(StrConvertTool.fmtDouble2(data.getTradeFunds()));
        mUserDataList.get(8).setContent(StrConvertTool.fmtDouble2(data.getPaymentIn()));
        mUserDataList.get(9).setContent(StrConvertTool.fmtDouble2(data.getPaymentOut()));
        // The list object is unchanged and only its entries were mutated, so the adapter must be
        // told to redraw.
        mFundUserAdapter.notifyDataSetChanged();
    }
}
