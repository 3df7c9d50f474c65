/*
 * Draws a vertical logistics timeline: a column of circles joined by one bar, each circle labelled
 * with a wrapped status and a time line beneath it. init reads sizes and colours from the
 * MallMainTimeLine styled attributes, builds the textList entries from the text attribute or from
 * placeholders, and creates the paints. onMeasure sizes the height from countNode and the row
 * height. onDraw walks the first countNode rows and draws only those that have an entry in
 * textList, using firstNodeColor for the first row and NodeColor for the rest.
 */
package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.in.packet.AliyunTranSporntItemInEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息时间轴
 */

public class TransportTimeLineView extends View {

    /**
     * Kept for the dimension resource lookups in onMeasure.
     */
    private Context mContext = null;
    private float marginTop;                //与上面的间距
    private float marginButton;             //与下面的间距
    private float marginLeft;               //与左侧的间距
    private float marginRight;              //与右侧的间距

    private int countNode;                  //需要显示的结点数
    private int firstNodeColor;             //第一个结点颜色(字体颜色也是)
    private int lineColor;
    private int NodeColor;
    private float NodeSize;
    /**
     * Vertical spacing between rows in pixels, fixed in init as seven times NodeSize; a later
     * change to NodeSize does not update it.
     */
    private int lineHeight;
    private float lineSize;
    private String text;                    //文字
    private float textSize;                 //文字大小

    private Paint timeLinePaint;            //结点以及线的画笔
    private Paint textPaint;                //第一个结点的画笔
    private TextPaint nTextPain;            //物流第二条字以后字的画笔
    private TextPaint mTextPain;            //换行支持
    /**
     * Row i draws textList[i] when that entry exists. getTextList and setTextList share this list
     * by reference rather than copying it.
     */
    private List<AliyunTranSporntItemInEntity> textList = new ArrayList<>();

