/*
 * Runs the trader login screen. It checks the username, password and on-screen check code, then a
 * background task makes three HTTP calls in order: a device challenge, an encrypted string, and
 * the login itself. On success the activity queues two more requests on the shared MemoryData task
 * list, user info and then trade modules, and handles each reply in onReceiveRep. Only after the
 * module list arrives does it start MainService and then either ask for a password change or open
 * the market notice page and finish. mUser is created on login success and read by every later
 * request and by logout.
 */
package gnnt.MEBS.vendue.m6.activity;

import Decoder.BASE64Decoder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.EncryptUtil;
import gnnt.MEBS.vendue.m6.util.MDEncrypt;
import gnnt.MEBS.vendue.m6.util.ReadDeviceID;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.view.ValidateImageView;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.GetEncryptStrSingleRequestVO;
import gnnt.MEBS.vendue.m6.vo.request.GetNumberRequestVO;
import gnnt.MEBS.vendue.m6.vo.request.LoginReqVO;
import gnnt.MEBS.vendue.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.vendue.m6.vo.request.TradeModuleQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.request.UserInfoReqVO;
import gnnt.MEBS.vendue.m6.vo.response.GetEncryptStrSingleResponseVO;
import gnnt.MEBS.vendue.m6.vo.response.GetNumberResponseVO;
import gnnt.MEBS.vendue.m6.vo.response.LoginRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;
import gnnt.MEBS.vendue.m6.vo.response.UserInfoRepVO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * mContext is not declared here and comes from BaseActivity, which also declares the onReceiveRep
 * and onLoginFailure callbacks overridden below.
 */
public class LoginActivity extends BaseActivity {
    /**
     * 跳转修改密码请求码
     */
    public final static int REQUEST_CHANGE_PASSWORD = 1;

    /*******************
     * widget field
     ********************/
    private EditText mEdtUsername;
    private EditText mEdtPassword;
    private EditText mEdtCodes;
    private ImageButton mImgBtnClearUsername;
    private ImageButton mImgBtnClearPassword;
    private ImageButton mImgBtnClearCode;
    private ValidateImageView mValidateCodes;
    private TextView mTvLogin;

    /**
     * One toast is reused for every validation message and centred on screen; login() swaps its
     * text before each show.
     */
    private Toast mErrorToast;
    /**
     * This progress dialog cannot be cancelled and stays up from login() through the user-info and
     * module requests. It is dismissed only on the module reply, on a failed login task, or when
     * the user-info retry dialog is cancelled.
     */
    private ProgressDialog mProgressDialog;

    /*******************
     * logic field
     ********************/
    private SharedPreferenceUtils mShareUtils;

    /**
     * Stays null until LoginTask.onPostExecute succeeds. requestUserData, requestModuleData and
     * logout read its user and session IDs, and onLoginFailure sets it back to null.
     */
    private User mUser;
    /**
     * 登录任务
     */
    private LoginTask mLoginTask;
    /*******************
     * activity lifecycle start
     ********************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setWindowStatusBarColor(R.color.theme_blue);

        // Must exist before initView, which reads the last username from it.
        mShareUtils = new SharedPreferenceUtils(mContext);

        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //activity推入后台收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Hides the keyboard when the screen goes to the background; getCurrentFocus returns null
        // when no view has focus, hence the check.
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running against this destroyed activity, because
        // AsyncTask calls onCancelled instead once cancel has been requested.
        if (mLoginTask != null && !mLoginTask.isCancelled()) {
            mLoginTask.cancel(true);
        }

    }

    /*******************
     * activity lifecycle end
     ********************/

