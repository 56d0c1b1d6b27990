package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * A grab post (article category 7), opened with its entity and its card atom: the forum page of
 * the article, with the grab's winners that come with its comments listed at the top of the page,
 * and the composer whose 抢 takes part in the grab.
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
			// The grab runs (status 1; the grab column opens running grabs): a composer under the footer whose 抢 takes part
			// through commentGrab with the grab's words (its summary), then shows the grab's comments with the new one.
			CuttInputView grabInput = new CuttInputView(this);
			((ViewGroup) findViewById(R.id.footer).getParent()).addView(grabInput);
			CuttInputViewController grab = new CuttInputViewController(this, grabInput, null, true);
			grab.setReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("", article.getId(), article.getItemId(), "0"));
			Button grabButton = (Button) grabInput.findViewById(R.id.post_comment);
			grabButton.setText("抢");
			grab.setGrabButton(grabButton);
			grab.setText(article.getSummary() != null ? article.getSummary() : "");
			forumPostController.setGrabStatus(1);
			grab.setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
				@Override
				public void onNewComment(ActionMessage message, boolean success) {
					if (success && message.getCode() == 0) {
						forumPostController.reSetData(article.getSummary(), message.getCmts(), false);
						countNewComment();
					} else {
						notice(message.getMessage());
					}
				}
			});
		}
	}
}
