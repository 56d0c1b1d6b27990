package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * The row of avatars of the users who liked a comment, at most maxCount of them; when more users
 * liked it than are shown, the count follows the avatars.
 */
public class CommentAgreeAvatarLayout extends LinearLayout {

	private final int avatarSize;
	private final int margin;

	public CommentAgreeAvatarLayout(Context context) {
		this(context, null);
	}

	public CommentAgreeAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		avatarSize = (int) (24 * density);
		margin = (int) (6 * density);
	}

	/**
	 * Replaces the avatars shown. With no image ids the row is hidden.
	 */
	public void addImages(List<String> imageIds, int totalCount, int maxCount) {
		removeAllViews();
		if (imageIds == null || imageIds.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int shown = Math.min(imageIds.size(), maxCount);
		for (int i = 0; i < shown; i++) {
			RoundImageView avatar = new RoundImageView(getContext());
			LayoutParams params = new LayoutParams(avatarSize, avatarSize);
			params.rightMargin = margin;
			addView(avatar, params);
			String imageId = imageIds.get(i);
			if (StringUtils.isNotBlank(imageId)) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(imageId, avatar,
						ImageLoaderZhiyue.getDefaultAvatarImageoptions());
			} else {
				avatar.setImageResource(R.drawable.default_avatar_ios7);
			}
		}
		if (totalCount > shown) {
			TextView more = new TextView(getContext());
			more.setText(String.valueOf(totalCount));
			more.setGravity(Gravity.CENTER_VERTICAL);
			addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, avatarSize));
		}
	}
}
