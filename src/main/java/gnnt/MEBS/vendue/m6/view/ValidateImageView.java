/*
 * refreshValidateCodes picks four characters and a draw seed, onDraw paints lines and tilted
 * characters from that seed, and validate compares input with the current code. The constructor
 * calls refresh, so a code exists before the first validate.
 */
package gnnt.MEBS.vendue.m6.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.Random;

/**
 * Description: 本地验证码：画出随机的验证码（带干扰线），点击由调用方刷新，校验输入（不区分大小写）
 */
public class ValidateImageView extends View {
    /**
     * 验证码字符，去掉了易混淆的 0/O、1/I/l
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCode;
    /**
     * 本次验证码的颜色、位置与干扰线都由这个种子生成，重绘时不变
     */
    private long mDrawSeed;

    public ValidateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshValidateCodes();
    }

    /**
     * 生成新的验证码并重绘
     */
    public void refreshValidateCodes() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCode = code.toString();
        // A new seed comes with each code; onDraw rebuilds a Random from it in a fixed call order,
        // so redraws look the same until the next refresh.
        mDrawSeed = mRandom.nextLong();
        invalidate();
    }

    /**
     * 校验输入的验证码，不区分大小写
     *
     * @param input 输入
     * @return 是否与当前验证码一致
     */
    public boolean validate(String input) {
        // equalsIgnoreCase returns false for null; for example, code "aB3k" accepts "AB3K" but not
        // null or "AB3".
        return mCode.equalsIgnoreCase(input);
    }

    /**
     * resolveSize yields 80dp x 36dp for wrap_content, the given size when it is exact, and the
     * smaller of the two under an AT_MOST limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 内容包裹时的大小 80dp x 36dp
        setMeasuredDimension(resolveSize(DisplayUtil.dip2px(getContext(), 80), widthMeasureSpec),
                resolveSize(DisplayUtil.dip2px(getContext(), 36), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Random random = new Random(mDrawSeed);
        canvas.drawColor(Color.rgb(236, 240, 245));

        mPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1));
        for (int i = 0; i < LINE_COUNT; i++) {
            mPaint.setColor(randomColor(random));
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), mPaint);
        }

        mPaint.setTextSize(height * 0.6f);
        mPaint.setFakeBoldText(true);
        float cellWidth = width / (float) CODE_LENGTH;
        for (int i = 0; i < CODE_LENGTH; i++) {
            String ch = String.valueOf(mCode.charAt(i));
            // Centers each character in its quarter of the width; for example, width 200 and a
            // glyph 20 wide give cells of 50 and x = 50i + 15.
            float x = cellWidth * i + (cellWidth - mPaint.measureText(ch)) / 2;
            // The baseline falls between 65% and 80% of the height; nextInt(31) - 15 below gives a
            // tilt of -15 to 15 degrees about the glyph's start.
            float y = height * (0.65f + random.nextFloat() * 0.15f);
            float degrees = random.nextInt(31) - 15;
            mPaint.setColor(randomColor(random));
            canvas.save();
            canvas.rotate(degrees, x, y);
            canvas.drawText(ch, x, y, mPaint);
            canvas.restore();
        }
    }

    /**
     * 随机的深色，与浅色底色区分
     */
    private static int randomColor(Random random) {
        // Each channel is 0 to 149, well below the background's 236 to 245.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
