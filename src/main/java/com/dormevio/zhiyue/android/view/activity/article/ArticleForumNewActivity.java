package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grab post (article category 7), opened with its entity and its card atom: the forum page of
 * the article, with the grab's winners that come with its comments listed at the top of the page.
 */
public class ArticleForumNewActivity extends ArticleForumActivity {

	private static final String KEY_ENTITY = "entity";
	private static final String KEY_ATOM = "atom";

	/**
	 * The winners of a grab, one row each.
	 */
	public static class ArticleGrabAdapter extends BaseAdapter {
		final List<GrabWinnerMeta> list = new ArrayList<GrabWinnerMeta>();

		public void setList(List<GrabWinnerMeta> winners) {
			list.clear();
			if (winners != null) {
				list.addAll(winners);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			String name = list.get(position).getName();
			((TextView) v).setText("第" + (position + 1) + "位" + (name != null ? " " + name : ""));
			return v;
		}
	}

	public static Intent buildIntent(Context context, String entity, CardMetaAtom atom) {
		Intent intent = new Intent(context, ArticleForumNewActivity.class);
		intent.putExtra(KEY_ENTITY, entity);
		intent.putExtra(KEY_ATOM, ZhiyueBundle.getInstance().put(atom));
		return intent;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		if (forumPostController != null) {
			final ArticleGrabAdapter winners = new ArticleGrabAdapter();
			final LinearLayout rows = new LinearLayout(this);
			rows.setOrientation(LinearLayout.VERTICAL);
			winners.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rows.removeAllViews();
					for (int i = 0; i < winners.getCount(); i++) {
						rows.addView(winners.getView(i, null, rows));
					}
				}
			});
			((LoadMoreListView) findViewById(R.id.list)).getRefreshableView().addHeaderView(rows);
			forumPostController.setGrabWinnerAdapter(winners);
		}
	}
}
