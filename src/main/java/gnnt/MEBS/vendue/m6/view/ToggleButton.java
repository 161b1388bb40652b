/*
 * Draws a pill-shaped on/off switch: a grey rounded track, a colored band that grows from the left
 * edge up to the knob, and a white shadowed knob. onMeasure sizes the view and sets up all three
 * rectangles and the knob's travel limits, so it must run before touches or drawing make sense.
 * onTouchEvent moves the knob while dragging and, on release, settles the new state and enters the
 * recovery state. onDraw then steps the knob toward the matching end every 10 ms until it stops.
 * The open flag is shared by touch handling, setCurState and measuring, and the listener hears it
 * on each release.
 */
package gnnt.MEBS.vendue.m6.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.vendue.m6.R;

/**
 * 自定义开关按钮
 */
public class ToggleButton extends View {
  /**
   * STATIC when idle, DRAG once the finger has moved more than 10 pixels in total, RECEOVERY while
   * onDraw slides the knob to an end.
   */
  private State mState;
  private Paint mBackgroundPaint;
  private Paint mLeftBgPaint;
  private static final int PADDING = 1;
  private static final int MIN_HEIGHT = 20;
  private static final int MIN_WIDTH = 50;
  private int mPadding;
  private int mBottomBackground;
  /**
   * Pixels the knob moves per recovery frame, set in onMeasure to a tenth of the track width.
   */
  private int mVelocity;//惯性速度

  private Paint mButtonPaint;
  private PointF mButtonCenter;
  private float mRadius;
  /**
   * Half the knob's side, i.e. its radius; the knob square reaches this far each way from
   * mButtonCenter.
   */
  private float mButtonWidth;
  private float mLastTouchX;

  /**
   * Lowest and highest x the knob center may take; after a drag, their midpoint decides open or
   * closed.
   */
  private float mLeftMin;
  private float mRightMax;

  private RectF mBackgroundFrame;
  private RectF mLeftBgFrame;
  private RectF mButtonFrame;

  private boolean isOpen = false;//开关按钮状态默认为false
  /**
   * Total horizontal movement in the current gesture, summed as absolute steps, so back-and-forth
   * jitter also counts toward the drag threshold.
   */
  private float mDragOffetX;
  private OnStateChangeClickListener mOnStateChangeClickListener;

  /**
   * Sets the flag and asks for a new layout, so onMeasure moves the knob to the matching side.
   */
  public void setCurState(boolean state){
    isOpen = state;
    requestLayout();
  }

  private enum State {
    STATIC, DRAG, RECEOVERY
  }

