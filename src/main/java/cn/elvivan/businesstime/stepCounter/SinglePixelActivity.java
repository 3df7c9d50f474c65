/*
 * Shows a one-pixel window in the top-left corner that closes on the first touch-down or on any
 * resume after the first. Callers start it through the static helper. onCreate shrinks the window,
 * resets count and registers the instance with ScreenManager; onResume counts visits, and
 * onDestroy resets count.
 */
package cn.elvivan.businesstime.stepCounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;

public class SinglePixelActivity extends Activity {
    /**
     * Set in onCreate; both listeners check it before finishing.
     */
    private SinglePixelActivity mSinglePixelActivity;
    /**
     * Set to 1 in onCreate and onDestroy; onResume finishes the activity once it is above 1.
     */
    public  int count=1;


    public static void actionToSinglePixelActivity(Context pContext) {
        Intent intent = new Intent(pContext, SinglePixelActivity.class);
        // NEW_TASK lets a non-activity context, such as a service or receiver, start this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSinglePixelActivity = this;
        setContentView(R.layout.activity_single_pixel);

        LinearLayout singlelayout = (LinearLayout) findViewById(R.id.singlelayout);

        singlelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("bai", "12312312312");
                if (mSinglePixelActivity != null) {
                    SinglePixelActivity.this.finish();
                }
            }
        });

        singlelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == motionEvent.ACTION_DOWN) {
                    LogUtils.e("bai", "触摸关闭页面");
                    if (mSinglePixelActivity != null) {
                        SinglePixelActivity.this.finish();
                    }
                }
                // Returning true consumes every touch event, not only ACTION_DOWN.
                return true;
            }
        });

        Window window = this.getWindow();

        window.setGravity(Gravity.START | Gravity.TOP);

        WindowManager.LayoutParams params = window
                .getAttributes();

        // A width and height of 1, with x and y at 0 and START|TOP gravity, pin a 1x1 window to
        // the top-left corner.
        params.width = 1;

        params.height = 1;

        params.x = 0;

        params.y = 0;

        window.setAttributes(params);
        count=1;
        ScreenManager.getInstance(SinglePixelActivity.this).setActivity(this);

    }

    protected void onResume() {
        super.onResume();
        // On the first resume count is 1, so the activity stays and count becomes 2; any later
        // resume sees 2 or more and finishes.
        if(count>1){
            SinglePixelActivity.this.finish();
        }
        count++;
        LogUtils.e("bai", "启动页面:"+count);
    }

    @Override
    protected void onDestroy() {
        count=1;
        super.onDestroy();
        LogUtils.e("bai", "关闭页面"+count);
    }
}
