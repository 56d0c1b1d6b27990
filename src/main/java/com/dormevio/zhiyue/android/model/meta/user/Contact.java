/*
 * Holds a name, address and phone plus the id of the user they belong to; Serializable, so it can
 * be written whole.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * The contact details of a user or a post: name, address and phone.
 */
public class Contact implements Serializable {
	/**
	 * No setter: it is fixed by the four-argument constructor, or stays null after the empty one.
	 */
	private String userId;
	private String name;
	private String address;
	private String phone;

	public Contact() {
	}

	public Contact(String userId, String name, String address, String phone) {
		this.userId = userId;
		this.name = name;
		this.address = address;
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
