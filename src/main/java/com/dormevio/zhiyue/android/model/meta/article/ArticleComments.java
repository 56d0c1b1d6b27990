package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments and the hot ones; next "-1" means no further page. winners, likes and users
 * and regionName describe a grab article.
 */
public class ArticleComments implements Serializable {

	private List<ArticleComment> items;
	private List<ArticleComment> hot;
	private String next;
	private String total;
	private List<GrabWinnerMeta> winners;
	private int likes;
	private int users;
	private String regionName;

	public List<ArticleComment> getItems() {
		return items;
	}

	public void setItems(List<ArticleComment> items) {
		this.items = items;
	}

	public List<ArticleComment> getHot() {
		return hot;
	}

	public void setHot(List<ArticleComment> hot) {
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

	/**
	 * The users who joined a grab and the region it ran in.
	 */
	public void setGrabUsers(int users, String regionName) {
		this.users = users;
		this.regionName = regionName;
	}
}
