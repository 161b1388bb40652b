// Replacement for the maker's Widget library (not served anywhere): a screen's title bar, built in code.
// In the layout, android:text is the title and android:hint the right button's label (no hint, no
// right button); the left (back) button shows once a listener is set.
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView mTvLeft;
    private final TextView mTvTitle;
    private final TextView mTvRight;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        CharSequence title = a.getText(0);
        CharSequence rightText = a.getText(1);
        a.recycle();

        setOrientation(HORIZONTAL);
        setMinimumHeight(dp(48));
        // Focusable so that a screen can take the focus away from its input fields.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Hidden buttons stay INVISIBLE, so both keep their width and the title stays centred.
        mTvLeft = addText("返回", 15, 0);
        mTvLeft.setVisibility(INVISIBLE);
        mTvTitle = addText(title, 18, 1);
        mTvTitle.setSingleLine();
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvRight = addText(rightText, 15, 0);
        mTvRight.setVisibility(TextUtils.isEmpty(rightText) ? INVISIBLE : VISIBLE);
    }

    private TextView addText(CharSequence text, int sp, float weight) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(dp(64));
        textView.setPadding(dp(12), 0, dp(12), 0);
        addView(textView, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight));
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    /** Shows the left (back) button and sets what it does. */
    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mTvLeft.setOnClickListener(listener);
        mTvLeft.setVisibility(VISIBLE);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    /** Hides the right button. */
    public void clearRightButton() {
        mTvRight.setVisibility(INVISIBLE);
    }
}
