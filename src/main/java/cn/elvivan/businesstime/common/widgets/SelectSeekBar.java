/*
 * Draws a time-of-day range picker. The track is split into 48 half-hour steps between 0:00 and
 * 24:00, and two thumbs mark the opening and closing times. onSizeChanged records the size and
 * calls initView, which derives the step width, places the thumbs at steps 18 and 36 and builds
 * the step-to-label map; times stored by setTime are applied only once that map exists. Touches
 * reach onTouchEvent through onInterceptTouchEvent and move one thumb through updateUI, which
 * turns an x position into a step index. onDraw then looks up the labels for both indices.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.match.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 营业时间
 */
public class SelectSeekBar extends RecyclerView {

    /**
     * Set only in onSizeChanged, before initView passes it to the dip conversions.
     */
    private Context context;
    private float viewWidth;//view 总宽度
    private float viewHeight;//view 总高度

    /**
     * All paints are recreated on every onDraw; the fields only hold the last draw's paints.
     */
    private Paint paint_blue,paint_white_1,paint_white_2,circlet_white,circle_white2;
    private Paint textStart, textEnd,textStartTime,textEndTime, text1, text2;

    private float stertLineX_White_1 = 100.0f;//白色的线开始位置,通过滑动球区域更改
    private float endLineX_White_1 = 200.0f; //白线结束位置，通过滑动球区域更改

    private float startLineX_White_2 = 100.0f;//白色的线开始位置,通过滑动球区域更改
    private float  endLineX_White_2 = 200.0f;//白线结束位置，通过滑动球区域更改

    private float round_x_1 = 200.0f;//第一个圆点位置
    private float round_x_2 = 200.0f;//第二个圆点位置

    private float textWidth = 100.0f;//text显示的宽度
    private float lineTop = 100.0f; //线开始的位置  顶部
    private float lineBottom = lineTop + 5.0f;//线结束位置  底部，厚度是5

    /**
     * Both are textWidth + roundRadius, so the track has the same margin on each side; updateUI
     * and the press limits also use endX as the left-side origin.
     */
    private float startX,endX;//蓝线开始和结束的x位置
    private float textStartX = 0f;//营业开始的x位置
    private float textEndX = 0f;//营业结束的x位置
    private float rountY = lineTop;//圆点的y坐标位置，水平居中
    private float textY = lineTop + 15.0f;//底部时间text的高度y坐标,即底部时间值位置
    private float roundRadius = 20.0f;//中间白色小球的半径R
    private float roundWdith = 40.0f;//营业text部分向中间移动的距离，不然显示会缺失一部分

    private String startTime;
    private String endTime;
    private String closeTime;
    private String businessTime;

    private boolean selectRound = true;//用于区分是选择左边白球 还是 右边的白球,默认是true，即选择左边的白球
    private int storeStart = 18;//默认是9:00开始营业 ，对应刻度是18
    private int storeEnt = 36;//默认的结束刻度是36
    private float scale;//每个刻度计算,横向屏幕除以48刻度
    private int textSize;//底部数值字体大小
    private int slidingTextSize;//左右两开关的营业时间字体大小
    private int textColor;
    private float scaleMin;//白球最小滑动比例
    /**
     * Kept equal to round_x_1 and round_x_2 by updateUI; onTouchEvent measures presses and drag
     * limits against them.
     */
    private float slidingX_1, slidingX_2;//左右两个白球x位置
    /**
     * Keys 0 to 48 map each half-hour step to its label, from "00:00" up to "24:00"; null until
     * initView runs at the first size change.
     */
    private HashMap<Integer, String> map;

    /**
     * True from a press or drag seen by onInterceptTouchEvent until the release; only outside code
     * reads it.
     */
    public boolean isMove;
    /**
     * Cleared when a press lands outside the chosen thumb's allowed range, which makes every move
     * ignored until the release sets it again.
     */
    private boolean inSliding = true;// true 不在触发状态  false第一次触发了

    public SelectSeekBar(Context context) {
        super(context);
    }

    public SelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //蓝色的线
        paint_blue = new Paint();
        paint_blue.setColor(textColor);
        paint_blue.setStrokeWidth(5);
        paint_blue.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_blue.setAntiAlias(true);
        // Full track in textColor from startX to the same margin before the right edge; the two
        // white rectangles below paint over its outer parts.
        canvas.drawRect(startX, lineTop, viewWidth-startX, lineBottom, paint_blue);


