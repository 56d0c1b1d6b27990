/*
 * Converts one server page of contributions into articles when constructed, then only exposes the
 * articles, their users and the next-page marker. Each item goes through ArticleBuilder.make with
 * the given parser and image width.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contributions of a page, as articles, with their authors; next is where the next page
 * starts, "-1" when there is no more.
 */
public class ContribList implements Serializable {

	private List<Article> articles;
	private List<UserInfo> users;
	private String next;

	public ContribList(ContribWithUserBvo contrib, HtmlParserImpl htmlParser, int maxImageWidth) {
		// Always starts with a fresh list, so getArticles never returns null even for a page with
		// no items.
		articles = new ArrayList<Article>();
		if (contrib.getItems() != null) {
			for (VoArticleDetail item : contrib.getItems()) {
				// Articles keep the order of the page's items, and every item gets null as the
				// second argument.
				articles.add(ArticleBuilder.make(item, null, htmlParser, maxImageWidth));
			}
		}
		// Taken as the page object returns them, so either can be null.
		users = contrib.getUsers();
		next = contrib.getNext();
	}

	public List<Article> getArticles() {
		return articles;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public String getNext() {
		return next;
	}
}
