/*
 * Shows a five-day login reward strip and lets the user claim today's time beans. onCreate reads
 * the login streak from the "duration" extra, draws five cards whose rewards come from a
 * comma-separated list in AppUtils, and highlights the days already reached. Pressing the button
 * sends the streak to ReceiveTimeBeanThread. Each network callback only posts a code 0–3 to
 * MyHandler, which shows or hides the loading dialog and, on success or failure, shows a toast and
 * closes the screen. Back is ignored, so only the claim's outcome closes it.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.timebean.ReceiveTimeBeanThread;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

import java.util.Calendar;

public class ReceiveLoginTimeBeanActivity extends BaseFragmentActivity implements INetRequestListener {

    private TextView tv_login_duration;
    private RecyclerView rv_timebean;
    private int duration;
    private Button btn_submit;
    private ReceiveAdapter adapter;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reivieve_timebean);
        handler = new MyHandler(this);

        // Consecutive-login day count; falls back to 1 when the extra is missing.
        duration = getIntent().getIntExtra("duration", 1);
        initView();
    }


    private void initView() {
        rv_timebean = (RecyclerView) findViewById(R.id.rv_timebean);
        tv_login_duration = (TextView) findViewById(R.id.tv_login_duration);
        tv_login_duration.setText(String.valueOf(duration));
        btn_submit = (Button) findViewById(R.id.btn_submit);

        rv_timebean.setHasFixedSize(true);
        // Two spans laid out horizontally, so the five cards form two rows; positionToDuration and
        // GridDividerDecoration are both keyed on the same five positions.
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        rv_timebean.setLayoutManager(manager);

        GridDividerDecoration decoration = new GridDividerDecoration(this);
        rv_timebean.addItemDecoration(decoration);
        adapter = new ReceiveAdapter(this, duration);

        rv_timebean.setAdapter(adapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTimeBeanThread();
            }
        });
    }

    /**
     * 领取登录奖励
     */
    private void receiveTimeBeanThread() {
        ReceiveTimeBeanThread thread = new ReceiveTimeBeanThread();
        thread.setContext(this);
        thread.settListener(this);
        thread.setDuration(duration);

        thread.start();
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onNetApiStart(String apiKey) {
        // Callbacks only post a code (0 start, 1 success, 2 failure, 3 finish), and MyHandler does
        // the matching UI work.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onNetApiSuccess(String apiKey, Object result, String msg) {
        handler.sendEmptyMessage(1);

    }

    @Override
    public void onNetApiFail(String apiKey, int code, String msg) {
        handler.sendEmptyMessage(2);

    }

    @Override
    public void onNetApiFinish(String apiKey) {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onBackPressed() {
        // Swallows the back key without calling super, so the user cannot leave before the claim
        // result closes the screen.
        return;
    }


    private class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.MyViewHolder> {
        /**
         * Reward per day, indexed from day 0; arrayLength lets days beyond the list reuse its last
         * entry.
         */
        private String[] timeBeanArray;
        private int arrayLength;
        private Context context;

        private int duration;

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_duration;
            private TextView tv_receive_timebean;
            private RelativeLayout rl_item_background;

            public MyViewHolder(View itemView) {
                super(itemView);
                rl_item_background = (RelativeLayout) itemView.findViewById(R.id.rl_item_background);
                tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
                tv_receive_timebean = (TextView) itemView.findViewById(R.id.tv_receive_timebean);
            }

            public void setDuration(CharSequence text) {
                tv_duration.setText(text);
            }

            public void setTimeBean(CharSequence text) {
                tv_receive_timebean.setText(text);
            }

            public void setSelected(boolean isSelected) {
                rl_item_background.setSelected(isSelected);
                tv_receive_timebean.setSelected(isSelected);
            }
        }

        ReceiveAdapter(Context context, int duration) {
            this.context = context;
            this.duration = duration;
            // Parsed once: the reward string is split on commas, giving one entry per day.
            this.timeBeanArray = AppUtils.getLoginTimeBean(context).split(",");
            this.arrayLength = timeBeanArray.length;
        }

        @Override
        public ReceiveAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reivieve_timebean, parent, false));
        }

        @Override
        public void onBindViewHolder(ReceiveAdapter.MyViewHolder holder, int position) {
            // The card label is 1-based: position 1 maps to index 3 and reads 第4天.
            holder.setDuration(String.format("第%d天", positionToDuration(position) + 1));
            // Days past the end of the reward list show the last reward; with three values, for
            // example, day index 4 shows the third one.
            holder.setTimeBean(String.format("时间豆+%s", positionToDuration(position) < arrayLength ? timeBeanArray[positionToDuration(position)] : timeBeanArray[arrayLength - 1]));
            // Days already reached are highlighted: with duration 2, indices 0 and 1 (positions 0
            // and 2) are selected.
            if (positionToDuration(position) < duration) {
                holder.setSelected(true);
            } else {
                holder.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            // Always exactly five cards, matching the five cases in positionToDuration and in the
            // offsets.
            return 5;
        }

        /**
         * 根据位置获得对应的天数下标
         */
        private int positionToDuration(int position) {
            // Positions 0, 2 and 4 map to day indices 0, 1 and 2, and positions 1 and 3 map to 3
            // and 4, so the even positions carry days 1–3 and the odd ones days 4 and 5; any other
            // position falls back to 0.
            int duration = 0;
            switch (position) {
                case 0:
                    duration = 0;
                    break;
                case 1:
                    duration = 3;
                    break;
                case 2:
                    duration = 1;
                    break;
                case 3:
                    duration = 4;
                    break;
                case 4:
                    duration = 2;
                    break;
            }
            return duration;
        }

    }

    private class GridDividerDecoration extends RecyclerView.ItemDecoration {
        private Context context;

        public GridDividerDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Offsets are chosen by adapter position, so they line up with the reordering in
            // positionToDuration.
            int position = parent.getChildPosition(view);

            switch (position) {
                // Even positions (days 1–3) get 10 dp left, -5 dp right and 15 dp bottom;
                // positions 1 and 3 instead get 15 dp top and a left offset of 70 and 75 dp,
                // paired with an equal negative right offset.
                case 0:
                    outRect.set(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, -5), DensityUtils.dp2px(context, 15));
                    break;
                case 1:
                    outRect.set(DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, -70), 0);
                    break;
                case 2:
                    outRect.set(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, -5), DensityUtils.dp2px(context, 15));
                    break;
                case 3:
                    outRect.set(DensityUtils.dp2px(context, 75), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, -75), 0);
                    break;
                case 4:
                    outRect.set(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, -5), DensityUtils.dp2px(context, 15));
                    break;
                default:
                    outRect.set(0, 0, 0, 0);
                    break;
            }

        }
    }

    @Override
    public void AddActivity() {
    }

    /**
     * Receives the codes posted by the network callbacks; the owner is read from getOwner afresh
     * for every message.
     */
    private class MyHandler extends WeakHandler<ReceiveLoginTimeBeanActivity> {
        ReceiveLoginTimeBeanActivity owner;

        public MyHandler(ReceiveLoginTimeBeanActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.startProgressDialog("", owner);
                    break;
                case 1: //success
                    Utils.showToast("领取成功！", owner);
                    // The claim date is stored as year plus day of year, together with the
                    // logged-in user's phone number, in the "recevieTimeBean" preferences.
                    SharedPreferences sp = getSharedPreferences("recevieTimeBean", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    Calendar calendar = Calendar.getInstance();
                    editor.putInt("YEAR", calendar.get(Calendar.YEAR));
                    editor.putInt("DAY_OF_YEAR", calendar.get(Calendar.DAY_OF_YEAR));
                    editor.putString("USER_PHONE_NUM", MyApplication.getInstance().getCurLoginUser().getMobilePhone());
                    editor.commit();
                    owner.finish();
                    break;
                case 2:
                    // On failure the screen still closes; the toast tells the user to claim at
                    // their next login today.
                    Utils.showToast("领取失败，请在今日下次登录时领取", owner);
                    owner.finish();
                    break;
                case 3:
                    // Code 3 follows success or failure and only closes the dialog.
                    LoadingProgressDialog.stopProgressDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
