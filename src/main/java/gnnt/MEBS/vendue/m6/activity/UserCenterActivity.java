/*
 * Shows the user settings screen: stored tone and vibration-prompt flags and the quotation refresh
 * interval are read from SharedPreferenceUtils to set the toggles and label, and each change the
 * user makes is written back at once. Row clicks go through one shared listener that dispatches by
 * view id to other activities, the interval picker, or a quit confirmation. The interval picker
 * and its option arrays are built on first use and then reused. Confirming quit queues a logoff
 * request for the current user, if there is one, through MemoryData, then finishes the activity
 * returned by getActivity with RESULT_OK.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.view.ToggleButton;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.LogoffReqVO;

public class UserCenterActivity extends BaseActivity {
    public static final String TAG = "UserCenterActivity";

    private TitleBar mTitleBar;
    private TextView mTvQueryFunds;
    private TextView mTvQuotationRefresh;
    private TextView mTvChangePWD;
    private TextView mTvAboutUs;
    private TextView mTvVersionInfo;
    private LinearLayout mLinearQuotationRefresh;
    private ToggleButton mTBtnNewMessageTone;
    private ToggleButton mTBtnNewMessagePrompt;
    private Button mBtnQuit;
    /**
     * Holds the stored settings: onCreate and initData read from it, and the toggle and picker
     * listeners write to it.
     */
    private SharedPreferenceUtils mShareUtils;
    /**
     * One toast is reused for every toggle message, so repeated toggles change its text instead of
     * creating new toasts.
     */
    private Toast mErrToast;
    /**
     * Raw interval values from the quotation_time_space resource; entry i pairs with entry i of
     * mTimeSpaceFormatArray.
     */
    private String [] mTimeSpaceArray;
    /**
     * Display text for each raw value, made with the same format string as the label, in the same
     * order.
     */
    private String[] mTimeSpaceFormatArray;
    /**
     * Created on the first picker request and reused afterwards, together with the arrays above.
     */
    private PickerDialogFragment mTimeSpacePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center);
        setWindowStatusBarColor(R.color.theme_blue);
        mTitleBar = (TitleBar) findViewById(R.id.userCenter_titleBar);
        mTvQueryFunds = (TextView) findViewById(R.id.tv_query_fund);
        mTvChangePWD = (TextView) findViewById(R.id.tv_change_pwd);
        mTvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        mTvVersionInfo = (TextView) findViewById(R.id.tv_version_information);
        mLinearQuotationRefresh = (LinearLayout) findViewById(R.id.linear_user_quotation_refresh);
        mTvQuotationRefresh = (TextView) findViewById(R.id.tv_user_quotation_refresh);
        mTBtnNewMessageTone = (ToggleButton) findViewById(R.id.btn_new_message_tone);
        mTBtnNewMessagePrompt = (ToggleButton) findViewById(R.id.btn_new_message_prompt_vibration);
        mBtnQuit = (Button) findViewById(R.id.btn_userCenter_quit);

        // The toggle states are restored before their listeners are attached below, so restoring
        // them cannot show a toast or write the value back.
        mShareUtils = new SharedPreferenceUtils(mContext);
        boolean toneState = mShareUtils.getToneState();
        mTBtnNewMessageTone.setCurState(toneState);
        boolean promptState = mShareUtils.getPromptState();
        mTBtnNewMessagePrompt.setCurState(promptState);

        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
        mLinearQuotationRefresh.setOnClickListener(onClickListener);
        mTBtnNewMessageTone.setOnStateChangeClickListener(ToneStateUpdateListener);
        mTBtnNewMessagePrompt.setOnStateChangeClickListener(PromptStateUpdateListener);
        mTvQueryFunds.setOnClickListener(onClickListener);
        mTvChangePWD.setOnClickListener(onClickListener);
        mTvAboutUs.setOnClickListener(onClickListener);
        mTvVersionInfo.setOnClickListener(onClickListener);
        mBtnQuit.setOnClickListener(onClickListener);
        // Created with empty text; each toggle listener sets the text before calling show.
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        initData();
    }

    /**
     * Shows the stored interval in the label format, so a stored value of 3 fills the format with
     * "3".
     */
    private void initData(){
        mTvQuotationRefresh.setText(
                getString(R.string.user_quotation_refresh_time_space_format,String.valueOf(mShareUtils.getQuotationRefreshTimeSpace())));
    }

    private void showTimeSpacePicker(){
        if(mTimeSpacePicker == null) {
            mTimeSpacePicker = new PickerDialogFragment();
            // The listener reads mTimeSpaceArray only when an option is picked, so the array can
            // be filled after this call. The label uses the raw entry at the picked position,
            // which matches the formatted entry shown at that index. The stored value is that
            // entry converted to int.
            mTimeSpacePicker.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    mTvQuotationRefresh.setText(getString(R.string.user_quotation_refresh_time_space_format,mTimeSpaceArray[position]));
                    mShareUtils.setQuotationRefreshTimeSpace(StrConvertTool.strToInt(mTimeSpaceArray[position],3));
                }
            });
            // This runs only inside the first-use branch, so the arrays are filled once.
            mTimeSpaceArray = getResources().getStringArray(R.array.quotation_time_space);
            if(mTimeSpaceArray != null){
                mTimeSpaceFormatArray = new String[mTimeSpaceArray.length];
                for (int i = 0;i < mTimeSpaceArray.length;i++){
                    mTimeSpaceFormatArray[i] = getString(R.string.user_quotation_refresh_time_space_format,
                            mTimeSpaceArray[i]);
                }
            }
        }
        // Checked on every call, because the array is only loaded once; an empty or missing
        // resource means no picker is shown.
        if(mTimeSpaceArray == null || mTimeSpaceArray.length == 0) return;
        // Skips the show when the dialog is already added, for example after a quick second tap,
        // since adding the same fragment twice would fail.
        if (!mTimeSpacePicker.isAdded()) {
            // The stored value is matched as a string against the raw entries. If it is 5 and
            // entry 1 is "5", position 1 is preselected; if nothing matches, position 0 stays.
            String currentSetting = String.valueOf(mShareUtils.getQuotationRefreshTimeSpace());
            int selectPosition = 0;
            for (int i = 0; i < mTimeSpaceArray.length; i++) {
                if (TextUtils.equals(currentSetting, mTimeSpaceArray[i])) {
                    selectPosition = i;
                }
            }
            mTimeSpacePicker.setTitle(getString(R.string.user_quotation_refresh_time_space));
            mTimeSpacePicker.setStringArray(mTimeSpaceFormatArray);
            mTimeSpacePicker.setSelectPosition(selectPosition);
            mTimeSpacePicker.show(getSupportFragmentManager(), "PickerDialogFragment");
        }
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Shows an on or off message for the new tone state, then stores that state.
     */
    private ToggleButton.OnStateChangeClickListener ToneStateUpdateListener=new ToggleButton.OnStateChangeClickListener(){
        @Override
        public void onStateChange(boolean state) {
            if (state) {
                mErrToast.setText(getString(R.string.user_open_new_message_tone));
                mErrToast.show();
            } else {
                mErrToast.setText(getString(R.string.user_close_new_message_tone));
                mErrToast.show();
            }
            mShareUtils.setToneState(state);
        }
    };

    /**
     * Same steps as the tone listener, for the vibration-prompt state.
     */
    private ToggleButton.OnStateChangeClickListener PromptStateUpdateListener=new ToggleButton.OnStateChangeClickListener(){
        @Override
        public void onStateChange(boolean state) {
            if (state) {
                mErrToast.setText(getString(R.string.user_open_new_message_prompt_vibration));
                mErrToast.show();
            } else {
                mErrToast.setText(getString(R.string.user_close_new_message_prompt_vibration));
                mErrToast.show();
            }
            mShareUtils.setPromptState(state);
        }
    };

    /**
     * Shared by every clickable row and the quit button; an id without a case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_query_fund:
                    startActivity(new Intent(mContext, FundsQueryActivity.class));
                    break;
                case R.id.linear_user_quotation_refresh:
                    showTimeSpacePicker();
                    break;
                case R.id.tv_change_pwd:
                    startActivity(new Intent(mContext, ChangePWDActivity.class));
                    break;
                case R.id.tv_version_information:
                    startActivity(new Intent(mContext, VersionInfoActivity.class));
                    break;
                case R.id.tv_about_us:
                    Intent intent = new Intent(mContext, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_userCenter_quit:
                    exitDialogShow();
                    break;
            }
        }
    };

    /**
     * Builds a confirm dialog: the positive button closes it and runs exit, and the negative
     * button only closes it.
     */
    private void exitDialogShow() {
        Dialog dialog = DialogTool.createConfirmDialog(mContext,
                getString(R.string.confirmDialogTitle), getString(R.string.exitMessage),
                getString(R.string.ensure), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, DialogInterface.BUTTON_POSITIVE);
        dialog.show();
    }

    /**
     * The logoff is only queued, not awaited: the screen closes right after queuing, without
     * waiting for any reply. With no logged-in user, the request is skipped and the screen still
     * closes.
     */
    private void exit() {
        User user = MainService.getInstance().getUser();
        if (user != null) {
            LogoffReqVO reqVO = new LogoffReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }

        // RESULT_OK is set before finishing so the activity that started this one receives it.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * The required override does nothing; this screen handles no server replies.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }
}
