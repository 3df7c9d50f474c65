/*
 * Feeds a list of SearchLocHistory entries to an adapter view, showing each entry's history name
 * in one text field of a reused row layout. A null list behaves as empty.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SearchLocHistory;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class SearchHistoryLocAdapter extends BaseAdapter{
	private Context mContext = null;
	List<SearchLocHistory> scList;
	
	public SearchHistoryLocAdapter(Context context,List<SearchLocHistory> scList )  
    {  
        this.mContext = context;   
        this.scList = scList ;
    }  
	@Override
    public int getCount()  
    {  
        // A null list reports zero rows, so the view never asks getView for an item.
        return (scList == null )? 0 : scList.size();	
     } 
	
	  @Override  
	    public SearchLocHistory getItem(int position)  
	    {  
	       return (scList == null ) ? null : scList.get(position)  ;
	    }  
  
	    @Override  
	    public long getItemId(int id)  
	    {  
	        // The position doubles as the row id, so an id follows the slot rather than the entry
	        // when the list changes.
	        return id;  
	    } 
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent)  
	    {  
		 if (convertView == null)  
	        {  
	            // Inflates a row only when no recycled view is offered; a recycled row keeps its
	            // old text until it is overwritten below.
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_cons, parent, false);
	        } 
		 TextView tv_item  = ViewHolder.get(convertView, R.id.tv_key) ;
		 if (scList != null && scList.size() > 0) {
			 SearchLocHistory sc = scList.get(position);
			 // The name goes through Utils.replaceNullToEmpty with an empty fallback before
			 // display.
			 tv_item.setText(Utils.replaceNullToEmpty(sc.getHisName(),""));
		 }
		 return convertView;
	    }
}
