/*
 * Adapts the offset-paged service-provider API to the Page objects that AbstractClipItemManager
 * keeps for each category key. Each next mark is the count of providers received so far.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The service providers of a category (the key), page by page; a page starts at the count of
 * the providers before it.
 */
public class SpManagers extends AbstractClipItemManager<SpItem> {

	public SpManagers(AppClipManager appClipManager) {
	}

	@Override
	protected Page<SpItem> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// A null next asks for the first page; any other next is the decimal offset built below.
		int offset = next == null ? 0 : Integer.parseInt(next);
		SpItemList page = ZhiyueApi.getInstance().getSpItemList(type, trace, key, String.valueOf(offset));
		if (page == null) {
			return null;
		}
		// An empty page gives the mark "-1"; otherwise the mark is offset plus items received,
		// e.g. offset 20 and 10 items give "30". The size argument is not sent, so the server sets
		// the page length.
		return new Page<SpItem>(page.getItems(), page.size() == 0 ? "-1" : String.valueOf(offset + page.size()));
	}
}
