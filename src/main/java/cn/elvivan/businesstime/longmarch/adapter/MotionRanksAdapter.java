/*
 * Binds team ranking entries from MotionTeamRanksBean into motion_ranks_item rows. Each row shows
 * the organisation logo, loaded by ImageLoader from the URL OSSClientHelp builds, plus the
 * organisation name, the reach-standard percentage and the head count. Each row is filled only
 * from its own bean, and no state is kept between rows.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.longmarch.bean.MotionTeamRanksBean;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 长征例表、小队排行适配器
 */
public class MotionRanksAdapter extends BaseRecycleViewAdapter<MotionTeamRanksBean.ResultListDataBean> {
    private Context context;

    public MotionRanksAdapter(Context context, List<MotionTeamRanksBean.ResultListDataBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MotionTeamRanksBean.ResultListDataBean data, int position) {

        CircleImageView iv_mr_head = (CircleImageView) holder.getView(R.id.iv_mr_head);
        TextView tv_mr_name = (TextView) holder.getView(R.id.tv_mr_name);
        TextView iv_mr_standard = (TextView) holder.getView(R.id.iv_mr_standard);
        TextView tv_mr_people_sum = (TextView) holder.getView(R.id.tv_mr_people_sum);

        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.OrgLogo,null), iv_mr_head, DisplayImageOptionsConfig.options);
        tv_mr_name.setText(data.OrgName);
        // ReachStandard is appended as it is, with no number formatting, so the text shows
        // whatever string form the value has, followed by "%".
        iv_mr_standard.setText("达标率：" + data.ReachStandard + "%");
        // The head count is followed by the unit 人, so 12 members reads "12人".
        tv_mr_people_sum.setText(data.PeopleCnt + "人");
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.motion_ranks_item;
    }
}
