/*
 * Draws a four-step horizontal progress track: a gray bar with evenly spaced white nodes and a
 * label under each, then an orange bar and orange nodes over the finished part. init converts the
 * dp sizes to pixels, decodes the bitmaps and posts the view itself so run() can size the track
 * once the width is known. setProgressAndIndex turns a percentage into index and ratio, and draw
 * paints everything from those two values.
 */
package cn.elvivan.businesstime.common.widgets.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NodeProgressBar extends View implements Runnable {

    private List<BitmapDrawable> list_whitecircle = new ArrayList<BitmapDrawable>();
    private List<BitmapDrawable> list_orangecircle = new ArrayList<BitmapDrawable>();
    private int viewWidth;
    /**
     * Fraction of maxProgressWidth filled orange, from 0 to 1.
     */
    private double ratio = 0;
    private String[] textArr = {"选择分类","选择名称","设定价格","添加描述" };
    private int count = textArr.length;
    /**
     * Number of finished nodes; that many orange circles and dark labels are drawn.
     */
    private int index = 0;
    private int offX = 20;
    private int offY = 15;
    private int offTextY = 30;
    private Paint paint = new Paint();
    private int maxProgressWidth;
    private int radius = 25;
    private BitmapDrawable db_empty;
    private BitmapDrawable db_orange;

    private int progressHeight = 2;
    private float textSize = 14;
    private int offCirle;

    public NodeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NodeProgressBar(Context context) {
        this(context, null);
    }

    public NodeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setProgressAndIndex(int progress) {
        if (progress == 0) {
            index = 0;
            ratio = 0;
            invalidate();
        } else {

            int progressWidth = maxProgressWidth - (count - 1) * radius;
            // Percent per step: with four labels 100 / 3 gives 33, so progress 50 yields index 2,
            // 66 yields 3, and 99 or 100 yields 4, which equals count and fills the whole bar.
            int subProgress = 100 / (count - 1);
            index = (progress / subProgress) + 1;
            if (index != count) {
                // Half a node's size as a fraction of the track, with radius / 2 done in integers
                // first; the ratio adds this once plus twice per earlier node, on top of the
                // progress share of the track length left after the nodes.
                double singleK = (radius / 2 * 1.0 / maxProgressWidth);
                if (progress % 100 == 0) {
                    ratio = 1;
                } else {
                    ratio = singleK + singleK * 2 * (index - 1) + ((double) progressWidth / (double) maxProgressWidth) * 1 * (progress / 100.0);
                }
            } else {
                ratio = 1;
            }
            invalidate();
        }

    }

    private void init() {
        // Sizes are converted in place, so this must run once per instance; every constructor
        // chains to the three-argument one, which calls init once.
        offX = DensityUtils.dp2px(getContext(), offX);
        offY = DensityUtils.dp2px(getContext(), offY);
        offTextY = DensityUtils.dp2px(getContext(), offTextY);
        radius = DensityUtils.dp2px(getContext(), radius);
        progressHeight = DensityUtils.dp2px(getContext(), progressHeight);

        for (int i = 0; i < count; i++) {
            BitmapDrawable db_whitecircle = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whitecircle));
            list_whitecircle.add(db_whitecircle);
            BitmapDrawable db_orangecircle = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_orangecircle));
            list_orangecircle.add(db_orangecircle);

        }
        db_empty = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_emptygray));
        db_orange = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_emptyyellow));
        // Width is only known after layout
        post(this);
    }


    @Override
    public void run() {
        viewWidth = getWidth();
        // The track is inset by one node size plus offX on each side: for example, width 1000,
        // radius 75 and offX 60 give 805 pixels.
        maxProgressWidth = viewWidth - radius - (offX * 2);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int offAbs_x = (int) ((viewWidth - maxProgressWidth) / 2.0);

        canvas.drawColor(getResources().getColor(R.color.whiteff));
        drawRect(canvas, db_empty, viewWidth / 2, (radius / 2) + offY + offCirle, maxProgressWidth, progressHeight);

        paint.setTextSize(DensityUtils.sp2px(getContext(), textSize));
        paint.setAntiAlias(true);
        for (int i = 0, j = list_whitecircle.size(); i < j; i++) {
            BitmapDrawable db_graycircle = list_whitecircle.get(i);
            // Nodes are spaced maxProgressWidth / (count - 1) apart from the track's left end, so
            // the last one sits at its right end, up to integer rounding.
            int x = (maxProgressWidth / (count - 1)) * i + offAbs_x;
            int y = (radius / 2) + offCirle + offY;
            drawCircle(canvas, db_graycircle, x, y, radius);
            String str = textArr[i];
            if (i < index) {
                paint.setColor(getResources().getColor(R.color.black));
            } else {
                paint.setColor(getResources().getColor(R.color.blackEE));
            }
            float textWidht = paint.measureText(str);
            canvas.drawText(str, x - (textWidht / 2), offTextY + y, paint);
        }
        // Centering at half the filled width plus offAbs_x keeps the orange bar's left edge on the
        // track's left end.
        drawRect(canvas, db_orange, (int) (maxProgressWidth * ratio / 2.0) + offAbs_x, (radius / 2) + offY, (int) (maxProgressWidth * ratio), progressHeight);
        for (int i = 0, j = index; i < j; i++) {
            BitmapDrawable db_orangecircle = list_orangecircle.get(i);
            drawCircle(canvas, db_orangecircle, (maxProgressWidth / (count - 1)) * i + offAbs_x, (radius / 2) + offY, radius);
        }

    }

    public void drawRect(Canvas canvas, Drawable d, int x, int y, int width, int height) {
        d.setBounds(x - (width / 2), y - (height / 2), (width / 2) + x, (height / 2) + y);
        d.draw(canvas);
    }

    public void drawCircle(Canvas canvas, Drawable d, int x, int y, int r) {
        // Bounds span r pixels centered on (x, y), so r is the drawn width of the node.
        d.setBounds(x - (r / 2), y - (r / 2), (r / 2) + x, (r / 2) + y);
        d.draw(canvas);

    }

}
