/*
 * Opens the post a contribution message refers to, passing its item id to ArticleJumper.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * A tapped contribution message opens the post it is about.
 */
public class ContribMessageClickListener {

	final Activity activity;

	public ContribMessageClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(ContribMessageBvo message) {
		// A null message or a blank item id is ignored, so tapping such a row does nothing.
		if (message != null && StringUtils.isNotBlank(message.getItemId())) {
			new ArticleJumper(activity).gotoArticleItemIdAction(message.getItemId());
		}
	}
}
