/*
 * Pages the users who agreed with an article, keyed by the article id. AbstractClipItemManager
 * keeps the loaded pages and the next marks, and calls fetch with the stored mark.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The users who agreed with an article (the key), page by page.
 */
public class AgreeUsersManager extends AbstractClipItemManager<AgreeUser> {

	@Override
	protected Page<AgreeUser> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// The next mark is passed straight through and is null for the first page; the page size
		// travels as a string.
		AgreeUsersMeta page = ZhiyueApi.getInstance().getAgreeUsers(key, next, String.valueOf(size));
		// A null response becomes a null page. loadMore answers that with -1, and set stores an
		// empty list with no next mark.
		return page == null ? null : new Page<AgreeUser>(page.getUsers(), page.getNext());
	}
}
