package com.dormevio.zhiyue.android.model.meta.userfollow;

import java.util.List;

/**
 * The phone's contacts, sent to find friends among them.
 */
public class LocalContactMeta {
	private List<ContactBean> contact;

	/**
	 * A contact of the phone with its mobile numbers.
	 */
	public static class ContactBean {
		private String name;
		private List<String> phoneNumbers;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<String> getPhoneNumbers() {
			return phoneNumbers;
		}

		public void setPhoneNumbers(List<String> phoneNumbers) {
			this.phoneNumbers = phoneNumbers;
		}
	}

	public List<ContactBean> getContact() {
		return contact;
	}

	public void setContact(List<ContactBean> contact) {
		this.contact = contact;
	}
}
