/*
 * Receives server responses on a background path and routes them to the UI thread. postRepVOToUI
 * pulls a return code and message from each response, either directly from a BinaryRepVO or by
 * reflection through getResult().getRetMessage()/getRetCode(). Codes listed in
 * Config.LOGIN_VERIFY_FAIL go to the host BaseActivity's onLoginFailure and stop there. Every
 * other response, including ones whose code could not be read, goes to the subclass's
 * onReceiveRep, but only while the fragment is still attached. mContext is set in onCreate and
 * later used by hideInputMethod.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.activity.BaseActivity;

import java.lang.reflect.Method;

public abstract class BaseFragment extends Fragment implements IPostRepVOToUI {
    private static final String TAG = "BaseFragment";
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the host activity; hideInputMethod depends on this, so it is only usable after
        // onCreate.
        mContext = getActivity();
    }

    /**
     * Empty hook that subclasses override to react to login changes; the default does nothing.
     */
    public void onUserLoginStatusChanged(boolean isLogin) {

    }

    /**
     * Empty hook that subclasses override when the trade day changes.
     */
    public void onTradeDayChanged() {

    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        // 判断是否登录校验失败
        try {
            String message;
            long retCode;
            if (repVO instanceof BinaryRepVO) {
                message = ((BinaryRepVO) repVO).getRetMessage();
                retCode = ((BinaryRepVO) repVO).getRetCode();
            } else {
                // getDeclaredMethod finds only methods declared on the class itself, not inherited
                // ones. If getResult is missing, the exception is logged below and the response is
                // still delivered normally.
                Method getResultMethod = repVO.getClass().getDeclaredMethod("getResult");
                Object resultObj = getResultMethod.invoke(repVO);

                Method getRetMessageMethod = resultObj.getClass().getDeclaredMethod("getRetMessage");
                Method getRetCodeMethod = resultObj.getClass().getDeclaredMethod("getRetCode");
                message = (String) getRetMessageMethod.invoke(resultObj);
                // invoke returns a boxed value, so this cast only works when getRetCode returns a
                // long. Any other type throws ClassCastException, which the catch below absorbs.
                retCode = (long) getRetCodeMethod.invoke(resultObj);
            }
            // The long is autoboxed to Long for the contains lookup.
            if (Config.LOGIN_VERIFY_FAIL.contains(retCode)) {
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    final BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.runOnUiThread(new Runnable() {// force UI thread to update UI
                        @Override
                        public void run() {
                            baseActivity.onLoginFailure(retCode, message);
                        }
                    });
                }
                // Returning here means a login-failure response never reaches onReceiveRep, even
                // when the host is not a BaseActivity.
                return;
            }
        } catch (Exception e) {
            // Any reflection or cast failure ends up here and then falls through to normal
            // delivery.
            GnntLog.e(TAG, e.getMessage());
        }
        // Delivery is skipped once the fragment is detached or being removed, because subclass
        // handlers work on its views.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            getActivity().runOnUiThread(new Runnable() {// force UI thread to update UI
                @Override
                public void run() {
                    onReceiveRep(repVO);
                }
            });
        }
    }

    /**
     * 接收repVO，让子类根据需求进行处理
     *
     * @param repVO repVO
     */
    protected abstract void onReceiveRep(RepVO repVO);

    /**
     * 隐藏输入法
     *
     * @param focusView 当前点击或有焦点的view
     */
    protected void hideInputMethod(View focusView) {
        // A null window token means the view is not attached to a window, so there is no keyboard
        // to hide.
        if (focusView != null && focusView.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
