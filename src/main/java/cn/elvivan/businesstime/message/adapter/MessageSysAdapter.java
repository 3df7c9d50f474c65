package cn.elvivan.businesstime.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.utils.StringUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知adapter
 */
public class MessageSysAdapter extends
        BasePullRecycleViewAdapter<UserSystemInform> {
    private TextView time; // 时间
    private TextView content; // 消息内容
    private Context mContext;
    public ArrayList<String> ids;

    public MessageSysAdapter(Context context, List<UserSystemInform> datas) {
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
		this.time.setText(Utils.getFriendlyTimeSpanByNow(data.getSend_Time()));
		// Literal "\n" sequences become <br/> line breaks, and every '&' is removed before HTML
		// parsing. For example "a\\nb & c" renders as "a", then a line break, then "b  c".
		this.content.setText(Html.fromHtml(
				StringUtils.toDBC(data.getMsg_Content()).replace("\\n", "<br/>").replace("&", "")));
		// The primary colour is reset on every bind so a reused row does not keep a read row's
		// colour.
		this.content.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary_text_color));
		if (data.getState() == 1) {
			this.content.setTextColor(ContextCompat.getColor(mContext, R.color.text_second_level_text_color));
		} else if (data.getState() == 0) {
			// Collects unread message ids once each, as in the order adapter.
			if (!ids.contains(data.getMsgId())) {
				ids.add(data.getMsgId());
			}
		}
	}

    @Override
    protected int getItemLayoutId() {
        return R.layout.message_list_item;
    }


}
