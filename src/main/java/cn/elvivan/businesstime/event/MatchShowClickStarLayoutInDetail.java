/*
 * Event carrying a list position and, optionally, a view; the one-argument constructor leaves the
 * view null.
 */
package cn.elvivan.businesstime.event;

import android.view.View;

/**
 * @Description:精彩详情页面中的没有title布局被点击时的事件
 */

public class MatchShowClickStarLayoutInDetail extends BaseEvent {
	
	public int position;
	public View view;
	
	public MatchShowClickStarLayoutInDetail(int position) {
		super();
		this.position = position;
	}
	
	public MatchShowClickStarLayoutInDetail(int position,View view) {
		super();
		this.position = position;
		this.view =view;
	}
}
