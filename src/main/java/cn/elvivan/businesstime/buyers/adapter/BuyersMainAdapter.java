/*
 * Fills a grid of category cells, each an icon and a name from a SysClassify, with one cell marked
 * selected. Each cell is a quarter of the screen width, set by layout params built once in the
 * constructor. getView caches icon drawables by resource id in a map and marks the image selected
 * when its position equals selectedPosition. setSelected only stores the index, so the caller must
 * refresh the grid to see the change.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页分类导航GRIDVIEW的的搭配器
 *
 */
@Deprecated
public class BuyersMainAdapter extends BaseAdapter {

    private Context context;
    private List<SysClassify> list;
    private AbsListView.LayoutParams layoutParams;
    private int width = 0;
    /**
     * -1 marks no cell, since no position equals it.
     */
    private int selectedPosition = -1;

    /**
     * Drawables keyed by icon resource id, so categories sharing an icon share one entry.
     */
    private Map<Integer, Drawable> _map;

    @SuppressLint("UseSparseArrays")
    public BuyersMainAdapter(List<SysClassify> list, Context context, int selectedPosition) {
        this.list = list;
        this.context = context;
        // Example: a 1080-pixel-wide screen gives 270-pixel cells; integer division drops any
        // remainder.
        this.width = ScreenUtils.getScreenWidth(context) / 4;
        layoutParams = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        this.selectedPosition = selectedPosition;
        _map = new HashMap<Integer, Drawable>();
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SysClassify getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelected(int position) {
        this.selectedPosition = position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.buyers_adapter_classify, parent, false);
            // Layout params are set only on newly inflated cells; recycled cells keep the ones
            // they already have.
            convertView.setLayoutParams(layoutParams);
        }
        ImageView image = (ImageView) ViewHolder.get(convertView, R.id.img_photo);
        TextView text = (TextView) ViewHolder.get(convertView, R.id.tv_sysclassify_name);
        if (!_map.containsKey(getItem(position).getIconId())) {
            Drawable dr = context.getResources().getDrawable(getItem(position).getIconId());
            _map.put(getItem(position).getIconId(), dr);
            image.setImageDrawable(dr);
        } else {
            image.setImageDrawable(_map.get(getItem(position).getIconId()));
        }
        image.setImageDrawable(context.getResources().getDrawable(getItem(position).getIconId()));
        text.setText(getItem(position).getClassifyName());
        // Selection is set on every bind, so a recycled cell does not keep an old selected state.
        if (position == selectedPosition) {
            image.setSelected(true);
        } else {
            image.setSelected(false);
        }
        return convertView;
    }
}
