/*
 * Wraps an OrderProgressBar with an indicator strip, which holds an inflated text layout placed
 * over the segment leading to the completed node. Callers chain setters, mainly setLabels,
 * setCompletedPosition, setIndicationLayout and setIndication, then call drawView to check the
 * state and ask the bar to redraw. The bar calls back through OnDrawListener. isReady gates the
 * bar's drawing on labels being set. onReady, which the bar calls after each size change and on
 * each draw, rebuilds the indicator so it follows the current node positions.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.List;

/**
 * Description:  The top layout of OrderProgressBar to orientate where the user is.
 */
public class OrderProgress extends LinearLayout implements OrderProgressBar.OnDrawListener {
    View rootView;

    View indicationLayout;
    private OrderProgressBar mOrderProgressBar;
    private LinearLayout mProgressIndicator;

    private String[] mLabels;

    private int mIndicationLayout = -1;
    private int mCompletedPosition = -1;
    private String mIndication;

    public OrderProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OrderProgress(Context context) {
        this(context, null);
    }

    public OrderProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_progress_bar_layout, this);
        mOrderProgressBar = (OrderProgressBar) rootView.findViewById(R.id.opb_driver_load_progress);
        // The listener must be registered here, before the first layout, because the bar calls
        // onReady in onSizeChanged without a null check.
        mOrderProgressBar.setDrawListener(this);
        mProgressIndicator = (LinearLayout) rootView.findViewById(R.id.progress_indicator);
    }

    public String[] getLabels() {
        return mLabels;
    }

    public OrderProgress setLabels(String[] labels) {
        mLabels = labels;
        mOrderProgressBar.setLabels(labels);
        // The label count becomes the bar's step count, so labels must not be null.
        mOrderProgressBar.setStepSize(labels.length);
        return this;
    }

    public OrderProgress setNodeLabels(String[] labels) {
        mOrderProgressBar.setNodeLabels(labels);
        return this;
    }

    public OrderProgress setNodeColors(int[] colors) {
        mOrderProgressBar.setNodeColors(colors);
        return this;
    }


    public OrderProgress setIndicationLayout(int layout) {
        mIndicationLayout = layout;
        return this;
    }

    public OrderProgress setIndication(String indication) {
        mIndication = indication;
        return this;
    }

    public int getCompletedPosition() {
        return mCompletedPosition;
    }

    public OrderProgress setCompletedPosition(int completedPosition) {
        mCompletedPosition = completedPosition;
        mOrderProgressBar.setCompletedPosition(mCompletedPosition);
        return this;
    }

    public void drawView() {
        if (mLabels == null) {
            throw new IllegalArgumentException("labels must not be null.");
        }
        // Accepts values from 0 to mLabels.length inclusive; anything else throws here, before the
        // redraw.
        if (mCompletedPosition < 0 || mCompletedPosition > mLabels.length) {
            throw new IndexOutOfBoundsException(String.format("Index : %s, Size : %s", mCompletedPosition, mLabels.length));
        }
        mOrderProgressBar.invalidate();
    }

    @Override
    public void onReady() {
        drawIndication();
    }

    @Override
    public boolean isReady() {
        return mLabels != null ? true : false;
    }

    private void drawIndication() {
        // Removes the previous indicator first, because this runs on every draw of the bar and
        // would otherwise stack copies.
        mProgressIndicator.removeAllViews();

        // The indicator is drawn only when a layout id, non-empty text and a position of at least 1 are set.
        if (mIndicationLayout != -1 && !Utils.isEmpty(mIndication) && mOrderProgressBar.getCompletedPosition() >= 1) {
            //设置位置
            rootView.setPadding(0, -DensityUtils.dp2px(getContext(), 15), 0, 0);

            //获取位置信息
            List<Float> indicatorPosition = mOrderProgressBar.getThumbContainerXPosition();
            // A new view is inflated on each call. The layout must contain a TextView with id
            // tv_description, or an IllegalArgumentException is thrown.
            indicationLayout = LayoutInflater.from(getContext()).inflate(mIndicationLayout, null, false);
            ViewGroup viewgroup = (ViewGroup) indicationLayout.getParent();
            if (viewgroup != null) {
                viewgroup.removeAllViews();
            }
            TextView tv_description = ((TextView) indicationLayout.findViewById(R.id.tv_description));
            if (tv_description == null) {
                throw new IllegalArgumentException("indication must not be null.");
            }
            tv_description.setText(mIndication);

            // The strip is as wide as the gap between node completedPosition-1 and node
            // completedPosition, and 25 dp high. With nodes at 135 and 378 pixels and position 1,
            // the strip is 243 pixels wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mOrderProgressBar.getWidthBetweenNodes().intValue(), DensityUtils.dp2px(getContext(), 25));
            mProgressIndicator.setGravity(Gravity.CENTER);
            mProgressIndicator.setLayoutParams(layoutParams);
            mProgressIndicator.addView(indicationLayout);
            mProgressIndicator.setY(mOrderProgressBar.getIndicationY());
            // The left edge sits on node completedPosition-1, so in that example the strip starts
            // at x = 135 and spans exactly that segment. The Y position comes from the bar, 10 dp
            // below the top of the circles.
            mProgressIndicator.setX(indicatorPosition.get(mOrderProgressBar.getCompletedPosition() - 1).intValue());
        }
    }
}
