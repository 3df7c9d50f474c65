/*
 * Shows search-history keywords, one TextView per row, from a list of SearchHistory beans. getView
 * inflates a row only when none is recycled and sets its text to the keyword of the entry at that
 * position, or to empty text when the keyword is null.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SearchHistory;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given; a null list gives zero rows.
     */
    List<SearchHistory> scList;

    public SearchHistoryAdapter(Context mContext, List<SearchHistory> scList) {
        this.mContext = mContext;
        this.scList = scList;
    }

    @Override
    public int getCount() {
        return scList == null ? 0 : scList.size();
    }

    @Override
    public SearchHistory getItem(int position) {
        return scList == null ? null : scList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_history, parent, false);
        }
        TextView tv_item = (TextView) ViewHolder.get(convertView, R.id.tv_search_item);
        if (scList != null && scList.size() > 0) {
            SearchHistory sc = scList.get(position);
            // A null keyword becomes empty text, so a recycled row does not keep the keyword it
            // showed before.
            tv_item.setText(Utils.replaceNullToEmpty(sc.getHotKeyWord(), ""));
        }
        return convertView;
    }
}