        //白色的线框
        paint_white_1 = new Paint();
        paint_white_1.setColor(Color.WHITE);
        paint_white_1.setStrokeWidth(5);//没有太大意义，充实代表要画的东西
        paint_white_1.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_white_1.setAntiAlias(true);
        // White from the track start to the left thumb, so with the next rectangle only the span
        // between the thumbs keeps its colour.
        canvas.drawRect(stertLineX_White_1, lineTop, endLineX_White_1, lineBottom, paint_white_1);

        paint_white_2 = new Paint();
        paint_white_2.setColor(Color.WHITE);
        paint_white_2.setStrokeWidth(5);
        paint_white_2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_white_2.setAntiAlias(true);
        canvas.drawRect(startLineX_White_2, lineTop, endLineX_White_2, lineBottom, paint_white_2);

        // 小圆点
        circlet_white = new Paint();
        circlet_white.setColor(Color.WHITE);
        circlet_white.setStyle(Paint.Style.FILL_AND_STROKE);
        circlet_white.setAntiAlias(true);
        canvas.drawCircle(round_x_1, rountY, roundRadius, circlet_white);

        // 小圆点
        circle_white2 = new Paint();
        circle_white2.setColor(Color.WHITE);
        circle_white2.setStyle(Paint.Style.FILL_AND_STROKE);
        circle_white2.setAntiAlias(true);
        canvas.drawCircle(round_x_2,rountY, roundRadius, circle_white2);

        // 0:00
        text1 = new Paint();
        text1.setColor(Color.GRAY);
        text1.setTextSize(textSize);
        text1.setAntiAlias(true);
        // Fixed end labels: x 20 on the left and textWidth in from the right edge, both on textY
        // under the track.
        canvas.drawText("0:00", 20, textY, text1);

        // 24:00
        text2 = new Paint();
        text2.setColor(Color.GRAY);
        text2.setTextSize(textSize);
        text2.setAntiAlias(true);
        canvas.drawText("24:00", viewWidth - textWidth, textY, text2);

        //中文 左边的营业
        textStart = new Paint();
        textStart.setColor(textColor);
        textStart.setTextSize(slidingTextSize);
        textStart.setAntiAlias(true);
        // Both captions sit at a fixed y of 160, below the track at lineTop 100, and follow their
        // thumbs through textStartX and textEndX.
        canvas.drawText("营业", textStartX, 160f, textStart);

        //右边的 打烊
        textEnd = new Paint();
        textEnd.setColor(textColor);
        textEnd.setTextSize(slidingTextSize);
        textEnd.setAntiAlias(true);
        canvas.drawText("打烊", textEndX, 160f, textEnd);

        textStartTime = new Paint();
        textStartTime.setColor(textColor);
        textStartTime.setTextSize(slidingTextSize);

