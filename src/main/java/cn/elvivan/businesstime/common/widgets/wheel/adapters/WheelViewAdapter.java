package cn.elvivan.businesstime.common.widgets.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * loopview adapter interface
 */
public interface WheelViewAdapter {
	
    /**
     * 返回Adapter中定义的一个合适的item视图(item view),
     * <p>当要求正在初始化 或是 WheelView当前维持的view不够用时
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 返回位于WheelView当前逻辑位置上的item的视图(item view)
     */
    View getItem(int index, View convertView, ViewGroup parent, int position);
    
    /**
     * 返回WheelView中Items的总数
     */
    int getItemsCount();

    /**
     * 注册一个观察者DataSetObserver
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销一个已注册的观察者DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
