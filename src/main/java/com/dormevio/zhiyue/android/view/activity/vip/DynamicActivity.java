package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * My own posts (dynamics); a tap opens the post.
 */
public class DynamicActivity extends FrameActivity {

	private final List<VoArticleDetail> articles = new ArrayList<VoArticleDetail>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DynamicActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ArticleJumper(getActivity()).gotoArticleAction(articles.get(position).getId(), false, 0);
			}
		});
		((ViewGroup) findViewById(R.id.plain_content)).addView(list);
		load();
	}

	protected String title() {
		return "我的动态";
	}

	/** The first page of my articles that this screen lists. */
	protected List<VoArticleDetail> articles(ZhiyueModel zhiyueModel) throws Exception {
		return zhiyueModel.getOtherCenterDontaiManager().loadNew(zhiyueModel.getUserId(), 20,
				ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
	}

	protected String nothing() {
		return "还没有发过帖子";
	}

	private void load() {
		final ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		new GenericAsyncTask<List<VoArticleDetail>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = articles(zhiyueModel);
			}

			@Override
			protected void handle(Exception e, List<VoArticleDetail> result, int count) {
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				articles.clear();
				adapter.clear();
				for (VoArticleDetail article : result) {
					articles.add(article);
					adapter.add(article.getTitle());
				}
				if (articles.isEmpty()) {
					notice(nothing());
				}
			}
		}.execute();
	}
}
