/*
 * Reuses DynamicActivity's listing, rows and article opening. It overrides only the title, the
 * empty-list text and the data source, which here is the model's like manager.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.util.List;

/**
 * The articles I collected; a tap opens the article (the list of DynamicActivity).
 */
public class MyCollectionActivity extends DynamicActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCollectionActivity.class));
	}

	@Override
	protected String title() {
		return "我的收藏";
	}

	@Override
	protected List<VoArticleDetail> articles(ZhiyueModel zhiyueModel) throws Exception {
		// The page size of 20, the remote source and the user id are the same as in the parent;
		// only the manager differs.
		return zhiyueModel.getOtherCenterLikeManager().loadNew(zhiyueModel.getUserId(), 20,
				ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
	}

	@Override
	protected String nothing() {
		return "还没有收藏";
	}
}
