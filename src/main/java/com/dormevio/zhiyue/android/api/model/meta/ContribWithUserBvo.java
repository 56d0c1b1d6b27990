/*
 * Pairs a page of articles with a separate list of users and a next-page cursor. The two lists are
 * independent fields, so nothing here links an article to its author.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of contributions with their authors.
 */
public class ContribWithUserBvo implements Serializable {
	private List<VoArticleDetail> items;
	/**
	 * Nothing enforces that users has one entry per article or the same order.
	 */
	private List<UserInfo> users;
	private String next;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public void setItems(List<VoArticleDetail> items) {
		this.items = items;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
