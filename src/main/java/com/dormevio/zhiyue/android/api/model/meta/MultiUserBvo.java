package com.dormevio.zhiyue.android.api.model.meta;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed entry of several users. userType "1" or "2" picks the discover list it links to.
 */
public class MultiUserBvo implements Serializable {
	private String title;
	private String userType;
	private List<VoUserMe> users;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public List<VoUserMe> getUsers() {
		return users;
	}

	public void setUsers(List<VoUserMe> users) {
		this.users = users;
	}

	/**
	 * The user ids joined with ",".
	 */
	public String getMultiUserIds() {
		List<String> ids = new ArrayList<String>();
		if (users != null) {
			for (VoUserMe u : users)
				ids.add(u.getUserId());
		}
		return TextUtils.join(",", ids);
	}
}
