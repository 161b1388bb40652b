/*
 * Runs one request/response exchange with the trading servlet as a Task. The constructor stores
 * the request and two flags, and run sends the request over HTTP and hands the reply to the
 * IPostRepVOToUI held by the base class. When the owning activity is present and not finishing,
 * run dismisses the inherited progress dialog and posts the reply to it. Otherwise, if the message
 * flag is set and an activity is still returned, an inner Runnable is queued on that activity's UI
 * thread to show the reply's message in a dialog. needExecuteImmediate and info override Task
 * hooks with this task's flag and request text.
 */
package gnnt.MEBS.vendue.m6.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.R;

import java.lang.reflect.Method;

/**
 * <b>说明:</b><br>
 * 1.作用：通讯请求类 <br>
 * 2.使用：执行通讯请求，获取结果后，通过界面继承的 IPostRepVOToUI 接口对象发送到界面显示 <br>
 */
public class CommunicateTask extends Task {
    /**
     * The tag is the runtime class name, so subclasses log under their own name.
     */
    private String tag = getClass().getName();

    private ReqVO reqVO;   //通讯请求对象

    private boolean needExecuteImmediate = false;   //是否必须立即执行

    private boolean isDisplayMessage = false;   //是否当界面不存在时显示提示信息

    /**
     * 构造方法
     *
     * @param postRepVOToUI        发送回复包到界面的接口
     * @param reqVO                发送的请求对象
     * @param needExecuteImmediate 是否必须立即执行
     * @param isDisplayMessage     是否当界面不存在时显示提示信息
     */
    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO,
                           boolean needExecuteImmediate, boolean isDisplayMessage) {
        super(postRepVOToUI);

        // Rejected here because info and run dereference reqVO without checking it.
        if (reqVO == null) {
            throw new IllegalArgumentException("reqVO is null");
        }

        this.isDisplayMessage = isDisplayMessage;
        this.reqVO = reqVO;
        this.needExecuteImmediate = needExecuteImmediate;
    }

    /**
     * 构造方法
     *
     * @param postRepVOToUI        发送回复包到界面的接口
     * @param reqVO                发送的请求对象
     * @param needExecuteImmediate 是否必须立即执行
     */
    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
        // Defaults to showing no message when the UI is gone.
        this(postRepVOToUI, reqVO, needExecuteImmediate, false);
    }

    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        // Also defaults to normal rather than immediate execution.
        this(postRepVOToUI, reqVO, false);
    }

    @Override
    public boolean needExecuteImmediate() {
        return needExecuteImmediate;
    }

    @Override
    public String info() {
        // Built from the request's XML form, so the text shows the full request content.
        return "通讯请求包内容［" + reqVO.toXmlString() + "]";
    }

    @Override
    public void run() {
        // A new HTTPCommunicate is created on each run from the configured server address plus the
        // fixed servlet path.
        HTTPCommunicate communicate = new HTTPCommunicate(Config.SERVER_ADDRESS + "/vendue-frontend-trade/mobileHttpServlet");
        // The cast below selects the BinaryReqVO overload of getResponseVO; overloads are chosen
        // by static type, so without the cast every request would use the ReqVO overload.
        RepVO repVO = null;

        //如果是通讯请求包BinaryReqVO,使用特定使用通讯方式
        if (reqVO instanceof BinaryReqVO)
            repVO = communicate.getResponseVO((BinaryReqVO) reqVO);
        else
            repVO = communicate.getResponseVO(reqVO);

        // The reply is logged before any UI check, so it is recorded even when no screen receives
        // it.
        GnntLog.d(tag, repVO.toString());


        //判断是否有界面继承 IPostRepVOToUI 接口，并且 Activity 对象存在
        boolean existsActivity = false;
        Activity activity = null;
        // The assignment inside the condition keeps the activity for the check; a finishing
        // activity counts as absent, so the reply is not posted to a closing screen.
        if ((activity = getPostRepVOToUI().getActivity()) != null
                && !activity.isFinishing()) {
            existsActivity = true;

            //存在 Activity 关闭进度条对话框
            if (dialog != null) {
                // The dialog field comes from Task; it is dismissed only when the activity is
                // usable and is left untouched otherwise.
                dialog.dismiss();
            }
        }

        if (existsActivity) {
            //发送回复包到UI处理
            getPostRepVOToUI().postRepVOToUI(repVO);
        } else {
            // Reached when the activity is null or finishing; getActivity is called again, so a
            // null activity means no message is shown at all.
            if (isDisplayMessage
                    && getPostRepVOToUI().getActivity() != null) {
                activity = getPostRepVOToUI().getActivity();
                // The dialog is built inside runOnUiThread on the activity rather than directly in
                // run.
                activity.runOnUiThread(new UIDisplayMessageRunnable(activity, repVO));
            }
        }
    }

    //在主线程中执行的Runnable，用来显示提示信息
    private class UIDisplayMessageRunnable implements Runnable {
        private Activity baseActivity;
        private RepVO repVO;

        public UIDisplayMessageRunnable(Activity baseActivity, RepVO repVO) {
            this.baseActivity = baseActivity;
            this.repVO = repVO;
        }

        @Override
        public void run() {
            try {
                // getDeclaredMethod only sees methods declared by repVO's own runtime class, not
                // inherited ones; the returned result-code object is then asked for getRetMessage
                // the same way.
                Method methodRetInfo = repVO.getClass().getDeclaredMethod("getResultCode");
                Object retInfo = methodRetInfo.invoke(repVO);
                Class<?> classRetInfo = retInfo.getClass();
                Method methodRetMsg = classRetInfo.getDeclaredMethod("getRetMessage");
                String retMessage = (String) methodRetMsg.invoke(retInfo);

                // The confirm button's listener does nothing itself; the title and button text
                // come from string resources.
                Dialog dialog = DialogTool.createMessageDialog(baseActivity,
                        baseActivity.getString(R.string.confirmDialogTitle), retMessage,
                        baseActivity.getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        },

                        -1);

                dialog.show();
            } catch (Exception e) {
                // Any failure, such as a missing method, a null result code or a message that is
                // not a String, is logged as a warning and no dialog appears.
                GnntLog.w(tag, "UIDisplayMessageRunnable error ，error info ：" + e.getMessage());
            }
        }
    }

}
