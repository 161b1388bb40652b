/*
 * Lets the signed-in user change the password. The submit button runs changePassword, which checks
 * the three fields in order and stops at the first problem, showing a toast and moving focus to
 * that field. Valid input becomes a request carrying the user's ID and session, queued through
 * MemoryData. The reply comes back through BaseActivity into onReceiveRep, which closes the screen
 * with RESULT_OK on success. On refusal it shows the server's message and leaves the screen open
 * for another try.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.ChangePasswordReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ChangePasswordRepVO;

/**
 * 修改密码：输入原密码、新密码并确认，成功后以 RESULT_OK 关闭（登录时强制修改密码依此继续）
 */
public class ChangePWDActivity extends BaseActivity {
    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setWindowStatusBarColor(R.color.theme_blue);

        TitleBar titleBar = (TitleBar) findViewById(R.id.changePwd_titleBar);
        mEdtOldPassword = (EditText) findViewById(R.id.edt_change_pwd_old);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_change_pwd_new);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_change_pwd_confirm);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_change_pwd_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * 检查输入后发送修改密码请求
     */
    private void changePassword() {
        String oldPassword = mEdtOldPassword.getText().toString();
        String newPassword = mEdtNewPassword.getText().toString();
        String confirmPassword = mEdtConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            showError(mEdtOldPassword, R.string.change_pwd_old_empty);
        } else if (TextUtils.isEmpty(newPassword)) {
            showError(mEdtNewPassword, R.string.change_pwd_new_empty);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showError(mEdtConfirmPassword, R.string.change_pwd_confirm_empty);
        } else if (!newPassword.equals(confirmPassword)) {
            // Reached only when all three fields are filled but the new and confirm values differ
            // exactly, case included; for example, new "b" and confirm "B" land here.
            showError(mEdtConfirmPassword, R.string.change_pwd_not_same);
        } else {
            User user = MainService.getInstance().getUser();
            // Without a signed-in user nothing is sent and no message is shown.
            if (user != null) {
                ChangePasswordReqVO reqVO = new ChangePasswordReqVO();
                reqVO.setUserID(user.getUserId());
                reqVO.setSessionID(user.getSessionId());
                reqVO.setOldPassword(oldPassword);
                reqVO.setNewPassword(newPassword);
                CommunicateTask task = new CommunicateTask(this, reqVO);
                task.setDialogType(1);
                MemoryData.getInstance().addTask(task);
            }
        }
    }

    private void showError(EditText editText, int messageId) {
        // Focus moves to the field that failed, so the user can correct it straight away.
        editText.requestFocus();
        Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other reply types are ignored.
        if (repVO instanceof ChangePasswordRepVO) {
            ChangePasswordRepVO.ChangePasswordResult result = ((ChangePasswordRepVO) repVO).getResult();
            // Return code 0 means success; any other code is a refusal whose message comes from
            // the server.
            if (result.getRetCode() == 0) {
                String message = result.getRetMessage();
                // Falls back to the local success text when the server sends an empty message.
                Toast.makeText(mContext, TextUtils.isEmpty(message) ? getString(R.string.change_pwd_success) : message,
                        Toast.LENGTH_SHORT).show();
                // Must be set before finish, or the caller sees the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            } else {
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the dialog closes; the entered passwords stay, so the user
                                // can edit them and resubmit.
                                dialog.dismiss();
                            }
                        }, DialogInterface.BUTTON_POSITIVE).show();
            }
        }
    }
}
