/*
 * Single-choice list dialog: onCreateDialog reads the title, items and preselected index stored by
 * the setters, and a tap reports the index and its text to the listener, then dismisses.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * 单选对话框：标题与一组文字，点选一项即回调并关闭。
 * 同一实例可反复显示；标题、选项与预选位置在 show 之前设置，显示时使用。
 */
public class PickerDialogFragment extends DialogFragment {
    private String mTitle;
    private String[] mStringArray;
    /**
     * Defaults to 0, so the first item is preselected unless this is set; AlertDialog treats -1 as
     * no preselection.
     */
    private int mSelectPosition;
    private OnStringCheckedListener mOnStringCheckedListener;

    public PickerDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setSingleChoiceItems(mStringArray, mSelectPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnStringCheckedListener != null) {
                            // which is the tapped row's index into mStringArray; for example,
                            // tapping the second of {"A","B"} reports (1, "B").
                            mOnStringCheckedListener.onStringChecked(which, mStringArray[which]);
                        }
                        // Single-choice rows do not close the AlertDialog on their own, so it is
                        // dismissed after the callback.
                        dismiss();
                    }
                })
                .create();
    }

    public void setTitle(String title) {
        mTitle = title;
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    public void setStringArray(String[] stringArray) {
        // Only read in onCreateDialog, unlike setTitle, so a dialog already on screen keeps its
        // old items.
        mStringArray = stringArray;
    }

    /**
     * @param selectPosition 预选项的位置
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener onStringCheckedListener) {
        mOnStringCheckedListener = onStringCheckedListener;
    }

    public interface OnStringCheckedListener {
        /**
         * @param position 选中项的位置
         * @param string   选中项的文字
         */
        void onStringChecked(int position, String string);
    }
}
