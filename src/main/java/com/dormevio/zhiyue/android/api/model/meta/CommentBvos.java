/*
 * Plain holder for one comment-list reply, with a getter and setter pair per private field and no
 * other logic. Any field the reply lacks stays null, or 0 for likes and users. Instances are
 * Serializable, so every object held in these lists must be Serializable too for the whole object
 * to serialize.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments and the hot ones; next "-1" means no further page. For a grab article,
 * winners, users and regionName describe the grab.
 */
public class CommentBvos implements Serializable {
	private List<CommentBvo> items;
	private List<CommentBvo> hot;
	/**
	 * The cursor is a String, so the "-1" end marker must be compared as text, not as a number.
	 */
	private String next;
	/**
	 * total is text as well, not an int, so it must be parsed before any arithmetic.
	 */
	private String total;
	private List<GrabWinnerMeta> winners;
	private int likes;
	private int users;
	private String regionName;

	public List<CommentBvo> getItems() {
		return items;
	}

	public void setItems(List<CommentBvo> items) {
		this.items = items;
	}

	public List<CommentBvo> getHot() {
		return hot;
	}

	public void setHot(List<CommentBvo> hot) {
		this.hot = hot;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
