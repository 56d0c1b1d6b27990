/*
 * Reads special-offer data through excute and writes replacements under the same names: the
 * category list, the items per category, the liked items and the status map per category. The
 * expired-item ids are written and read directly, and both of those methods catch their failures
 * and print them. Each update method must build its name exactly as the matching get does, or the
 * write lands in a copy the get never looks at.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;

import org.apache.http.HttpException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Special offers: the categories, the items of each category, the user's liked items, the
 * items' status per category and the ids of expired items.
 */
public class SpProvider extends ContentProviderTemplateMethod {
	/**
	 * Name of the liked list, used by getSpLikedList and updateSpLikedList alike; unlike the item
	 * lists it is not split by category.
	 */
	private static final String LIKED = "spLiked";
	private static final String EXPIRED = "spExpired";

	public SpProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public SpCatList getSpCatList(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, null, "spCats", SpCatList.class, () -> ZhiyueService.getInstance().getSpCats());
	}

	/**
	 * excuteTrace is passed to excute unchanged; the name holds catId but not offset, so pages of
	 * one category share one copy.
	 */
	public SpItemList getSpItemList(ExcuteType excuteType, ExcuteTrace excuteTrace, String catId, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, excuteTrace, fileName("spItems", catId), SpItemList.class,
				() -> ZhiyueService.getInstance().getSpItemList(catId, offset));
	}

	/**
	 * wrap is the category id the list is kept under.
	 */
	public void updateSpItemList(String wrap, SpItemList full) throws JsonFormaterException, IOException {
		write(fileName("spItems", wrap), full);
	}

	public SpItemList getSpLikedList(ExcuteType excuteType, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, null, LIKED, SpItemList.class, () -> ZhiyueService.getInstance().getSpLikedList(offset));
	}

	public void updateSpLikedList(SpItemList list) throws JsonFormaterException, IOException {
		write(LIKED, list);
	}

	public Map<String, String> getSpStatus(ExcuteType excuteType, String catId, List<String> ids) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// The status comes back as a map from string to string; the TypeReference subclass keeps
		// those key and value types for parsing, which a class literal cannot.
		return excute(excuteType, null, fileName("spStatus", catId), new TypeReference<Map<String, String>>() {},
				() -> ZhiyueService.getInstance().getSpStatus(catId, ids));
	}

	public void updateSpStatus(String catId, Map<String, String> status) throws JsonFormaterException, IOException {
		write(fileName("spStatus", catId), status);
	}

	/**
	 * A failure is only printed.
	 */
	public void storeSpExpireList(List<String> expireList) {
		try {
			// Writes the list under EXPIRED, the name readSpExpireList parses with getArrayEx into
			// a list of String.
			write(EXPIRED, expireList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when none is stored or it cannot be read.
	 */
	public List<String> readSpExpireList() {
		try {
			return read(EXPIRED, json -> JsonParser.getArrayEx(json, String.class));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
