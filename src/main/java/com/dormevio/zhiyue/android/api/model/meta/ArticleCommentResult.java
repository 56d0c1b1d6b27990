/*
 * Reports the outcome of posting a comment: a code and message, the new CommentBvo and the
 * refreshed page as CommentBvos. For a grab article it also carries the win, a number, the winner
 * list and the remaining tries. The fields are independent of one another, and grab fields read
 * null or 0 when not set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of posting a comment: the new comment, the refreshed comment list and, for a grab article, the grab outcome.
 */
public class ArticleCommentResult implements Serializable {
	/**
	 * An int code that reads 0 until set; message holds the text that goes with it.
	 */
	private int code;
	private String message;
	private GrabWinMeta win;
	private int number;
	private List<GrabWinnerMeta> winners;
	/**
	 * Reads 0 when unset, which cannot be told apart from having no tries left.
	 */
	private int remainTimes;
	/**
	 * cmts holds the whole refreshed list, while comment holds only the one just posted; either
	 * can be null.
	 */
	private CommentBvos cmts;
	private CommentBvo comment;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public GrabWinMeta getWin() {
		return win;
	}

	public void setWin(GrabWinMeta win) {
		this.win = win;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}

	public int getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(int remainTimes) {
		this.remainTimes = remainTimes;
	}

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
	}

	public CommentBvo getComment() {
		return comment;
	}

	public void setComment(CommentBvo comment) {
		this.comment = comment;
	}
}
