/*
 * Turns navigation choices into a MainMeta and launches the main frame for it through
 * MainActivityFactory.startMainFrameNotOnlyPush, using the Context given at construction. The
 * variants that take a MainMeta clone it and edit the copy. The variants that take separate fields
 * start from buildMeta and then add tag, sort, params, main flag and filter. reloadWithFilter also
 * falls back to the clip's own tag from the application's ZhiyueModel when the resulting tag is
 * blank.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;
import java.util.Map;

public class Reloader implements IReLoadableMainActivity {

	private static final String TAG = "GridMenuActivity";
	/**
	 * Context that every launch is started from; it is held for the object's whole lifetime.
	 */
	private final Context context;

	public Reloader(Context context) {
		this.context = context;
	}

	/**
	 * Sets the filter and title on a remote copy. When isOverwriteTag is true or the copied tag is
	 * blank, the tag becomes getFirstTagR of the clip found by mainMeta's clip id. The tag stays
	 * blank if the model is null or no clip matches.
	 */
	public void reloadWithFilter(MainMeta mainMeta, String filterTag, String filterName, boolean isOverwriteTag) {
		MainMeta newMainMeta = mainMeta.clone();
		newMainMeta.setRemote(true);
		newMainMeta.setFilter(filterTag);
		newMainMeta.setTitle(filterName);
		if (isOverwriteTag)
			newMainMeta.setTag(null);

		if (StringUtils.isBlank(newMainMeta.getTag())) {
			ZhiyueApplication app = ZhiyueApplication.getApplication();
			ZhiyueModel zhiyueModel = app.getZhiyueModel();
			if (zhiyueModel != null) {
				ClipMeta clipMeta = zhiyueModel.getAppClips().getClip(mainMeta.getClipId());
				if (clipMeta != null) {
					newMainMeta.setTag(clipMeta.getFirstTagR());
				}
			}
		}
		MainActivityFactory.startMainFrameNotOnlyPush(context, newMainMeta, newMainMeta.isRemote);
	}

	/**
	 * Unlike reloadWithFilter, the given tag is used as is, even when blank, and the filter is
	 * left as cloned.
	 */
	public void reload(MainMeta mainActivityMeta, String tag, String title) {
		MainMeta meta = mainActivityMeta.clone();
		meta.setRemote(true);
		meta.setTitle(title);
		meta.setTag(tag);
		MainActivityFactory.startMainFrameNotOnlyPush(context, meta, meta.isRemote);
	}

	@Override
	public void reload(int showType, String name, DataType dataType, String clipId, String tagId, String sort, int sub, boolean lbs,
					   boolean privated, boolean remote, List<ClipMeta.Tag> tags, boolean isMain, Map<String, String> params) {
		// buildMeta leaves main false and sets no tag. The remote argument is handed to the
		// factory as the launch flag; buildMeta does not store it on the meta.
		MainMeta meta = buildMeta(showType, name, dataType, clipId, sub, lbs, privated, remote, tags, null);
		meta.setMain(isMain);
		meta.setTag(tagId);
		meta.setParams(params);
		meta.setSort(sort);
		MainActivityFactory.startMainFrameNotOnlyPush(context, meta, remote);
	}

	public void reload(int showType, String name, DataType dataType, String clipId, String tagId, String sort, int sub, boolean lbs,
					   boolean privated, boolean remote, List<ClipMeta.Tag> tags, boolean isMain, Map<String, String> params, String filterTag, String filterName) {
		MainMeta meta = buildMeta(showType, name, dataType, clipId, sub, lbs, privated, remote, tags, null);
		meta.setMain(isMain);
		meta.setTag(tagId);
		meta.setParams(params);
		meta.setSort(sort);
		meta.setFilter(filterTag);
		// filterName replaces the title that buildMeta took from name.
		meta.setTitle(filterName);
		MainActivityFactory.startMainFrameNotOnlyPush(context, meta, remote);
	}

	public void load(int showType, String name, DataType dataType, String clipId, int sub, boolean lbs, boolean privated, boolean remote,
					 List<ClipMeta.Tag> tags, String uid) {
		// The only path that sets a user id. The meta keeps main false and gets no tag, sort or
		// params.
		MainMeta meta = buildMeta(showType, name, dataType, clipId, sub, lbs, privated, remote, tags, uid);
		MainActivityFactory.startMainFrameNotOnlyPush(context, meta, remote);
	}

	/**
	 * Creates a fresh MainMeta rather than a clone, so any field not set here keeps MainMeta's
	 * default. The reload overloads pass uid as null.
	 */
	protected MainMeta buildMeta(int showType, String name, DataType dataType, String clipId, int sub, boolean lbs,
							  boolean privated, boolean remote, List<ClipMeta.Tag> tags, String uid) {
		Log.d(TAG, "title = " + name);
		Log.d(TAG, "showType = " + showType);
		Log.d(TAG, "dataType = " + dataType);
		Log.d(TAG, "clipId = " + clipId);

		MainMeta meta = new MainMeta();
		meta.setTitle(name);
		meta.setDataType(dataType);
		meta.setShowType(showType);
		meta.setClipId(clipId);
		meta.setSub(sub);
		meta.setLbs(lbs);
		meta.setMain(false);
		meta.setPrivated(privated);
		meta.setTags(tags);
		meta.setUserId(uid);
		return meta;
	}

}
