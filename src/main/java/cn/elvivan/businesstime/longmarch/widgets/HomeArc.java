/*
 * Custom view that shows a circular progress ring with a date, a step total and the unit "步" in
 * its middle. init builds the paints, fixes the drawing box and layout size from the unit
 * dimension, and registers a one-shot pre-draw listener. That listener starts a background worker
 * which grows arc_y and posts redraws, so each onDraw paints a longer progress arc over the full
 * background circle. score sets where the growth stops, and the XML constructors use 100, a full
 * circle.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.elvivan.businesstime.R;

public class HomeArc extends View {
	private RectF rectf;
	private Paint paint_white, paint_black1, paint_black2;
	private float arc_y =0;
	private float unit;
	private int score;
	private String date;
	private int sumSteps;
	private Paint circle_paint_bg1, circle_paint_bg2;

	public HomeArc(Context context,int score,String time,int sum) {
		super(context);
		this.date = time;
		this.sumSteps = sum;
		init(score);
	}
	public HomeArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(100);
	}
	public HomeArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(100);
    }
	public void init(int score) {
		this.score = score;
		unit= getResources().getDimension(R.dimen.unit_dimen);
		circle_paint_bg1 = new Paint();
		circle_paint_bg1.setAntiAlias(true);
		circle_paint_bg1.setColor(getResources().getColor(R.color.mNavi_hover));
		circle_paint_bg1.setStrokeWidth(unit*.5f);
		circle_paint_bg1.setStyle(Paint.Style.STROKE);
		circle_paint_bg2 = new Paint();
		circle_paint_bg2.setAntiAlias(true);
		circle_paint_bg2.setColor(getResources().getColor(R.color.main_text_red));
		circle_paint_bg2.setStrokeWidth(unit*.5f);
		circle_paint_bg2.setStyle(Paint.Style.STROKE);
		paint_white =new Paint();
		paint_white.setAntiAlias(true);
		paint_white.setColor(Color.WHITE);
		paint_white.setTextSize(5*unit);
		paint_white.setTextAlign(Paint.Align.CENTER);
		paint_white.setStyle(Paint.Style.STROKE);
		
		paint_black1 =new Paint();
		paint_black1.setAntiAlias(true);
		paint_black1.setColor(getResources().getColor(R.color.main_text_gray));
		paint_black1.setTextSize(2.4f*unit);
		paint_black1.setTextAlign(Paint.Align.CENTER);
		
		paint_black2 =new Paint();
		paint_black2.setAntiAlias(true);
		paint_black2.setColor(getResources().getColor(R.color.main_text_gray));
		paint_black2.setTextSize(3*unit);
		paint_black2.setTextAlign(Paint.Align.CENTER);
		
		
		rectf = new RectF();
		// An 18-unit square inset by half a unit inside the 19.5-unit layout. The half-unit stroke
		// is centred on this box, so it stays within the view.
		rectf.set(0.5f * unit, 0.5f * unit, 18.5f * unit, 18.5f * unit);
		this.setLayoutParams(new ViewGroup.LayoutParams((int)(19.5f * unit), (int)(19.5f * unit)));
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				 thread thread = new thread();
				 // Removing the listener makes the animation start only once; returning false
				 // cancels the current draw pass.
				 getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		c.drawArc(rectf, -90, 360, false, circle_paint_bg1);
		// The sweep starts at -90 degrees, the top of the circle, and runs clockwise by arc_y
		// degrees.
		c.drawArc(rectf, -90, arc_y, false, circle_paint_bg2);
		c.drawText(date != null ? date : "", 9.7f*unit, 5f*unit, paint_black1);
		c.drawText(String.valueOf(sumSteps), 9.7f*unit, 11.5f*unit, paint_white);
		c.drawText("步", 9.7f*unit, 16f*unit, paint_black2);
	}
	class thread implements Runnable {
		private Thread thread;
		private int state;
		int count;
		public  thread() {
			thread = new Thread(this);
			thread.start();
        }
		@Override
		public void run() {
			while(true){
				switch (state){
					case 0:
						try {
							// Pause of 200 ms before the ring starts growing. If the sleep is
							// interrupted, state stays 0 and the pause is tried again.
							Thread.sleep(200);
							state =1;
						} catch (InterruptedException e) {
							// No-op
						}
						break;
					case 1:
						try {
							// Every 15 ms the sweep gains 3.6 degrees, a hundredth of a circle,
							// and a redraw is posted to the UI thread.
							Thread.sleep(15);
							arc_y = arc_y+3.6f;
							count++;
							postInvalidate();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
				}
				// The check runs after each pass. With score 50, growth stops after 50 steps at
				// 180 degrees, about 750 ms after the pause. A score of 0 or less ends the worker
				// right after the pause, with no arc.
				if(count>=score){
					break;
				}
			}
		}
	}
}
