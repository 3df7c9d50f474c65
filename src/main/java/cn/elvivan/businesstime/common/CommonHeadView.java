/*
 * Measures to the full offered width and a fixed height of 10 dp, ignoring the height spec; it
 * draws nothing itself.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.view.View;

import cn.elvivan.businesstime.common.utils.DensityUtils;

/**
 * 列表顶部的空白间隔
 */
public class CommonHeadView extends View {

    public CommonHeadView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DensityUtils.dp2px(getContext(), 10));
    }
}
