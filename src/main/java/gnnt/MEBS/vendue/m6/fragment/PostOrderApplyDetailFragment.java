/*
 * Shows the details of one listing application in three two-column grids: base information, funds
 * settings and delay parameters. newInstance stores the module ID and record ID as arguments, and
 * onCreate reads them back. onViewCreated first sizes the grids and reads the module's split and
 * tender flags. It then builds placeholder rows for the chosen layout, binds one adapter per grid,
 * and queues a request. When a PostOrderDetailApplyRepVO reaches onReceiveRep, addList overwrites
 * those placeholders by position and parseJson appends the delay rows. The rows built in
 * setListData and the indices written in addList both depend on mIsSplit and mIsTender, so the two
 * must be changed together.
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
import gnnt.MEBS.vendue.m6.vo.request.PostOrderApplyDetailReqVO;
import gnnt.MEBS.vendue.m6.vo.response.PostOrderDetailApplyRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：挂牌申请详情
 */
public class PostOrderApplyDetailFragment extends BaseFragment {
    public final static String TAG = "PostOrderApplyDetailFragment";

    private NoScrollGridView mGvBaseView;
    private NoScrollGridView mGvFundsView;
    private NoScrollGridView mGvDelayView;

    /**
     * Row models for the three grids: setListData fills them with label rows whose content is
     * "--", and addList later replaces that content by index, so the order of rows is the contract
     * between those two methods.
     */
    private List<FirmItem> mBaseDataList = new ArrayList<>();
    private List<FirmItem> mFundsDataList = new ArrayList<>();
    private List<FirmItem> mDelayDataList = new ArrayList<>();

    private PostOrderDetailAdapter mBaseAdapter;
    private PostOrderDetailAdapter mFundsAdapter;
    private PostOrderDetailAdapter mDelayAdapter;
    private Toast mErrToast;

    /**
     * Both come from the fragment arguments and go into the detail request; mModuleID also selects
     * the module whose flags choose the row layout.
     */
    private String mID;
    private String mModuleID;
    /**
     * Defaults only: getModuleState overwrites both flags before setListData reads them.
     */
    private boolean mIsSplit = true;
    private boolean mIsTender = false;
    private TitleBar mTitleBar;
    /**
     * Labels from R.array.postorder_detail; setListData reads indices 0 to 19 when the module is
     * split and 0 to 17 otherwise, so the array needs at least that many entries.
     */
    private String[] mStrings;

