/*
 * Plain bean for a profile ad holding texts, an image, a phone number and a url, plus an int that
 * selects a URLType.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The ad a user shows on the profile. urlType is a URLType ordinal and tells what url holds.
 */
public class UserAd implements Serializable {
	private String title;
	private String content;
	private String image;
	private String phone;
	private String url;
	/**
	 * Maps by ordinal, so 0 is NOURL, 1 is URL and 2 is ARTICLEID; a value of 2 means url holds an
	 * article id. It defaults to 0, NOURL.
	 */
	private int urlType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	/**
	 * These constants must keep this order, since the stored ints are their ordinals.
	 */
	public enum URLType {
		NOURL, URL, ARTICLEID
	}
}
