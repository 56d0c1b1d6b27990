package com.dormevio.zhiyue.android.model.transform;

import android.text.Html;

import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Reads article HTML into plain text. size is the length of the abstracts made from it.
 */
public class HtmlParserImpl {

	final int size;

	public HtmlParserImpl(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	/**
	 * The text without tags and entities, runs of white space made one space.
	 */
	public String toText(String html) {
		if (StringUtils.isBlank(html)) {
			return "";
		}
		// Html puts U+FFFC where an image was.
		return Html.fromHtml(html).toString().replaceAll("[\\s\u00a0\ufffc]+", " ").trim();
	}
}
