package com.dormevio.zhiyue.android.model.transform;

/**
 * Makes the abstract that lists show for an article: the plain text of its content, cut to
 * length characters.
 */
public class ArticleAbstractTransform {
	final int length;
	final HtmlParserImpl htmlParser;

	public ArticleAbstractTransform(int length, HtmlParserImpl htmlParser) {
		this.length = length;
		this.htmlParser = htmlParser;
	}

	/**
	 * A cut text ends with "...".
	 */
	public String transform(String content) {
		String text = htmlParser.toText(content);
		return text.length() <= length ? text : text.substring(0, length) + "...";
	}
}
