/*
 * Shows the user-center settings screen. It restores the message-tone and vibration toggles and
 * the quotation refresh interval from SharedPreferenceUtils, and routes the clickable rows through
 * one shared listener. That listener opens another activity, shows the interval picker or asks to
 * confirm logout. Every settings change is written straight back through the same preferences
 * helper, and toggle changes also show a short toast. Confirming logout queues a logoff request
 * through MemoryData when MainService holds a user, then finishes the host activity with
 * RESULT_OK. onReceiveRep ignores every response, including the logoff reply.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import gnnt.MEBS.vendue.m6.activity.AboutUsActivity;
import gnnt.MEBS.vendue.m6.activity.ChangePWDActivity;
import gnnt.MEBS.vendue.m6.activity.FundsQueryActivity;
import gnnt.MEBS.vendue.m6.activity.VersionInfoActivity;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.view.ToggleButton;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.vendue.m6.vo.response.UserInfoRepVO;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment {
    public static final String TAG = "UserCenterFragment";
    private TitleBar mTitleBar;
    private TextView mTvQuotationRefresh;
    private LinearLayout mLinearQuotationRefresh;
    private ToggleButton mTBtnNewMessageTone;
    private ToggleButton mTBtnNewMessagePrompt;
    private Button mBtnQuit;
    private SharedPreferenceUtils mShareUtils;
    /**
     * One Toast serves all toggle messages, so a new text replaces the one on screen instead of
     * queuing another toast.
     */
    private Toast mErrToast;
    /**
     * Built on the first picker open and reused afterwards, together with the two arrays below.
     */
    private PickerDialogFragment mTimeSpacePicker;
    private TextView mTvAboutUs;
    private TextView mTvChangePWD;
    private TextView mTvQueryFunds;
    private TextView mTvVersionInfo;
    /**
     * Raw interval entries from the resource array; mTimeSpaceFormatArray holds their display
     * labels at the same indices, so a picker position indexes both.
     */
    private String[] mTimeSpaceArray;
    /**
     * Filled from the current user in initData.
     */
    private UserInfoRepVO.UserInfoResult mUserInfo;
    private String[] mTimeSpaceFormatArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View dataView = inflater.inflate(R.layout.fragment_user_center, null);
        mTitleBar = (TitleBar) dataView.findViewById(R.id.userCenter_titleBar);
        mTvQueryFunds = (TextView) dataView.findViewById(R.id.tv_query_fund);
        mTvChangePWD = (TextView) dataView.findViewById(R.id.tv_change_pwd);
        mTvAboutUs = (TextView) dataView.findViewById(R.id.tv_about_us);
        mTvVersionInfo = (TextView) dataView.findViewById(R.id.tv_version_information);
        mLinearQuotationRefresh = (LinearLayout) dataView.findViewById(R.id.linear_user_quotation_refresh);
        mTvQuotationRefresh = (TextView) dataView.findViewById(R.id.tv_user_quotation_refresh);
        mTBtnNewMessageTone = (ToggleButton) dataView.findViewById(R.id.btn_new_message_tone);
        mTBtnNewMessagePrompt = (ToggleButton) dataView.findViewById(R.id.btn_new_message_prompt_vibration);
        mBtnQuit = (Button) dataView.findViewById(R.id.btn_userCenter_quit);
        // Must exist before the toggle states are read below and before initData reads the stored
        // interval.
        mShareUtils = new SharedPreferenceUtils(mContext);
        // The states are restored before the listeners are attached further down, so restoring
        // them does not reach ToneStateUpdateListener or PromptStateUpdateListener and writes
        // nothing back.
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
        // Created once with empty text; the toggle listeners change its text with setText before
        // each show.
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        initData();
        return dataView;
    }

    private void initData() {
        User user = MainService.getInstance().getUser();
        mUserInfo = user.getUserInfo();
        // The label starts from the stored interval, read before the picker's resource array has
        // ever been loaded.
        mTvQuotationRefresh.setText(getString(R.string.user_quotation_refresh_time_space_format,
                String.valueOf(mShareUtils.getQuotationRefreshTimeSpace())));
    }

    /**
     * One listener is shared by every clickable row and dispatches on the view id; the title bar's
     * back button has its own listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_query_fund: {
                    // 查询资金
                    Intent intent = new Intent(mContext, FundsQueryActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.linear_user_quotation_refresh: {
                    // 行情刷新间隔
                    showTimeSpacePicker();
                }
                break;
                case R.id.tv_change_pwd: {
                    // 修改功能登录密码
                    Intent intent = new Intent(mContext, ChangePWDActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_version_information: {
                    // 版本信息
                    Intent intent = new Intent(mContext, VersionInfoActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_about_us: {
                    // 关于我们
                    Intent intent = new Intent(mContext, AboutUsActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.btn_userCenter_quit: {
                    exitDialogShow();
                }
                break;
            }
        }
    };

    /**
     * 刷新间隔设置
     */
    private void showTimeSpacePicker() {
        if (mTimeSpacePicker == null) {
            mTimeSpacePicker = new PickerDialogFragment();
            mTimeSpacePicker.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    mTvQuotationRefresh.setText(getString(R.string.user_quotation_refresh_time_space_format,
                            mTimeSpaceArray[position]));
                    mShareUtils.setQuotationRefreshTimeSpace(StrConvertTool.strToInt(
                            mTimeSpaceArray[position], 3));
                }
            });
            // Loading after the listener is set is harmless because the callback can only fire
            // once the dialog has been shown below.
            mTimeSpaceArray = getResources().getStringArray(R.array.quotation_time_space);
            if (mTimeSpaceArray != null) {
                mTimeSpaceFormatArray = new String[mTimeSpaceArray.length];
                for (int i = 0; i < mTimeSpaceArray.length; i++) {
                    mTimeSpaceFormatArray[i] = getString(R.string.user_quotation_refresh_time_space_format,
                            mTimeSpaceArray[i]);
                }
            }
        }
        // isAdded keeps a quick second tap from showing the same dialog fragment twice; a missing
        // or empty array shows nothing.
        if (mTimeSpaceArray != null && mTimeSpaceArray.length != 0 && !mTimeSpacePicker.isAdded()) {
            // The stored int is compared as text with the raw entries. With entries {"3","5","10"}
            // and a stored 5, selectPosition becomes 1. With no match it stays 0, and with
            // duplicates the last match wins because the loop does not break.
            String currentSetting = String.valueOf(mShareUtils.getQuotationRefreshTimeSpace());
            int selectPosition = 0;
            for (int i = 0; i < mTimeSpaceArray.length; i++) {
                if (TextUtils.equals(currentSetting, mTimeSpaceArray[i])) {
                    selectPosition = i;
                }
            }
            // Title, labels and selection are set before every show, because the stored interval
            // may have changed since the last open.
            mTimeSpacePicker.setTitle(getString(R.string.user_quotation_refresh_time_space));
            mTimeSpacePicker.setStringArray(mTimeSpaceFormatArray);
            mTimeSpacePicker.setSelectPosition(selectPosition);
            mTimeSpacePicker.show(getChildFragmentManager(), "PickerDialogFragment");
        }
    }

    /**
     * Shows an open or close message, then persists the new tone state.
     */
    private ToggleButton.OnStateChangeClickListener ToneStateUpdateListener = new ToggleButton.OnStateChangeClickListener() {

        @Override
        public void onStateChange(boolean isOpen) {
            if (isOpen) {
                mErrToast.setText(getString(R.string.user_open_new_message_tone));
                mErrToast.show();
            } else {
                mErrToast.setText(getString(R.string.user_close_new_message_tone));
                mErrToast.show();
            }
            mShareUtils.setToneState(isOpen);
        }
    };

    /**
     * Same pattern as the tone listener, for the vibration-prompt setting.
     */
    private ToggleButton.OnStateChangeClickListener PromptStateUpdateListener = new ToggleButton.OnStateChangeClickListener() {

        @Override
        public void onStateChange(boolean isOpen) {
            if (isOpen) {
                mErrToast.setText(getString(R.string.user_open_new_message_prompt_vibration));
                mErrToast.show();
            } else {
                mErrToast.setText(getString(R.string.user_close_new_message_prompt_vibration));
                mErrToast.show();
            }
            mShareUtils.setPromptState(isOpen);
        }
    };
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Finishes the host activity without setting a result, unlike exit, which sets
            // RESULT_OK first.
            getActivity().finish();
        }
    };

    /**
     * No response is handled here, so the logoff reply queued in exit has no effect on this
     * fragment.
     */
    @Override
    protected void onReceiveRep(RepVO rep) {
    }

    /**
     * 退出对话框
     */
    private void exitDialogShow() {
        Dialog dialog = DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.exitMessage),
                getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before exit finishes the activity that owns it.
                        dialog.dismiss();
                        exit();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, -1);
        dialog.show();
    }

    /**
     * 退出操作
     */
    private void exit() {
        User user = MainService.getInstance().getUser();
        // With no user, no logoff request is sent, but the activity is still finished below.
        if (user != null) {
            LogoffReqVO logoffReqVO = new LogoffReqVO();
            logoffReqVO.setUserID(user.getUserId());
            logoffReqVO.setSessionID(user.getSessionId());
            CommunicateTask logoffTask = new CommunicateTask(this, logoffReqVO);
            // Type 2 is the same dialog type VendueFragment uses when it does not want the common
            // dialog.
            logoffTask.setDialogType(2);
            // The task is only queued; the activity finishes right after, without waiting for the
            // logoff reply.
            MemoryData.getInstance().addTask(logoffTask);
        }
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            // RESULT_OK is set only on this logout path; the back button finishes with no result
            // set.
            parentActivity.setResult(Activity.RESULT_OK);
            parentActivity.finish();
        }
    }
}
