// Replacement for the maker's IPostRepVOToUI library (not served anywhere): a unit of work that the
// app's task queue (MemoryData) runs off the UI thread, with the progress dialog its type asks for.
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

public abstract class Task implements Runnable {
    private static final int DIALOG_CANCELABLE = 0;
    private static final int DIALOG_NONE = 2;

    private final IPostRepVOToUI postRepVOToUI;
    private int dialogType = DIALOG_CANCELABLE;

    /** The progress dialog shown while the task runs; null when none is shown. */
    protected Dialog dialog;

    public Task(IPostRepVOToUI postRepVOToUI) {
        this.postRepVOToUI = postRepVOToUI;
    }

    public IPostRepVOToUI getPostRepVOToUI() {
        return postRepVOToUI;
    }

    /**
     * 0 (the default): a progress dialog the user can cancel with back (the reply is still
     * delivered); 1: a progress dialog that stays until the task has its reply (submissions);
     * 2: no dialog (background and polling work).
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /** True if the task must not wait in the queue behind earlier tasks. */
    public boolean needExecuteImmediate() {
        return false;
    }

    /** A description of the task for the log. */
    public String info() {
        return getClass().getName();
    }

    /**
     * Called by the queue on the UI thread before the task is run: shows the progress dialog that the
     * dialog type asks for on the task's activity and keeps it in {@link #dialog}, which the task
     * dismisses when it has its reply.
     */
    public void showDialog() {
        Activity activity = postRepVOToUI.getActivity();
        if (dialogType == DIALOG_NONE || activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍候…");
        progressDialog.setCancelable(dialogType == DIALOG_CANCELABLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        dialog = progressDialog;
    }
}
