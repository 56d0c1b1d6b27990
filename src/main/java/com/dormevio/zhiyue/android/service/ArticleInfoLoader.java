/*
 * Fetches article JSON through a ZhiyueModel and turns such JSON into detail, grab or tabloid
 * article objects with one shared MetaParser. The get methods catch HTTP and parse failures, print
 * them and return null. The load methods return null for null or empty input, so a failed fetch
 * passed straight into a load call yields null rather than an exception.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidArticleBean;

import org.apache.http.HttpException;

public class ArticleInfoLoader {

	private final ZhiyueModel zhiyueModel;
	/**
	 * One parser serves all three load methods. It is built with its own JsonParser and holds no
	 * link to the model.
	 */
	private final MetaParser metaParser = new MetaParser(new JsonParser());

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Null or zero-length input skips parsing and returns null, while any DataParserException from
	 * the parser reaches the caller. The grab and tabloid loaders below follow the same rule.
	 */
	public VoArticleDetail loadArticle(final String jsonString) throws DataParserException {
		VoArticleDetail result = null;
		if (jsonString != null && jsonString.length() > 0) {
			result = metaParser.toArticleDetail(jsonString);
		}
		return result;
	}

	public GrabActionMessage loadGrabArticle(final String jsonString)
			throws DataParserException {
		GrabActionMessage result = null;
		if (jsonString != null && jsonString.length() > 0) {
			result = metaParser.toGrabActionMessage(jsonString);
		}
		return result;
	}

	public TabloidArticleBean loadTabloidArticle(final String jsonString)
			throws DataParserException {
		TabloidArticleBean result = null;
		if (jsonString != null && jsonString.length() > 0) {
			result = metaParser.toTabloidArticle(jsonString);
		}
		return result;
	}

	/**
	 * The comment flag and start index go to the model unchanged. On HttpException or
	 * DataParserException the trace is printed and null is returned, as in the two fetch methods
	 * below, which differ only in the lookup key and in the grab fetch taking no comment options.
	 */
	public String getArticleJson(final String articleId, final boolean loadComments, final int commentStart) {
		try {
			return zhiyueModel.getArticleDetailJSONFromId(articleId, loadComments, commentStart);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getArticleItemIdJson(final String itemId, final boolean loadComments, final int commentStart) {
		try {
			return zhiyueModel.getArticleDetailJSONFromItemId(itemId, loadComments, commentStart);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getArticleGrabJson(final String articleId) {
		try {
			return zhiyueModel.getArticleGrabJSONFromId(articleId);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return null;
	}
}
