package cn.elvivan.businesstime.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.StringUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单通知adapter
 */
public class MessageOrderAdapter extends
        BasePullRecycleViewAdapter<UserSystemInform> {
    private TextView time; // 时间
    private TextView content; // 消息内容
    private TextView id; // 单号
    private TextView state; // 订单状态
    private ImageView img; // 头像
    private Context mContext;
    /**
     * Message ids of unread items (state 0) seen while binding, each kept once. The list is public
     * so callers can read it.
     */
    public ArrayList<String> ids;

    public MessageOrderAdapter(Context context, List<UserSystemInform> datas) {
        super(context, datas);
        this.mContext = context;
        ids = new ArrayList<>();
    }

    public void initData(List<UserSystemInform> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

	@Override
	protected void convert(ViewHolder holder, UserSystemInform data, int position) {
		time = (TextView) holder.getView(R.id.time);
		content = (TextView) holder.getView(R.id.content);
		id = (TextView) holder.getView(R.id.id);
		state = (TextView) holder.getView(R.id.state);
		img = (ImageView) holder.getView(R.id.img);
		// The order_no resource is a format pattern, filled with parameter_1.
		this.id.setText(String.format(mContext.getResources().getString(R.string.order_no), data.getParameter_1()));
		this.time.setText(Utils.getFriendlyTimeSpanByNow(data.getSend_Time()));
		this.content.setText(StringUtils.toDBC(data.getMsg_Content()));
		// The default colour is set before the state check so a reused row does not keep the
		// previous row's colour. Read items (state 1) then switch to the second-level colour.
		this.content.setTextColor(ContextCompat.getColor(mContext, R.color.text_third_level_text_color));
		if (data.getState() == 1) {
			this.content.setTextColor(ContextCompat.getColor(mContext, R.color.text_second_level_text_color));
		} else if (data.getState() == 0) {
			// contains is a linear scan, so the list holds each id at most once.
			if (!ids.contains(data.getMsgId())) {
				ids.add(data.getMsgId());
			}
		}
		// The status label and image are set only when parameter_2 is not empty. Message types
		// other than 1, 5, 6, 8 and 11 set no label.
		if (!Utils.isEmpty(data.getParameter_2())) {
			int messageType = Utils.getOrderMessageType(data.getParameter_2());
			if (1 == messageType) {
				this.state.setText("待支付");
				this.state.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
			} else if (5 == messageType) {
				this.state.setText("已完成");
				this.state.setTextColor(ContextCompat.getColor(mContext, R.color.text_blue_color));
			} else if (6 == messageType) {
				this.state.setText("已取消");
				this.state.setTextColor(ContextCompat.getColor(mContext, R.color.text_second_level_text_color));
			} else if (8 == messageType) {
				this.state.setText("待服务");
				this.state.setTextColor(ContextCompat.getColor(mContext, R.color.text_green_color));
			} else if (11 == messageType) {
				this.state.setText("待评价");
				this.state.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
			}
			String imgUrl = Utils.getOrderMessageImg(data.getParameter_2());
			// 非本地或完整网址的图片路径需转成图片服务器地址
			if (imgUrl != null && !imgUrl.startsWith("file://")
					&& !imgUrl.startsWith("http://")
					&& !imgUrl.startsWith("https://")) {
				imgUrl = OSSClientHelp.getResourceURL(imgUrl);
			}
			ImageViewUtil.setRoundIamgeView(mContext, img, imgUrl);
		}
	}

    @Override
    protected int getItemLayoutId() {
        return R.layout.message_list_item_1;
    }


}
