/*
 * Lists CityModel rows and shows a letter header above the first city of each initial-letter
 * group. A row's group is the upper-cased first char of its NameSort, or '#' when that is empty. A
 * row shows the header only when the first position found for its group is the row itself. Groups
 * are found by a linear scan from the top, so a letter that appears in two separate runs gets a
 * header only on its first run.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.CityModel;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

/**
 * 城市列表，按首字母（NameSort）分组；每组第一个城市上方显示该字母。
 */
public class SelectCitySortAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityModel> list;

    public SelectCitySortAdapter(Context mContext, List<CityModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 数据变化时（如搜索），更新列表
     */
    public void updateListView(List<CityModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CityModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city_sort, parent, false);
        }
        CityModel city = getItem(position);
        TextView letter = ViewHolder.get(convertView, R.id.tv_select_city_catalog);
        // 该城市是所在字母组的第一个时显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            letter.setVisibility(View.VISIBLE);
            // The section is a char code, so it is cast back for display; a NameSort starting with
            // 'b' gives 66, shown as B.
            letter.setText(String.valueOf((char) getSectionForPosition(position)));
        } else {
            letter.setVisibility(View.GONE);
        }
        ((TextView) ViewHolder.get(convertView, R.id.tv_select_city_name)).setText(city.getCityName());
        return convertView;
    }

    /**
     * 城市首字母的 char 值（大写）
     */
    public int getSectionForPosition(int position) {
        String sort = list.get(position).getNameSort();
        // A null or empty NameSort puts the city in the '#' group.
        return sort == null || sort.length() == 0 ? '#' : Character.toUpperCase(sort.charAt(0));
    }

    /**
     * 首字母为 section 的第一个城市的位置，没有则返回 -1
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so each getView can cost up to getCount comparisons; upper-casing
        // section lets callers pass a lower-case letter.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }
}
