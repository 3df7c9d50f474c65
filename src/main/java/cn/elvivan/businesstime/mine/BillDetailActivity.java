/*
 * Loads one bill's detail and renders it into fixed fields of activity_bill_detail. initData reads
 * the entry number and deal type from the intent extras and builds the label arrays,
 * queryBillDetailThread sends them in a request with this activity as listener, and both callbacks
 * are posted to MyHandler. On success dataBind stores the BillDetail and fills or hides each row;
 * on failure with an error text, or on a success carrying no object, a toast is shown and the
 * screen closes.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.QueryBillDetailThread;
import cn.elvivan.businesstime.common.bean.BillDetail;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.mine.adapter.BalanceBillAdapter;

/**
 * Acts as the listener for QueryBillDetailThread, so the network callbacks below arrive on this
 * activity.
 */
public class BillDetailActivity extends BaseFragmentActivity implements INetRequestListener {

    /**
     * 视图
     */
    private View view;
    /**
     * 流水号
     */
    private String entryNumber;
    /**
     * 交易类型
     */
    private int dealType;
    /**
     * Set by dataBind; getDealName reads it, so it holds a value only after a successful response.
     */
    private BillDetail bill;
    /**
     * MyHandler
     */
    private MyHandler handler;
    /**
     * 状态 0表示预处理 1表示已处理 2表示待处理 3表示处理失败
     */
    private String[] state;
    /**
     * 服务类型 0:"线下服务",1:"线上服务"
     */
    private String[] serviceType;
    /**
     * 支付渠道 packet（时间宝）alipay wx upmp
     */
    private String[] channel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_bill_detail, null);
        setContentView(view);
        // initData runs before the request because the request is built from the entryNumber and
        // dealType read there.
        initData();
        handler = new MyHandler(this);
        queryBillDetailThread();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra shows a toast and calls finish; each of the two extras is checked on its
        // own.
        if (bundle.containsKey("EntryNumber")) {
            entryNumber = bundle.getString("EntryNumber");
        } else {
            Utils.showToast("请指定流水号", this);
            finish();
        }
        if (bundle.containsKey("DealType")) {
            dealType = bundle.getInt("DealType");
        } else {
            Utils.showToast("请指定交易类型", this);
            finish();
        }

        // Labels are looked up by position: state by bill.getState() from 0 to 3, serviceType by
        // getServiceType() 0 or 1.
        state = new String[]{"预处理", "已处理", "待处理", "处理失败"};
        serviceType = new String[]{"线下服务", "线上服务"};
        channel = new String[]{"时间宝钱包", "微信", "支付宝", "银联"};
    }


    /**
     * 获取交易名称
     */
    private String getDealName() {
        // Deal types in the first group take their label from the deal_type string array at index
        // dealType, e.g. 30 gives dealName[30]; every other type, listed or not, uses the name the
        // server returned in bill.
        String[] dealName = getResources().getStringArray(R.array.deal_type);
        String name = "";
        switch (dealType) {
            //00借记卡充钱包
            case 1:
                //01贷记卡充钱包
            case 2:
                //12代付开卡金
            case 12:
                //13创业贷款专用
            case 13:
                //14经营现金宝
            case 14:
                //15经营贷款宝
            case 15:
                //16消费分期
            case 16:
                //17活期宝
            case 17:
                //19国信贷优力
            case 19:
                //20国信贷养老
            case 20:
                //21国信贷安居
            case 21:
                //22国信融易贷
            case 22:
                //30收款到账
            case 30:
                //31代付到账
            case 31:
                //32充钱包到账
            case 32:
                //33卖易货到账
            case 33:
                name = dealName[dealType];
                break;
            //03还款
            case 3:
                //04购物无卡支付
            case 4:
                //05购物有卡支付
            case 5:
                //09提取活期宝
            case 9:
                //10购买活期宝
            case 10:
                //11申请活期宝
            case 11:
            // The listed types 3, 4, 5, 9, 10 and 11 fall through to default, so they behave like
            // any unlisted type.
            default:
                name = bill.getDealName();
                break;
        }

        return name;
    }


    /**
     * 支付渠道 packet（时间宝钱包）alipay wx upmp
     *
     * @param channel 渠道
     * @return 对应的渠道名
     */
    private String getChannel(String channel) {
        // Empty and unrecognised channel codes both fall back to the wallet label, so this never
        // returns null; e.g. "wx" gives "微信" and "abc" gives "时间宝钱包".
        if (Utils.isEmpty(channel)) {
            return "时间宝钱包";
        } else {
            if (channel.equals("packet")) {
                return "时间宝钱包";
            } else if (channel.equals("alipay")) {
                return "支付宝";
            } else if (channel.equals("wx")) {
                return "微信";
            } else if (channel.equals("upmp")) {
                return "银联";
            } else {
                return "时间宝钱包";
            }
        }
    }

    /**
     * 数据绑定
     */
    private void dataBind(Object obj) {
        // bill must be assigned first, since getDealName below reads it.
        bill = (BillDetail) obj;
        //状态
        ((TextView) ViewHolder.get(view, R.id.tv_state)).setText(state[bill.getState()]);
        //交易金额
        ((TextView) ViewHolder.get(view, R.id.tv_jiaoyi_je)).setText(BalanceBillAdapter.getSpendType(dealType) + Utils.round2String2(Double.valueOf(bill.getMoney())));
        //根据交易类型显示交易图标
        ((ImageView) ViewHolder.get(view, R.id.iv_jiaoyi)).setImageResource(BalanceBillAdapter.getImageResource(dealType));
        //交易名称
        ((TextView) ViewHolder.get(view, R.id.tv_jiaoyi_name)).setText(getDealName());
        //处理失败且有失败原因时才显示备注信息
        if (bill.getState() == 3 && !Utils.isEmpty(bill.getFailReason())) {
            ((RelativeLayout) ViewHolder.get(view, R.id.ll_remark)).setVisibility(View.VISIBLE);
            ((TextView) ViewHolder.get(view, R.id.tv_remark)).setText(bill.getFailReason());
        } else {
            ((RelativeLayout) ViewHolder.get(view, R.id.ll_remark)).setVisibility(View.GONE);
        }
        //根据交易类型来显示不同的View
        switch (dealType) {
            // The service type row is shown only for deal types 3, 4 and 5, and its text is
            // serviceType indexed by getServiceType().
            case 3:
            case 4:
            case 5:
                ((RelativeLayout) ViewHolder.get(view, R.id.ll_service_type)).setVisibility(View.VISIBLE);
                ((TextView) ViewHolder.get(view, R.id.tv_service_type)).setText(serviceType[bill.getServiceType()]);
                break;
            default:
                ((RelativeLayout) ViewHolder.get(view, R.id.ll_service_type)).setVisibility(View.GONE);
                break;
        }
        // The account name row appears only when the name is non-empty; the channel, date and
        // description rows are always made visible.
        if (!Utils.isEmpty(bill.getAccountName())) {
            ((RelativeLayout) ViewHolder.get(view, R.id.ll_account_name)).setVisibility(View.VISIBLE);
            ((TextView) ViewHolder.get(view, R.id.tv_account_name)).setText(bill.getAccountName());
        } else {
            ((RelativeLayout) ViewHolder.get(view, R.id.ll_account_name)).setVisibility(View.GONE);
        }
        ((RelativeLayout) ViewHolder.get(view, R.id.ll_channel)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_channel)).setText(getChannel(bill.getChannel()));
        ((RelativeLayout) ViewHolder.get(view, R.id.ll_date)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_date)).setText(bill.getDealTime());
        ((RelativeLayout) ViewHolder.get(view, R.id.ll_description)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_description)).setText(bill.getRemarks());
    }


    /**
     * 获取交易详情接口
     */
    private void queryBillDetailThread() {
        // A new request object is created per call and carries the entry number and deal type set
        // in initData.
        QueryBillDetailThread thread = new QueryBillDetailThread();
        thread.setContext(this);
        thread.settListener(this);
        thread.setEntryNumber(entryNumber);
        thread.setDealType(dealType);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Every callback is forwarded regardless of tKey: success as what=1 with the BillDetail in
        // obj, failure as what=2 with the error text.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Hanlder
     */
    private static class MyHandler extends WeakHandler<BillDetailActivity> {
        /**
         * Set from getOwner at the start of each message and used by every branch.
         */
        BillDetailActivity owner;

        public MyHandler(BillDetailActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 1:
                    // A success with no object is treated like an error: a toast, then the screen
                    // closes.
                    if (msg.obj != null) {
                        owner.dataBind(msg.obj);
                    } else {
                        Utils.showToast("没有数据", owner);
                        owner.finish();
                    }
                    break;
                case 2:
                    // A failure closes the screen only when an error text was supplied; a null
                    // message leaves the activity open.
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), owner);
                        owner.finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
