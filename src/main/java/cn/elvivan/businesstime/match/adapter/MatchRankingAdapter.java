/*
 * Shows a step ranking list. When the user is enrolled, an extra head row at position 0 shows the
 * user's own rank, attendee count and steps, and every list entry shifts down by one. Two view
 * types keep head and normal rows from being recycled into each other. Normal rows show rank,
 * name, step count and avatar, with ranks below 4 marked by an image and a color, and the row at
 * position myRow tinted. setRankData fills the head row through views the adapter keeps in fields,
 * and setMyRow chooses the highlighted row.
 */
package cn.elvivan.businesstime.match.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.bean.UserWalkRank;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchRankingAdapter extends BaseAdapter {

    /**
     * The head row's views live in adapter fields rather than a holder. They are assigned only
     * when getView inflates the head row, so setRankData needs that row to exist first.
     */
    private TextView tv_rank_num;

    private TextView tv_rank_count;

    private TextView tv_rank_step;

    private List<UserWalkRank.ResultListData> list;

    private Context context;

    /**
     * Fixed at construction; it sets the row count, the position offset and the number of view
     * types.
     */
    private boolean isEnroll;//是否报名（报名时首行显示我的排名）

    /**
     * Zero by default, which turns highlighting off; otherwise getView compares it with the
     * adapter position.
     */
    private int myRow;//我的所在名次

    public MatchRankingAdapter(Context context, List<UserWalkRank.ResultListData> list, boolean isEnroll) {
        this.context = context;
        this.list = list;
        this.isEnroll = isEnroll;
    }

    public void setRefrechData(List<UserWalkRank.ResultListData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int result = 0;
        // Enrollment adds one row for the head, e.g. 10 entries give 11 rows; a null list gives 0
        // in both modes.
        if (!isEnroll) {
            result = list == null ? 0 : list.size();
        } else {
            result = list == null ? 0 : list.size() + 1;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // When enrolled, an adapter position maps to list index minus one, e.g. position 3 reads
        // entry 2. Callers must not ask for position 0 in that mode, since it maps to index -1.
        return !isEnroll ? list.get(position) : list.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the head row, which appears only at position 0 when enrolled; every other row
        // is type 1.
        return isEnroll && position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return !isEnroll ? 1 : 2;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;

        // The head row gets no tag, so on reuse only type-1 rows fetch a holder. The holder stays
        // null for the head, and the type check below keeps it from being used.
        if (convertView == null) {//还没实例化
            holder = new ViewHolder();
            if (itemViewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_match_walk_ranking_head, null);
                tv_rank_num = (TextView) convertView.findViewById(R.id.tv_rank_num);
                tv_rank_count = (TextView) convertView.findViewById(R.id.tv_rank_count);
                tv_rank_step = (TextView) convertView.findViewById(R.id.tv_rank_step);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_match_walk_ranking, parent, false);
                holder.iv_rank_item_rank_head = (ImageView) convertView.findViewById(R.id.iv_rank_item_rank_head);
                holder.iv_rank_item_head = (CircleImageView) convertView.findViewById(R.id.iv_rank_item_head);
                holder.tv_rank_item_name = (TextView) convertView.findViewById(R.id.tv_rank_item_name);
                holder.tv_rank_item_step = (TextView) convertView.findViewById(R.id.tv_rank_item_step);
                holder.tv_rank_item_rank = (TextView) convertView.findViewById(R.id.tv_rank_item_rank);
                holder.root = (LinearLayout) convertView.findViewById(R.id.root_layout);
                convertView.setTag(holder);
            }
        } else {
            if (itemViewType == 1) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if (itemViewType == 1) {
            UserWalkRank.ResultListData item = (UserWalkRank.ResultListData) getItem(position);
            // Ranks below 4 get a bold name, a visible marker image and a rank color: rank 1 uses
            // banana, rank 2 uses sever, and any other value below 4 uses bulb. All other ranks
            // hide the marker and reset bold and the grey color, since recycled rows may still
            // carry earlier styling.
            if (item.Row < 4) {
                //前三名特殊显示
                TextPaint tp = holder.tv_rank_item_name.getPaint();
                tp.setFakeBoldText(true);
                holder.iv_rank_item_rank_head.setVisibility(View.VISIBLE);
                if(item.Row==1){
                    holder.iv_rank_item_rank_head.setImageResource(R.drawable.banana);
                    holder.tv_rank_item_rank.setTextColor(0xFFC0AD75);
                }else if(item.Row==2){
                    holder.iv_rank_item_rank_head.setImageResource(R.drawable.sever);
                    holder.tv_rank_item_rank.setTextColor(0xFF979797);
                }else {
                    holder.iv_rank_item_rank_head.setImageResource(R.drawable.bulb);
                    holder.tv_rank_item_rank.setTextColor(0xFFFDB371);
                }
            } else {
                holder.iv_rank_item_rank_head.setVisibility(View.GONE);
                holder.tv_rank_item_name.getPaint().setFakeBoldText(false);
                holder.tv_rank_item_rank.setTextColor(0xFF999999);
            }
            holder.tv_rank_item_rank.setText(Integer.toString(item.Row));
            holder.tv_rank_item_name.setText(item.Name);
            // The step count gets the 步 suffix, e.g. 1234 is shown as 1234步.
            holder.tv_rank_item_step.setText(Integer.toString(item.StepCnt) + "步");
            String url = OSSClientHelp.getResourceURL(item.UserIcon,null);
            ImageLoader.getInstance().displayImage(url, holder.iv_rank_item_head, DisplayImageOptionsConfig.options);

            // The background changes only when myRow is positive: the row whose adapter position
            // equals myRow is tinted, and the others turn white.
            if (myRow > 0) {
                if (myRow == position) {
                    holder.root.setBackgroundResource(R.color.match_ranking01);
                } else {
                    holder.root.setBackgroundResource(R.color.white);
                }
            }
        }
        return convertView;
    }

    public void setRankData(int Row, String AttendCnt, String StepCnt) {
        // A Row of 0 hides the count and shows 暂无数据. Otherwise, e.g. Row 5 with AttendCnt "120"
        // shows 5 and /120. Steps are written in both cases.
        if (Row == 0) {
            tv_rank_count.setVisibility(View.GONE);
            tv_rank_num.setText("暂无数据");
        } else {
            tv_rank_count.setVisibility(View.VISIBLE);
            tv_rank_num.setText(Row + "");
            tv_rank_count.setText("/" + AttendCnt);
        }
        tv_rank_step.setText(StepCnt);
    }


    /**
     * Views of a normal ranking row, stored as that row's tag.
     */
    public class ViewHolder {
        private ImageView iv_rank_item_rank_head;
        private CircleImageView iv_rank_item_head;
        private TextView tv_rank_item_name;
        private TextView tv_rank_item_step;
        private TextView tv_rank_item_rank;
        private LinearLayout root;
    }

    public void setMyRow(int myRow) {
        this.myRow = myRow;
    }
}
