/*
 * Draws a horizontal step progress bar: evenly spaced circular nodes joined by a thin band,
 * optional text inside each node, and a label under each node. onSizeChanged computes the node x
 * positions, which both drawing and the owning OrderProgress read, and then notifies the
 * OnDrawListener. Nodes before mCompletedPosition, and the segments between them, use per-node
 * colors or the progress color. The segment after the last completed node is half colored, and the
 * rest is gray. The listener must be set before layout and drawing, since both call it without a
 * check.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  To show the progress of an order.
 */
public class OrderProgressBar extends View {
    /**
     * Label text drawn under each node. onDraw reads one entry per node, so the array needs at
     * least as many entries as there are nodes.
     */
    private String[] mLabels;
    private String[] mNodeLabels;
    /**
     * Color resource ids, one per node, resolved through Resources.getColor rather than used
     * directly as color values.
     */
    private int[] mColors;
    private int nodeTextColor = Color.WHITE;
    private int nodeTextSize = 14;
    private Paint paint = new Paint();
    private Paint selectedPaint = new Paint();
    private Paint nodeTextPaint = new Paint();
    private Paint labelPaint = new Paint();
    private Context mContext;
    private float mCircleRadius;
    private float mPadding;
    private float mCenterY;
    private float mLineHeight;

    private float mLeftX;
    private float mLeftY;
    private float mRightX;
    private float mRightY;
    private float mDelta;
    private int mLabelTextSize = 12;
    private int mLabelColorIndicator = 0xFF989898;
    /**
     * Number of nodes. The styled attribute at index 0 overwrites this default, with 0 when the
     * attribute is absent.
     */
    private int mNumOfStep = 2;
    /**
     * Count of completed nodes: nodes 0 to mCompletedPosition-1 are colored.
     */
    private int mCompletedPosition;
    private int mProgressColor = 0xFFFF7700;
    private int mBarColor = 0xFFD8D8D8;
    private OnDrawListener mDrawListener;
    /**
     * X centers of the nodes, rebuilt on each size change and shared by reference through the
     * getter, so OrderProgress sees later updates.
     */
    private List<Float> mThumbContainerXPosition = new ArrayList<Float>();
    private List<Float> mThumbXCenter = new ArrayList<Float>();

    public OrderProgressBar(Context context) {
        this(context, null);
    }

