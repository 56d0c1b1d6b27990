/*
 * Supplies pages of a user's posts, with the key being that user's id, to the paging in
 * AbstractClipItemManager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The posts of a user (the key) for the user's center, page by page.
 */
public class OtherCenterDongtaiManager extends AbstractClipItemManager<VoArticleDetail> {

	@Override
	protected Page<VoArticleDetail> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// The VoArticles items and next cursor go into the Page unchanged, with no card building.
		// A null answer gives a null page.
		VoArticles page = ZhiyueApi.getInstance().getUserPosts(key, next, type, null);
		return page == null ? null : new Page<VoArticleDetail>(page.getItems(), page.getNext());
	}
}
