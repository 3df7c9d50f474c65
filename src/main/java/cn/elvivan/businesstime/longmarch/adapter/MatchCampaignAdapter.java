/*
 * Binds a list of match records to RecyclerView rows. Each row gets the match name, participant
 * count, a rounded title image, a date range and a coloured status label. The status comes from
 * Tools.getMatchState, which combines the row's time and capacity fields with systemTimeStr. Until
 * setSystemTimeStr is called, a null time string is passed to it. A row click handler is attached
 * only if a listener was set before that row was bound.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.interfaces.OnItemClickListener;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * des:赛事活动的适配器
 */
public class MatchCampaignAdapter extends RecyclerView.Adapter<MatchCampaignAdapter.MHolder> {
    /**
     * Used both to inflate rows and to look up strings and colours.
     */
    private Context context;
    /**
     * Reference time for the status calculation; it stays null until setSystemTimeStr is called.
     */
    private String systemTimeStr;
    /**
     * Holds the caller's list by reference, so changes the caller makes show up once the adapter
     * is notified.
     */
    private List<MatchCampaignBean.ResultListDataBean> resutListData;
    private OnItemClickListener mListener;

    public MatchCampaignAdapter(Context context, List<MatchCampaignBean.ResultListDataBean> data) {
        this.context = context;
        resutListData = data;
    }

    @Override
    public MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the parent's layout params apply, while RecyclerView
        // itself adds the view.
        MHolder viewHolder = new MHolder(LayoutInflater.from(context).inflate(R.layout.item_match_campaign, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MHolder holder, final int position) {
        // The bind position indexes the list directly, so the list and the row count must stay in
        // step.
        final MatchCampaignBean.ResultListDataBean data = resutListData.get(position);
        holder.tv_match_name.setText(data.GameName);
        // Both branches are needed because holders are recycled; a row that was once first would
        // otherwise keep its line hidden.
        if (position == 0) {
            //首行上面的白色线
            holder.iv_white_line.setVisibility(View.GONE);
        } else {
            holder.iv_white_line.setVisibility(View.VISIBLE);
        }
        // Detects the last row; for example, with size 3 only position 2 matches. INVISIBLE keeps
        // the divider's space, whereas GONE would collapse it.
        if (resutListData.size() == (position + 1)) {
            //最后一个的时候
            holder.iv_match_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_match_line.setVisibility(View.VISIBLE);
        }
        //赛事名称
        holder.tv_match_name.setText(data.GameName);
        //参与人数
        holder.tv_match_attend_num.setText(Utils.getFormatData(context, R.string.match_attend_num_format, String.valueOf(data.GameCnt)));
        //赛事图片
        String resourceURL = OSSClientHelp.getResourceURL(data.GameTitleImg, null);
        // The image loads asynchronously into the holder's ImageView with the rounded display
        // options.
        ImageLoader.getInstance().displayImage(resourceURL, holder.iv_match_img, DisplayImageOptionsConfig.optionsRounde);
        //赛事时间
        String startTime = DateHelper.getDataFormat(data.GameOnlineTime);
        // The range runs from GameOnlineTime to GameEndTime; GameBegTime is not used for the
        // displayed dates.
        String endTime = DateHelper.getDataFormat(data.GameEndTime);
        holder.tv_match_data.setText(Utils.getFormatData(context, R.string.match_date_range_format, startTime, endTime));
        //赛事的状态
        int matchState = Tools.getMatchState(data.GameType, systemTimeStr, data.GameBegTime, data.GameEndTime,
                data.GameApplyStartTime, data.GameApplyEndTime, data.GameOnlineTime, data.MaxGameCnt, data.GameCnt);
        // Codes 1 to 5 each set a text and a colour, and codes 2 and 3 share the enroll colour.
        // Any other code sets neither, so the label keeps whatever a recycled holder showed
        // before.
        switch (matchState) {
            case 1:
                holder.tv_match_state.setText(Utils.getStringText(context, R.string.match_state_not_started));
                holder.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_state_not_started));
                break;
            case 2:
                holder.tv_match_state.setText(Utils.getStringText(context, R.string.match_state_enrolling));
                holder.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_state_enroll));
                break;
            case 3:
                holder.tv_match_state.setText(Utils.getStringText(context, R.string.match_state_enroll_closed));
                holder.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_state_enroll));
                break;
            case 4:
                holder.tv_match_state.setText(Utils.getStringText(context, R.string.match_state_playing));
                holder.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_state_playing));
                break;
            case 5:
                holder.tv_match_state.setText(Utils.getStringText(context, R.string.match_state_ended));
                holder.tv_match_state.setTextColor(Utils.getColors(context, R.color.text_gray_light));
                break;
        }
        //点击事件
        if (mListener != null) {
            // The handler captures position and data as they were at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bind-time position together with its bean.
                    mListener.onItemClick(position, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so onBindViewHolder is never reached with it.
        return resutListData == null ? 0 : resutListData.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding does not repeat the
     * findViewById calls.
     */
    class MHolder extends RecyclerView.ViewHolder {

        public TextView tv_match_name;
        public TextView tv_match_attend_num;
        public TextView tv_match_state;
        public TextView tv_match_data;
        public ImageView iv_white_line;
        public ImageView iv_match_line;
        public ImageView iv_match_img;

        public MHolder(View itemView) {
            super(itemView);
            tv_match_name = (TextView) itemView.findViewById(R.id.tv_match_name);
            tv_match_attend_num = (TextView) itemView.findViewById(R.id.tv_match_attend_num);
            tv_match_state = (TextView) itemView.findViewById(R.id.tv_match_state);
            tv_match_data = (TextView) itemView.findViewById(R.id.tv_match_data);
            iv_white_line = (ImageView) itemView.findViewById(R.id.iv_white_line);
            iv_match_line = (ImageView) itemView.findViewById(R.id.iv_match_line);
            iv_match_img = (ImageView) itemView.findViewById(R.id.iv_match_img);
        }
    }

    /**
     * Only rows bound after this call get a click handler, because onBindViewHolder checks the
     * listener while binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Does not notify the adapter; rows already on screen keep their old status until they are
     * rebound.
     */
    public void setSystemTimeStr(String systemTimeStr) {
        this.systemTimeStr = systemTimeStr;
    }
}
