/*
 * Fills a grid with SysClassify cells, each showing a name, a normal icon and a selected icon. A
 * touch listener swaps the icons, background and text colour on press and restores them on release
 * or cancel. Release also starts the next screen for that category. The target depends on state
 * and the item's onlineSign: a null state opens ComplexServiceListActivity, otherwise onlineSign 2
 * opens NewAddTelChatOneActivity and any other value opens NewAddServiceOneActivity. The list is
 * held by reference and read on every call, so the caller's in-place changes appear after
 * notifyDataSetChanged.
 */
package cn.elvivan.businesstime.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.ComplexServiceListActivity;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.service.activity.NewAddServiceOneActivity;
import cn.elvivan.businesstime.service.activity.NewAddTelChatOneActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述：二级分类(主要为二级分类的显示适配)
 */
public class ServiceGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<SysClassify> list;
    private String rootClassName;
    /**
     * Only compared against null when choosing the target screen; SingleServiceCategoryActivity
     * passes null, so its cells always open ComplexServiceListActivity.
     */
    private String state;

    public ServiceGridViewAdapter(Context context, List<SysClassify> list, String rootClassName,
            String state) {
        this.context = context;
        this.list = list;
        this.rootClassName = rootClassName;
        this.state = state;
    }

    @Override
    public int getCount() {
        // Counts the caller's list as it is now, since the adapter keeps the reference rather than
        // a copy.
        return list.size();
    }

    @Override
    public SysClassify getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new cell is inflated and its four views are cached in a holder tag; a recycled cell
        // reuses the cached views.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_service_category, parent,
                            false);
            holder = new ViewHolder();
            holder.rl_service_info = (RelativeLayout) convertView
                    .findViewById(R.id.rl_service_info);
            holder.iv_service_info = (ImageView) convertView
                    .findViewById(R.id.iv_service_info);
            holder.tv_service_info = (TextView) convertView
                    .findViewById(R.id.tv_service_info);
            holder.iv_service_ico = (ImageView) convertView
                    .findViewById(R.id.iv_service_ico);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder touchHolder	 = holder;
        // A fresh listener is set on every getView, so a recycled cell captures the position it
        // currently shows rather than its old one.
        holder.rl_service_info.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Release restores the normal look, then launches the screen chosen from state
                    // and onlineSign; for example, with a non-null state and onlineSign 2 it opens
                    // NewAddTelChatOneActivity.
                    case MotionEvent.ACTION_UP:
                        touchHolder.iv_service_info.setVisibility(View.VISIBLE);
                        touchHolder.iv_service_ico.setVisibility(View.INVISIBLE);
                        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(
                                list.get(position).getIconUrl()), touchHolder.iv_service_info, DisplayImageOptionsConfig.options);
                        touchHolder.rl_service_info.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.servicebg2));
                        touchHolder.tv_service_info.setTextColor(context.getResources().getColor(
                                R.color.text_grop_name_color));
                        Intent intent = new Intent();
                        if (null == state) {
                            intent.setClass(context, ComplexServiceListActivity.class);
                        } else if (2 == list.get(position).getOnlineSign()) {
                            intent.setClass(context, NewAddTelChatOneActivity.class);
                        } else {
                            intent.setClass(context, NewAddServiceOneActivity.class);
                        }
                        intent.putExtra("rootClassName", rootClassName);
                        // The item's parent id is passed on under the "rootClassid" extra, beside
                        // its own id, name and onlineSign.
                        intent.putExtra("rootClassid", list.get(position).getParentId());
                        intent.putExtra("classid", list.get(position).getId());
                        intent.putExtra("className", list.get(position).getClassifyName());
                        intent.putExtra("onlineSign", list.get(position).getOnlineSign());

                        context.startActivity(intent);

                        break;
                    // Press hides iv_service_info, shows iv_service_ico and loads the selected
                    // icon into iv_service_info, with the pressed background and text colour.
                    case MotionEvent.ACTION_DOWN:
                    	touchHolder.iv_service_info.setVisibility(View.INVISIBLE);
                    	touchHolder.iv_service_ico.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(
                                list.get(position).getSelectIconUrl()),
                                touchHolder.iv_service_info, DisplayImageOptionsConfig.options);
                        touchHolder.rl_service_info.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.servicebg1));
                        touchHolder.tv_service_info.setTextColor(context.getResources().getColor(
                                R.color.forextry_default_text_selected_color));
                        break;
                    // Cancel restores the same normal look as release but starts nothing.
                    case MotionEvent.ACTION_CANCEL:
                    	touchHolder.iv_service_info.setVisibility(View.VISIBLE);
                    	touchHolder.iv_service_ico.setVisibility(View.INVISIBLE);
                        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(
                                list.get(position).getIconUrl()), touchHolder.iv_service_info, DisplayImageOptionsConfig.options);
                        touchHolder.rl_service_info.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.servicebg2));
                        touchHolder.tv_service_info.setTextColor(context.getResources().getColor(
                                R.color.text_grop_name_color));
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event from the cell, so it keeps receiving the
                // rest of the gesture after ACTION_DOWN and no click listener on the view runs.
                return true;
            }
        });
        // Both images are loaded on each bind, the normal icon into iv_service_info and the
        // selected icon into iv_service_ico; their visibility is left as it was.
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(
                list.get(position).getIconUrl()), holder.iv_service_info, DisplayImageOptionsConfig.options);
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(
                list.get(position).getSelectIconUrl()),holder.iv_service_ico, DisplayImageOptionsConfig.options);
        holder.tv_service_info.setText(list.get(position).getClassifyName());
        return convertView;
    }

    /**
     * Caches the cell's views in its tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        RelativeLayout rl_service_info;
        ImageView iv_service_info;
        ImageView iv_service_ico;
        TextView tv_service_info;
    }
}