    public TransportTimeLineView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public TransportTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public TransportTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public TransportTimeLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor ends here, so attributes, entries and paints are ready before the first
     * measure or draw.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        //加载配置
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MallMainTimeLine,
                defStyleAttr, defStyleRes);
        // The indices passed to the getters are positions in the MallMainTimeLine styleable array.
        // Each default applies when its attribute is absent, and dp and sp defaults are converted
        // to pixels for the current display density.
        if (typedArray != null) {
            marginTop = typedArray.getDimension(0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, context.getResources().getDisplayMetrics()));
            marginButton = typedArray.getDimension(3,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, context.getResources().getDisplayMetrics()));
            marginLeft = typedArray.getDimension(2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            20, context.getResources().getDisplayMetrics()));
            marginRight = typedArray.getDimension(1,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, context.getResources().getDisplayMetrics()));
            // Five rows when the attribute is unset.
            countNode = typedArray.getInteger(4, 5);
            firstNodeColor = typedArray.getColor(5,
                    Color.parseColor("#FF5A60"));
            lineColor = typedArray.getColor(6,
                    Color.parseColor("#DDDDDD"));
            NodeColor = typedArray.getColor(7,
                    Color.parseColor("#DDDDDD"));
            NodeSize = typedArray.getDimension(8,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics()));
            lineSize = typedArray.getDimension(9,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            4, context.getResources().getDisplayMetrics()));
            text = typedArray.getString(10);
            textSize = typedArray.getDimension(11,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            14, context.getResources().getDisplayMetrics()));

            typedArray.recycle();
        }

        // With no text attribute, fills countNode placeholder entries; with the default count of 5
        // the statuses are the share_app_title string suffixed 0 to 4, and the times are "0" to
        // "4".
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.share_app_title);
            for (int i = 0; i < countNode; i++) {
                AliyunTranSporntItemInEntity entity = new AliyunTranSporntItemInEntity();
                entity.setStatus(text + i);
                entity.setTime("" + i);
                textList.add(entity);
            }
        } else {
            // A set text is split on commas into entries that have a status but no time; a
            // non-empty text with no comma adds no entries. countNode is not changed to match the
            // number of entries.
            if (text.contains(",")) {
                String[] sts = text.split(",");
                if (sts != null) {
                    for (int i = 0; i < sts.length; i++) {
                        AliyunTranSporntItemInEntity entity = new AliyunTranSporntItemInEntity();
                        entity.setStatus(sts[i]);
                        textList.add(entity);
                    }
                }
            }
        }

        timeLinePaint = new Paint();
        timeLinePaint.setTextSize(textSize);
        timeLinePaint.setTypeface(Typeface.DEFAULT);
        timeLinePaint.setAntiAlias(true);

        nTextPain = new TextPaint();
        nTextPain.setTextSize(textSize);
        nTextPain.setTypeface(Typeface.DEFAULT);
        nTextPain.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT);

        // Example: a 10dp NodeSize on a density-2 screen is 20px, which gives rows 140px apart.
        lineHeight = (int) (NodeSize * 7);

        mTextPain = new TextPaint();
        mTextPain.setAntiAlias(true);
        mTextPain.setTextSize(textSize);
        mTextPain.setTypeface(Typeface.DEFAULT);
    }


    /**
     * The height is lineHeight times countNode plus an extra dimension resource chosen by count
     * bucket: under 5, 5 to 9, 10 to 14, or 15 and up. Example: 5 rows of 140px give 700px plus
     * text_size_price_small.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, android.R.attr.maxHeight);
        int height = lineHeight * countNode;
        if (countNode < 5) {
            height += mContext.getResources().getDimension(R.dimen.dimen_line_offset);
        } else if (countNode < 10) {
            height += mContext.getResources().getDimension(R.dimen.text_size_price_small);
        } else if (countNode < 15) {
            height += mContext.getResources().getDimension(R.dimen.timeline_extra_height_large);
        } else {
            height += mContext.getResources().getDimension(R.dimen.text_size_price_medium);
        }
        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        // Colours are applied on every draw, so the colour setters take effect on the next redraw,
        // which they do not request themselves.
        timeLinePaint.setColor(NodeColor);
        nTextPain.setColor(NodeColor);
        textPaint.setColor(firstNodeColor);
        mTextPain.setColor(firstNodeColor);
        // Status text starts at twice marginLeft, which leaves the node column to its left.
        int lastX = ((int) marginLeft) * 2, lastY;
        for (int i = 0; i < countNode; i++) {
            StaticLayout myStaticLayout;
            AliyunTranSporntItemInEntity entity = null;
            if (i == 0) {
                // The bar is lineSize wide and centred on the node column. It starts just below
                // the first circle and ends lineHeight past the measured height, so it runs off
                // the bottom of the view, and the circles drawn later sit on top of it.
                canvas.drawRect(new Rect((int) (marginLeft - lineSize / 2),
                        (int) (marginTop + NodeSize - 2),
                        (int) (marginLeft + lineSize / 2), lineHeight + height), timeLinePaint);
                // The first node is drawn with textPaint in firstNodeColor, centred at
                // (marginLeft, marginTop).
                canvas.drawCircle(marginLeft, marginTop, NodeSize, textPaint);
                // The first node's text is drawn when textList has an item for it.
                if (textList.size() > 0) {
                    entity = textList.get(i);
                    lastX = ((int) marginLeft) * 2;
                    lastY = 10;
                    // A StaticLayout draws at the canvas origin, so the canvas is shifted to the
                    // text position and shifted back afterwards; without the reverse translate
                    // every later draw would be offset.
                    canvas.translate(lastX, lastY);
                    // Wraps the status to the width right of the text start, so a long status
                    // takes several lines.
                    myStaticLayout = new StaticLayout(entity.getStatus().toString(), mTextPain, canvas.getWidth() - lastX, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.1F, false);
                    myStaticLayout.draw(canvas);
                    canvas.translate(-lastX, -lastY);
                    // The time baseline sits below the wrapped status, so its y grows with the
                    // layout height.
                    canvas.drawText("" + entity.getTime(), (int) (marginLeft * 2), NodeSize / 2 + marginTop + myStaticLayout.getHeight(), timeLinePaint);
                }
            } else if (i < textList.size()) {
                // A node after the first is drawn only when textList has an item for it.
                entity = textList.get(i);
                // The text top of row i is lineHeight*i + 10 + marginTop. With lineHeight 140,
                // marginTop 28 and i = 2 it is 318, while the circle centre is at 2*28 + 280 =
                // 336.
                lastY = lineHeight * i + 10 + (int) marginTop;
                canvas.translate(lastX, lastY);
                myStaticLayout = new StaticLayout(entity.getStatus().toString(), nTextPain, canvas.getWidth() - lastX, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.1F, false);
                myStaticLayout.draw(canvas);
                canvas.translate(-lastX, -lastY);
                canvas.drawText("" + entity.getTime(), (int) (marginLeft * 2), NodeSize / 2 + marginTop * 2
                                + lineHeight * i + myStaticLayout.getHeight(),
                        timeLinePaint);
                // Drawn after the text, in NodeColor, over the bar laid down for row 0.
                canvas.drawCircle(marginLeft, marginTop * 2 + lineHeight * i, NodeSize, timeLinePaint);
            }
        }
    }

    public float getMarginTop() {
        return marginTop;
    }

    /**
     * Margins and sizes set here are read at the next draw; none of these setters requests a
     * remeasure or redraw.
     */
    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginButton() {
        return marginButton;
    }

    public void setMarginButton(float marginButton) {
        this.marginButton = marginButton;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getCountNode() {
        return countNode;
    }

    public void setCountNode(int countNode) {
        // Only stores the count, with no remeasure or redraw. Nodes without a textList entry are
        // not drawn.
        this.countNode = countNode;
    }

    public int getFirstNodeColor() {
        return firstNodeColor;
    }

    public void setFirstNodeColor(int firstNodeColor) {
        this.firstNodeColor = firstNodeColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getNodeColor() {
        return NodeColor;
    }

    public void setNodeColor(int nodeColor) {
        NodeColor = nodeColor;
    }

    public float getNodeSize() {
        return NodeSize;
    }

    /**
     * Changes only the circle radius; lineHeight keeps the value computed from NodeSize in init.
     */
    public void setNodeSize(float nodeSize) {
        NodeSize = nodeSize;
    }

    public float getLineSize() {
        return lineSize;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public Paint getTimeLinePaint() {
        return timeLinePaint;
    }

    /**
     * onDraw sets the colour of whatever paint is stored here on every draw, so a colour set on a
     * replacement paint is overwritten.
     */
    public void setTimeLinePaint(Paint timeLinePaint) {
        this.timeLinePaint = timeLinePaint;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    /**
     * Returns the live list, so edits made through it show on the next redraw.
     */
    public List<AliyunTranSporntItemInEntity> getTextList() {
        return textList;
    }

    /**
     * Stores the given list itself and requests a redraw. It must not be null, since onDraw calls
     * size() on it. Rows past countNode stay hidden.
     */
    public void setTextList(List<AliyunTranSporntItemInEntity> textList) {
        this.textList = textList;
        invalidate();
    }
}
