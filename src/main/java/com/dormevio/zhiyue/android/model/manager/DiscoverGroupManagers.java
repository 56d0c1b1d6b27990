/*
 * Supplies pages of discoverable chat groups to the paging in AbstractClipItemManager, with the
 * key being the group type passed straight to ZhiyueApi.getDiscoverGroups.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The groups to discover of a type (the key), page by page.
 */
public class DiscoverGroupManagers extends AbstractClipItemManager<GroupMeta> {

	@Override
	protected Page<GroupMeta> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// size is sent as text, so 20 becomes "20". The GroupMetas items and next cursor go into
		// the Page unchanged, and a null answer gives a null page.
		GroupMetas page = ZhiyueApi.getInstance().getDiscoverGroups(key, next, String.valueOf(size));
		return page == null ? null : new Page<GroupMeta>(page.getItems(), page.getNext());
	}
}
