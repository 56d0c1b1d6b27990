/*
 * Drives a forum post's comment list inside a LoadMoreListView. The constructor builds an
 * ArticleCommentLoader and a ForumPostAdapter, fills the list from any preloaded CommentBvos,
 * wires pull-to-refresh and scroll handling, and can fetch the first page at once. Two loader
 * callbacks share the adapter. newCb handles first-page requests started by the reload overloads
 * and replaces the data. moreCb handles page requests started from the last (or first) comment id
 * and appends to the data. Both end in setHasMore, which calls resetFooter to show a no-more
 * footer or install a load-more listener. The author, sort and entityType from the last reload are
 * reused by every later page request.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.NBSAppAgentTracerUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class ForumPostController {

	private static final String NAME_NBS_TRACE_COMMENT_LIST_MORE = "ForumPostController_get_more_comment_data";
	private static final String NAME_NBS_TRACE_COMMENT_LIST_NEW = "ForumPostController_get_new_comment_data";

	final Activity activity;
	final LoadMoreListView listView;
	final AudioPlayMap players;
	ForumPostAdapter adapter;
	CommentInputViewV2Controller commentInputViewController;
	ArticleCommentLoader loader;
	/**
	 * Read by onLoadMoreFinish to choose the footer state; changed by setHasMore and set false in
	 * the constructor.
	 */
	boolean hasMore;
	/**
	 * author and entityType are assigned only by the reload overloads, so until one runs they stay
	 * null and 0 for page requests, while sort is also set by the constructor and setSort.
	 */
	String author;
	int entityType;
	int sort;
	CommentBvos cmts;
	/**
	 * Last hot-comment list from a non-empty result, reused by addNewComment to redraw the
	 * hot-comment header.
	 */
	List<ArticleComment> hot;
	View headerViewItem;
	String noneCommentText;
	String noMoreCommentText;
	int grabStatus;
	/**
	 * Scroll offsets captured when scrolling goes idle; the three-argument reload scrolls back to
	 * them.
	 */
	int listScrolledY;
	int listScrolledX;
	ArticleForumNewActivity.ArticleGrabAdapter articleGrabAdapter;
	private String floor;
	/**
	 * When true in an ArticleForumNewActivity, the next non-empty moreCb result replaces the
	 * adapter data instead of appending, and the flag is then cleared.
	 */
	boolean isPostBringComment = false;
	public interface HandleRefresh {
		void onRefresh();
	}

	/**
	 * First-page handler. Network and HTTP errors set hasMore true so scrolling can retry, and
	 * other errors leave it unchanged. A null result shows a no-more notice. An empty list hides
	 * the footer and clears the adapter, and a non-empty list replaces the data and takes the
	 * loader's hasMore.
	 */
	ArticleCommentLoader.Callback newCb = new ArticleCommentLoader.Callback() {
		@Override
		public void handle(List<ArticleComment> result, String total,
						   boolean hasMore, List<GrabWinnerMeta> winners, int likes,
						   List<ArticleComment> hotComment, Exception exception) {
			NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_COMMENT_LIST_NEW);
			if (exception != null) {
				Notice.noticeException(activity, exception);

				if (exception instanceof NetworkUnusableException
						|| exception instanceof HttpException)
					setHasMore(true);
			} else if (result == null) {
				Notice.notice(activity, R.string.no_more);
				setHasMore(false);
			} else if (result.size() == 0){
				// Hidden here so an empty first page shows no footer row; setHasMore below still
				// sets the no-more state.
				listView.footer.footer.setVisibility(View.GONE);
				setHasMore(false);
				adapter.setData(result);
				//当第一次进入论坛和二手贴时无评论,设置热门评论title
				if(activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity){
					((ArticleForumActivity)activity).setHotCommentLayout(hotComment);
				}
			}else {
				// hot is stored only on this non-empty branch; the empty branch passes hotComment
				// to the header without keeping it.
				hot = hotComment;
				if(activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity)
					((ArticleForumActivity)activity).setHotCommentLayout(hotComment);
				adapter.setData(result);

				if (articleGrabAdapter != null) {
					articleGrabAdapter.setList(winners);
				}
				setHasMore(hasMore);
			}
			// Runs on every branch, errors included, so a pull-to-refresh spinner never stays
			// open.
			destoryLoading();
			NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_COMMENT_LIST_NEW);
		}

		@Override
		public void beginLoad() {
			listView.setLoadingMore();
		}
	};

	/**
	 * Page handler. Unlike newCb, a null and an empty result are treated alike and both just stop
	 * paging, with no notice.
	 */
	ArticleCommentLoader.Callback moreCb = new ArticleCommentLoader.Callback() {

		public void handle(List<ArticleComment> result, String total,
						   boolean hasMore,  List<GrabWinnerMeta> winners, int user,
						   List<ArticleComment> hot, Exception exception) {
			NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_COMMENT_LIST_MORE);
			if (exception != null) {
				Notice.noticeException(activity, exception);

				if (exception instanceof NetworkUnusableException
                        || exception instanceof HttpException)
					setHasMore(true);
			} else if (result == null ||result.size() == 0) {
				setHasMore(false);
			} else {
				ForumPostController.this.hot = hot;
				if(activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity)
					((ArticleForumActivity)activity).setHotCommentLayout(hot);
				if (activity instanceof ArticleForumNewActivity && isPostBringComment) {
					adapter.setData(result);
					isPostBringComment = false;
				} else {
					adapter.appendData(result);
				}

				if (articleGrabAdapter != null) {
					articleGrabAdapter.setList(winners);
				}
				setHasMore(hasMore);
			}
			destoryLoading();
			NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_COMMENT_LIST_MORE);
		}

		public void beginLoad() {
			listView.setLoadingMore();
		}
	};

	/**
	 * Restarts from the first page with the stored filter and selects position 0.
	 */
	public void reload() {
		reload(author, sort,entityType,0);
	}

	/**
	 * Same as reload() but selects the given list position after starting the load.
	 */
	public void reloadSele(int position) {
		reload(author, sort,entityType,position);
	}

	public void resetListViewSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Scrolls to adapter position 1 with a negative offset, so that item's top ends scrolledY
	 * pixels above the list top.
	 */
	public void resetListViewScrolledY(final int scrolledY) {
		listView.getRefreshableView().smoothScrollToPositionFromTop(1,-scrolledY);
	}

	/**
	 * A null since cursor asks the loader for the first page, and newCb makes the result replace
	 * the list. The selection is applied right after the load is started, against the rows already
	 * shown.
	 */
	public void reload(String author, int sort,int entityType,int pos) {
		this.author = author;
		this.sort = sort;
		this.entityType = entityType;
		loader.load(null, 0, author, sort,entityType, newCb);
		listView.setSelection(pos);
	}

	/**
	 * Instead of selecting a position, restores the offsets saved by the scroll listener at its
	 * last idle state.
	 */
	public void reload(String author, int sort,int entityType) {
		this.author = author;
		this.sort = sort;
		this.entityType = entityType;
		loader.load(null, 0, author, sort,entityType, newCb);
		listView.scrollTo(listScrolledX, listScrolledY);
	}

	public void setReplyButtonShow(boolean ifShow) {
		adapter.setReplyButtonShow(ifShow);
	}

	/**
	 * Closes the pull-to-refresh spinner only if one is showing.
	 */
	public void destoryLoading() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}
	/**
	 * 重设更多的footer
	 *
	 * @param noMoreText
	 *            没有更多的提示语
	 */
	private void resetFooter(boolean haveMoreData, final String noMoreText) {
		if (haveMoreData == false) {
			listView.setNoMoreText(noMoreText);
			listView.setNoMoreData();
            if(activity instanceof ArticleForumNewActivity || activity instanceof ArticleForumActivity || activity instanceof TougaoPreviewActivity) {
                if (adapter == null || adapter.getComments() == null || adapter.getComments().size() <= 0) {
                    listView.setNoDataImageVisible(false);
                    if (activity.findViewById(R.id.lay_all_comment_tag) != null)
                        activity.findViewById(R.id.lay_all_comment_tag).setVisibility(View.GONE);
                } else {
                    if (activity.findViewById(R.id.lay_all_comment_tag) != null)
                        activity.findViewById(R.id.lay_all_comment_tag).setVisibility(View.VISIBLE);
                }
            }else{
                if (activity.findViewById(R.id.lay_all_comment_tag) != null)
                    activity.findViewById(R.id.lay_all_comment_tag).setVisibility(View.VISIBLE);
            }
		} else {
			// Reinstalled on each call with more data. Returning true tells the list a page load
			// started, which happens only when no load-more or refresh is already running.
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					if (!listView.isLoadingMore() && !listView.isRefreshing()) {
						// Reads the loader field at call time, so a loader swapped in by setLoader
						// is used by later pages.
						ForumPostController.this.startLoadMore(loader);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Picks the no-more text. With 3 comments in the adapter it uses noMoreCommentText. With none,
	 * the two forum activities still get noMoreCommentText and others get noneCommentText. With
	 * hasMore true the text stays "" and resetFooter ignores it.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		String noMoreText = "";
		if (!hasMore) {
			if(adapter != null && adapter.getComments() != null && adapter.getComments().size() > 0){
               noMoreText = noMoreCommentText;
			}else if(activity instanceof ArticleForumNewActivity || activity instanceof ArticleForumActivity){
				noMoreText = noMoreCommentText;
			}else
				noMoreText = noneCommentText;
		}
		onLoadMoreFinish(noMoreText);
	}

	/**
	 * Asks for the next page after the last comment through moreCb; it does not restart from the
	 * first page.
	 */
	public void refresh() {
		startLoadMore(loader);
	}

	/**
	 * Delegates with firstLoad true and ownerId null, passing fromView as the fromAritlce flag.
	 */
	public ForumPostController(
			final Activity activity, final LoadMoreListView listView,
			View headerViewItem, String articleId, UserInfo owner,
			ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort,int entityType,String noneCommentText,String noMoreCommentText,CommentBvos cmts,boolean fromView,ForumPostAdapter.IForumEventHandle handel) {
		this(activity, listView, headerViewItem, articleId, owner,
				replyClickListener, deletedCommentCallback, players,
				sort,entityType,noneCommentText,noMoreCommentText,cmts,true,fromView,null,handel);
	}
	/**
	 * Delegates with pull-to-refresh disabled.
	 */
	public ForumPostController(
			final Activity activity, final LoadMoreListView listView,
			View headerViewItem, String articleId, UserInfo owner,
			ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort,int entityType,String noneCommentText,String noMoreCommentText,CommentBvos cmts, boolean firstLoad, boolean fromAritlce,String ownerId, ForumPostAdapter.IForumEventHandle handel) {
			this(activity,listView,headerViewItem,articleId,owner,replyClickListener,deletedCommentCallback,players,
					sort,entityType,noneCommentText,noMoreCommentText,cmts,firstLoad,fromAritlce,ownerId,false,handel);
	}

	/**
	 * Delegates with no HandleRefresh and isNewStyle false.
	 */
	public ForumPostController(
			final Activity activity, final LoadMoreListView listView,
			View headerViewItem, String articleId, UserInfo owner,
			ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort,int entityType,String noneCommentText,String noMoreCommentText,final CommentBvos cmts, boolean firstLoad, boolean fromAritlce,String ownerId, boolean refreshEnable, ForumPostAdapter.IForumEventHandle handel) {
		this(activity,listView,headerViewItem,articleId,owner,replyClickListener,deletedCommentCallback,players,
				sort,entityType,noneCommentText,noMoreCommentText,cmts,firstLoad,fromAritlce,ownerId,refreshEnable,null,handel,false);
	}

	/**
	 * Delegates with a null floor, so no initial selection is made.
	 */
	public ForumPostController(final Activity activity,
							   final LoadMoreListView listView, View headerViewItem,
							   String articleId, UserInfo owner,
							   ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
							   ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
							   AudioPlayMap players, int sort, int entityType,
							   String noneCommentText, String noMoreCommentText,
							   final CommentBvos cmts, boolean firstLoad, boolean fromAritlce,String ownerId, boolean refreshEnable,HandleRefresh handleRefresh, ForumPostAdapter.IForumEventHandle handel,boolean isNewStyle) {
		this(activity,listView,headerViewItem,articleId,owner,
				replyClickListener,deletedCommentCallback,players,sort,entityType,
				noneCommentText,noMoreCommentText,cmts,firstLoad,fromAritlce,ownerId, refreshEnable, handleRefresh,handel,null,isNewStyle);
	}

	public ForumPostController(final Activity activity, final LoadMoreListView listView, View headerViewItem, String articleId, UserInfo owner,ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback, AudioPlayMap players, int sort, int entityType, String noneCommentText, String noMoreCommentText, final CommentBvos cmts, boolean firstLoad,
							   boolean fromAritlce,String ownerId, boolean refreshEnable,HandleRefresh handleRefresh, ForumPostAdapter.IForumEventHandle handel,String floor,boolean isNewStyle){
		this.activity = activity;
		this.listView = listView;
		this.cmts = cmts;
		// The application context must be a ZhiyueApplication, or this cast throws.
		ZhiyueApplication app = (ZhiyueApplication) activity.getApplicationContext();
		ZhiyueModel zhiyueModel = app.getZhiyueModel();
		this.headerViewItem = headerViewItem;
		this.players = players;
		this.loader = new ArticleCommentLoader(zhiyueModel, articleId);
		this.adapter = new ForumPostAdapter(activity, headerViewItem,handel, owner,players, new ArrayList<ArticleComment>(),replyClickListener,deletedCommentCallback,fromAritlce,ownerId,isNewStyle);
		// The adapter starts with an empty, modifiable list that later setData and addNewComment
		// calls work on.
		this.listView.setAdapter(adapter);
		this.hasMore = false;
		this.sort = sort;
		this.noneCommentText = noneCommentText;
		this.noMoreCommentText = noMoreCommentText;

		// Pull-to-refresh is disabled when refreshEnable is false, and then no refresh listener is
		// set.
		listView.setPullToRefreshEnabled(refreshEnable);
		if (refreshEnable) {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A refresh started during a load-more is dropped by closing its spinner.
					// Otherwise the footer goes to no-more until the reload's callback decides
					// again, and handleRefresh, if given, replaces the default reload.
					if (!listView.isLoadingMore()) {
						listView.setNoMoreData();
						if(handleRefresh != null) {
							handleRefresh.onRefresh();
							return;
						}
						reload();
					} else {
						destoryLoading();
					}
				}
			});
		}


		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			int	lastVisibleItemPosition	= 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only in ArticleForumActivity, and only when line_user_info exists, both
				// user-info views are shown once the first visible row is past position 0 and
				// hidden at the top.
				if (activity instanceof ArticleForumActivity && activity.findViewById(R.id.line_user_info) != null) {
					if (firstVisibleItem > 0) {
						activity.findViewById(R.id.line_user_info).setVisibility(View.VISIBLE);
					} else {
						activity.findViewById(R.id.line_user_info).setVisibility(View.GONE);
					}
					if (firstVisibleItem > lastVisibleItemPosition) {
						if (firstVisibleItem > 0) {
							activity.findViewById(R.id.user_info).setVisibility(View.VISIBLE);
						} else {
							activity.findViewById(R.id.user_info).setVisibility(View.INVISIBLE);
						}
					} else if (firstVisibleItem <= lastVisibleItemPosition) {
						if (firstVisibleItem > 0) {
							activity.findViewById(R.id.user_info).setVisibility(View.VISIBLE);
						} else {
							activity.findViewById(R.id.user_info).setVisibility(View.INVISIBLE);
						}
					}

					lastVisibleItemPosition = firstVisibleItem;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image requests are paused while the user drags or flings and resumed when the
				// list settles. The finishing check keeps Glide from being called for an activity
				// that is closing.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						listScrolledX = listView.getScrollX();
						listScrolledY = listView.getScrollY();
						if(activity!=null && !activity.isFinishing()){
							Glide.with(activity).resumeRequests();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						if(activity!=null && !activity.isFinishing()){
							Glide.with(activity).pauseRequests();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						if(activity!=null && !activity.isFinishing()){
							Glide.with(activity).pauseRequests();
						}
						break;
				}
			}
		});

		// set no more commeng tag
		onLoadMoreFinish("");

		// Seeds the list from preloaded comments by converting the item and hot lists with
		// ArticleBuilder.transform. A next value of "-1" marks the last page; for example "20"
		// leaves paging on, and "-1" turns it off.
		if (cmts != null && cmts.getItems() != null && cmts.getItems().size() > 0) {
			ArticleComments c = new ArticleComments();
			c.setNext(cmts.getNext());
			c.setTotal(cmts.getTotal());
			c.setWinners(cmts.getWinners());
			c.setLikes(cmts.getLikes());
			c.setItems(cmts.getItems() == null ? null : ArticleBuilder.transform(cmts.getItems()));
			c.setUsers(cmts.getUsers());
			c.setHot(cmts.getHot() == null ? null : ArticleBuilder.transform(cmts.getHot()));
			//当第一次进入论坛和二手贴时有评论,设置热门评论title
			if(activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity){
				((ArticleForumActivity)activity).setHotCommentLayout(c.getHot());
			}
			adapter.setData(c.getItems());
			listView.footer.footer.setVisibility(View.VISIBLE);
			setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));
		} else {
			// With nothing preloaded the footer is hidden and paging is off until a reload
			// returns.
			listView.footer.footer.setVisibility(View.GONE);
			setHasMore(false);
		}

		// Fetches page one with a null author; its newCb result replaces any seeded comments.
		if (firstLoad) {
			reload(null, sort,entityType,0);
		}

		// Uses the floor parameter. A digits-only value such as "5" selects list position 5. Empty
		// or non-numeric values are ignored, and a digit string too large for int makes parseInt
		// throw.
		if (!TextUtils.isEmpty(floor) && TextUtils.isDigitsOnly(floor)) {
			listView.setSelection(Integer.parseInt(floor));
		}
	}


	/**
	 * Puts the new comment at the top of the adapter's own list and redraws. The hot header is
	 * redrawn with the stored hot list, not a new one.
	 */
	public void addNewComment(ArticleComment comment) {
		adapter.getComments().add(0, comment);
		adapter.notifyDataSetChanged();

		//当第一次进入论坛和二手贴时第一次评论,设置热门评论title
		if(activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity)
			((ArticleForumActivity)activity).setHotCommentLayout(hot);
	}

	public void setGrabWinnerAdapter(ArticleForumNewActivity.ArticleGrabAdapter mAdpater) {
		this.articleGrabAdapter = mAdpater;
	}

	/**
	 * Like the constructor's seeding, but winners, likes and hot comments are not copied. An empty
	 * input does not clear the shown comments; it only hides the footer, stops paging and clears
	 * the adapter's loading flag.
	 */
	public void resetComment(CommentBvos cmts) {
		if (cmts != null && cmts.getItems() != null && cmts.getItems().size() > 0) {
			ArticleComments c = new ArticleComments();
			c.setNext(cmts.getNext());
			c.setTotal(cmts.getTotal());
			c.setItems(cmts.getItems() == null ? null : ArticleBuilder.transform(cmts.getItems()));
			c.setUsers(cmts.getUsers());
			adapter.setData(c.getItems());
			listView.footer.footer.setVisibility(View.VISIBLE);
			setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));
		} else {
			listView.footer.footer.setVisibility(View.GONE);
			setHasMore(false);
			adapter.setLoading(false);
		}
	}

	public void setLoading(boolean isLoading) {
		adapter.setLoading(isLoading);
	}

	void onLoadMoreFinish(final String noMoreText) {
		resetFooter(hasMore, noMoreText);
	}

	/**
	 * The cursor is the id of the last comment shown; for ids a, b, c it is "c". With no comments
	 * the cursor is null, which asks for the first page, but through moreCb, so the result is
	 * appended.
	 */
	public void startLoadMore(ArticleCommentLoader loader) {
		List<ArticleComment> comments = adapter.getComments();
		String since = null;
		if (comments != null && comments.size() > 0) {
			since = comments.get(comments.size() - 1).getId();
		}

		loader.load(since, 0, author, sort,entityType,moreCb);
	}

	/**
	 * Same as startLoadMore, but the cursor is the id of the first comment shown, and results
	 * still go through moreCb.
	 */
	public void startConverseLoadMore(ArticleCommentLoader loader) {
		List<ArticleComment> comments = adapter.getComments();
		String floor = null;
		// 倒序加载从第一条评论开始
		if (comments != null && comments.size() > 0) {
			floor = comments.get(0).getId();
		}
		loader.load(floor, 0, author, sort,entityType,moreCb);
	}

	/**
	 *
	 * @param isPostBringComment  是否帖子发布后更新帖子
	 */
	public void reSetData(String grabCmt,CommentBvos cmt, boolean isPostBringComment) {
		// Set before any branch, so the reloadSele path below also leaves it set for the next
		// moreCb.
		this.isPostBringComment = isPostBringComment;
		if(cmt != null && cmt.getItems() != null && cmt.getItems().size() > 0){
			ArticleComments c = new ArticleComments();
			String noNext;
			// If the server's next differs from the last item's floor, the last floor becomes the
			// cursor. For example, last floor "30" with next "31" gives "30", and next "30" gives
			// "30". Only "-1" stops paging.
			if(!StringUtils.equals(cmt.getNext(),cmt.getItems().get(cmt.getItems().size()-1).getFloor()))
				noNext = cmt.getItems().get(cmt.getItems().size()-1).getFloor();
			else
				noNext = cmt.getNext();
			c.setNext(noNext);
			c.setTotal(cmt.getTotal());
			//抢楼的评论内容是空的，设置成抢楼语
			if (cmt.getItems() != null && cmt.getItems().size() > 0) {
				// Changes the caller's CommentBvo objects in place before they are transformed, so
				// blank texts stay replaced with grabCmt in cmt too.
				for (CommentBvo c1 : cmt.getItems()) {
					if (c1 != null && StringUtils.isBlank(c1.getText())) {
						c1.setText(grabCmt);
					}
				}
			}
			c.setItems(cmt.getItems() == null ? null : ArticleBuilder.transform(cmt.getItems()));
			// Unlike the other seeding paths, users are attached together with the region name.
			c.setGrabUsers(cmt.getUsers(),cmt.getRegionName());
			adapter.setData(c.getItems());
			setHasMore(!StringUtils.equals(noNext, "-1"));
		}else {
            // With no items, falls back to a first-page reload that selects position 2.
            reloadSele(2);
        }
	}

    /**
     * Kept here and forwarded so the adapter renders with the same status.
     */
    public void setGrabStatus(int grabStatus) {
		this.grabStatus = grabStatus;
		adapter.setGrabStatus(grabStatus);
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Replaces the loader used by reload and by the load-more listener; the refresh() caller also
	 * reads this field.
	 */
	public void setLoader(ArticleCommentLoader loader) {
		this.loader = loader;
	}

	/**
	 * Same refresh handling as in the constructor. Passing false only disables pull-to-refresh and
	 * leaves any earlier listener in place.
	 */
	public void setRefreshEnable(boolean refreshEnable, HandleRefresh handleRefresh) {
		listView.setPullToRefreshEnabled(refreshEnable);
		if (refreshEnable) {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (!listView.isLoadingMore()) {
						listView.setNoMoreData();
						if(handleRefresh != null) {
							handleRefresh.onRefresh();
							return;
						}
						reload();
					} else {
						destoryLoading();
					}
				}
			});
		}
	}

	public void setLikeActionCallback(ForumPostAdapter.LikeActionCallback cb) {
		adapter.setLikeActionCallback(cb);
	}

	public void setCommentInList(ArticleComment acm) {
		adapter.setCommentInList(acm);
	}

	public void adapterNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * True when the adapter holds at least one comment.
	 */
	public boolean isHasComments(){
		return adapter.getComments().size() > 0;
	}


}
