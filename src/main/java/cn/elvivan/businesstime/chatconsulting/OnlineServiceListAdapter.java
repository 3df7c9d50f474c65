/*
 * Binds a list of service entries to list rows, each row showing the provider's picture, service
 * name, nickname, badges, working status, credit grade, missed calls and price. getView inflates
 * or reuses a row and derives two flags from the entry: offline when the online sign is 0, and
 * grey when the entry is online but its working state is 1 or -1. It then stores the row's text
 * colour in the shared textColor field and calls one setter per widget group, and those setters
 * read that field. Because textColor is reset for every row, the setters are only correct when
 * called after it is set within the same getView call. A click handler is attached last, which
 * either opens the service detail screen or passes a picture tap to a listener.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.OlineServiceListBean;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OnlineServiceListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * When true, greyed badges use the bordered grey backgrounds, and only the picture takes taps,
     * which go to picclicklister instead of opening the detail screen.
     */
    private boolean IS_SERVICEDETAIL = false;
    /**
     * IS_COLLECT and IS_EDIT together decide whether each row's operation bar is visible; see
     * setServiceOper.
     */
    private boolean IS_COLLECT = false;
    private boolean IS_EDIT = false;
    /**
     * Kept as the caller's list reference; the adapter only reads it, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<OlineServiceListBean> data;
    private ImageLoader loader;
    private int comColor;
    private int greyColor;
    private int redColor;
    private int blackColor;
    private int whiteColor;
    /**
     * Per-row colour chosen in getView: greyColor for greyed rows, otherwise comColor. It is only
     * meaningful while the current row is being bound.
     */
    private int textColor;
    /**
     * Receives picture taps in detail mode; when null, such a tap does nothing.
     */
    private PicClickLister picclicklister;

    public OnlineServiceListAdapter(Context context, ArrayList<OlineServiceListBean> listData) {
        mContext = context;
        data = listData;
        // Colours are resolved once here, so the context must already have usable resources when
        // the adapter is built.
        initColor();
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public OlineServiceListBean getItem(int position) {
        // The position is not range-checked here. A null list yields null, and getView then leaves
        // the row's widgets as they are.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 颜色的定义
    private void initColor() {
        // comColor is the normal text colour and greyColor replaces it on greyed rows. Red, black
        // and white are accent colours that greyed rows swap for textColor.
        comColor = mContext.getResources().getColor(R.color.title_bg_grey);
        greyColor = mContext.getResources().getColor(R.color.service_gray);
        redColor = mContext.getResources().getColor(R.color.service_red);
        blackColor = mContext.getResources().getColor(R.color.service_black);
        whiteColor = mContext.getResources().getColor(R.color.white);
    }

    /**
     * 上下线Item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Inflating with the parent but without attaching keeps
        // the list's layout params and leaves adding the row to the list.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.near_service_item, parent, false);
        }
        final OlineServiceListBean slBean = getItem(position);

        // With a null entry every widget keeps what it showed before, although a click handler is
        // still attached below.
        if (slBean != null) {
            // 是否显示取消收藏
            setServiceOper(convertView);
            // 用户图像
            ImageViewUtil.setIamgeView(mContext, (ImageView) ViewHolder.get(convertView, R.id.imgUser), slBean.getUserPicUrl());
            // 在线是否在线
            final boolean IS_OFFLINE = slBean.getOnlineSign() == 0 ? true : false;
            // 是否上下线公共标志
            boolean IS_GREY = slBean.getOnlineSign() != 0 && (1 == slBean.getWorkingState() || -1 == slBean.getWorkingState()) ? true : false;
            // 设置未上线颜色
            textColor = IS_GREY ? greyColor : comColor;

            // 标题
            TextView tvServiceName = ViewHolder.get(convertView, R.id.tvServiceName);
            // Worked flags: online sign 0 gives offline and not grey. Online sign 2 with working
            // state 1 gives grey, so textColor becomes greyColor. Online sign 2 with working state
            // 0 gives neither flag, so the text uses comColor and the red accents.
            setServiceName(tvServiceName, IS_GREY, slBean);

            // 昵称
            TextView tvServiceNickName = ViewHolder.get(convertView, R.id.tvServiceNickName);
            setNickName(tvServiceNickName, slBean);

            // 认证标志（身份认证）
            TextView tvServiceAuthen = ViewHolder.get(convertView, R.id.tvServiceAuthen);
            // Detail mode is passed on so the identity badge can use the bordered grey background
            // there.
            setAuthentication(tvServiceAuthen, IS_GREY, IS_SERVICEDETAIL, slBean);

            // "推广"标签颜色
            TextView tvVIP = ViewHolder.get(convertView, R.id.tvVIP);
            setVipSign(tvVIP, IS_GREY, slBean);

            // 性别
            TextView tvSex = ViewHolder.get(convertView, R.id.tvSex);
            setSex(tvSex, IS_GREY, IS_SERVICEDETAIL, slBean);

            // 距离(工作状态)
            TextView tvDistance = ViewHolder.get(convertView, R.id.tvDistance);
            // Here the text colour follows IS_OFFLINE rather than IS_GREY, while the label and
            // background follow the working state.
            setDistance(tvDistance, IS_OFFLINE, IS_SERVICEDETAIL, slBean);

            // 信用等级
            CommonUserGrade ivUserLevel = ViewHolder.get(convertView, R.id.ivUserLevel);
            // The grade widget takes the offline flag so its second argument can differ between
            // offline and online rows.
            setCreditLevel(ivUserLevel, IS_OFFLINE, slBean);

            // 错过电话
            TextView tvMissedCall = ViewHolder.get(convertView, R.id.tvMissedCall);
            TextView tvMissedCallHint = ViewHolder.get(convertView, R.id.tvMissedCallHint);
            LinearLayout llNearServiceMissedCall = ViewHolder.get(convertView, R.id.llNearServiceMissedCall);
            // The missed-call block depends on both the offline flag and the entry's call count.
            setMissCall(tvMissedCall, tvMissedCallHint, llNearServiceMissedCall, IS_OFFLINE, slBean);

            // 设置整数
            TextView tvNearserviceIntegerPart = ViewHolder.get(convertView, R.id.tvNearserviceIntegerPart);
            // 设置小数
            TextView tvNearserviceDecimalPart = ViewHolder.get(convertView, R.id.tvNearserviceDecimalPart);
            // 最低起始单位
            TextView tvNearserviceStartUnitPrice = ViewHolder.get(convertView, R.id.tvNearserviceStartUnitPrice);
            // 显示历史成功订单
            TextView tvNearserviceHistoryOrder = ViewHolder.get(convertView, R.id.tvNearserviceHistoryOrder);
            // (元/方式)
            ImageView iv_near_service_yuan = ViewHolder.get(convertView, R.id.iv_near_service_yuan);
            // 价格与订单数
            setPrice(tvNearserviceIntegerPart, tvNearserviceDecimalPart, tvNearserviceStartUnitPrice, tvNearserviceHistoryOrder, iv_near_service_yuan, IS_OFFLINE, IS_GREY, slBean);

            // 几分钟/次
            TextView tvNearserviceUnitPrice = ViewHolder.get(convertView, R.id.tvNearserviceUnitPrice);
            // 起
            TextView tvNearservicePriceUnit = ViewHolder.get(convertView, R.id.tvNearservicePriceUnit);
            // Unit labels are set last; they use textColor and need no flag.
            setPriceUnit(tvNearserviceUnitPrice, tvNearservicePriceUnit, slBean);

        }
        // Runs even for a null entry. The detail-screen listener reads the entry only when the row
        // is actually clicked.
        extraEvent(convertView, slBean, position);

        return convertView;
    }

    /**
     * Called on every bind, so a recycled row's listener is replaced with one that captures the
     * current entry.
     */
    private void extraEvent(View convertView, final OlineServiceListBean slBean, int position) {

        // In detail mode the row itself gets no new listener; only the picture is wired.
        if (IS_SERVICEDETAIL) {
            ((ImageView) ViewHolder.get(convertView, R.id.imgUser)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (picclicklister != null) {
                        picclicklister.ClickListering();
                    }

                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen opens only when Utils.isFastDoubleClick returns false, and
                    // it receives the entry's service id under the bundle key ServiceId.
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent_serviceDeatil = new Intent(mContext, NearServiceDeatilActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ServiceId", slBean.getServiceId());
                        intent_serviceDeatil.putExtras(bundle);
                        mContext.startActivity(intent_serviceDeatil);
                    }

                }
            });
        }
    }

    // 几分钟/次 起
    private void setPriceUnit(TextView tv_price_unit, TextView tv_price_start_unit, OlineServiceListBean mItem) {
        // 设置上下线默认的信息
        tv_price_unit.setTextColor(textColor);
        // Both labels format their string resource with the same unit text from the entry, so each
        // resource must take one string argument.
        tv_price_start_unit.setTextColor(textColor);

        // 设置几分钟/次
        tv_price_unit.setText(String.format(mContext.getResources().getString(R.string.near_service_unit_price), mItem.getUnit_sign_str(mContext)));
        // 设置几分钟起
        tv_price_start_unit.setText(String.format(mContext.getResources().getString(R.string.near_service_start_unit_price), mItem.getUnit_sign_str(mContext)));

    }

    // 性别
    private void setSex(TextView tv, boolean IS_GREY, boolean IS_SERVICEDETAIL, OlineServiceListBean mItem) {
        // 显示性别
        tv.setText(CtrlUtils.getSexText(mItem.getSex(), mItem.getBirthday()));
        // 设置文字左边Icon
        tv.setCompoundDrawablesWithIntrinsicBounds(CtrlUtils.getSexSign(mContext, mItem.getSex()), null, null, null);
        // The sex-specific background is set first and then overwritten on greyed rows, so greyed
        // rows keep the sex icon but lose its coloured background.
        tv.setBackgroundDrawable(CtrlUtils.getSexBg(mContext, mItem.getSex()));
        if (IS_GREY) {
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(IS_SERVICEDETAIL ? R.drawable.sex_sq_grey_border : R.drawable.sex_sq_grey));
        }
    }

    // vip显示标志
    private void setVipSign(TextView tv, boolean IS_GREY, OlineServiceListBean mItem) {
        // The promotion tag shows only when the vip spread sign is exactly 1. Its colour is set
        // even when hidden, so a reused row is ready if it is shown later.
        tv.setVisibility(1 == mItem.getVipSpreadSign() ? View.VISIBLE : View.GONE);
        tv.setTextColor(IS_GREY ? textColor : redColor);
    }

    // 身份认证
    private void setAuthentication(TextView tv, boolean IS_GREY, boolean IS_SERVICEDETAIL, OlineServiceListBean mItem) {
        // The identity badge shows only for identity state 3.
        tv.setVisibility(3 == mItem.getIdentityState() ? View.VISIBLE : View.GONE);
        if (IS_SERVICEDETAIL) {
            // In detail mode a greyed row gets the bordered grey background. Outside detail mode
            // it gets right_icon_grey, and rows that aren't grey get right_icon in both modes.
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(IS_GREY ? R.drawable.sex_sq_grey_border : R.drawable.right_icon));
        }
        else
        {
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(IS_GREY ? R.drawable.right_icon_grey : R.drawable.right_icon));
        }
    }

    // 昵称
    private void setNickName(TextView tv, OlineServiceListBean mItem) {
        tv.setText(Utils.replaceNullToEmpty(mItem.getNickName()));
        // The nickname uses textColor, so it turns grey together with the rest of the row.
        tv.setTextColor(textColor);
    }

    // 大标题 上线标签名 离线分类名称
    private void setServiceName(TextView tvServiceName, boolean IS_GREY, OlineServiceListBean mItem) {

        // Online sign 2 shows the label name. Any other sign, including 0 for offline, shows the
        // classification name.
        tvServiceName.setText(2 == mItem.getOnlineSign() ? mItem.getLabelName() : mItem.getClassifyName());
        tvServiceName.setTextColor(IS_GREY ? textColor : blackColor);

    }

    // 起步价
    private void setPrice(TextView tv_integer, TextView tv_decimal, TextView tv_price_start, TextView tv_order_num,
                        ImageView iv_yuan, boolean IS_OFFLINE, boolean IS_GREY, OlineServiceListBean mItem) {

        // 设置上下线默认的信息
        tv_price_start.setTextColor(textColor);
        tv_order_num.setTextColor(textColor);
        // The price digits and the currency icon are red unless the row is grey.
        tv_integer.setTextColor(IS_GREY ? textColor : redColor);
        tv_decimal.setTextColor(IS_GREY ? textColor : redColor);
        iv_yuan.setImageResource(IS_GREY ? R.drawable.yuan_grey_icon : R.drawable.yuan_red_icon);

        // Offline rows take the below-1000 sales template and the others the above-1000 one. Both
        // templates are formatted below with the sales count as an integer.
        String reStr = mContext.getResources().getString(IS_OFFLINE ? R.string.near_service_sales_less_than_1000 : R.string.near_service_sales_more_than_1000);// 订单数量
        // 设置整数
        String[] rs = Utils.round2StringDecimal(mItem.getUnitPrice()).split("\\.");
        // The dot is escaped because split takes a regular expression. A price string such as
        // 12.50 splits into 12 and 50, which show as 12 and .50.
        tv_integer.setText(rs[0]);

        // 设置小数
        tv_decimal.setText("." + rs[1]);
        // 设置最低时长
        tv_price_start.setText(String.valueOf(mItem.getMinDuration()));
        // 设置会话人气
        tv_order_num.setText(String.format(reStr, Utils.parseStr2Int(String.valueOf(mItem.getSalesSum()))));

    }

    /**
     * 错过电话显示
     */
    private void setMissCall(TextView tv_misscalltext, TextView tv_misscall, LinearLayout ll_missCall, boolean IS_OFFLINE,
                             OlineServiceListBean mItem) {
        // 设置上下线默认的信息
        tv_misscalltext.setTextColor(textColor);
        tv_misscall.setTextColor(textColor);
        // The block shows only for online rows whose call count is positive; in every other case
        // it is hidden, so a reused row never keeps a stale count.
        if (IS_OFFLINE) {
            ll_missCall.setVisibility(View.GONE);
        } else {
            if (mItem.getCallCount() > 0) {
                ll_missCall.setVisibility(View.VISIBLE);
                // The template gets the missed count first and the total second; for example, 2
                // missed out of 5 calls passes 2 and then 5.
                tv_misscall.setText(String.format(mContext.getResources().getString(R.string.near_service_miss_call_now),
                        mItem.getMissedCallCount(), mItem.getCallCount()));
            } else {
                ll_missCall.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示工作状态
     */
    private void setDistance(TextView tvDistance, boolean IS_OFFLINE, boolean IS_SERVICEDETAIL, OlineServiceListBean slBean) {

        // Offline rows get comColor text, and all others get white text over the coloured status
        // backgrounds set below.
        tvDistance.setTextColor(IS_OFFLINE ? comColor : whiteColor);

        // Working state -1 shows offline, 0 shows online and 1 shows calling. Any other value
        // falls back to the online text and background.
        switch (slBean.getWorkingState()) {
            case -1:
                tvDistance.setText(mContext.getResources().getString(R.string.near_service_status_offline));
                tvDistance.setBackgroundDrawable(mContext.getResources().getDrawable(
                        IS_SERVICEDETAIL ? R.drawable.sex_sq_grey_border : R.drawable.sex_sq_grey));
                break;
            case 0:
                tvDistance.setText(mContext.getResources().getString(R.string.near_service_status_online));
                tvDistance.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_freedom_icon));
                break;
            case 1:
                tvDistance.setText(mContext.getResources().getString(R.string.near_service_status_calling));
                tvDistance.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_busy_icon));
                break;
            default:
                tvDistance.setText(mContext.getResources().getString(R.string.near_service_status_online));
                tvDistance.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_freedom_icon));
                break;
        }

    }

    /**
     * 设置信用等级
     */
    private void setCreditLevel(CommonUserGrade ivUserLevel, boolean IS_OFFLINE, OlineServiceListBean slBean) {
        // Offline rows pass true as the second argument. Online rows pass true only when the
        // working state is 0.
        if (IS_OFFLINE)
            ivUserLevel.showGradeMessage(slBean.getCreditRating(), true);
        else {
            ivUserLevel.showGradeMessage(slBean.getCreditRating(), slBean.getWorkingState() == 0);
        }
    }

    /**
     * Callback for picture taps in detail mode, held in picclicklister.
     */
    public interface PicClickLister {

        public void ClickListering();

    }

    /**
     * 设置删除控件布局
     *
     * @param convertView
     */
    public void setServiceOper(View convertView) {
        // The operation bar is visible only when both IS_COLLECT and IS_EDIT are true. It is
        // hidden explicitly otherwise, so a recycled row doesn't keep it.
        if (IS_COLLECT) {

            ((RelativeLayout) ViewHolder.get(convertView, R.id.rlServiceOperater))
                    .setVisibility(IS_EDIT ? View.VISIBLE : View.GONE);

        } else {
            ((RelativeLayout) ViewHolder.get(convertView, R.id.rlServiceOperater)).setVisibility(View.GONE);
        }

    }

}
