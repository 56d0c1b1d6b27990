package com.dormevio.zhiyue.android.model.meta.grab;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.io.Serializable;
import java.util.List;

/**
 * A page of grabs, each as its article; next "-1" means no further page.
 */
public class GrabResultMeta implements Serializable {

	private List<VoArticleDetail> items;
	private String next;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
