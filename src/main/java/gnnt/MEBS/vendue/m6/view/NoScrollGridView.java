/*
 * Grows to the full height of all its rows by replacing the height spec when measured.
 */
package gnnt.MEBS.vendue.m6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description: 不滚动的GridView，高度展开到显示所有行，用于ScrollView中
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可能高度的 AT_MOST 测量，GridView 便按全部行计算高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; MAX_VALUE >> 2 keeps the size within the 30
        // bits a MeasureSpec leaves beside its 2 mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
