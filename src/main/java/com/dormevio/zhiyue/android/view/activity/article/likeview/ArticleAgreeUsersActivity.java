/*
 * start() launches this screen with an id and a type extra. It builds a ListView with a 更多 footer
 * in the plain layout and loads users through the application's AgreeUsersManager. Each load asks
 * the manager for a new or next page of PAGE users, then replaces the shown list with everything
 * the manager holds for the id. Pages therefore build up in the manager, not in this activity. The
 * footer is visible only while the manager reports more.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.AgreeUsersManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who liked an article (or a comment) by its id: avatar and name, a page at a time
 * (更多 loads the next); a tap opens the user's profile.
 */
public class ArticleAgreeUsersActivity extends FrameActivity {

	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	/**
	 * Number of users asked for per page, on the first load and on each 更多.
	 */
	private static final int PAGE = 20;

	/**
	 * Mirrors manager.get(id) and is replaced entirely on each load, never appended to here.
	 */
	private final List<AgreeUser> users = new ArrayList<AgreeUser>();
	private BaseAdapter adapter;
	private TextView more;

	public static void start(Activity activity, String id, int type) {
		Intent intent = new Intent(activity, ArticleAgreeUsersActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("赞过的人");
		final String id = getIntent().getStringExtra(KEY_ID);
		final AgreeUsersManager manager = ZhiyueApplication.getApplication().getZhiyueModel().getAgreeUsersManager();
		ListView list = new ListView(this);
		more = new TextView(this);
		more.setText("更多");
		more.setPadding(24, 24, 24, 24);
		// Stays hidden until a load finds that more users exist.
		more.setVisibility(View.GONE);
		list.addFooterView(more);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return users.size();
			}

			@Override
			public Object getItem(int position) {
				return users.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getActivity()).inflate(R.layout.item_agree_user, parent, false);
				AgreeUser user = users.get(position);
				((TextView) row.findViewById(R.id.name)).setText(user.getName());
				ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
				avatar.setImageResource(R.drawable.default_avatar_ios7);
				// A null or empty avatar URL keeps the default image.
				if (user.getAvatar() != null && user.getAvatar().length() > 0) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait32dpto32dp(user.getAvatar(), avatar);
				}
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The footer is recognised by view identity. Its position lies past the last user,
				// so users.get is never reached for it.
				if (view == more) {
					load(manager, id, false);
				} else {
					AgreeUser user = users.get(position);
					UserInfoActivityFactory.start(getActivity(), user.getUserId(), user.getAvatar(), user.getName(), false);
				}
			}
		});
		((LinearLayout) findViewById(R.id.plain_content)).addView(list);
		// The first load uses loadNew; later loads come from the footer and use loadMore.
		load(manager, id, true);
	}

	private void load(final AgreeUsersManager manager, final String id, final boolean first) {
		// Hidden during a load so the same next page cannot be requested twice.
		more.setVisibility(View.GONE);
		new GenericAsyncTask<List<AgreeUser>>() {
			@Override
			protected void query(Result result) throws Exception {
				if (first) {
					manager.loadNew(id, PAGE, null, null);
				} else {
					manager.loadMore(id, PAGE, null, null);
				}
				result.result = manager.get(id);
			}

			@Override
			protected void handle(Exception e, List<AgreeUser> loaded, int count) {
				// A null list is treated as a failure: a notice is shown and the current rows are
				// kept.
				if (loaded == null) {
					Notice.notice(getActivity(), "加载失败");
					return;
				}
				users.clear();
				users.addAll(loaded);
				adapter.notifyDataSetChanged();
				// hasMore is asked after the load, so the footer reflects the page just fetched.
				more.setVisibility(manager.hasMore(id) ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}
}
