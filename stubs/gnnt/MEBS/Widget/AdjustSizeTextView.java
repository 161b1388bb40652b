// Replacement for the maker's Widget library (not served anywhere): a TextView that shrinks its text
// size, from the size the layout gives down, until its text fits on one line of the width it may take.
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustSizeTextView extends TextView {
    private final float mMaxTextSize;// 布局给定的字号（px）
    private final Paint mMeasurePaint = new Paint();

    public AdjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            String text = getText().toString();
            mMeasurePaint.set(getPaint());
            float size = mMaxTextSize;
            mMeasurePaint.setTextSize(size);
            while (size > 1 && mMeasurePaint.measureText(text) > available) {
                mMeasurePaint.setTextSize(--size);
            }
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
