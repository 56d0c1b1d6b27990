/*
 * Lists the current user's own posts through PlainListActivity's hooks: answer fetches the data,
 * items picks out the rows, row gives each row's text and open handles a tap. The fetch goes
 * through the overridable articles method, so MyCollectionActivity can change the source and keep
 * the title hook, rows and tap handling.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.PlainListActivity;

import java.util.List;

/**
 * My own posts (dynamics); a tap opens the post.
 */
public class DynamicActivity extends PlainListActivity<List<VoArticleDetail>, VoArticleDetail> {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DynamicActivity.class));
	}

	@Override
	protected String title() {
		return "我的动态";
	}

	/** The first page of my articles that this screen lists. */
	protected List<VoArticleDetail> articles(ZhiyueModel zhiyueModel) throws Exception {
		// Loads one page of 20 from the remote source for the signed-in user's id; the trailing
		// null is passed through unchanged.
		return zhiyueModel.getOtherCenterDontaiManager().loadNew(zhiyueModel.getUserId(), 20,
				ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
	}

	@Override
	protected String nothing() {
		return "还没有发过帖子";
	}

	@Override
	protected List<VoArticleDetail> answer() throws Exception {
		// The model comes from the application singleton; any exception from articles propagates
		// out of answer.
		return articles(ZhiyueApplication.getApplication().getZhiyueModel());
	}

	@Override
	protected List<VoArticleDetail> items(List<VoArticleDetail> answer) {
		// The fetched list itself serves as the row list, with nothing filtered out.
		return answer;
	}

	@Override
	protected String row(VoArticleDetail article) {
		return article.getTitle();
	}

	@Override
	protected void open(VoArticleDetail article, int position) {
		// Opens the post by its id; the false and 0 arguments are passed to ArticleJumper
		// unchanged.
		new ArticleJumper(getActivity()).gotoArticleAction(article.getId(), false, 0);
	}
}
