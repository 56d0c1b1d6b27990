/*
 * Plain bean for app sharing: title, description, image, url and a Weibo-specific description,
 * each with a getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Texts and image for sharing the app; weiboDesc replaces desc on Weibo.
 */
public class SocialShare implements Serializable {
	private String title;
	private String desc;
	private String image;
	private String url;
	/**
	 * Nothing here falls back to desc when weiboDesc is null; the reader must pick one.
	 */
	private String weiboDesc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWeiboDesc() {
		return weiboDesc;
	}

	public void setWeiboDesc(String weiboDesc) {
		this.weiboDesc = weiboDesc;
	}
}
