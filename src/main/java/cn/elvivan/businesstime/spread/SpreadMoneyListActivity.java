/*
 * Fetches a promotion-bonus ranking once on a background request thread and shows it in a list,
 * with a loading dialog while the request runs. The request callbacks do not touch views. They
 * pass the result to a weakly held handler made in onCreate: message 0 carries the list and
 * message 1 carries the error text. The handler dismisses the dialog, shows the user's rank from
 * the first entry and binds a new adapter. The share button stays hidden until a non-empty list is
 * bound, and sharing reads the rank from that same first entry.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.RankListThread;
import cn.elvivan.businesstime.common.bean.RankList;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.imageserver.OSSClientHelp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖金排行榜ACTIVITY
 */
public class SpreadMoneyListActivity extends BaseFragmentActivity implements
        INetRequestListener {

    // 推广奖金排名提示
    private TextView tv_spread_money_list_number;
    // 推广奖金显示列表
    private PullToRefreshListView plv_spread_list;
    // 排名列表
    private List<RankList> list = new ArrayList<RankList>();

    /**
     * Holds this activity; it is used for the preferences lookup, the request thread and the
     * loading dialog.
     */
    private Context context;

    /**
     * Created on first use in getRankList; its thread key is what the success and failure
     * callbacks compare against.
     */
    private RankListThread rankListThread;

    private MyHandle myHandle;

    /**
     * Re-read from preferences on every getRankList call and handed to the request thread.
     */
    private String accessToken;

    // 分 享
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_money_list);
        context = this;
        myHandle = new MyHandle(this);
        initView();
        // The request starts only after initView, so the views the handler writes to already exist
        // when a result arrives.
        getRankList();
    }

    private void getRankList() {
        if (MyApplication.getInstance().islogin()) {

        }
        // Only the first call creates the object; any later call configures and starts the same
        // instance.
        if (rankListThread == null) {
            rankListThread = new RankListThread();
        }
        accessToken = PreferencesUtils.getString(context,
                Constant.ACCESS_TOKEN); // 获取accessToken
        rankListThread.setAccessToken(accessToken);
        rankListThread.setContext(context);
        rankListThread.settListener(this);
        rankListThread.start();
        // The dialog is opened after start and is closed in both handler branches, for success and
        // for failure.
        LoadingProgressDialog.startProgressDialog("正在获取奖金排行", context);
    }

    private void initView() {
        tv_spread_money_list_number = (TextView) findViewById(R.id.tv_spread_money_list_number);
        plv_spread_list = (PullToRefreshListView) findViewById(R.id.plv_spread_list);
        // Pull gestures are off, so this screen loads its data only through the single request in
        // onCreate.
        plv_spread_list.setMode(PullToRefreshBase.Mode.DISABLED);
        btn_share = (Button) findViewById(R.id.btn_share);
        // Hidden here and shown only by dataBind when the list has at least one entry; showShare
        // depends on that.
        btn_share.setVisibility(View.GONE);
        initFunc();
    }

    private void initFunc() {
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String pri) {
        // Only results whose key matches this activity's own thread are forwarded; the payload
        // goes through unchanged and pri is ignored.
        if ((rankListThread != null)
                && (rankListThread.getThreadKey().equals(tKey))) {
            Message msg = myHandle.obtainMessage();
            msg.what = 0;
            msg.obj = obj;
            myHandle.sendMessage(msg);
        }
    }

    /**
     * Only the error text is forwarded; returnCode is dropped, so the handler can show nothing but
     * the message.
     */
    public void onNetApiFail(String tKey, int returnCode, String errorMsg) {
        if ((rankListThread != null)
                && (rankListThread.getThreadKey().equals(tKey))) {
            Message msg = myHandle.obtainMessage();
            msg.what = 1;
            msg.obj = errorMsg;
            myHandle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * A static nested class reaches the activity through getOwner instead of holding an implicit
     * outer reference.
     */
    public static class MyHandle extends WeakHandler<SpreadMoneyListActivity> {
        public MyHandle(SpreadMoneyListActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpreadMoneyListActivity activity = getOwner();
            // 0 is success with a List payload and 1 is failure with a String payload; other codes
            // are ignored.
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null) {
                        // The cast relies on the thread delivering a List<RankList>. The field is
                        // replaced, not appended to.
                        activity.list = (List<RankList>) msg.obj;
                        // An empty list passes the null check but shows no rank, binds nothing and
                        // shows no toast.
                        if (activity.list != null && activity.list.size() > 0) {
                            // indexMe of the first entry is shown as the rank text; for example,
                            // getIndexMe() returning 5 gives "第5名".
                            activity.tv_spread_money_list_number.setText(String
                                    .format("第%d名", activity.list.get(0).getIndexMe()));
                            activity.dataBind(activity.list);
                        }
                    } else {
                        Utils.showToast("未获取到奖金排行数据", activity);
                    }
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    // A null error message still closes the dialog, but no toast is shown.
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), activity);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builds a fresh adapter on every call instead of refreshing an existing one; the share button
     * appears only for a non-empty list.
     */
    public void dataBind(List<RankList> rankList) {
        if (rankList != null && rankList.size() > 0)
            btn_share.setVisibility(View.VISIBLE);
        SpreadMoneyListAdapter adp = new SpreadMoneyListAdapter(this, rankList);
        plv_spread_list.setAdapter(adp);
    }

    /**
     * An inner class so that getView can use SpreadMoneyListActivity.this and the activity's
     * getResources.
     */
    class SpreadMoneyListAdapter extends BaseAdapter {

        private FragmentActivity context;
        private List<RankList> list;

        public SpreadMoneyListAdapter(FragmentActivity context,
                                      List<RankList> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the ListView draws nothing instead of failing.
            return null == list ? 0 : list.size();
        }

        @Override
        public RankList getItem(int position) {
            return (null == list) ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view; ViewHolder.get then finds the
            // child views by id on the reused row.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        SpreadMoneyListActivity.this).inflate(
                        R.layout.spread_money_list_item, parent, false);
            }
            TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
            ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
            TextView tv_phonenmber = ViewHolder.get(convertView,
                    R.id.tv_phonenmber);
            TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
            RankList rank = getItem(position);
            tv_number.setText(String.valueOf(rank.getIndex()));
            // The first three positions get number_green. Both branches set a colour, so a
            // recycled row never keeps the colour from its earlier position.
            if (position < 3) {
                tv_number.setTextColor(getResources().getColor(
                        R.color.number_green));
            } else {
                tv_number.setTextColor(getResources().getColor(
                        R.color.common_color));
            }
            // The picture URL is built from the stored picture name plus the 150x150 image style
            // name.
            ImageViewUtil.setIamgeView(context, iv_photo, OSSClientHelp
                    .getResourceURL(rank.getUserPicture(),
                            ImageStyle.E_150w_150h.getName()));
            tv_money.setText(Utils.round2StringDecimal(rank
                    .getTotalExtendMoney()));
            // A null phone becomes an empty string, so the length check below is always safe to
            // run.
            String mobilePhone = Utils.replaceNullToEmpty(rank
                    .getMobilePhone());
            // Numbers longer than 7 characters keep the first 3 and everything from index 7; for
            // example, "12345678901" becomes "123****8901". Shorter values are shown unmasked.
            if (mobilePhone.length() > 7) {
                mobilePhone = String.format("%s****%s",
                        mobilePhone.substring(0, 3),
                        mobilePhone.substring(7, mobilePhone.length()));
            }
            tv_phonenmber.setText(mobilePhone);
            return convertView;
        }
    }

    /**
     * 显示分享框
     */
    private void showShare() {
        // The share URL is formatted from a template with the logged-in user's id, with null
        // replaced by an empty string.
        String shareUrl = String.format(MyApplication.SPREAND_SHARE_URL,
                Utils.replaceNullToEmpty(MyApplication.getInstance()
                        .getCurLoginUser().getUserId()));
        // list.get(0) is reachable because the share button is visible only after a non-empty list
        // was bound.
        CtrlUtils.showShare(
                this,
                getString(R.string.app_name),
                String.format("我在买卖时间的推广奖金排行榜排%d名",
                        list.get(0).getIndexMe()), "", shareUrl, plv_spread_list);
    }
}
