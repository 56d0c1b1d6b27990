/*
 * Drives one comment list through a single load path. The constructor wires the adapter,
 * pull-to-refresh and the refresh button, then loads the first page immediately. load with a null
 * cursor replaces the rows, and load with a cursor appends them. resetFooter then sets the footer
 * to no data, no more data, or load-more. A load-more call asks for the page after the last
 * comment's id. switch2filter changes sort and starts again from the first page.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of an article: pages of comments in the chosen order (filter 0 oldest first,
 * 1 newest first), pull or the refresh button to reload, reply and delete through the rows.
 */
public class CommentListViewController {

	public interface Callback {
		void onCommentDeleted();
	}

	final Activity activity;
	final LoadMoreListView listView;
	final RefreshView refreshView;
	final ArticleCommentLoader loader;
	final ForumPostAdapter adapter;
	/**
	 * Passed to the loader as the sort order: 0 or 1, as chosen through
	 * CommentFilterDialogController.
	 */
	int sort = 0;

	/**
	 * Deletions made in the rows are reported through deletedCommentCallback.
	 */
	public CommentListViewController(Activity activity, LoadMoreListView listView, RefreshView refreshView,
			String articleId, Callback callback, ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			ForumPostAdapter.IForumEventHandle eventHandle) {
		this.activity = activity;
		this.listView = listView;
		this.refreshView = refreshView;
		this.loader = new ArticleCommentLoader(((ZhiyueApplication) activity.getApplication()).getZhiyueModel(),
				articleId);
		this.adapter = new ForumPostAdapter(activity, null, eventHandle, null, new AudioPlayMap(),
				new ArrayList<ArticleComment>(), replyClickListener, deletedCommentCallback, false, "", false);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> view) {
				refresh();
			}
		});
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// The first page loads during construction, so the caller does not need to call refresh.
		refresh();
	}

	public void switch2filter(int seq) {
		// The order changes the whole sequence, so loading restarts from the first page instead of
		// appending.
		sort = seq;
		refresh();
	}

	public void refresh() {
		load(null);
	}

	public List<ArticleComment> getComments() {
		return adapter.getComments();
	}

	public void recycle() {
		ImageWorker.recycleImageViewChilds(listView);
	}

	/**
	 * cursor null loads the first page; otherwise the page after the comment with that id.
	 */
	private void load(final String cursor) {
		loader.load(cursor, 0, null, sort, 0, new ArticleCommentLoader.Callback() {
			@Override
			public void beginLoad() {
				refreshView.setRefreshing();
				// Only a first-page load puts the adapter in its loading state, so existing rows
				// stay visible while more are appended.
				if (cursor == null) {
					adapter.setLoading(true);
				}
			}

			@Override
			public void handle(List<ArticleComment> result, String total, boolean hasMore,
					List<GrabWinnerMeta> winners, int likes, List<ArticleComment> hotComment, Exception exception) {
				refreshView.setNotRefreshing();
				listView.onRefreshComplete();
				// On an error the current rows are kept; only the loading state is cleared.
				if (exception != null) {
					Notice.noticeException(activity, exception);
					adapter.setLoading(false);
				} else if (cursor == null) {
					adapter.setData(result);
				} else {
					adapter.appendData(result);
				}
				// On failure, a first-page load gets false, and a later page gets true so the
				// load-more footer stays and the next load retries. Example: if page 2 fails, the
				// last comment id is unchanged, so the retry uses the same cursor.
				resetFooter(exception == null ? hasMore : cursor != null);
			}
		});
	}

	private void resetFooter(boolean hasMore) {
		final List<ArticleComment> comments = adapter.getComments();
		// An empty list shows "no data" even if the server reported more.
		if (comments.isEmpty()) {
			listView.setNoData();
		} else if (!hasMore) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// The cursor is the id of the last comment in the list when load-more fires.
					load(comments.get(comments.size() - 1).getId());
					return true;
				}
			});
		}
	}
}
