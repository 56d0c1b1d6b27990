package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's second-hand articles; next "-1" means no further page.
 */
public class ArticleMetas implements Serializable {

	private List<VoArticleDetail> items;
	private String next;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
