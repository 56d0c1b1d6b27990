package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

/**
 * A web link attached to an article, as the server resolves it from its URL: title, summary,
 * picture and the kind of page (linkType).
 */
public class ItemLink implements Serializable {

	private String linkUrl;
	private String linkTitle;
	private String linkDesc;
	private String linkImg;
	private int linkType;

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getLinkDesc() {
		return linkDesc;
	}

	public String getLinkImg() {
		return linkImg;
	}

	public int getLinkType() {
		return linkType;
	}
}
