/*
 * Loads pages of a user's second-hand goods by status and keeps the latest page per status; clear
 * drops them all.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The second-hand goods the signed-in user posted, the last page loaded of each status.
 */
public class MySecondHandManager {

	private final Map<String, ArticleMetas> goods = new HashMap<String, ArticleMetas>();

	public ArticleMetas loadMySecondHand(String userId, String status, String pos, int size) throws HttpException, DataParserException {
		ArticleMetas page = ZhiyueApi.getInstance().userMySecondHand(userId, status, pos, size);
		synchronized (this) {
			// Pages are keyed by status alone; the userId sent with the request is not part of the
			// key.
			goods.put(status, page);
		}
		return page;
	}

	public synchronized ArticleMetas getMySecondHand(String status) {
		return goods.get(status);
	}

	public synchronized void clear() {
		goods.clear();
	}
}
