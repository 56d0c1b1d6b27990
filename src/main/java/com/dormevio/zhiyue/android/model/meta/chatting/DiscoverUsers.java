package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * A page of users of a discover list.
 */
public class DiscoverUsers implements Serializable {
	private List<UserInfo> items;

	public List<UserInfo> getItems() {
		return items;
	}

	public void setItems(List<UserInfo> items) {
		this.items = items;
	}
}