    public OrderProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderProgressBar);
        mNumOfStep = mTypedArray.getInt(0, 0);
        mTypedArray.recycle();
        init();
    }

    private void init() {
        mLineHeight = DensityUtils.dp2px(mContext, 2);
        // Radius and side padding are given in dp and converted to pixels. The padding keeps the
        // first and last circles inside the view.
        mCircleRadius = DensityUtils.dp2px(mContext, 15.000001f);
        mPadding = DensityUtils.dp2px(mContext, 45.0f);
    }

    /**
     * Set the number of Step.
     *
     * @param size
     */
    public void setStepSize(int size) {
        mNumOfStep = size;
        invalidate();
    }

    public void setDrawListener(OnDrawListener drawListener) {
        mDrawListener = drawListener;
    }

    public List<Float> getThumbContainerXPosition() {
        return mThumbContainerXPosition;
    }

    public List<Float> getThumbXCenter() {
        return mThumbXCenter;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is mLineHeight tall and centered vertically; mLeftY and mRightY are its top and
        // bottom.
        mCenterY = (0.5f * getHeight());
        mLeftX = mPadding;
        mLeftY = mCenterY - mLineHeight / 2;
        mRightX = getWidth() - mPadding;
        mRightY = (getHeight() + mLineHeight) * 0.5f;
        // Nodes are spaced evenly between the padded edges. At 1000 pixels wide, with 135-pixel
        // padding and 4 steps, mDelta is 730/3 ≈ 243.3, giving nodes at 135, 378.3, 621.7 and 865.
        mDelta = (mRightX - mLeftX) / (mNumOfStep - 1);

        mThumbContainerXPosition.clear();
        mThumbXCenter.clear();
        mThumbContainerXPosition.add(mLeftX);
        mThumbXCenter.add(mLeftX);

        for (int i = 1; i < mNumOfStep - 1; i++) {
            mThumbContainerXPosition.add(mLeftX + i * mDelta);
            mThumbXCenter.add(mLeftX + i * mDelta);
        }
        // The first and last entries are added outside the loop, so with mNumOfStep of 2 or more
        // the list holds mNumOfStep entries. setStepSize only invalidates, so a new count reaches
        // these lists on the next size change.
        mThumbContainerXPosition.add(mRightX);
        mThumbXCenter.add(mRightX);
        // Lets OrderProgress position its indicator against the new node coordinates.
        mDrawListener.onReady();
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        // Any width spec other than UNSPECIFIED is taken as is; otherwise the width is 200 pixels.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = DensityUtils.dp2px(mContext, 70);
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // Height is 70 dp, reduced to the spec size when that is smaller, for both EXACTLY and
            // AT_MOST.
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    public void setCompletedPosition(int position) {
        mCompletedPosition = position;
    }

    public int getCompletedPosition() {
        return mCompletedPosition;
    }

    public Float getWidthBetweenNodes() {
        // Needs mCompletedPosition between 1 and the last node index, or the list lookup throws.
        return mThumbContainerXPosition.get(mCompletedPosition) - mThumbContainerXPosition.get(mCompletedPosition - 1);
    }

    public Float getIndicationY() {
        return mCenterY - mCircleRadius + DensityUtils.dp2px(mContext, 10);
    }

    public void setProgressColor(int progressColor) {
        // The new color is used on the next draw; no redraw is requested here.
        mProgressColor = progressColor;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
    }

    /**
     * Set the text drawn inside each thumb.
     *
     * @param labels
     */
    public void setNodeLabels(String[] labels) {
        mNodeLabels = labels;
    }

    /**
     * Set the text labels of each step. It will be displayed under each thumb.
     *
     * @param labels
     */
    public void setLabels(String[] labels) {
        mLabels = labels;
    }

    /**
     * Set the color of thumb and the progress bar.
     *
     * @param colors
     */
    public void setNodeColors(int[] colors) {
        mColors = colors;
    }

    /**
     * Set color of the progress bar.
     *
     * @param i
     */
    private void setSelectedPaint(int i) {
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(2.0f);
        // Node i uses its own color only while it is completed and mColors is set; otherwise it
        // uses mProgressColor. The style is reset to STROKE on each call, so callers that want a
        // fill set it afterwards.
        if (mColors != null && i < mCompletedPosition) {
            selectedPaint.setColor(mContext.getResources().getColor(mColors[i]));
        } else {
            selectedPaint.setColor(mProgressColor);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the listener reports ready, which for OrderProgress means labels
        // are set. onReady then lets it refresh the indicator on every frame.
        if (!mDrawListener.isReady())
            return;
        mDrawListener.onReady();
        int i = 0;
        paint.setAntiAlias(true);
        paint.setColor(mBarColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        nodeTextPaint.setAntiAlias(true);
        nodeTextPaint.setColor(nodeTextColor);
        nodeTextPaint.setStyle(Paint.Style.FILL);
        nodeTextPaint.setTextSize(DensityUtils.sp2px(mContext, nodeTextSize));
        nodeTextPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(mLabelColorIndicator);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DensityUtils.sp2px(getContext(), mLabelTextSize));

        // Outline of every thumb.
        for (i = 0; i < mThumbContainerXPosition.size(); i++) {
            setSelectedPaint(i);
            canvas.drawCircle(mThumbContainerXPosition.get(i), mCenterY, mCircleRadius, i < mCompletedPosition ? selectedPaint : paint);
        }

        // Draw gray out part of the progress bar.
        paint.setStyle(Paint.Style.FILL);
        for (i = 0; i < mThumbContainerXPosition.size() - 1; i++) {
            setSelectedPaint(i);
            selectedPaint.setStyle(Paint.Style.FILL);
            float left = mThumbContainerXPosition.get(i).floatValue();
            float right = mThumbContainerXPosition.get(i + 1).floatValue();
            // Segment i lies between node i and node i+1 and is fully colored only when both ends
            // are completed. With mCompletedPosition 2 and four nodes, segment 0 is colored,
            // segment 1 is half colored by the branch below, and segment 2 is gray.
            canvas.drawRect(left, mLeftY, right, mRightY, i < mCompletedPosition - 1 ? selectedPaint : paint);

            // Draw color part of the progress bar.
            if (i == mCompletedPosition - 1) {
                canvas.drawRect(left, mLeftY, (left + right) / 2, mRightY, selectedPaint);
                canvas.drawRect((left + right) / 2, mLeftY, right, mRightY, paint);
            }
        }

        // Draw the color part of the thumb.
        for (i = 0; i < mThumbContainerXPosition.size(); i++) {
            setSelectedPaint(i);
            selectedPaint.setStyle(Paint.Style.FILL);
            float left = mThumbContainerXPosition.get(i).floatValue();
            // Filled circles are drawn over the outlines. Node text is centered on the node's x by
            // the CENTER alignment set on nodeTextPaint.
            canvas.drawCircle(left, mCenterY, mCircleRadius, i < mCompletedPosition ? selectedPaint : paint);
            if (mNodeLabels != null && i < mNodeLabels.length) {
                canvas.drawText(mNodeLabels[i], left, mRightY + mCircleRadius / 4, nodeTextPaint);
            }
        }

        // Set label text of the thumb.
        for (i = 0; i < mThumbContainerXPosition.size(); i++) {
            // labelPaint keeps the default left alignment, so half the measured width is
            // subtracted to center each label under its node. Labels sit twice the radius below
            // the band's bottom edge.
            canvas.drawText(mLabels[i], mThumbContainerXPosition.get(i) - labelPaint.measureText(mLabels[i]) / 2, (mRightY + 2 * mCircleRadius), labelPaint);
        }
    }

    public float getIndicationX() {
        // Midpoint of the segment ending at the completed node, with the same 1-to-last-index
        // range as getWidthBetweenNodes.
        float  mStart = mThumbContainerXPosition.get(mCompletedPosition -1);
        float  mEnd = mThumbContainerXPosition.get(mCompletedPosition);
        return (mStart + mEnd) / 2;
    }


    public interface OnDrawListener {
        void onReady();

        boolean isReady();
    }
}
