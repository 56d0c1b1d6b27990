/*
 * Shows the titles of a column's hot articles for the past datePast days in a list inside the
 * plain layout. A GenericAsyncTask fetches them in the background. The handler fills items and the
 * title adapter together, so a row position indexes the matching item. A tap opens that item's
 * article by id through ArticleJumper.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot articles of a column over the last datePast days, by title; a tap opens the article.
 */
public class HotArticlesActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_DATE_PAST = "datePast";

	public static void start(Activity activity, String clipId, int datePast) {
		Intent intent = new Intent(activity, HotArticlesActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_DATE_PAST, datePast);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("热门");
		final String clipId = getIntent().getStringExtra(KEY_CLIP_ID);
		// A missing extra gives 0, which is passed unchanged to getHotArticles.
		final int datePast = getIntent().getIntExtra(KEY_DATE_PAST, 0);
		// Kept parallel to the adapter's titles: the same items, in the same order.
		final List<MixFeedItemBvo> items = new ArrayList<MixFeedItemBvo>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		((LinearLayout) findViewById(R.id.plain_content)).addView(list);
		final ArticleJumper jumper = new ArticleJumper(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jumper.gotoArticleAction(items.get(position).getArticle().getId());
			}
		});
		new GenericAsyncTask<TopicListMainBean>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getHotArticles(clipId, datePast);
			}

			@Override
			protected void handle(Exception e, TopicListMainBean page, int count) {
				// A null page gets a failure notice; the exception itself is not shown.
				if (page == null) {
					Notice.notice(getActivity(), "加载失败");
					return;
				}
				if (page.getItems() != null) {
					for (MixFeedItemBvo item : page.getItems()) {
						// Items without an article are left out of both lists, so positions stay
						// aligned.
						if (item.getArticle() != null) {
							items.add(item);
							adapter.add(item.getArticle().getTitle());
						}
					}
				}
				// Also reached when the page has no items at all, or none with an article.
				if (items.isEmpty()) {
					Notice.notice(getActivity(), "暂无热门文章");
				}
			}
		}.execute();
	}
}
