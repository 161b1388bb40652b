/*
 * Keeps the title, text and input type in fields, so they can be set before or after the dialog is
 * built. onCreateDialog builds an EditText from the stored values and an AlertDialog around it;
 * the positive button hands the current text to the OnEnsureListener.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.vendue.m6.R;

/**
 * 文字输入对话框：标题、输入框，确定时回调输入的文字。
 * 调用方在 show 之后才设置标题、文字与输入类型，所以先保存，对话框已建立时同时更新；
 * 输入类型只用于本次显示，关闭后恢复为普通文字。
 */
public class InputDialogFragment extends DialogFragment {
    private String mTitle;
    private String mText;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Made anew by each onCreateDialog and null before the first one, so until then the setters
     * only store their value.
     */
    private EditText mEditText;
    private OnEnsureListener mOnEnsureListener;

    public InputDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mEditText = new EditText(getActivity());
        mEditText.setInputType(mInputType);
        // mText keeps its last value across shows, so a reused instance starts with the previous
        // text unless setText is called.
        mEditText.setText(mText);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnEnsureListener != null) {
                            // Read when the button is pressed, so edits made after setText are
                            // included; the AlertDialog then closes itself.
                            mOnEnsureListener.onEnsure(mEditText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        int padding = DisplayUtil.dip2px(getActivity(), 16);
        // 16dp converted to pixels pads the left, top and right; the bottom padding is 0.
        dialog.setView(mEditText, padding, padding, padding, 0);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting here stops a password type set for one use from carrying into the next show;
        // the current EditText keeps its type until it is rebuilt.
        mInputType = InputType.TYPE_CLASS_TEXT;
    }

    public void setTitle(String title) {
        mTitle = title;
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    public void setText(String text) {
        mText = text;
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    /**
     * @param inputType InputType 的类型与标志
     */
    public void setInputType(int inputType) {
        mInputType = inputType;
        if (mEditText != null) {
            mEditText.setInputType(inputType);
        }
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        mOnEnsureListener = onEnsureListener;
    }

    public interface OnEnsureListener {
        /**
         * @param input 输入的文字
         */
        void onEnsure(String input);
    }
}