    /***************************
     * control field start
     ****************************/
    private void initView() {
        mEdtUsername = (EditText) findViewById(R.id.edt_login_username);
        mEdtPassword = (EditText) findViewById(R.id.edt_login_password);
        mEdtCodes = (EditText) findViewById(R.id.edt_login_codes);
        mImgBtnClearUsername = (ImageButton) findViewById(R.id.imgBtn_login_username_clear);
        mImgBtnClearPassword = (ImageButton) findViewById(R.id.imgBtn_login_password_clear);
        mImgBtnClearCode = (ImageButton) findViewById(R.id.imgBtn_login_code_clear);
        mValidateCodes = (ValidateImageView) findViewById(R.id.validate_login_codes);
        mTvLogin = (TextView) findViewById(R.id.tv_login);

        //获取上次登陆的userName
        String lastUsername = mShareUtils.getLastUsername();
        // Prefills the username saved by the last successful login and, when there is one, moves
        // focus straight to the password field.
        mEdtUsername.setText(lastUsername);
        if(!TextUtils.isEmpty(lastUsername)){
            mEdtPassword.requestFocus();
        }

        // Text watchers show a field's clear button whenever it holds text, and the shared focus
        // listener hides it again when focus leaves that field.
        mEdtUsername.addTextChangedListener(onUsernameChangedListener);
        mEdtPassword.addTextChangedListener(onPasswordChangedListener);
        mEdtCodes.addTextChangedListener(onCodeChangedListener);

        mEdtUsername.setOnFocusChangeListener(onFocusChangeListener);
        mEdtPassword.setOnFocusChangeListener(onFocusChangeListener);
        mEdtCodes.setOnFocusChangeListener(onFocusChangeListener);
        mValidateCodes.setOnClickListener(onClickListener);
        mTvLogin.setOnClickListener(onClickListener);
        mImgBtnClearUsername.setOnClickListener(onClickListener);
        mImgBtnClearPassword.setOnClickListener(onClickListener);
        mImgBtnClearCode.setOnClickListener(onClickListener);
        findViewById(R.id.tv_market_term).setOnClickListener(onClickListener);

        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mErrorToast.setGravity(Gravity.CENTER, 0, 0);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.login_loading));
        mProgressDialog.setCancelable(false);

        // The first filter drops an insertion only when the inserted text equals a single space:
        // returning "" discards it, and returning source keeps it as typed. The length filter caps
        // the name at 18 characters.
        mEdtUsername.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if(" ".equals(source)){
                    return "";
                }
                return source;
            }
        }, new InputFilter.LengthFilter(18)});
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Two reply types are handled in order. The user-info reply triggers the module query on
        // success, and the module reply ends the login chain.
        if (repVO instanceof UserInfoRepVO) {
            UserInfoRepVO userInfoRepVO = (UserInfoRepVO) repVO;
            final UserInfoRepVO.UserInfoResult result = userInfoRepVO.getResult();

            // A retCode of 0 means success here, unlike LoginTask, where success needs a positive
            // code.
            if (result.getRetCode() == 0) {
                mUser.setUserInfo(result);
                requestModuleData();
            } else {
                // On failure the progress dialog stays showing. Retry re-sends the user-info
                // request, while Cancel closes the progress dialog and logs the session off.
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        getString(R.string.login_get_user_info_error, result.getRetMessage()),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUserData();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog.dismiss();
                                dialog.dismiss();
                                logout();
                            }
                        },
                        DialogInterface.BUTTON_POSITIVE
                ).show();

            }
        } else if (repVO instanceof TradeModuleQueryRepVO) {
            // Dismissed first because every branch below either leaves this screen or shows its
            // own dialog.
            mProgressDialog.dismiss();
            TradeModuleQueryRepVO moduleQueryRepVO = (TradeModuleQueryRepVO) repVO;
            if (moduleQueryRepVO.getResult().getRetCode() == 0) {
                // A successful reply with a null or empty module list is handled like a failure
                // and offers a retry of the module query.
                if (moduleQueryRepVO.getRESULTLIST() != null && moduleQueryRepVO.getRESULTLIST().getTradeModuleList() != null
                        && moduleQueryRepVO.getRESULTLIST().getTradeModuleList().size() > 0) {
                    List<TradeModuleQueryRepVO.TradeModule> moduleList =
                            moduleQueryRepVO.getRESULTLIST().getTradeModuleList();
                    if (moduleList != null && moduleList.size() > 0) {
                        // The module list goes into shared MemoryData and MainService starts with
                        // the logged-in user before the password prompt. Declining that prompt
                        // therefore has to stop the service again, which logout does.
                        MemoryData.getInstance().setTradeModuleList(moduleList);
                        MainService.getInstance().startService(mUser, new Handler());

                        //是否需要修改密码
                        if (mUser.isNeedChangePassword()) {
                            //提示用户去修改密码
                            DialogTool.createConfirmDialog(mContext,
                                    getString(R.string.confirmDialogTitle),
                                    getString(R.string.login_change_password_message),
                                    getString(R.string.ensure),
                                    getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The outcome comes back in onActivityResult under
                                            // REQUEST_CHANGE_PASSWORD.
                                            Intent intent = new Intent(mContext, ChangePWDActivity.class);
                                            startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining the required password change ends the
                                            // session and clears the password and code fields,
                                            // keeping the username for another attempt.
                                            dialog.dismiss();
                                            logout();
                                            clearForm();
                                        }
                                    },
                                    DialogInterface.BUTTON_POSITIVE
                            ).show();
                        } else {
                            // No password change is needed, so this opens the market notice page
                            // and closes the login screen, and Back does not return here.
                            NormalWebViewActivity.start(mContext, "市场通知", Config.SERVER_ADDRESS + "/loginMessage/aMessage/detail.html");
                            finish();
                        }
                    }
                } else {
                    // Retry re-queries the modules with the same session; Cancel logs off.
                    DialogTool.createConfirmDialog(
                            mContext,
                            mContext.getString(R.string.confirmDialogTitle),
                            getString(R.string.login_module_empty),
                            getString(R.string.retry),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestModuleData();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    logout();
                                }
                            },
                            DialogInterface.BUTTON_POSITIVE
                    ).show();
                }
            } else {
                //查询模块返回失败，询问用户是否重新请求数据
                DialogTool.createConfirmDialog(
                        mContext,
                        mContext.getString(R.string.confirmDialogTitle),
                        moduleQueryRepVO.getResult().getRetMessage(),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestModuleData();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout();
                            }
                        },
                        DialogInterface.BUTTON_POSITIVE
                ).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password-change request is handled; other request codes are ignored here.
        if (requestCode == REQUEST_CHANGE_PASSWORD) {
            // RESULT_OK from ChangePWDActivity finishes the login the same way as the no-change
            // path: the notice page opens, then this screen finishes.
            if (resultCode == RESULT_OK) {
                NormalWebViewActivity.start(mContext, "市场通知", Config.SERVER_ADDRESS + "/loginMessage/aMessage/detail.html");
                finish();
            } else {
                //登出
                logout();
                // Any other result, including leaving with Back, counts as refusal: the session is
                // logged off and the password and code fields are reset.
                clearForm();
            }
        }
    }

    @Override
    public void onLoginFailure(long errorCode, String errorMessage) {

        // Shows the given error message. Confirming sets mUser to null, so a later logout queues
        // no logoff request.
        DialogTool.createMessageDialog(
                mContext,
                mContext.getString(R.string.confirmDialogTitle),
                errorMessage,
                getString(R.string.ensure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mUser = null;
                    }
                },
                DialogInterface.BUTTON_POSITIVE
        ).show();
    }

    /**************************
     * logic method start
     ***************************/

    /**
     * 登录
     */
    private void login() {
        // Checks run in order: username, password, check code. The first empty one gets focus and
        // a toast, and nothing is sent.
        String username = mEdtUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            mEdtUsername.requestFocus();
            mErrorToast.setText(R.string.login_username_empty);
            mErrorToast.show();
            return;
        }

        String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mEdtPassword.requestFocus();
            mErrorToast.setText(R.string.login_password_empty);
            mErrorToast.show();
            return;
        }

        String codes = mEdtCodes.getText().toString();
        //1.判断是否为空
        if (TextUtils.isEmpty(codes)) {
            mEdtCodes.requestFocus();
            mErrorToast.setText(R.string.login_input_code);
            mErrorToast.show();
        }
        //2.验证验证码
        else if (!mValidateCodes.validate(codes)) {
            // A wrong code empties the field so the user has to type the shown code again.
            mEdtCodes.requestFocus();
            mEdtCodes.setText("");
            mErrorToast.setText(R.string.login_validate_code_error);
            mErrorToast.show();
        }
        //3.登录
        else {
            //点击登录收起键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // The dialog is shown before the task starts. Any earlier task still running is
            // cancelled, so only the newest result reaches onPostExecute.
            mProgressDialog.show();
            if (mLoginTask != null && !mLoginTask.isCancelled()) {
                mLoginTask.cancel(true);
            }
            // Username and password are passed as they read now, so later edits do not change this
            // task; onPostExecute re-reads the username field when saving it.
            mLoginTask = new LoginTask(username, password);
            mLoginTask.execute();
        }
    }

    /**
     * 清空密码/验证码框的信息
     */
    private void clearForm() {
        // The username is kept. Password and code are emptied and the check-code view is
        // refreshed.
        mEdtPassword.setText("");
        mEdtCodes.setText("");
        mValidateCodes.refreshValidateCodes();
    }

    /**
     * 登陆后获取交易模块
     */
    private void requestModuleData() {
        // The dialog may already be up from login(), or hidden because the module reply dismissed
        // it; a retry from that reply's dialog shows it again.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        TradeModuleQueryReqVO queryReqVO = new TradeModuleQueryReqVO();
        // Both IDs come from mUser, which is not null-checked here, so this must only run after
        // LoginTask has succeeded.
        queryReqVO.setSessionID(mUser.getSessionId());
        queryReqVO.setUserID(mUser.getUserId());
        CommunicateTask task = new CommunicateTask(this, queryReqVO);
        task.setDialogType(2);

        // Queued on the shared MemoryData task list rather than sent directly; the reply is
        // handled in onReceiveRep as a TradeModuleQueryRepVO.
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 获取用户信息
     */
    private void requestUserData() {
        // This is the first request after login. A successful reply fills mUser's user info and
        // triggers requestModuleData.
        UserInfoReqVO userInfoReqVO = new UserInfoReqVO();
        userInfoReqVO.setUserID(mUser.getUserId());
        userInfoReqVO.setSessionID(mUser.getSessionId());
        CommunicateTask task = new CommunicateTask(this, userInfoReqVO);
        task.setDialogType(2);

        MemoryData.getInstance().addTask(task);
    }

    /**
     * With mUser null no logoff request is queued, but MainService is still destroyed.
     */
    private void logout() {
        LogoffReqVO logoffReqVO = new LogoffReqVO();
        if (mUser != null) {
            logoffReqVO.setUserID(mUser.getUserId());
            logoffReqVO.setSessionID(mUser.getSessionId());
            CommunicateTask task = new CommunicateTask(this, logoffReqVO);
            task.setDialogType(2);

            MemoryData.getInstance().addTask(task);
        }
        MainService.getInstance().destroyService();
    }

    /********************************
     * widget user control method start
     **********************************/

    //输入框焦点监听回调
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shared by all three fields; the view ID picks which clear button to update.
            if (v.getId() == R.id.edt_login_username) {
                if (hasFocus && !TextUtils.isEmpty(mEdtUsername.getText().toString()))
                    mImgBtnClearUsername.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearUsername.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.edt_login_password) {
                if (hasFocus && !TextUtils.isEmpty(mEdtPassword.getText().toString()))
                    mImgBtnClearPassword.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearPassword.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.edt_login_codes) {
                if (hasFocus && !TextUtils.isEmpty(mEdtCodes.getText().toString()))
                    mImgBtnClearCode.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearCode.setVisibility(View.INVISIBLE);
            }
        }
    };

    //输入框文本变化监听
    TextWatcher onUsernameChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including setText("") from a clear button, so clearing a
            // field also hides its button.
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                mImgBtnClearUsername.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearUsername.setVisibility(View.VISIBLE);
            }
        }
    };
    TextWatcher onPasswordChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                mImgBtnClearPassword.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearPassword.setVisibility(View.VISIBLE);
            }
        }
    };
    TextWatcher onCodeChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                mImgBtnClearCode.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearCode.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 点击事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // One click handler serves every button and dispatches on the view ID.
            if (id == R.id.tv_login) {
                login();
            } else if (id == R.id.validate_login_codes) {
                // Tapping the check-code image draws a new code.
                mValidateCodes.refreshValidateCodes();
            } else if (id == R.id.imgBtn_login_username_clear) {
                mEdtUsername.setText("");
            } else if (id == R.id.imgBtn_login_password_clear) {
                mEdtPassword.setText("");
            } else if (id == R.id.imgBtn_login_code_clear) {
                mEdtCodes.setText("");
            } else if (id == R.id.tv_market_term) {
                // The market's terms page (address M of communicate_addr_info).
                startActivity(new Intent(mContext, MarketTermActivity.class));
            }
        }
    };

    /**************************
     * control method end
     ***************************/

    /***********************
     * 登录任务，在线程中请求登录相关的一系列需要的数据
     ***********************/
    class LoginTask extends AsyncTask<Void, Void, LoginTaskResponse> {
        /**
         * Captured at construction so the background thread never reads the EditText views.
         */
        String traderID;
        String password;

        /**
         * 登录任务
         *
         * @param traderID 交易员帐号
         * @param password 密码
         */
        public LoginTask(String traderID, String password) {
            this.traderID = traderID;
            this.password = password;
        }

        /**
         * Makes three blocking HTTP calls in order on a worker thread. Each later call uses values
         * from the earlier reply, and the first negative code stops the chain.
         */
        @Override
        protected LoginTaskResponse doInBackground(Void... params) {

            //1.登录服务地址取自 Config.SERVER_ADDRESS
            //2.获取登陆密钥
            HTTPCommunicate customMarketCommunicate = new HTTPCommunicate(
                    Config.SERVER_ADDRESS + "/sdk_tradeweb/communicateServlet");
            // Step one sends the device ID and gets back a challenge type, a number and an id,
            // which step two uses.
            GetNumberRequestVO getNumberRequestVO = new GetNumberRequestVO();
            getNumberRequestVO.setID(ReadDeviceID.getReadDeviceID(getApplicationContext()));
            GetNumberResponseVO getNumberResponseVO
                    = (GetNumberResponseVO) customMarketCommunicate.getResponseVO(getNumberRequestVO);
            long code = getNumberResponseVO.getResult().getRetCode();
            LoginTaskResponse loginTaskResponse;
            // A negative code ends the task with the server's message; zero and positive codes go
            // on to step two.
            if (code < 0) {
                loginTaskResponse = new LoginTaskResponse(code, getNumberResponseVO.getResult().getRetMessage());
            } else {
                int type = getNumberResponseVO.getResult().getNumberType();
                long n = getNumberResponseVO.getResult().getNumberN();
                // The answer comes from MDEncrypt, given the challenge type and number plus two
                // fixed arguments.
                String answer = MDEncrypt.getMDEncrypt(type, n, 78, 131928);
                String id = getNumberResponseVO.getResult().getId();
                // The string passed to EncryptUtil.encode joins market ID 1004, trader ID,
                // password and today's date in yyyy-MM-dd form with '+'. For example, trader "t01"
                // with password "pw" gives "1004+t01+pw+" followed by the date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = df.format(new Date());
                String strPwd = EncryptUtil.encode("1004+" + traderID + "+"
                        + password + "+" + strDate);

                // Step two carries the same market ID, the encoded password, the challenge answer
                // and the challenge id.
                GetEncryptStrSingleRequestVO getEncryptStrRequestVO = new GetEncryptStrSingleRequestVO();
                getEncryptStrRequestVO.setMarketID("1004");
                getEncryptStrRequestVO.setPassword(strPwd);
                getEncryptStrRequestVO.setUserID(traderID);
                getEncryptStrRequestVO.setAnswer(answer);
                getEncryptStrRequestVO.setId(id);

                GetEncryptStrSingleResponseVO getEncryptRep = (GetEncryptStrSingleResponseVO) customMarketCommunicate
                        .getResponseVO(getEncryptStrRequestVO);
                // A negative code stops here; on this reply type the message is read from
                // getMessage.
                if (getEncryptRep.getResult().getRetCode() < 0) {
                    loginTaskResponse = new LoginTaskResponse(
                            getEncryptRep.getResult().getRetCode(),
                            getEncryptRep.getResult().getMessage());
                } else {
                    // The JMC value becomes the IC field of the login request, possibly after the
                    // transformation below.
                    String ic = getEncryptRep.getResult().getJMC();
                    //以"gnnt"开头的加密串：去掉前缀，交换前两个字符后做Base64解码
                    if (ic != null && ic.startsWith("gnnt")) {
                        String jmc = ic.substring(4);
                        // The first two characters are swapped after the four-character prefix is
                        // dropped; for example "abcd" becomes "bacd" before Base64 decoding. If
                        // decoding throws, ic keeps its prefixed value and is sent as is.
                        jmc = jmc.substring(1, 2) + jmc.substring(0, 1) + jmc.substring(2);
                        BASE64Decoder decoder = new BASE64Decoder();
                        try {
                            // The decoded bytes become a string in the platform default charset.
                            ic = new String(decoder.decodeBuffer(jmc));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Step three goes to a different servlet from the first two requests.
                    HTTPCommunicate httpCommunicate = new HTTPCommunicate(Config.SERVER_ADDRESS + "/vendue-frontend-trade/mobileHttpServlet");
                    LoginReqVO loginReqVO = new LoginReqVO();
                    loginReqVO.setUserID(traderID);
                    loginReqVO.setPassword(password);
                    //登录需要上送已登录的randomKey，获取本地存储randomKey
                    String randomKey = mShareUtils.getLoginRandomKey(traderID);
                    // Sends the random key stored by this trader's previous successful login;
                    // onPostExecute stores the new one the server returns.
                    loginReqVO.setRandomKey(randomKey);
                    loginReqVO.setIC(ic);
                    LoginRepVO loginRepVO = (LoginRepVO) httpCommunicate
                            .getResponseVO(loginReqVO);

                    // Code and message are copied out and the full reply is kept, so onPostExecute
                    // can read the random key, user ID and flags on success.
                    loginTaskResponse = new LoginTaskResponse(
                            loginRepVO.getResult().getRetCode(), loginRepVO.getResult()
                            .getRetMessage());
                    loginTaskResponse.loginRepVO = loginRepVO;
                }
            }

            return loginTaskResponse;
        }

        @Override
        protected void onPostExecute(LoginTaskResponse loginTaskResponse) {
            // Success needs a positive code and a login reply. Zero or a negative code from any of
            // the three steps takes the failure branch.
            if (loginTaskResponse.code > 0 && loginTaskResponse.loginRepVO != null) {
                LoginRepVO.LogonResult result = loginTaskResponse.loginRepVO.getResult();

                //成功之后，获取用户信息
                mShareUtils.setLastUsername(mEdtUsername.getText().toString());
                // Saved per trader ID, so the next login of the same trader sends it back.
                mShareUtils.setLoginRandomKey(traderID, result.getRandomKey());

                mUser = new User();
                mUser.setUserId(result.getUserID());
                // The session ID stored is the login reply's positive return code as text; for
                // example 8123 becomes "8123". Later requests send it as their session ID.
                mUser.setSessionId(String.valueOf(result.getRetCode()));
                mUser.setModuleID(result.getModuleID());
                mUser.setNeedChangePassword(result.isChangePassword());

                requestUserData();
            } else {
                // This one error code gets a fixed message saying the user has no permission for
                // the bidding system, in place of the server's text.
                if (loginTaskResponse.code == -102190010012L) {
                    loginTaskResponse.message = "您没有竞价系统权限";
                }
                // Closed here because no further request follows a failed login.
                mProgressDialog.dismiss();
                //请求失败
                //提示用户重新登录
                DialogTool.createMessageDialog(
                        mContext,
                        getString(R.string.confirmDialogTitle),
                        loginTaskResponse.message,
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        DialogInterface.BUTTON_POSITIVE
                ).show();

                // A failed attempt forces a new check code; username and password are kept.
                mEdtCodes.setText("");
                mValidateCodes.refreshValidateCodes();
            }
        }
    }

    /**
     * Carries the outcome from doInBackground to onPostExecute; loginRepVO stays null unless the
     * third step was reached.
     */
    static class LoginTaskResponse {
        /**
         * Return code of the last step that ran; only a positive value with a login reply counts
         * as success.
         */
        public long code;
        public String message;
        public LoginRepVO loginRepVO;

        public LoginTaskResponse(long code, String message) {
            this.code = code;
            this.message = message;
        }

    }
}
