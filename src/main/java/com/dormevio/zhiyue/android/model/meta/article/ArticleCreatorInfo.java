/*
 * Holds the writer's contact details and a tip as four plain strings. Nothing checks or formats
 * them, so any of them may be null or empty.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * The contact the writer left with an article; tip is shown beside it.
 */
public class ArticleCreatorInfo implements Serializable {

	/**
	 * Each field stays null until it is set, and the setters store whatever value they are given.
	 */
	private String name;
	private String address;
	private String phone;
	private String tip;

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

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