        //左边的 营业时间
        startTime = map.get(storeStart);
        // storeStart is only raised to 0 and storeEnt only capped at 48, so a lookup can miss. A
        // miss resets both thumbs to 09:00 and 22:00, requests another draw and skips the time
        // text this pass. The fetched strings are what getStartTime and getEndTime return.
        if (startTime == null) {
            setSelectTime(
                    "09:00",
                    "22:00");
           invalidate();

        } else {
            textStartTime.setAntiAlias(true);
            // The opening time sits 15 px left of its caption and the closing time lines up with
            // its caption, both at y 50 above the track.
            canvas.drawText(startTime, textStartX - 15f, 50f, textStartTime);

            //打烊时间
            textEndTime = new Paint();
            textEndTime.setColor(textColor);
            textEndTime.setTextSize(slidingTextSize);
            endTime = map.get(storeEnt);
            if (endTime == null) {
                setSelectTime(
                        "09:00",
                        "22:00");
               invalidate();

            } else {
                textEndTime.setAntiAlias(true);
                canvas.drawText(endTime, textEndX, 50f, textEndTime);
            }
        }
    }

    /**
     * 尺寸确定后初始化刻度和滑块位置
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        // The constructors don't store the context, so it is taken here before initView uses it
        // for dip conversions.
        context = getContext();
        // A non-null map means an earlier layout placed the thumbs. Their step indices are saved
        // first because initView resets the positions, and its setSelectTime call can change both
        // indices.
        boolean placed = map != null;
        int keptStart = storeStart;
        int keptEnd = storeEnt;
        initView();
        if (placed) {
            // Re-places the saved steps on the new width. Example: step 18 with the width going
            // from 1080 to 600 moves the thumb from 435 to 120 + 18 × 7.5 = 255.
            updateUI(true, startX + scale * keptStart);
            updateUI(false, endX + scale * keptEnd);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Press and drag go straight to onTouchEvent and are consumed, so child views don't get
        // them. A release is passed on through dispatchTouchEvent and its result is returned; any
        // other action is dispatched and not intercepted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = true;
                onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                isMove = false;
                return super.dispatchTouchEvent(event);
        }
        super.dispatchTouchEvent(event);
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 触发时判断是左球滑动还是右边的白球滑动
         */
        switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float downX = event.getX();
                    float x1 = downX - slidingX_1;
                    float x2 = downX - slidingX_2;
                    // The thumb nearer the press is chosen, and on a tie the right one wins.
                    // Example: with thumbs at 435 and 750, a press at 600 is 165 from the left and
                    // 150 from the right, so the right thumb moves.
                    selectRound = Math.abs(x1) < Math.abs(x2);
                    if (inSliding) { //  true 未进入上一次是否触发
                        if (selectRound) {
                            //第一次点击自己是左球点击其他位置不作响应
                            if (downX > slidingX_2 - scale || downX < endX) {
                                inSliding = false;
                            } else {
                                // The ball, line and time follow the tap through updateUI.
                                slidingX_1 = downX;
                                updateUI(true, downX);
                            }
                        } else {
                            //第一次点击自己是右球，点击其他位置不作响应
                            if (downX < slidingX_1 + scale || downX > viewWidth - endX) {
                                inSliding = false;
                            } else {
                                slidingX_2 = downX;
                                updateUI(false, downX);
                            }
                        }

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (inSliding) {
                        //滑动的距离不能小于两个scale，即两个刻度
                        if (selectRound) {
                            float moveX = event.getX();
                            // Dragging keeps two steps (scaleMin) between the thumbs, more than
                            // the one step a press allows. A rejected move returns before
                            // invalidate, so nothing is redrawn.
                            if (moveX > slidingX_2 - scaleMin || moveX < endX){
                                LogUtils.e("bai","slidingX_2:"+slidingX_2+"\nscaleMin:"+scaleMin);
                                return true;
                            }
                            slidingX_1 = moveX;
                            updateUI(selectRound, moveX);
                        } else {
                            float moveX = event.getX();
                            if (moveX < slidingX_1 + scaleMin || moveX > viewWidth - endX){
                                LogUtils.e("bai","slidingX_1:"+slidingX_1+"\nscaleMin:"+scaleMin);
                                return true;
                            }
                            slidingX_2 = moveX;
                            updateUI(selectRound, moveX);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release re-arms handling for the next gesture, even after an ignored one.
                    inSliding = true;
                    break;
            }
        // Every action except a rejected move ends here, so each thumb change is followed by a
        // redraw.
        invalidate();
        return true;
    }

    /**
     * 刚进行的时候的初始化
     */
    public void initView() {
        // Tools.dip2px is given the context that onSizeChanged stored.
        textSize = Tools.dip2px(context,10);//底部数值字体大小
        slidingTextSize = Tools.dip2px(context,11);//两个开关上面的字体，打烊 营业时间
        textColor = Color.parseColor("#00A699");
        startX = textWidth + roundRadius;//第一个刻度的X位置，及蓝色白色粗线开始位置
        endX = textWidth + roundRadius;//最后一个刻度的X位置，及蓝色白色粗线结束位置
        // Example: a width of 1080 gives (1080 - 120 - 120) / 48 = 17.5 px per step and a scaleMin
        // of 35.
        scale = (viewWidth- startX - endX) / 48.0f;//单个刻度
        scaleMin = scale*2.0f;//最小滑动距离两个刻度

        // 默认滑块位置为刻度18和36
        slidingX_1 = startX+18*scale;//默认时间第一个X坐标位置,默认9:00营业取18
        // Since viewWidth equals startX + endX + 48 × scale, this is startX + 36 × scale; at a
        // width of 1080 the thumbs start at 435 and 750.
        slidingX_2 = viewWidth-(endX+12*scale);//默认时间第二个X坐标位置,取刻度36

        stertLineX_White_1 = startX;//白线开始位置(配合slidingX_1变动)
        endLineX_White_2 = viewWidth-endX;//白线结束位置(配合slidingX_2变动)
        // Here the caption starts 40 px left of the thumb, while updateUI later places it 50 px
        // left.
        textStartX = slidingX_1 - roundWdith;//"营业"文字
        endLineX_White_1 = slidingX_1;//白线
        round_x_1 = slidingX_1;//球位置

        startLineX_White_2 = slidingX_2;//白线
        textEndX = slidingX_2;//"打烊"文字
        round_x_2 = slidingX_2;//右球

        map = new HashMap<>();
        int count = 0;
        /**key对应的刻度，0-48总共49个,
         * string对应的时间值，展示的,间隔30分钟
         * */
        for (int i = 0; i < 49; i++) {
            if (i % 2 == 0) {
                if (count < 10) {
                    map.put(i, "0" + count + ":00");
                } else {
                    map.put(i, count + ":00");
                }
            } else {
                if (count < 10) {
                    map.put(i, "0" + count + ":30");
                } else {
                    map.put(i, count + ":30" );
                }
                count++;
            }
        }
        invalidate();

        // Times stored before the first layout are placed here, once the positions and the map exist.
        if (businessTime != null && closeTime != null){
            setSelectTime(businessTime,closeTime);
        }
    }

    /**
     * 滑块滑动，白色线 球，蓝色营业时间值同时改变
     *
     * @param isStartThumb true 左侧球位置 false  右侧球位置
     * @param x            按钮移动到的x位置
     */
    public void updateUI(boolean isStartThumb, float x) {
        // Only moves positions and the step index, and the caller requests the redraw. The thumbs
        // are kept in order only by the touch limits in onTouchEvent.
        if (isStartThumb) {
            // The caption offset is roundWdith plus 10, so it starts 50 px left of the thumb.
            textStartX = x - roundWdith -10.0f;
            endLineX_White_1 = x;
            round_x_1 = x;
            slidingX_1 = x;
            // Measured from endX to the nearest scale. Example: x=435 with scale 17.5 gives
            // 315/17.5, which is 18. The result is clamped to at least 0.
            storeStart = Math.round((x - endX) / scale);
            if (storeStart < 0) {
                storeStart = 0;
            }
        } else {
            startLineX_White_2 = x;
            textEndX = x ;
            round_x_2 = x;
            slidingX_2 = x;
            // Measured from endX, like the opening side, to the nearest scale. Example: x=750 with
            // scale 17.5 gives 630/17.5, which is 36. The result is capped at 48.
            storeEnt = Math.round((x - endX) / scale);
            if (storeEnt > 48){
                storeEnt = 48;
            }
        }
    }

    /**
     * 根据外部时间显示滑块位置
     */
    public void setSelectTime(String lef, String rig) {
        // Does nothing before initView has built the map, which is why setTime also stores the
        // strings.
        if (map != null) {
            Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
            // Scans all 49 entries and moves a thumb on each exact label match, so "9:00" finds
            // nothing and leaves that thumb where it is.
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                String time = entry.getValue().toString();
                if (lef.equals(time)) {
                    int num = (Integer) entry.getKey();
                    // Example: "09:00" is key 18, giving 120 + 17.5 × 18 = 435 at a width of 1080.
                    updateUI(true, startX + scale * num);
                }

                if (rig.equals(time)) {
                    int num = (Integer) entry.getKey();
                    updateUI(false, endX + scale * num);
                }
            }
            invalidate();
        }
    }

    /**
     * 设置营业和打烊时间，为空或相同时使用默认值
     */
    public void setTime(String businessTime,String closeTime) {
        // Before the first layout this only stores the strings. Thumbs move to them in initView,
        // which runs on a size change.
        this.businessTime = businessTime;
        this.closeTime = closeTime;
        // Null in either argument, or two equal times, falls back to 09:00 and 22:00.
        if(businessTime != null&& closeTime!=null) {
            if (businessTime.equals(closeTime)) {
                this.businessTime = "09:00";
                this.closeTime = "22:00";
            }
        }else {
            this.businessTime = "09:00";
            this.closeTime = "22:00";
        }
        setSelectTime(this.businessTime, this.closeTime);
    }

    public String getStartTime() {
        // Assigned only inside onDraw, so it holds the label from the last draw and is null before
        // the first one.
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

}
