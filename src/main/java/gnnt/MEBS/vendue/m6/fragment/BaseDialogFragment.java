/*
 * Base for dialog fragments that receive task replies. A reply reaching postRepVOToUI on the
 * worker thread is dropped when the fragment has no activity. It goes through the host's
 * postLoginFailure when the host is a BaseActivity. Otherwise it is posted to the host's main
 * thread for onReceiveRep.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.vendue.m6.activity.BaseActivity;

/**
 * 接收回复包的对话框 Fragment 基类：登录校验失败的回复包交给所在的 BaseActivity 处理，
 * 其余在主线程交给 onReceiveRep（同 BaseFragment）
 */
public abstract class BaseDialogFragment extends DialogFragment implements IPostRepVOToUI {
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * 在工作线程中被通讯任务调用
     */
    @Override
    public void postRepVOToUI(final RepVO repVO) {
        Activity activity = getActivity();
        // && binds tighter than ||, so a host that is not a BaseActivity skips the lost-session
        // check and all its replies reach onReceiveRep.
        if (activity == null
                || activity instanceof BaseActivity && ((BaseActivity) activity).postLoginFailure(repVO)) {
            return;
        }
        // 对话框可能在回复包送到主线程前关闭，关闭后不再处理
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isRemoving()) {
                    onReceiveRep(repVO);
                }
            }
        });
    }

    /**
     * 接收回复包（主线程），由子类处理
     *
     * @param repVO 回复包
     */
    protected abstract void onReceiveRep(RepVO repVO);
}
