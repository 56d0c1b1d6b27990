/*
 * Puts the fields of a CommunityActivity.Meta into intent extras in start and rebuilds the Meta
 * from them in getMeta. Both sides use the same keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;

/**
 * Starts CommunityActivity, the discussion board, with the fields of its CommunityActivity.Meta
 * as extras; getMeta reads them back.
 */
public class CommunityActivityFactory {

	private static final String KEY_TITLE = "title";
	private static final String KEY_FORCE_REMOTE = "force_remote";
	private static final String KEY_NEED_HEADER = "need_header";
	private static final String KEY_NEED_FOOTER = "need_footer";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CONTRIB_TYPE = "contrib_type";
	private static final String KEY_HAS_MESSAGE = "has_message";

	public static void start(Context context, String title, boolean forceRemote, boolean needHeader,
			boolean needFooter, String userId, ContribProvider.ContribType contribType, boolean hasMessage) {
		Intent intent = new Intent(context, CommunityActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_FORCE_REMOTE, forceRemote);
		intent.putExtra(KEY_NEED_HEADER, needHeader);
		intent.putExtra(KEY_NEED_FOOTER, needFooter);
		intent.putExtra(KEY_USER_ID, userId);
		// The enum is sent as its name, so contribType must not be null here; getMeta restores it
		// with valueOf.
		intent.putExtra(KEY_CONTRIB_TYPE, contribType.name());
		intent.putExtra(KEY_HAS_MESSAGE, hasMessage);
		context.startActivity(intent);
	}

	public static CommunityActivity.Meta getMeta(Intent intent) {
		// Missing flags default to needHeader true and the others false. The contrib type has no
		// default: Enum.valueOf throws on a missing or unknown name, so the intent must have been
		// built by start.
		return new CommunityActivity.Meta(intent.getStringExtra(KEY_TITLE),
				intent.getBooleanExtra(KEY_FORCE_REMOTE, false), intent.getBooleanExtra(KEY_NEED_HEADER, true),
				intent.getBooleanExtra(KEY_NEED_FOOTER, false), intent.getStringExtra(KEY_USER_ID),
				ContribProvider.ContribType.valueOf(intent.getStringExtra(KEY_CONTRIB_TYPE)),
				intent.getBooleanExtra(KEY_HAS_MESSAGE, false));
	}
}
