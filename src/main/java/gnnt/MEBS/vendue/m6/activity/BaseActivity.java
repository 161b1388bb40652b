/*
 * Base for screens that receive replies from communication tasks. A reply arrives on the worker
 * thread in postRepVOToUI, which first asks postLoginFailure whether its return code marks a lost
 * session. If it does, onLoginFailure runs on the main thread and the reply goes no further.
 * Otherwise onReceiveRep gets it on the main thread, unless the screen is finishing or destroyed
 * by then. Registration with MainService spans onCreate to onDestroy.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.service.MainService;

import java.lang.reflect.Method;

/**
 * <b>说明:</b><br>
 * 1.作用：界面基类，接收通讯任务的回复包，登录校验失败的回复包转给 onLoginFailure，其余在主线程交给 onReceiveRep <br>
 * 2.创建时向 MainService 注册、销毁时注销，以便收到登录失效与消息通知 <br>
 */
public abstract class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
    private static final String TAG = "BaseActivity";

    protected Context mContext;

    /**
     * Written on the main thread in onDestroy and readable from any thread through
     * isActivityDestroyed; volatile makes that write visible across threads.
     */
    private volatile boolean mIsDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MainService.getInstance().registerStateChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Marked first so replies posted before destruction but run after it are dropped.
        mIsDestroyed = true;
        MainService.getInstance().unRegisterStateChangedListener(this);
        super.onDestroy();
    }

    /**
     * 界面是否已销毁
     */
    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 在工作线程中被通讯任务调用
     */
    @Override
    public void postRepVOToUI(final RepVO repVO) {
        if (postLoginFailure(repVO)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may finish or be destroyed between the post from the worker and this
                // run; such replies are dropped.
                if (!isFinishing() && !mIsDestroyed) {
                    onReceiveRep(repVO);
                }
            }
        });
    }

    /**
     * 回复包的返回码属于登录校验失败（Config.LOGIN_VERIFY_FAIL）时，在主线程调用 onLoginFailure。
     * 返回码与信息的取法同 BaseFragment：二进制回复包直接取，其他回复包反射取 getResult() 的
     * getRetCode()/getRetMessage()，取不到则按普通回复包处理。
     *
     * @param repVO 回复包
     * @return 是否为登录校验失败
     */
    public boolean postLoginFailure(RepVO repVO) {
        final long retCode;
        final String message;
        try {
            if (repVO instanceof BinaryRepVO) {
                retCode = ((BinaryRepVO) repVO).getRetCode();
                message = ((BinaryRepVO) repVO).getRetMessage();
            } else {
                // getDeclaredMethod finds only methods declared on the class itself, so an
                // inherited getResult, a missing method or a null result throws and ends in the
                // catch below.
                Object result = repVO.getClass().getDeclaredMethod("getResult").invoke(repVO);
                Class<?> resultClass = result.getClass();
                // The cast unboxes a Long; a getRetCode returning another type, such as int,
                // throws ClassCastException here and the reply is treated as ordinary.
                retCode = (long) resultClass.getDeclaredMethod("getRetCode").invoke(result);
                message = (String) resultClass.getDeclaredMethod("getRetMessage").invoke(result);
            }
        } catch (Exception e) {
            GnntLog.d(TAG, "no return code read from " + repVO.getClass().getSimpleName() + ": " + e);
            return false;
        }
        // retCode is boxed to Long for the lookup; for example, -201 is in the set and sends the
        // reply to onLoginFailure, while 0 falls through to normal handling.
        if (!Config.LOGIN_VERIFY_FAIL.contains(retCode)) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoginFailure(retCode, message);
            }
        });
        return true;
    }

    /**
     * 接收回复包（主线程），由子类处理
     *
     * @param repVO 回复包
     */
    protected abstract void onReceiveRep(RepVO repVO);

    /**
     * 登录校验失败：提示信息，确定后关闭界面
     *
     * @param retCode 返回码
     * @param message 信息
     */
    public void onLoginFailure(long retCode, String message) {
        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message,
                getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, DialogInterface.BUTTON_POSITIVE).show();
    }

    /**
     * 设置状态栏颜色（Android 5.0 及以上）
     *
     * @param colorResId 颜色资源ID
     */
    protected void setWindowStatusBarColor(int colorResId) {
        // setStatusBarColor exists from API 21 on; the window must draw system bar backgrounds and
        // have the translucent status flag cleared, otherwise the color does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }
}
