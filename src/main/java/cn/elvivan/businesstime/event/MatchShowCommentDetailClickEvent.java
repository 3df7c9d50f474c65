/*
 * Event with the same two-position shape; the constructor replaces both -1 defaults, so any -1 a
 * subscriber sees came from the sender.
 */
package cn.elvivan.businesstime.event;

/**
 * 评论列表中点击每一条评论的时候，发布的事件
 */

public class MatchShowCommentDetailClickEvent extends BaseEvent {
	// 赛事分享的位置
	public int matchShowPosition = -1;

	// 回复评论的目标评论在列表中的位置
	public int commentPosition = -1;


	public MatchShowCommentDetailClickEvent(int matchShowPosition, int commentPosition) {
		super();
		this.matchShowPosition = matchShowPosition;
		this.commentPosition = commentPosition;
	}

}
