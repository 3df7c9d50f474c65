/*
 * Holds the number of comments on a shop together with its last comment text.
 */
package cn.elvivan.businesstime.common.bean;

public class ShopComments {
	private int CommentsNumber;    //评论的数量
	private String LastComment;

	public int getCommentsNumber() {
		return CommentsNumber;
	}

	public void setCommentsNumber(int commentsNumber) {

		CommentsNumber = commentsNumber;
	}

	public String getLastComment() {

		return LastComment;
	}

	public void setLastComment(String lastComment) {

		LastComment = lastComment;
	}
}
