/*
 * Shows one sports news item passed in the intent under "sportsNews" and lets a logged-in user
 * like it. onCreate fills the header, HTML body and image list from that object, then, for a
 * logged-in user, asks the server whether the item is already liked. Callbacks from the is-liked
 * and like requests are told apart by thread key and turned into numbered messages on a Handler,
 * so every view change happens in handleMessage. A like tap by a logged-out user opens the login
 * screen and sets a flag that makes onResume repeat the status query once on return.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.LongMarchIsLikedThread;
import cn.elvivan.businesstime.common.api.longmarch.LongMarchLikeThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.DynamicNew;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.LoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 体坛快报详情
 */
public class SportsNewsDetailActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener,INetRequestListener {
    /**
     * Created in onCreate with this activity as its callback, so messages run on the thread that
     * created it; it must exist before any request starts because every network callback posts to
     * it.
     */
    private Handler handler;
    private CommonTitleBar titleBar;
    private CircleImageView riv_img;
    private TextView tv_prize_count, tv_title, tv_datetime;
    private Button btn_like;
    private WebView tv_content;
    private RecyclerView rv_imgs;

    private DynamicNew sportsNew;
    /**
     * Set from the is-liked reply (message 0); any value other than 0 is treated as already liked,
     * and -1 only means no reply has arrived yet.
     */
    private int liked = -1;//是否点赞
    /**
     * Image URLs split from the item's comma-separated image field; the adapter shows one row per
     * entry.
     */
    private String[] sportsImgs;
    /**
     * Set to 1 when the like button opens the login screen; onResume reads it and resets it to 0,
     * so the status query reruns only once per trip to login.
     */
    private int sign = 0;
    //提交点赞接口
    private LongMarchLikeThread likeThread;
    //是否点赞接口
    private LongMarchIsLikedThread isLikedThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_detail);
        handler=new Handler(this);
        // This may be null if the extra is missing, and initViewAndData then leaves the content
        // views unfilled.
        sportsNew = (DynamicNew) getIntent().getSerializableExtra("sportsNews");
        initViewAndData();
        // Guests skip the status query, so the button keeps its enabled "点赞" state.
        if (MyApplication.getInstance().islogin()){
            longMarchIsLikedThread();
        }
    }
    /**
     * 从登录页面返回时重新查询点赞状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but sign is still 0 then, so the query is not
        // sent twice.
        if(sign==1){
            if (MyApplication.getInstance().islogin()){
                longMarchIsLikedThread();
            }
            sign = 0;
        }
    }
    private void initViewAndData() {
        //标题栏
        titleBar = (CommonTitleBar) findViewById(R.id.tb_bar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.font_white));
        titleBar.setTitleTextSize(22);
        titleBar.setRightButtonText(getResources().getColor(R.color.font_white));
        titleBar.setRightButtonTextSize(16);
        titleBar.setBackgroundColor(getResources().getColor(R.color.page_bg));
        titleBar.setLeftImageSrc(R.drawable.arrow_back);

        riv_img = (CircleImageView) findViewById(R.id.riv_img);
        tv_prize_count = (TextView) findViewById(R.id.tv_prize_count);
        btn_like = (Button) findViewById(R.id.btn_like);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        tv_content = (WebView) findViewById(R.id.tv_content);

        rv_imgs = (RecyclerView) findViewById(R.id.rv_imgs);
        rv_imgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        btn_like.setOnClickListener(this);

        //赞
        btn_like.setText("点赞");
        btn_like.setEnabled(true);

        if (sportsNew != null) {
            // A fixed suffix is appended to the avatar URL before loading.
            ImageViewUtil.setIamgeView(this,riv_img,sportsNew.getUser_img_url().concat("@!150w-150h"));
            tv_prize_count.setText(String.valueOf(sportsNew.getFavour_cnt()));
            //调整图片的大小
            Drawable readCount = getResources().getDrawable(R.drawable.body_hits);
            // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here
            // to 10dp square; without bounds it would not be drawn.
            readCount.setBounds(0, 0, DensityUtils.dp2px(this,10), DensityUtils.dp2px(this,10));
            tv_prize_count.setCompoundDrawables(readCount, null, null, null);

            tv_title.setText(sportsNew.getDynamic_title());
            tv_datetime.setText(sportsNew.getCreate_time());
            WebSettings webSettings = tv_content.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            // The body is rendered as HTML rather than plain text; with a null base URL, relative
            // links inside it have nothing to resolve against.
            tv_content.loadDataWithBaseURL(null,sportsNew.getDynamic_content(),"text/html","UTF-8",null);

            // For example "a.jpg,b.jpg,c.jpg" gives three entries, and a value with no comma gives
            // one.
            sportsImgs=sportsNew.getDynamic_img_url().split(",");
            // The height is fixed at 170dp per image, so three images give dp2px(510); all rows
            // are laid out at once instead of scrolling inside the list.
            rv_imgs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this,sportsImgs.length*170)));

            rv_imgs.setAdapter(new SportsImgsAdapter());
            rv_imgs.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 5dp above and below every image row.
                    outRect.set(0, DensityUtils.dp2px(SportsNewsDetailActivity.this,5),0,DensityUtils.dp2px(SportsNewsDetailActivity.this,5));
                }
            });
        }
    }
    /***********************************************
     * @说明:点击事件处理
     **********************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_like:
                // A logged-in user submits the like at once; otherwise sign records that the
                // status must be rechecked after login.
                if (MyApplication.getInstance().islogin()) {
                    longMarchLikeThread();
                } else {
                    //打开登录页面
                    sign=1;
                    Intent intent=new Intent();
                    intent=new Intent(SportsNewsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 0 is-liked reply, 1 is-liked failure, 2 like started, 3 like succeeded, 4
        // like failed, 5 like finished.
        switch (msg.what) {
            case 0:
                // The reply object is unboxed to int; a reply that is not an Integer would throw
                // here.
                liked = (int) msg.obj;
                if (liked != 0) {
                    btn_like.setEnabled(false);
                    btn_like.setText("已点赞");
                    // Removing the listener as well as disabling the button keeps a repeat tap
                    // from sending another like.
                    btn_like.setOnClickListener(null);
                }
                break;
            case 1:
                if (msg.obj != null) {
                    Utils.showToast(msg.obj.toString(), this);
                }
                break;
            case 2:
                LoadingProgressDialog.startProgressDialog("", SportsNewsDetailActivity.this);
                break;
            case 3:
                Utils.showToast("点赞成功", this);
                btn_like.setEnabled(false);
                btn_like.setText("已点赞");
                //体坛快报点赞数目加1
                tv_prize_count.setText(String.valueOf(sportsNew.getFavour_cnt()+1));
                btn_like.setOnClickListener(null);
                //发送对应的广播
                Intent intent = new Intent();
                intent.setAction("TAOSHI_NEWS_LIKE_SUCCESS");
                // LocalBroadcastManager delivers only to receivers in this app's process
                // registered for this action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case 4:
                if (msg.obj != null) {
                    Utils.showToast(msg.obj.toString(), this);
                }
                break;
            case 5:
                LoadingProgressDialog.stopProgressDialog();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * One request object is kept and, on each call, given the context, listener, item id and type
     * again before it starts; both requests send type 2.
     */
    private void longMarchIsLikedThread() {
        if (isLikedThread == null) {
            isLikedThread = new LongMarchIsLikedThread();
        }
        isLikedThread.setContext(this);
        isLikedThread.settListener(this);
        isLikedThread.setId(sportsNew.getId());
        isLikedThread.setType(2);
        isLikedThread.start();
    }

    private void longMarchLikeThread() {
        if (likeThread == null) {
            likeThread = new LongMarchLikeThread();
        }
        likeThread.setContext(this);
        likeThread.settListener(this);
        likeThread.setId(sportsNew.getId());
        likeThread.setType(2);
        likeThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {
        // Only the like request shows the progress dialog; the status query runs without one.
        if (likeThread != null && likeThread.getThreadKey().equals(tKey)) {
            handler.sendEmptyMessage(2);
        }
    }
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
            // The two requests are told apart by comparing tKey with each one's thread key; a key
            // matching neither is ignored.
            if (isLikedThread != null && isLikedThread.getThreadKey().equals(tKey)) {
                Message msg = handler.obtainMessage();
                msg.obj = obj;
                msg.what = 0;
                handler.sendMessage(msg);
            }else if (likeThread != null && likeThread.getThreadKey().equals(tKey)) {
                handler.sendEmptyMessage(3);
            }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (isLikedThread != null && isLikedThread.getThreadKey().equals(tKey)) {
            Message msg = handler.obtainMessage();
            msg.obj = errorMessage;
            msg.what = 1;
            handler.sendMessage(msg);
        }else if (likeThread != null && likeThread.getThreadKey().equals(tKey)) {
            Message msg = handler.obtainMessage();
            msg.obj = errorMessage;
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
            // The dialog is stopped only for the like request, matching where it was started.
            if (likeThread != null && likeThread.getThreadKey().equals(tKey)) {
                handler.sendEmptyMessage(5);
            }
    }

    /**
     * Adapter over sportsImgs that inflates one image row per URL.
     */
    private class SportsImgsAdapter extends RecyclerView.Adapter<SportsImgsAdapter.MyViewHolder> {

        @Override
        public SportsImgsAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            SportsImgsAdapter.MyViewHolder holder = new SportsImgsAdapter.MyViewHolder(LayoutInflater.
                    from(SportsNewsDetailActivity.this).inflate(R.layout.item_rv_sport_img, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(SportsImgsAdapter.MyViewHolder myViewHolder, int position) {
            // Each row loads the URL at its index exactly as split.
            ImageViewUtil.setIamgeView(SportsNewsDetailActivity.this,myViewHolder.iv_img,sportsImgs[position]);
        }

        @Override
        public int getItemCount() {
            return sportsImgs.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_img;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            }
        }
    }

}