    /**
     * 获取实例
     * @param moduleID
     * @param ID
     * @return
     */
    public static PostOrderApplyDetailFragment newInstance(String moduleID, String ID) {
        // The keys "moduleID" and "ID" must match the keys onCreate reads, or both fields stay
        // null.
        PostOrderApplyDetailFragment fragment = new PostOrderApplyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleID", moduleID);
        bundle.putString("ID", ID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mModuleID and mID stay null and are sent as such in the request.
        if(bundle != null){
            mModuleID = bundle.getString("moduleID");
            mID = bundle.getString("ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_order_apply_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGvBaseView = (NoScrollGridView)view.findViewById(R.id.gv_base);
        mGvFundsView = (NoScrollGridView)view.findViewById(R.id.gv_funds);
        mGvDelayView = (NoScrollGridView)view.findViewById(R.id.gv_delay);
        // One toast is reused for every error reply: onReceiveRep only swaps its text before
        // showing it.
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack has entries; otherwise the button does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // Each column gets half of the screen width left after the side gaps; for example, if
        // dip2px returns 60 on a 1080-pixel screen, 1020 remains and each column is 510 pixels.
        int width = getWidth(getActivity());
        int itemsWidth = width - DisplayUtil.dip2px(getActivity(),20.0F); //减去两边的空隙
        mGvBaseView.setFocusable(false);
        mGvBaseView.setColumnWidth(itemsWidth/2);
        // Returning true for ACTION_MOVE consumes drag events so the grid never scrolls itself;
        // every other event returns false and is passed on as usual.
        mGvBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((event.getAction() == MotionEvent.ACTION_MOVE));
            }
        });

        mGvFundsView.setFocusable(false);
        mGvFundsView.setColumnWidth(itemsWidth/2);
        mGvFundsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((event.getAction() == MotionEvent.ACTION_MOVE));
            }
        });

        mGvDelayView.setFocusable(false);
        mGvDelayView.setColumnWidth(itemsWidth/2);
        mGvDelayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((event.getAction() == MotionEvent.ACTION_MOVE));
            }
        });
        // Order matters: labels and module flags must exist before setListData builds rows, rows
        // must exist before the adapters get their lists, and the request goes last so the reply
        // finds placeholders to fill.
        mStrings = getResources().getStringArray(R.array.postorder_detail);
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

        requestData(true);
    }

    /**
     * 请求iD对应的挂牌详情信息
     * @param isShowDialog
     */
    private void requestData(boolean isShowDialog) {
        // Session ID and user ID come from the current user in MainService; the task is queued on
        // MemoryData with this fragment as its owner. The only call passes true, which selects
        // dialog type 0; false selects type 2.
        PostOrderApplyDetailReqVO reqVO = new PostOrderApplyDetailReqVO();
        reqVO.setSessionID(MainService.getInstance().getUser().getSessionId());
        reqVO.setUserID(MainService.getInstance().getUser().getUserId());
        reqVO.setID(mID);
        reqVO.setMouldeID(mModuleID);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        if(isShowDialog) {
            task.setDialogType(0);
        }else {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 获取手机屏幕宽度
     * @param context
     * @return
     */
    public static int getWidth(Context context) {
        // Reads the default display's metrics and returns the width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /***
     * 获取显示模式判断
     * 是否分单,是否竞标
     */
    private void getModuleState() {
        // A split flag of "1" makes the layout split, and a trade mode ID of "3" marks a tender;
        // TextUtils.equals treats a null value as unequal to these strings, so a null flag means
        // not split or not tender.
        TradeModuleQueryRepVO.TradeModule tradeModule = MemoryData.getInstance().getModuleInfoByID(mModuleID);
        if(TextUtils.equals("1",tradeModule.getSplitSingleFlag())){
            mIsSplit = true;
        }else {
            mIsSplit = false;
        }
        if(TextUtils.equals("3",tradeModule.getTradeModeID())) {
            mIsTender = true;
        }else {
            mIsTender = false;
        }
    }

    private void setListData(){
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        mBaseDataList.clear();
        mFundsDataList.clear();
        mDelayDataList.clear();
        // The split layout always has 14 base rows: labels 0 to 11, then 申请来源 at index 12, then
        // either 买卖标志 (tender) or a blank pad at index 13.
        if(mIsSplit){
            if(mIsTender){
                for(int i=0;i<12;i++){
                    FirmItem firmItem = new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("申请来源","--"));
                mBaseDataList.add(new FirmItem("买卖标志","--"));
            }else {
                //1 -- 12
                for(int i=0;i<12;i++){
                    FirmItem firmItem= new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("申请来源","--"));
                mBaseDataList.add(new FirmItem("",""));
            }
            // The 10 funds rows pair up in the two columns as (0,1), (2,3), (4,5), (6,7), (8,9).
            // The blanks at 1 and 5 leave the rows at 0 and 4, which addList fills with algorithm
            // names, alone on their lines.
            mFundsDataList.add(new FirmItem(mStrings[12],"--"));
            mFundsDataList.add(new FirmItem("",""));
            //13 -- 15
            for(int i=13;i<16;i++){
                FirmItem firmItem= new FirmItem(mStrings[i],"--");
                mFundsDataList.add(firmItem);
            }
            mFundsDataList.add(new FirmItem("",""));
            //16 --- 19
            for(int i=16;i<20;i++){
                FirmItem firmItem= new FirmItem(mStrings[i],"--");
                mFundsDataList.add(firmItem);
            }

        }else {
            // The non-split layout skips labels 5 to 7. A tender gets 12 base rows: 9 labels,
            // 申请来源, 买卖标志 and a blank pad. A non-tender gets 10: 9 labels and 申请来源. Both counts are
            // even, so the two columns come out level.
            if(mIsTender){
                //1 --- 5
                for(int i =0;i<5;i++){
                    FirmItem firmItem = new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                //9 -- 12
                for(int i=8;i<12;i++){
                    FirmItem firmItem = new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("申请来源","--"));
                mBaseDataList.add(new FirmItem("买卖标志","--"));
                mBaseDataList.add(new FirmItem("",""));
            }else {
                //1 --- 5
                for(int i =0;i<5;i++){
                    FirmItem firmItem = new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                //9 -- 12
                for(int i=8;i<12;i++){
                    FirmItem firmItem = new FirmItem(mStrings[i],"--");
                    mBaseDataList.add(firmItem);
                }
                mBaseDataList.add(new FirmItem("申请来源","--"));
            }
            // Non-split funds have 8 rows: the same layout as the split case, without labels 18
            // and 19.
            mFundsDataList.add(new FirmItem(mStrings[12],"--"));
            mFundsDataList.add(new FirmItem("",""));
            //13 -- 15
            for(int i=13;i<16;i++){
                FirmItem firmItem= new FirmItem(mStrings[i],"--");
                mFundsDataList.add(firmItem);
            }
            mFundsDataList.add(new FirmItem("",""));
            //16 ---17
            for(int i=16;i<18;i++){
                FirmItem firmItem= new FirmItem(mStrings[i],"--");
                mFundsDataList.add(firmItem);
            }
        }

    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of other types are ignored here. A return code of zero or more counts as
        // success; a negative code only shows the server message, and the placeholders stay as
        // "--".
        if(repVO instanceof PostOrderDetailApplyRepVO){
            PostOrderDetailApplyRepVO postOrderApplyDetailRepVO;
            postOrderApplyDetailRepVO = (PostOrderDetailApplyRepVO) repVO;
            if (postOrderApplyDetailRepVO.getResult().getRetcode() >= 0) {
                addList(postOrderApplyDetailRepVO.getResult());
            } else {
                mErrToast.setText(postOrderApplyDetailRepVO.getResult().getMessage());
                mErrToast.show();
            }
        }
    }

    /**
     * 数据转换添加
     * @param info
     */
    private void addList(PostOrderDetailApplyRepVO.PostOrderApplyDetail info ){
        // The quantity scale from the reply is passed to fmtDoublen for every quantity-like value;
        // prices go through fmtDouble2 instead.
        int quantityScale = info.getQuantityScale();
        if(mIsSplit){
            //是否分单标志 -- 公共部分
            mBaseDataList.get(0).setContent(info.getCodeID());
            mBaseDataList.get(1).setContent(info.getCodeName());
            mBaseDataList.get(2).setContent(info.getBreedID());
            mBaseDataList.get(3).setContent(info.getBreedName());
            mBaseDataList.get(4).setContent(StrConvertTool.fmtDoublen(info.getQuantity(), quantityScale));
            mBaseDataList.get(5).setContent(StrConvertTool.fmtDoublen(info.getTradeUnite(),quantityScale));
            mBaseDataList.get(6).setContent(StrConvertTool.fmtDoublen(info.getMinQuantity(),quantityScale));
            mBaseDataList.get(7).setContent(StrConvertTool.fmtDoublen(info.getMaxQuantity(),quantityScale));
            mBaseDataList.get(8).setContent(StrConvertTool.fmtDouble2(info.getStartPrice()));
            mBaseDataList.get(9).setContent(StrConvertTool.fmtDouble2(info.getAlarmPrice()));
            mBaseDataList.get(10).setContent(StrConvertTool.fmtDouble2(info.getScalePrice()));
            mBaseDataList.get(11).setContent(StrConvertTool.fmtDouble2(info.getMaxScopePrice()));
            // Index 12 is the 申请来源 row. Index 13 is written only for a tender, so in the
            // non-tender layout the blank pad at 13 stays untouched.
            mBaseDataList.get(12).setContent(ListSelectUtils.getValueByID(ListSelectUtils.APPLY_TYPE, info.getApplyType()));
            // 竞标
            if(mIsTender){
                mBaseDataList.get(13).setContent(ListSelectUtils.getValueByID(
                        ListSelectUtils.BUY_SELL_TYPE, info.getBuySell()));
            }
            //资金设置 - 公共部分
            mFundsDataList.get(0).setContent(
                    ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM
                            , info.getMarginAlgorithm()));
            // An algorithm value of 1 shows the rate times 100 with a "%" suffix, so 0.05 appears
            // as the fmtDouble2 form of 5 followed by "%"; any other value shows the raw figure.
            // The fee and flow blocks below use the same rule, and all three look up their labels
            // in MARGIN_ALGORITHM.
            if(info.getMarginAlgorithm()==1){
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()*100) + "%");
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()*100) + "%");
            }else {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()));
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()));
            }

            mFundsDataList.get(4).setContent(
                    ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM
                            , info.getFeeAlgorithm()));
            if(info.getFeeAlgorithm()==1){
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()*100) + "%");
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()*100) + "%");
            }else {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()));
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()));
            }
            mFundsDataList.get(8).setContent(
                    ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM
                            , info.getFlowAlgorithm()));
            if(info.getFlowAlgorithm()==1){
                mFundsDataList.get(9).setContent(StrConvertTool.fmtDouble2(info.getFlowRate()*100) + "%");
            }else {
                // Unlike margin and fee, a non-percentage flow rate is formatted with the quantity
                // scale rather than fmtDouble2.
                mFundsDataList.get(9).setContent(StrConvertTool.fmtDoublen(info.getFlowRate(), quantityScale));
            }

            // Delay parameters are appended to mDelayDataList rather than written into
            // placeholders, because setListData creates no delay rows.
            parseJson(info.getDelayBreed());

        }else {
            //是否分单标志 -- 公共部分
            mBaseDataList.get(0).setContent(info.getCodeID());
            mBaseDataList.get(1).setContent(info.getCodeName());
            mBaseDataList.get(2).setContent(info.getBreedID());
            mBaseDataList.get(3).setContent(info.getBreedName());
            mBaseDataList.get(4).setContent(StrConvertTool.fmtDoublen(info.getQuantity(),quantityScale));
            mBaseDataList.get(5).setContent(StrConvertTool.fmtDouble2(info.getStartPrice()));
            mBaseDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getAlarmPrice()));
            mBaseDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getScalePrice()));
            mBaseDataList.get(8).setContent(StrConvertTool.fmtDouble2(info.getMaxScopePrice()));
            mBaseDataList.get(9).setContent(ListSelectUtils.getValueByID(ListSelectUtils.APPLY_TYPE, info.getApplyType()));
            // 竞标
            if(mIsTender){
                mBaseDataList.get(10).setContent(ListSelectUtils.getValueByID(
                        ListSelectUtils.BUY_SELL_TYPE, info.getBuySell()));
            }
            //资金设置 - 公共部分
            mFundsDataList.get(0).setContent(
                    ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM
                            , info.getMarginAlgorithm()));
            if(info.getMarginAlgorithm()==1){
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()*100) + "%");
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()*100) + "%");
            }else {
                mFundsDataList.get(2).setContent(StrConvertTool.fmtDouble2(info.getMarginBuy()));
                mFundsDataList.get(3).setContent(StrConvertTool.fmtDouble2(info.getMarginSell()));
            }
            mFundsDataList.get(4).setContent(
                    ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM
                            , info.getFeeAlgorithm()));
            if(info.getFeeAlgorithm()==1){
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()*100) + "%");
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()*100) + "%");
            }else {
                mFundsDataList.get(6).setContent(StrConvertTool.fmtDouble2(info.getFeeBuy()));
                mFundsDataList.get(7).setContent(StrConvertTool.fmtDouble2(info.getFeeSell()));
            }
            parseJson(info.getDelayBreed());
        }
        // All three grids are refreshed once, after every row has been written.
        mBaseAdapter.notifyDataSetChanged();
        mFundsAdapter.notifyDataSetChanged();
        mDelayAdapter.notifyDataSetChanged();
    }

    /**
     * 挂牌延时品种参数转换
     * @param jsonStr
     */
    private void parseJson(String jsonStr) {
        // If jsonStr is null, Gson returns null and the size() call throws. Like malformed JSON,
        // that lands in the catch and adds no delay rows, while rows added before a failure inside
        // the loop stay in the list.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PostOrderDetailApplyRepVO.DelayValue>>() {
            }.getType();
            ArrayList<PostOrderDetailApplyRepVO.DelayValue> delayValues = gson.fromJson(jsonStr, type);
            for (int i = 0; i < delayValues.size(); i++) {
                PostOrderDetailApplyRepVO.DelayValue delayValue = delayValues.get(i);
                String value;
                // A null or empty parameter value is shown with the about_empty_show string
                // resource instead.
                if (delayValue.getPValue() != null && !TextUtils.isEmpty(delayValue.getPValue())) {
                    value = delayValue.getPValue();
                } else {
                    value = getActivity().getString(R.string.about_empty_show);
                }
                FirmItem firmItem = new FirmItem(delayValue.getPName(), value);
                mDelayDataList.add(firmItem);
            }
            // An odd number of parameters gets one blank row so the last line of the grid is
            // complete; for example, 3 parameters become 4 rows.
            if (delayValues.size() % 2 != 0) {
                mDelayDataList.add(new FirmItem("",""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
