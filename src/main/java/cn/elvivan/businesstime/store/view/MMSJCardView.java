/*
 * Custom view that draws a column of filled half circles on its left and right edges, like the
 * notches on a card. init reads colors, radius, count and edge offset from the MMSJCardView
 * styleable. onMeasure builds one fill paint for each side. onDraw spreads circleNum notches
 * evenly down the measured height.
 */
package cn.elvivan.businesstime.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.elvivan.businesstime.R;

/**
 * Description :面额详情样式
 */

public class MMSJCardView extends View {

    private int     height;
    /**
     * Holds the measured width, which places the right-hand notches.
     */
    private int     weight;
    private boolean isNeedLeft , isNeedRight;
    private int     circleNum;//需要的圆圈个数
    private Paint leftCirclePaint , rightCirclePaint;
    private int     leftCirColor , rightCirColor;
    private float   circleH , spaceH;
    private float   offsetX;
    private float   circle_redius;
    private Context mContext;

    public MMSJCardView(Context context) {
        this(context , null);
    }

    public MMSJCardView(Context context , AttributeSet attrs) {
        super(context , attrs);
        mContext = context;
        init(attrs);
    }


    public MMSJCardView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        mContext = context;
        init(attrs);
    }

    public MMSJCardView(Context context , AttributeSet attrs , int defStyleAttr , int defStyleRes) {
        super(context , attrs , defStyleAttr , defStyleRes);
        mContext = context;
        init(attrs);
    }

    /**
     * 初始化
     */
    private void init(AttributeSet attrs) {
        //自定义圆的切线高度
        circleH = (float) Math.sqrt(circle_redius * circle_redius - offsetX * offsetX);
        //获取资源
        TypedArray type = mContext.obtainStyledAttributes(attrs , R.styleable.MMSJCardView);
        // Attributes are read by position, so indexes 0 to 6 must follow the declaration order of
        // the styleable.
        isNeedLeft = type.getBoolean(0 , true);//发生左缺圆   默认是有的左缺圆，true
        isNeedRight = type.getBoolean(1 , true);//发生右缺圆   默认是有的右缺圆，true
        leftCirColor = type.getColor(2 , Color.WHITE);//发生左缺圆的填充颜色 默认白色
        rightCirColor = type.getColor(3 , Color.WHITE);//发生右缺圆的填充颜色 默认白色
        circle_redius = type.getFloat(4 , 30);//圆圈半径
        circleNum = type.getInt(5 , 7);//圆圈个数
        offsetX = type.getFloat(6 , 5);//圆圈偏离控件距离
        type.recycle();
        // Each notch slot is as tall as circle_redius, which is also the side of the square each
        // arc is drawn in.
        circleH = circle_redius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
        leftCirclePaint = new Paint();
        leftCirclePaint.setColor(leftCirColor);
        leftCirclePaint.setAntiAlias(true);//抗锯齿
        leftCirclePaint.setStyle(Paint.Style.FILL);
        rightCirclePaint = new Paint();
        rightCirclePaint.setColor(rightCirColor);
        rightCirclePaint.setAntiAlias(true);//抗锯齿
        rightCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getMeasuredHeight();
        weight = getMeasuredWidth();
        // With height 700, radius 30 and 7 circles, spaceH = (700 - 210) / 7 = 70, and the notch
        // tops fall at 35, 135, 235 and so on. If the circles are taller than the view, spaceH
        // turns negative and they overlap.
        spaceH = (height - circleH * circleNum) / circleNum;
        for (int i = 0; i < circleNum; i++) {
            float tmpH = i * (circleH + spaceH) + spaceH / 2;
            // With the defaults the square moves 15 + 5 = 20 pixels outward, so only 10 pixels of
            // each half circle stay inside the view.
            float tempOfset = circle_redius / 2 + offsetX;
            if (isNeedLeft) {//左缺圆
                RectF rectf_left = new RectF(0 , tmpH , circle_redius , circle_redius + tmpH);
                rectf_left.offset(-tempOfset , 0);
                // Starting at -90 and sweeping 180 degrees fills the right half. With useCenter
                // false the chord closes it as a half disk.
                canvas.drawArc(rectf_left , -90 , 180 , false , leftCirclePaint);
            }

            if (isNeedRight) {//右缺圆
                RectF rectf_right = new RectF(weight - circle_redius , tmpH , weight , circle_redius + tmpH);
                rectf_right.offset(tempOfset , 0);
                // The negative sweep runs counterclockwise from the top and fills the left half,
                // which faces into the view.
                canvas.drawArc(rectf_right , -90 , -180 , false , rightCirclePaint);
            }
        }
    }
}
