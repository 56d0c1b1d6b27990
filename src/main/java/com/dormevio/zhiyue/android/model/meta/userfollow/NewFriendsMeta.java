package com.dormevio.zhiyue.android.model.meta.userfollow;

import java.util.List;

/**
 * A group of suggested friends under one sort key (index letter).
 */
public class NewFriendsMeta {
	private String sortkey;
	private List<ItemsBean> items;

	/**
	 * A person: userId is empty for a contact who is not a user yet (who can be invited by SMS),
	 * head and bottom are the two lines shown, focus is "1" when followed.
	 */
	public static class ItemsBean {
		private String userId;
		private String mobile;
		private String icon;
		private String head;
		private String bottom;
		private String focus;

		public String getUserId() {
			return userId;
		}

		public String getMobile() {
			return mobile;
		}

		public String getIcon() {
			return icon;
		}

		public String getHead() {
			return head;
		}

		public String getBottom() {
			return bottom;
		}

		public String getFocus() {
			return focus;
		}

		public void setFocus(String focus) {
			this.focus = focus;
		}
	}

	public String getSortkey() {
		return sortkey;
	}

	public List<ItemsBean> getItems() {
		return items;
	}
}
