/*
 * Event naming the clicked item by two list positions; each field starts at -1, but the only
 * constructor overwrites both.
 */
package cn.elvivan.businesstime.event;

/**
 * @Description:在精彩分享中点击评论的时候发布的事件
 */

public class MatchShowCommentClickEvent extends BaseEvent {

	// 精彩秀所在的列表中的位置
	public int matchShowPosition = -1;

	// 被回复评论的所在列表中的位置
	public int commentPosition = -1;

	public MatchShowCommentClickEvent(int matchShowPosition, int commentPosition) {
		super();
		this.matchShowPosition = matchShowPosition;
		this.commentPosition = commentPosition;
	}

}
