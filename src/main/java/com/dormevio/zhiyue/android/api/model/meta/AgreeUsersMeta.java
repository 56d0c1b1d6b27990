package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of users who agreed; next "-1" means no further page.
 */
public class AgreeUsersMeta implements Serializable {
	private List<AgreeUser> users;
	private String next;

	public List<AgreeUser> getUsers() {
		return users;
	}

	public void setUsers(List<AgreeUser> users) {
		this.users = users;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
