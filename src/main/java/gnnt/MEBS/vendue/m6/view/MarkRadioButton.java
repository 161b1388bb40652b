/*
 * A radio button that can draw a filled dot near its top-right corner. Size and offsets are given
 * in dp and converted to pixels in the constructor. onMeasure places the dot's center from the
 * measured width, and onDraw paints the dot on top of the normal button only while the mark is
 * enabled.
 */
package gnnt.MEBS.vendue.m6.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RadioButton;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.vendue.m6.R;

/**
 * Description: 带小圆点标识的RadioButton
 */
public class MarkRadioButton extends RadioButton {

    private static final int DEFAULT_RADIUS = 4;
    private static final int DEFAULT_PADDING_TOP = 6;
    private static final int DEFAULT_PADDING_RIGHT = 15;
    private static final int DEFAULT_COLOR_RES = R.color.mark_point;

    private int mRadius;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mColor;

    private Paint mMarkPaint;
    private Paint mStrokePaint;
    private Point mCenter;
    private boolean mShowMark = false;

    public MarkRadioButton(Context context) {
        this(context, null);
    }

    public MarkRadioButton(Context context, AttributeSet attrs) {
        // Passing radioButtonStyle keeps the platform radio-button look when the view is inflated
        // from XML.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MarkRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColor = getResources().getColor(DEFAULT_COLOR_RES);
        mRadius = DisplayUtil.dip2px(context, DEFAULT_RADIUS);
        mPaddingTop = DisplayUtil.dip2px(context, DEFAULT_PADDING_TOP);
        mPaddingRight = DisplayUtil.dip2px(context, DEFAULT_PADDING_RIGHT);
        // mark
        mMarkPaint = new Paint();
        mMarkPaint.setStyle(Style.FILL);
        mMarkPaint.setColor(mColor);
        mMarkPaint.setAntiAlias(true);
        // stroke
        mStrokePaint = new Paint(mMarkPaint);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Style.STROKE);
        mStrokePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        mCenter = new Point();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after super.onDraw so it lies above the button's own content.
        super.onDraw(canvas);
        if (mShowMark) {
            // 绘制标识圆
            canvas.drawCircle(mCenter.x, mCenter.y, mRadius, mMarkPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算标识圆的位置
        int width = getMeasuredWidth();
        // Example at density 2: radius 8px, right padding 30px and top padding 12px. A 200px-wide
        // button puts the center at (162, 20).
        int centerX = width - mRadius - mPaddingRight;
        int centerY = mRadius + mPaddingTop;
        mCenter.set(centerX, centerY);
    }

    public void setMarkEnable(boolean showMark) {
        mShowMark = showMark;
        // invalidate triggers onDraw, so the dot appears or disappears at once.
        invalidate();
    }

    public void setMarkColor(int color) {
        mColor = color;
        // Takes a resolved ARGB color value, not a resource ID.
        mMarkPaint.setColor(mColor);
        invalidate();
    }
}