  @SuppressLint("NewApi")
  public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
    mBottomBackground = typedArray.getColor(R.styleable.ToggleButton_toggleBottomColor, 0xFFF6690B);
    // -1 marks the radius as unset, and onMeasure then uses half the height.
    mRadius = typedArray.getDimension(R.styleable.ToggleButton_toggleRadius, -1);
    typedArray.recycle();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // A software layer is used so that the knob paint's shadow layer is rendered.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    initAttrs(attrs);

  }

  public ToggleButton(Context context) {
    this(context, null);
  }

  public ToggleButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * 初始化属性
   */
  private void initAttrs(AttributeSet attrs) {
    //初始化按钮画笔
    mButtonPaint = new Paint();
    mButtonPaint.setAntiAlias(true);
    mButtonPaint.setColor(Color.WHITE);
    mButtonPaint.setStyle(Paint.Style.FILL);
    //初始化背景画笔
    mBackgroundPaint = new Paint(mButtonPaint);
    mBackgroundPaint.setColor(0xFFDEDEDE);
    mBackgroundPaint.setStyle(Paint.Style.FILL);
    //初始化底层背景画笔
    mLeftBgPaint = new Paint(mBackgroundPaint);
    mLeftBgPaint.setColor(mBottomBackground);
    //阴影
    mButtonPaint.setShadowLayer(6, 0, 0, Color.GRAY);
    mBackgroundFrame = new RectF();
    mLeftBgFrame = new RectF();
    mButtonCenter = new PointF();
    mButtonFrame = new RectF();

    mState = State.STATIC;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch(event.getAction()) {//获取触摸事件
      case MotionEvent.ACTION_DOWN:
        //当按下时，就请求不截获事件处理
        if (getParent() != null) {
          // Stops scrolling parents from taking over the gesture while the switch is pressed.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Resets the accumulated movement so the next gesture starts below the drag threshold.
        mDragOffetX = 0;
        //拖动过按钮时，松开位置在中间偏右则打开，否则关闭；
        //没有拖动时，直接切换开关状态；手势被取消时状态不变
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // With the track traced in onMeasure (mLeftMin 52, mRightMax 252), a drag released at x
          // 160 passes the midpoint 152 and opens the switch.
          if (mState == State.DRAG) {
            if (event.getX() > (mLeftMin + mRightMax) / 2) {
              isOpen = true;
            } else {
              isOpen = false;
            }
          } else {
            isOpen = !isOpen;
          }
          // Called on every release, even when a drag ends on the side it started from.
          if (mOnStateChangeClickListener != null) {
            mOnStateChangeClickListener.onStateChange(isOpen);
          }
        }
        // A cancel also lands here, so the knob slides back to the side that matches the unchanged
        // flag.
        mState = State.RECEOVERY;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        float nowX = event.getX();
        //累计滑动距离，超过阈值后进入拖动状态
        mDragOffetX += Math.abs(nowX - mLastTouchX);
        if (mState != State.DRAG && mDragOffetX > 10) {
          mState = State.DRAG;
        }
        if (mState == State.DRAG) {
          //限制按钮在左右边界之间
          if (nowX < mLeftMin) {
            nowX = mLeftMin;
          }
          if (nowX > mRightMax) {
            nowX = mRightMax;
          }
          mButtonCenter.x = nowX;
          mButtonFrame.set(mButtonCenter.x - mButtonWidth, mButtonCenter.y - mButtonWidth,
                           mButtonCenter.x + mButtonWidth,
                           mButtonCenter.y + mButtonWidth);
          mLeftBgFrame.right = nowX + mButtonWidth;
          invalidate();
        }
        break;
    }
    // Recorded on every event, including the press, so the first move is measured from the
    // touch-down point.
    mLastTouchX = event.getX();
    return true;
  }

  /**
   * 平移按钮，到达左右边界时返回true
   */
  private boolean scrollButtonBy(int x) {
    // Clamps the center to the travel limits and keeps the colored band ending at the knob's right
    // edge.
    boolean isStop = false;
    mButtonCenter.x = mButtonCenter.x + x;
    if (mButtonCenter.x < mLeftMin) {
      mButtonCenter.x = mLeftMin;
      isStop = true;
    } else if (mButtonCenter.x > mRightMax) {
      mButtonCenter.x = mRightMax;
      isStop = true;
    }
    mLeftBgFrame.right = mButtonCenter.x + mButtonWidth;

    mButtonFrame.set(mButtonCenter.x - mButtonWidth, mButtonCenter.y - mButtonWidth,
                     mButtonCenter.x + mButtonWidth,
                     mButtonCenter.y + mButtonWidth);
    return isStop;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    //自我恢复的时候
    if (mState == State.RECEOVERY) {
      // Each frame moves mVelocity pixels toward the open end if isOpen, otherwise toward the
      // closed end; reaching a bound ends the animation.
      if (scrollButtonBy(isOpen ? mVelocity : -mVelocity)) {
        mState = State.STATIC;
      }
    }
    // The order matters: the track first, then the band over it, then the knob on top.
    canvas.drawRoundRect(mBackgroundFrame, mRadius, mRadius, mBackgroundPaint);
    canvas.drawRoundRect(mLeftBgFrame, mRadius, mRadius, mLeftBgPaint);
    canvas.drawRoundRect(mButtonFrame, mRadius, mRadius, mButtonPaint);
    if (mState == State.RECEOVERY) {
      // Schedules the next recovery frame; the loop stops once the state is back to STATIC.
      postInvalidateDelayed(10);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int minWidth = DisplayUtil.dip2px(getContext(), MIN_WIDTH);
    mPadding = DisplayUtil.dip2px(getContext(), PADDING);
    // Only an exact width is honored; other specs get the minimum width and then the minimum
    // height.
    int width = widthMode == MeasureSpec.EXACTLY ? widthSize : minWidth;
    int height;
    //如果宽度小于最小宽度
    if (width < minWidth) {
      //指定宽度为50dp
      //指定高度为20dp
      width = minWidth;
      height = DisplayUtil.dip2px(getContext(), MIN_HEIGHT);
    } else {//否则按照宽/3作为高度
      height = width / 3;
    }
    //给出view的宽高
    setMeasuredDimension(width + mPadding * 2, height + mPadding * 2);
    // Example, if mPadding is 2 and the exact width is 300: height 100, measured size 304 by 104,
    // knob radius (100-4)/2 = 48, track (2,2,302,102), mLeftMin 52, mRightMax 252, mVelocity 30.
    mButtonWidth = (height - mPadding * 2) / 2.f;
    //mPadding在默认绘制 按钮的时候是为了透出来底层布局，不然的话遮住了
    mBackgroundFrame.set(mPadding, mPadding, width + mPadding, height + mPadding);
    // The right edge starts at 0, leaving the band empty for the closed state; the open branch
    // below widens it.
    mLeftBgFrame.set(mBackgroundFrame.left + mPadding, mBackgroundFrame.top + mPadding, 0,
                     mBackgroundFrame.bottom - mPadding);
    // The center y is the track's vertical middle, and x starts at the same value as the closed
    // position.
    mButtonCenter.set(mBackgroundFrame.centerY(), mBackgroundFrame.centerY());
    //保证设置的圆角半径不要比高度的一半还要大
    if (mRadius < 0 || mRadius > height / 2) {
      mRadius = height / 2;
    }
    //圆角矩形的,按钮的左边界
    mLeftMin = mBackgroundFrame.left + mPadding + mButtonWidth;
    //按钮的右边界
    mRightMax = mBackgroundFrame.right - mPadding - mButtonWidth;
    
    mVelocity = width / 10;

    // Runs on every layout pass, so setCurState's requestLayout snaps the knob into place without
    // animating.
    if (isOpen) {
      mButtonCenter.x = mRightMax;
      // 开启时，左边矩形框的右边界是：按钮中心+mPadding+按钮半径
      mLeftBgFrame.right = mButtonCenter.x + mPadding + mButtonWidth;
    }

    // 设置按钮绘制的区域
    mButtonFrame.set(mButtonCenter.x - mButtonWidth, mButtonCenter.y - mButtonWidth,
                     mButtonCenter.x + mButtonWidth,
                     mButtonCenter.y + mButtonWidth);
  }

  public void setOnStateChangeClickListener(OnStateChangeClickListener onStateChangeClickListener) {
    this.mOnStateChangeClickListener = onStateChangeClickListener;
  }

  public interface OnStateChangeClickListener {
    void onStateChange(boolean isOpen);
  }

}
