/*
 * Serves the app's column list and each column's item pages through the inherited excute flow,
 * which picks the stored copy or the server by ExcuteType and writes the fetched JSON back as the
 * new stored copy. The column list lives in one fixed file, which storeClipList can also fill
 * directly. Each column page gets its own file, named from the clip type, user, tag and direction.
 * removeStoredClip deletes those page files for both page formats.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage.ClipType;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

import java.io.IOException;
import java.util.List;

/**
 * The app's columns and the pages of each column.
 */
public class AppClipProvider extends ContentProviderTemplateMethod {
	/**
	 * storeClipList writes raw JSON to this file, and getAppClipList reads it back as a ClipMeta
	 * array.
	 */
	private static final String CLIPS = "appClips";

	public AppClipProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	/**
	 * The column list as JSON text, e.g. from the startup reply.
	 */
	public void storeClipList(String json) throws IOException {
		storage.storeStringToFile(json, CLIPS);
	}

	/**
	 * The two flags are the nav and fixed-nav flags of the ClipMetaList built from the columns.
	 */
	public ClipMetaList getAppClipList(ExcuteType excuteType, boolean isNav, boolean isFixNav) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		List<ClipMeta> clips = excute(excuteType, null, CLIPS, json -> JsonParser.getArrayEx(json, ClipMeta.class),
				() -> ZhiyueService.getInstance().getAppClips());
		// A null list, which LOCAL gives when nothing is stored, is returned as null instead of an
		// empty ClipMetaList.
		return clips == null ? null : new ClipMetaList(clips, isNav, isFixNav);
	}

	public ClipItemPage getClipItem(String userId, ClipType clipType, String keyword, String direction, boolean totalCount, ExcuteType excuteType, ExcuteTrace excuteTrace, String tagId, String sort) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// keyword, totalCount and sort are not part of the file name, so calls that differ only in
		// them share one stored copy; userId "42", tagId null and direction "up" give clip_<type
		// name>_42_null_up.
		return excute(excuteType, excuteTrace, fileName("clip", clipType, userId, tagId, direction), ClipItemPage.class,
				() -> ZhiyueService.getInstance().getClip(userId, clipType, keyword, direction, totalCount, tagId, sort));
	}

	public MixFeedBvo getClipItemNew(String userId, ClipType clipType, String keyword, String direction, boolean totalCount, ExcuteType excuteType, ExcuteTrace excuteTrace, String mark, String scene, String sort, String tags) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// tags takes the slot that tagId has in getClipItem, and mark, scene, keyword and sort
		// stay out of the name.
		return excute(excuteType, excuteTrace, fileName("clipNew", clipType, userId, tags, direction), MixFeedBvo.class,
				() -> ZhiyueService.getInstance().getClipNew(userId, clipType, keyword, direction, totalCount, mark, scene, sort, tags));
	}

	/**
	 * Drops the stored pages of a column; clip is a ClipType name, null for every type.
	 */
	public void removeStoredClip(String clip, String userId, String tagId, String direction) throws IOException {
		// A clip name that matches no ClipType removes nothing; a clipNew file is only hit when
		// the tagId passed equals the tags value used when it was fetched.
		for (ClipType type : ClipType.values()) {
			if (clip == null || clip.equals(type.name())) {
				storage.removeStoredFile(fileName("clip", type, userId, tagId, direction));
				storage.removeStoredFile(fileName("clipNew", type, userId, tagId, direction));
			}
		}
	}
}
