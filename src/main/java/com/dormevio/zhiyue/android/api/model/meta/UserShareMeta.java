/*
 * Serializable bean of three separate strings, each with its own plain accessor pair; nothing
 * checks or combines them, so any field left unset is null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Texts and link for sharing a user's profile.
 */
public class UserShareMeta implements Serializable {
	private String title;
	private String text;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
