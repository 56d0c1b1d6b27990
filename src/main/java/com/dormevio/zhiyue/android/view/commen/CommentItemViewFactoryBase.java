/*
 * Base for the factories that bind an ArticleComment into a row view. Subclasses implement rebuild
 * and resetAudioState using the context, model and audio player map given at construction, and
 * call setAvatarClickEvent to make the avatar open the commenter's profile.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

/**
 * Base of the factories that fill comment rows: the row binding itself, the reset of a row's
 * audio controls, and the avatar click that opens the commenter's profile.
 */
public abstract class CommentItemViewFactoryBase {
	protected final Context context;
	protected final ZhiyueModel zhiyueModel;
	/**
	 * Subclasses use this map for their audio handling; this class never reads it.
	 */
	protected final AudioPlayMap players;

	public CommentItemViewFactoryBase(Context context, ZhiyueModel zhiyueModel, AudioPlayMap players) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.players = players;
	}

	public abstract View rebuild(View view, ArticleComment comment, int limitTextLines);

	public abstract void resetAudioState(View root, ArticleComment comment);

	protected void setAvatarClickEvent(ImageView avatar, final String userId, final String avatarImageId,
			final String userName) {
		// A blank user id removes any listener, so a reused row never keeps opening the previous
		// commenter's profile.
		if (StringUtils.isBlank(userId)) {
			avatar.setOnClickListener(null);
			return;
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the id, image and name given at bind time, so each row
				// opens the profile of the comment it last showed.
				UserInfoActivityFactory.start(context, userId, avatarImageId, userName, false);
			}
		});
	}
}
