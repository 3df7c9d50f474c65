/*
 * Shows a list of classify entries in a RecyclerView, one text cell each, and marks as selected
 * the cell whose classify id equals the id last given to setDefaultPos. The selection is kept as
 * an id string rather than a position, so it still points to the same entry if the entries are
 * reordered.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysClassify;

import java.util.List;

public class NearbySelectorAdapter extends RecyclerView.Adapter<NearbySelectorAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private List<SysClassify> mDatas;
    // 当前选中项的 id
    private String cPosition = "-1";
    private FragmentActivity activity;
    
    public NearbySelectorAdapter(FragmentActivity activity, List<SysClassify> datats)
    {
        mInflater = LayoutInflater.from(activity);
        mDatas = datats;
        this.activity = activity;
    }
    
    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        
        View view = mInflater.inflate(R.layout.buyers_main_nearby_selector_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The text view is looked up once here and kept on the holder, so binding does not search
        // the view tree again.
        viewHolder.tv = (TextView) view.findViewById(R.id.nearby_selector_item);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        viewHolder.tv.setText(mDatas.get(position).getClassifyName());
        // The view's tag carries the entry's id, so whatever handles the cell can read the id from
        // the view itself.
        viewHolder.tv.setTag(mDatas.get(position).getId());
        viewHolder.tv.setSelected(cPosition.equals(mDatas.get(position).getId()));
    }
    
    public void setDefaultPos(String currendId)
    {
        // Redraws every cell, because both the old and the new selected cells have to change
        // state.
        cPosition = currendId;
        notifyDataSetChanged();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv;
        
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
    
}
