/*
 * Draws a three-stage horizontal progress track with a runner icon above it. initView derives each
 * x position from a few dimensions in a chain, so each bar begins and ends exactly one radius from
 * the neighbouring circle centres. onDraw paints two gray bars, optional red fills on them, three
 * circles and the icon at imgX. The first circle uses the fill colour, and the other two use
 * rount_color_2 and rount_color_3. A fill is drawn only when isFirst or isSecond is true, from its
 * bar's left edge to red_X_1 or red_X_2.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.elvivan.businesstime.R;

public class MotionProgressBar extends View {

    /**
     * The right edges of the red fills. initView sets each to its bar's left edge, so a fill
     * starts with zero width.
     */
    float red_X_1=0f,red_X_2=0f;

    private int rount_color_2=Color.GRAY;
    private int rount_color_3=Color.GRAY;

    private  boolean isFirst;
    private  boolean isSecond;

    private float roundRadius;
    private float roundWdith;
    private float roundTop;
    private float roundLeft_1;
    private float roundLeft_2;
    private float roundLeft_3;

    private float lineTop;
    private float lineLeft_1;
    private float lineRight_1;
    private float lineLeft_2;
    private float lineRight_2;
    private float lineWidth;
    private float lineBottom;

    /**
     * The icon's left x; startImgX holds the same value after initView and after
     * setInitImgStartPosition.
     */
    float imgX;
    float startImgX;

    public MotionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MotionProgressBar(Context context) {
        this(context, null);
    }

    public MotionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public void initView() {



        roundRadius = getResources().getDimensionPixelSize(R.dimen.margin);
        roundWdith = getResources().getDimensionPixelSize(R.dimen.motion_progress_img_w);
        roundTop=getResources().getDimensionPixelSize(R.dimen.motion_progress_round_top);
        imgX=startImgX = getResources().getDimensionPixelSize(R.dimen.motion_progress_img_w_half);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.motion_progress_line_w);

        // Each bar is a band measured from the circles' centre line roundTop. Its top is
        // blood_age_unit_eight above that line, and its bottom is roundRadius above it, moved back
        // down by the round_reduce dimension.
        lineTop=roundTop-getResources().getDimensionPixelSize(R.dimen.blood_age_unit_eight);
        lineBottom=roundTop-roundRadius+getResources().getDimensionPixelSize(R.dimen.motion_city_view_round_reduce);

        // Example with roundWdith 40, roundRadius 10 and lineWidth 100: circle 1 at x 50, bar 1
        // from 60 to 160, circle 2 at 170, bar 2 from 180 to 280, circle 3 at 290. The margin
        // dimension added here is the same one that gives roundRadius.
        roundLeft_1 = roundWdith+getResources().getDimensionPixelSize(R.dimen.margin);
        lineLeft_1 = roundLeft_1+roundRadius;
        lineRight_1 = lineLeft_1 + lineWidth;
        roundLeft_2 = lineRight_1+roundRadius;
        lineLeft_2=roundLeft_2+roundRadius;
        lineRight_2=lineLeft_2+lineWidth;
        roundLeft_3 = lineRight_2+roundRadius;

        red_X_1=lineLeft_1;
        red_X_2=lineLeft_2;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width comes from a dimension and the height is a fixed 300 px; the parent's measure
        // specs are not consulted.
        setMeasuredDimension(getResources().getDimensionPixelSize(R.dimen.blood_age_unit_six_two),300);
    }
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


        Paint line_gray_1 = new Paint();
        line_gray_1.setColor(Color.GRAY);
        line_gray_1.setStrokeWidth(5);
        line_gray_1.setStyle(Paint.Style.FILL_AND_STROKE);
        line_gray_1.setAntiAlias(true);
        // The gray bars are painted first, so the red fills drawn afterwards lie over them.
        canvas.drawRect(lineLeft_1,lineTop,lineRight_1,lineBottom, line_gray_1);



        if(isFirst){
            Paint line_red_1 = new Paint();
            line_red_1.setColor(Color.parseColor("#FF5A60"));
            line_red_1.setStrokeWidth(5);
            line_red_1.setStyle(Paint.Style.FILL_AND_STROKE);
            line_red_1.setAntiAlias(true);
            canvas.drawRect(lineLeft_1, lineTop, red_X_1, lineBottom, line_red_1);
        }


        Paint line_gray_2 = new Paint();
        line_gray_2.setColor(Color.GRAY);
        line_gray_2.setStrokeWidth(5);
        line_gray_2.setStyle(Paint.Style.FILL_AND_STROKE);
        line_gray_2.setAntiAlias(true);
        canvas.drawRect(lineLeft_2, lineTop, lineRight_2, lineBottom, line_gray_2);

        if(isSecond){
            Paint line_red_2 = new Paint();
            line_red_2.setColor(Color.parseColor("#FF5A60"));
            line_red_2.setStrokeWidth(5);
            line_red_2.setStyle(Paint.Style.FILL_AND_STROKE);
            line_red_2.setAntiAlias(true);
            canvas.drawRect(lineLeft_2, lineTop, red_X_2, lineBottom,line_red_2);
        }


        Paint round1 = new Paint();
        round1.setColor(Color.parseColor("#FF5A60"));
        round1.setStyle(Paint.Style.FILL_AND_STROKE);
        round1.setAntiAlias(true);
        canvas.drawCircle(roundLeft_1, roundTop, roundRadius, round1);



        Paint round2 = new Paint();
        round2.setColor(rount_color_2);
        round2.setStyle(Paint.Style.FILL_AND_STROKE);
        round2.setAntiAlias(true);
        canvas.drawCircle(roundLeft_2, roundTop, roundRadius, round2);

        Paint round3 = new Paint();
        round3.setColor(rount_color_3);
        round3.setStyle(Paint.Style.FILL_AND_STROKE);
        round3.setAntiAlias(true);
        canvas.drawCircle(roundLeft_3, roundTop, roundRadius, round3);

        // The icon is decoded from resources on every draw, and its top edge sits at the margin
        // dimension.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icons_run_color);
        Paint img = new Paint();
        img.setStyle(Paint.Style.FILL_AND_STROKE);
        img.setAntiAlias(true);
        canvas.drawBitmap(bitmap,imgX,getResources().getDimensionPixelSize(R.dimen.margin), img);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
	}

    /**
     * Type 0 sets the icon to an absolute x, while types 1 to 4 add an offset to the current imgX.
     * Calls therefore stack: two type-2 calls move the icon twice, and calling type 0 first resets
     * it. startImgX takes the new value, other types change nothing, and no redraw is requested.
     */
    public void setInitImgStartPosition(int type) {
        switch (type){
            case 0:
                startImgX = imgX = getResources().getDimensionPixelSize(R.dimen.motion_progress_img_h_rest);
                break;
            case 1:
                startImgX = imgX+=getResources().getDimensionPixelSize(R.dimen.motion_img_not_spend);
                break;
            case 2:
                startImgX = imgX+=getResources().getDimensionPixelSize(R.dimen.motion_progress_img_h_half);
                break;
            case 3:
                startImgX = imgX+=getResources().getDimensionPixelSize(R.dimen.sp_unit_small_two);
                break;
            case 4:
                startImgX = imgX+=getResources().getDimensionPixelSize(R.dimen.blood_age_unit_five);
                break;

        }
    }
}
