/*
 * Mutable event; senders fill in position and view after construction.
 */
package cn.elvivan.businesstime.event;

import android.view.View;

/**
 * 点击精彩秀的时候抛出的事件...
 *
 */

public class MatchShowStarClickEvent extends BaseEvent {

	
	public int position;
	public View view;
	
}
