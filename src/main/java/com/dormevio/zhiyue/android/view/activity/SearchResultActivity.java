/*
 * Searches articles by keyword and lists their titles one page at a time. A tap on 搜索文章 checks and
 * trims the keyword, then calls load(null), which starts a fresh list. A tap on the 更多 footer
 * calls load(next) with the offset the last page returned, and those results are appended.
 * articles and the adapter are filled in the same order, so a list position is also an index into
 * articles.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.utils.ArticleJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen of the menu-style home: the articles that hold the keyword, by title, a page
 * at a time (更多 loads the next); a tap opens the article.
 */
public class SearchResultActivity extends FrameActivity {

	private final List<VoArticleDetail> articles = new ArrayList<VoArticleDetail>();
	private ArrayAdapter<String> adapter;
	private TextView more;
	private String keyword;
	/**
	 * Offset of the following page, as given by the last answer; a blank value or "-1" means there
	 * is no further page.
	 */
	private String next;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("搜索");
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		final EditText input = new EditText(this);
		input.setHint("关键词");
		content.addView(input);
		Button search = new Button(this);
		search.setText("搜索文章");
		content.addView(search);
		ListView list = new ListView(this);
		more = new TextView(this);
		more.setText("更多");
		more.setPadding(24, 24, 24, 24);
		more.setVisibility(View.GONE);
		// The footer sits after the rows, so a tap on it also reaches the item listener, which
		// tells it apart by comparing the view.
		list.addFooterView(more);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		content.addView(list);
		final ArticleJumper jumper = new ArticleJumper(this);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(input.getText().toString())) {
					Notice.notice(getActivity(), "请输入关键词");
					return;
				}
				// The blank check above runs on the raw text, while the stored keyword is trimmed.
				keyword = input.getText().toString().trim();
				load(null);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view == more) {
					load(next);
				} else {
					jumper.gotoArticleAction(articles.get(position).getId());
				}
			}
		});
	}

	private void load(final String offset) {
		// Hidden while a page loads, so 更多 cannot start a second load for the same offset. If the
		// load fails, it stays hidden until a new search.
		more.setVisibility(View.GONE);
		// The keyword is copied before the background query, so the request keeps the word it was
		// started with.
		final String word = keyword;
		new GenericAsyncTask<VoSearchResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().searchMoreArticles(word, offset, "0");
			}

			@Override
			protected void handle(Exception e, VoSearchResult page, int count) {
				if (page == null) {
					Notice.notice(getActivity(), "搜索失败");
					return;
				}
				// Only a fresh search (null offset) replaces the list; a next page is appended to
				// it.
				if (offset == null) {
					articles.clear();
					adapter.clear();
				}
				if (page.getItems() != null) {
					for (VoArticleDetail article : page.getItems()) {
						articles.add(article);
						adapter.add(article.getTitle());
					}
				}
				// Checked on the whole list, so an empty later page after earlier results gives no
				// notice.
				if (articles.isEmpty()) {
					Notice.notice(getActivity(), "没有找到相关文章");
				}
				next = page.getNext();
				// For example, next "20" shows 更多, while "-1", "" or null hides it.
				more.setVisibility(StringUtils.isNotBlank(next) && !"-1".equals(next) ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}
}
