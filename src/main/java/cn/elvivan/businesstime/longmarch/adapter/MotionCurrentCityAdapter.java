/*
 * Shows a list of city names, each with a MotionCityView marker. Rows are filled through the base
 * adapter's convert hook. The row at index currentCity is drawn as selected and gets a coloured
 * suffix, and rows before it are marked old.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.widgets.MotionCityView;

import java.util.List;

/**
 * 当前城市
 */
public class MotionCurrentCityAdapter extends BaseRecycleViewAdapter<String> {

    private Context context;
    /**
     * Zero-based index into the city list, 0 by default; the setter does not trigger a redraw.
     */
    private int currentCity;

    public void setCurrentCity(int currentCity) {
        this.currentCity = currentCity;
    }

    public MotionCurrentCityAdapter(Context context, List<String> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;

    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {
        MotionCityView motion_city_view = holder.getView(R.id.motion_city_view);
        TextView tv_mcci_name = holder.getView(R.id.tv_mcci_name);
        List<String> allDatas = getAllDatas();
        // Nothing in the row is updated when the base adapter returns no data list.
        if (allDatas != null) {
            // The first and last flags come from the position within the full list.
            motion_city_view.setIsFirst(position == 0);
            motion_city_view.setIsLast(position == allDatas.size() - 1);
            motion_city_view.setIsSelected(position == currentCity);

            // For example, with currentCity 2, positions 0 and 1 are old, 2 is selected, and 3
            // onward are neither.
            motion_city_view.setIsOld(position < currentCity);

            if (position == currentCity) {
                // Html.fromHtml turns the font tag into styled text, colouring only the suffix and
                // leaving the city name as it is.
                String str = data + "<font color=\"#FF5A60\">（当前城市）</font>";
                String format = String.format(str);
                tv_mcci_name.setText(Html.fromHtml(format));
            } else {
                tv_mcci_name.setText(data);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_current_city;
    }
}
