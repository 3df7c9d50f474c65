/*
 * Lists match campaigns, one row per entry, each showing the name, attendee count, cover image,
 * date range and a state label. Entries are cast to MatchCampaignBean.ResultListDataBean, so
 * despite the type parameter the list must hold that type. The state label comes from
 * Tools.getMatchState, which is fed each entry's times and counts plus the time string supplied
 * through setSystemTimeStr. Tapping a row opens MatchInfoActivity with that entry's id, name,
 * status and cover image.
 */
package cn.elvivan.businesstime.match.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.activity.MatchInfoActivity;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchAllAdapter<T> extends BaseAdapter {

    private List<T> list;
    private Context context;
    /**
     * Time string passed to Tools.getMatchState for every row. It stays null until
     * setSystemTimeStr is called, and setting it does not redraw rows by itself.
     */
    private String systemTimeStr;

    public MatchAllAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list and redraws. A null list is allowed and shows zero rows through
     * getCount.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MatchCampaignBean.ResultListDataBean matchCampaignBean = (MatchCampaignBean.ResultListDataBean) list.get(position);

        MyHodler myHodler;
        // A new row is inflated and its views cached in a MyHodler tag, while a recycled row
        // reuses the cached views. For that reason every field below is set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list, null);
            myHodler = new MyHodler();
            myHodler.tv_match_name = (TextView) convertView.findViewById(R.id.tv_match_name);
            myHodler.tv_match_state = (TextView) convertView.findViewById(R.id.tv_match_state);
            myHodler.iv_white_line = (ImageView) convertView.findViewById(R.id.iv_white_line);
            myHodler.tv_match_attend_num = (TextView) convertView.findViewById(R.id.tv_match_attend_num);
            myHodler.tv_match_data = (TextView) convertView.findViewById(R.id.tv_match_data);
            myHodler.iv_match_line = (ImageView) convertView.findViewById(R.id.iv_match_line);
            myHodler.iv_match_img = (ImageView) convertView.findViewById(R.id.iv_match_img);

            convertView.setTag(myHodler);
        } else {
            myHodler = (MyHodler) convertView.getTag();
        }

        // The separator line is hidden only on the first row. Both branches set visibility because
        // the row may be recycled from another position.
        if (position == 0) myHodler.iv_white_line.setVisibility(View.GONE);
        else myHodler.iv_white_line.setVisibility(View.VISIBLE);

        myHodler.tv_match_name.setText(matchCampaignBean.GameName);

        myHodler.tv_match_attend_num.setText(Utils.getFormatData(context, R.string.match_info_attend_num, String.valueOf(matchCampaignBean.GameCnt)));

        // The stored image key is turned into a full address by OSSClientHelp.getResourceURL
        // before loading with the rounded options.
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(matchCampaignBean.GameTitleImg, null), myHodler.iv_match_img, DisplayImageOptionsConfig.optionsRounde);

        // The shown range runs from the online time to the end time, not from the game begin time.
        String startTime = DateHelper.getDataFormat(matchCampaignBean.GameOnlineTime);
        String endTime = DateHelper.getDataFormat(matchCampaignBean.GameEndTime);
        myHodler.tv_match_data.setText(Utils.getFormatData(context, R.string.matchlist_match_date, startTime, endTime));

        int status = Tools.getMatchState(matchCampaignBean.GameType, systemTimeStr, matchCampaignBean.GameBegTime, matchCampaignBean.GameEndTime,
                matchCampaignBean.GameApplyStartTime, matchCampaignBean.GameApplyEndTime, matchCampaignBean.GameOnlineTime, matchCampaignBean.MaxGameCnt, matchCampaignBean.GameCnt);
        // Statuses 0 and 1 share the pre-start label. Statuses 2, 3, 4 and 5 map to the start,
        // redioApply, finish and enroll-full labels, each with its own color. Any other value sets
        // nothing here.
        switch (status) {
            case 0:
            case 1:
                myHodler.tv_match_state.setText(Utils.getStringText(context, R.string.common_match_prestart));
                myHodler.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_01));
                break;
            case 2:
                myHodler.tv_match_state.setText(Utils.getStringText(context, R.string.common_match_start));
                myHodler.tv_match_state.setTextColor(Utils.getColors(context, R.color.font_rep3));
                break;
            case 3:
                myHodler.tv_match_state.setText(Utils.getStringText(context, R.string.common_match_redioApply));
                myHodler.tv_match_state.setTextColor(Utils.getColors(context, R.color.font_rep3));
                break;
            case 4:
                myHodler.tv_match_state.setText(Utils.getStringText(context, R.string.common_match_finish));
                myHodler.tv_match_state.setTextColor(Utils.getColors(context, R.color.font_gray5));
                break;
            case 5:
                myHodler.tv_match_state.setText(Utils.getStringText(context, R.string.common_match_enroll_full));
                myHodler.tv_match_state.setTextColor(Utils.getColors(context, R.color.match_06));
                break;
        }

        // A new listener is attached on every bind, so the captured entry matches the row's
        // current position even after recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatchInfoActivity.class);
                intent.putExtra("matchID", matchCampaignBean.GameID);// 比赛id
                intent.putExtra("matchName", matchCampaignBean.GameName);
                intent.putExtra("matchState", matchCampaignBean.Status);
                intent.putExtra("matchImg", matchCampaignBean.GameTitleImg);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setSystemTimeStr(String systemTimeStr) {
        this.systemTimeStr = systemTimeStr;
    }

    /**
     * Caches a row's views as its tag, so a recycled row skips findViewById.
     */
    private class MyHodler {
        public ImageView iv_white_line;
        public TextView tv_match_name;
        public TextView tv_match_attend_num;
        public ImageView iv_match_img;
        public TextView tv_match_data;
        public TextView tv_match_state;
        public ImageView iv_match_line;
    }
}
