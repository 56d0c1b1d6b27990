/*
 * Handles the page's "article" JS API, which takes one parameter, the article id, and opens that
 * article through ArticleJumper from the hosting activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * 打开文章 js api
 * 
 * @uri article/articleid
 */
public class ArticleDetailJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public ArticleDetailJsApi(Activity activity) {
		super("article", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		String id = getApiParam(0);
		// A blank id is ignored, and the page gets no answer either way.
		if (StringUtils.isNotBlank(id)) {
			new ArticleJumper(activity).gotoArticleAction(id);
		}
	}
}
