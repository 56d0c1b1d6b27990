/*
 * When the screen is created, fetches score-mall recommendations for the current user with the app
 * id in a GenericAsyncTask. On success it fills the plain layout with one tappable row per
 * recommended item, followed by a final row that leads into the mall itself. A thrown error or a
 * null response shows the fetch-failure notice and leaves only the title. Each row opens its url
 * through ScoreMallBrowserFactory, and a row whose url is blank does nothing when tapped.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;

/**
 * The score mall.
 */
public class VipScoreMallActivity extends FrameActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipScoreMallActivity.class));
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("积分商城");
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueModel model = application.getZhiyueModel();
		new GenericAsyncTask<ScoreMallRecommend>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.getScoreMallRecommend(model.getUserId(), 6, application.getAppId());
			}
		}.setCallback(new GenericAsyncTask.Callback<ScoreMallRecommend>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ScoreMallRecommend recommend, int count) {
				if (e != null || recommend == null) {
					notice(R.string.get_fail);
					return;
				}
				show(recommend);
			}
		}).execute();
	}

	/** The recommended goods, each opening its page in the mall, and the mall itself. */
	private void show(ScoreMallRecommend recommend) {
		LinearLayout content = findViewById(R.id.plain_content);
		// A null item list still leaves the mall entry. That entry is added after the loop, so it
		// is last whenever show runs.
		if (recommend.getItems() != null) {
			for (final ScoreMallRecommend.Item item : recommend.getItems()) {
				// Row text is the title, two spaces, the score and 积分; for example, title "Mug"
				// with score 200 reads "Mug  200积分". The browser gets the bare title.
				link(content, item.getTitle() + "  " + item.getScore() + "积分", item.getTitle(), item.getUrl());
			}
		}
		link(content, "进入积分商城", "积分商城", recommend.getUrl());
	}

	/**
	 * Adds a padded text row. The title and url are final so the click listener can use them when
	 * the row is tapped.
	 */
	private void link(ViewGroup content, String text, final String title, final String url) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setPadding(0, 24, 0, 24);
		content.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or blank url makes the tap do nothing.
				if (StringUtils.isNotBlank(url)) {
					ScoreMallBrowserFactory.start(VipScoreMallActivity.this, title, url);
				}
			}
		});
	}
}
