package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;
import java.util.Map;

/**
 * A screen that can show another feed: in place (the main frame) or by starting a new one
 * (Reloader).
 */
public interface IReLoadableMainActivity {

	/**
	 * What a feed lists: a column, the user's liked articles, the user feed, or another user's
	 * likes, comments and posts.
	 */
	enum DataType {
		CLIP_FEED, MYLIKE_FEED, USER_FEED, CUTT_USER_DATA_LIKE, CUTT_USER_DATA_COMMENT, CUTT_USER_DATA_POST
	}

	void reload(int showType, String title, DataType dataType, String clipId, String tag, String sort, int sub,
			boolean lbs, boolean privated, boolean remote, List<ClipMeta.Tag> tags, boolean flag,
			Map<String, String> params);
}
