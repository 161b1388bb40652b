// Replacement for the maker's gnntUtil library (not served anywhere): builds (never shows) the app's
// confirm and message dialogs as framework AlertDialogs; they are not cancelable unless the caller says so.
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogTool {

    /**
     * @param defaultButton the DialogInterface.BUTTON_* id of the button that takes the focus when
     *                      the dialog is shown
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String positiveText, String negativeText,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener,
                                                  int defaultButton) {
        return create(builder(context, title, message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener), defaultButton);
    }

    public static AlertDialog createMessageDialog(Context context, String title, String message,
                                                  String buttonText,
                                                  DialogInterface.OnClickListener listener,
                                                  int defaultButton) {
        return create(builder(context, title, message).setPositiveButton(buttonText, listener),
                defaultButton);
    }

    // The message is never null, so a message view exists for a later setMessage().
    private static AlertDialog.Builder builder(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message == null ? "" : message)
                .setCancelable(false);
    }

    private static AlertDialog create(AlertDialog.Builder builder, final int defaultButton) {
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(defaultButton).requestFocus();
            }
        });
        return dialog;
    }
}
