/*
 * Builds and drives a pull-to-refresh, load-more list of cards for the main frame: the constructor
 * inflates the list, wires the adapter, an optional sort controller and scroll handling, and
 * setData places the list into the parent view group. Pull-to-refresh and load-more requests go
 * out through the frame event interface, and fresh data comes back through setData or
 * notifyDataSetChanged with a CardLink. Each of these resets the adapter data, reattaches the
 * refresh listener and picks the footer state. A sort change records a pending ListScrollType,
 * which the next data notification applies to the scroll position and then resets to INVALID.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 处理主视图的文章列表视图
 */
public class ForumListViewController {
    static final String TAG = "ForumListViewController";

    final MainFrameContext context;

    final MainMeta metaData;
    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;
    final ViewGroup viewParent;

    /**
     * Inflated once here and reused by every later setData call, which reattaches it to the
     * parent.
     */
    final LoadMoreListView listView;
    final ForumListViewAdapter listAdapter;
    View tvTilte;
    /**
     * Stays null unless metaData.needSortView() is true at construction, so every use below checks
     * for null.
     */
    SortController sortController = null;

    public static enum ListScrollType {
        INVALID, KEEP, TOP, OVER_BODY_SORT
    }

    /**
     * Pending scroll request set by the sort callbacks; notifyDataSetChanged(CardLink, boolean)
     * applies it once and puts it back to INVALID.
     */
    ForumListViewController.ListScrollType listScrollType = ListScrollType.INVALID;

    public ForumListViewController(MainFrameContext context, MainMeta metaData, IMainFrameEvent frameEvent,
                                   IMainFrameStatus frameStatus, ViewGroup viewParent,
                                   MixFeedItemViewFactory.TransmitArticleData transmitArticleData) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;

        listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
        listView.setNoDataText("暂无内容");
        listAdapter = new ForumListViewAdapter(context, frameEvent, new MainListHeadLineListerner(), metaData,
                transmitArticleData);
        // The cast requires the context to wrap an Activity, since the title view is looked up in
        // that Activity's layout; any other context throws ClassCastException.
        tvTilte = ((Activity) context.getContext()).findViewById(R.id.header_title);
        if (metaData.needSortView()) {
            NormalListTagView headNormalView = (NormalListTagView) ((Activity) context.getContext()).findViewById(R.id.main_frame_nltv);
            NormalListTagView bodyNormalView = listAdapter.getHeadLineNormalView();
            // The three sort callbacks share one rule: while a load-more is running, the refresh
            // is dropped and the indicator closed through onRefreshComplete; otherwise a refresh
            // is requested and the matching scroll type is stored for the data that comes back.
            sortController = new SortController(headNormalView, bodyNormalView, metaData.getClipId(), metaData.getSort(), new SortController.IhandleSortEvent() {
                @Override
                public void handleReLoadAndScrollTop() {
                    if (!listView.isLoadingMore()) {
                        frameEvent.refresh(false);
                        listScrollType = ListScrollType.TOP;
                    } else {
                        onRefreshComplete();
                    }
                }

                @Override
                public void handleReLoadKeepPostion() {
                    if (!listView.isLoadingMore()) {
                        frameEvent.refresh(false);
                        listScrollType = ListScrollType.KEEP;
                    } else {
                        onRefreshComplete();
                    }
                }

                @Override
                public void handleReLoadAndScrollOverBodySortView() {
                    if (!listView.isLoadingMore()) {
                        frameEvent.refresh(false);
                        listScrollType = ListScrollType.OVER_BODY_SORT;
                    } else {
                        onRefreshComplete();
                    }
                }
            });
        }
        final ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The headline only plays while the first visible item index is 0 or 1; at index 2
                // or more it is paused, e.g. scrolling to index 2 pauses it and scrolling back to
                // 1 resumes it.
                if (firstVisibleItem > 1) {
                    listAdapter.pauseHeadLine();
                } else {
                    listAdapter.resumeHeadLine();
                }

                // Read on every scroll event and handed to the sort controller together with the
                // title view.
                int headLineViewHeight = listAdapter.getSortViewHeight();
                if (sortController != null) {
                    sortController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, headLineViewHeight, tvTilte);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are held back while the user drags or flings and resumed once the
                // list is idle; any other state leaves them unchanged.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with((Activity) context.getContext()).pauseRequests();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with((Activity) context.getContext()).resumeRequests();
                        break;
                }
            }
        });

    }

    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    public void setLoadingData() {
        listView.setLoadingData();
    }

    /**
     * Removing the refresh listener first means the refreshing state shown here cannot start a
     * second refresh from a pull gesture until onRefreshComplete or resetListData puts the
     * listener back.
     */
    public void setRefreshingView() {
        listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        setRefreshing();
    }

    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Clears the frame's refreshing flag, stops the indicator and reattaches refreshListener,
     * which setRefreshingView may have removed.
     */
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * Pauses the headline and the sort controller together; resumeHeadLine undoes both.
     */
    public void pauseHeadLine() {
        if (listAdapter != null)
            listAdapter.pauseHeadLine();

        if (sortController != null) {
            sortController.onPause();
        }
    }

    public void resumeHeadLine() {
        if (listAdapter != null)
            listAdapter.resumeHeadLine();

        if (sortController != null) {
            sortController.onResume();
        }
    }

    /**
     * A pull refresh is not started while a load-more is running; the indicator is closed at once
     * instead, so the two requests never overlap.
     */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!listView.isLoadingMore()) {
                frameEvent.refresh(false);
            } else {
                onRefreshComplete();
            }
        }
    };

    /**
     * Recomputes the footer from whatever data the adapter holds after a page has been appended.
     */
    public void onLoadMoreComplete() {
        resetFooter(listAdapter.getCardData());
    }

    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getCardData());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * A pending scroll type takes priority over goTop: TOP selects position 0, OVER_BODY_SORT
     * selects position 3 and KEEP leaves the position alone. Only when none is pending does goTop
     * scroll to 0, and only for a result with at least one atom, so result must be non-null on
     * that path.
     */
    public void notifyDataSetChanged(CardLink result, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");

        resetListData(result);

        listAdapter.notifyDataSetChanged();

        if (listScrollType != ListScrollType.INVALID) {
            switch (listScrollType) {
                case KEEP:
                    break;
                case OVER_BODY_SORT:
                    listView.setSelection(3);
                    break;
                case TOP:
                    listView.setSelection(0);
                    break;
            }
            listScrollType = ListScrollType.INVALID;
        } else {
            if (goTop && result.atomSize() > 0) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Cancels pending image fetches, recycles the list's images and empties the adapter. With the
     * same show type, the list stays attached and shows the no-data footer; otherwise the parent
     * is emptied so a different view can take its place.
     */
    public void clear(boolean sameShowType) {
        context.getImageFetcher().cancelAll();
        ImageWorker.recycleImageViewChilds(listView);
        listAdapter.clear();

        if (sameShowType) {
            resetFooter(null);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    public void setData(CardLink result) {
        Log.d(TAG, "setData()");

        resetListData(result);
        // The adapter is set again on each call, and the parent is emptied before the list is
        // added, so the list is its only child.
        listView.setAdapter(listAdapter);

        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    // auxiliary methods

    public void updateLastUpdateTime(String clipId) {
        // A blank clip id records nothing; otherwise the current time is stored for that clip in
        // the application and shown as the pull header's last-updated label.
        if (StringUtils.isNotBlank(clipId)) {
            LastUpdateTime lastUpdateTime = new LastUpdateTime(clipId, System.currentTimeMillis());
            context.getApplication().restoreLastUpdateTimes(lastUpdateTime);

            listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime.toString());
        }
    }

    /**
     * Data goes into the adapter before the footer is chosen, and the refresh listener is restored
     * here too, so any data load re-enables pull-to-refresh.
     */
    private void resetListData(CardLink result) {
        listAdapter.setData(result);

        listView.setOnRefreshListener(refreshListener);

        resetFooter(result);
    }

    /**
     * Picks one of three footers: null or empty data shows no data, a result reporting noMore
     * shows the end marker, and anything else installs a load-more listener. For example, a
     * CardLink of 10 cards with noMore false gets the load-more footer.
     */
    private void resetFooter(final CardLink result) {
        Log.d(TAG, "resetFooter");
        if (result != null) {
            if (result.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (result.noMore()) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public boolean onLoadMore() {
                        // Returning false refuses the load while the header is refreshing, the
                        // list is refreshing or another load-more is running, so only one request
                        // is in flight.
                        if (frameStatus.headRefreshing() || listView.isRefreshing() || listView.isLoadingMore()) {
                            return false;
                        }

                        frameEvent.loadMore();
                        return true;
                    }
                });
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    /**
     * Handles clicks on headline pages: it opens the item, then records a view statistic for it.
     */
    private class MainListHeadLineListerner implements MainListHeadLine.Listerner {
        @Override
        public void onPageClick(CardMetaAtom atom, int position) {
            // A mix feed item is opened through the link jumper; otherwise the atom is handed to
            // the frame as an article.
            if (atom.getMixFeedItemBvo() != null) {
                LinkJumper.jump((Activity) context.getContext(), atom.getMixFeedItemBvo());
                if (atom.getMixFeedItemBvo().getFeedInfo() != null) {
                    StatisticalUtil.feedView(atom.getMixFeedItemBvo().getFeedInfo().getFeedId(),
                            atom.getMixFeedItemBvo().getFeedInfo().getPosition(), atom.getMixFeedItemBvo().getType(), atom.getMixFeedItemBvo().getLinkId(), "1");
                }else if (atom.getMixFeedItemBvo().getLink() != null) {
                    // The page position is reported one-based, e.g. the first page, position 0, is
                    // logged as 1.
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(),
                            atom.getMixFeedItemBvo().getLink().getId(),
                            position + 1,
                            ViewArticleCommiter.CatType.UNKNOW));
                }
            } else {
                frameEvent.gotoArticle(atom);
                if (atom.getArticle() != null) {
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(),
                            atom.getArticleId(),
                            position + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle())));
                    // The "cl_pic" source uses SQ_ARGS only when both it and the current sq are
                    // non-blank; otherwise it falls back to the article's clip id.
                    if (!StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().getCurrentSq()) && !StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().SQ_ARGS)) {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", ZhiyueApplication.instance.getDataStatistic().SQ_ARGS);
                    } else {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", atom.getArticle().getClipId());
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state, int currentPosition) {
        }
    }

    /**
     * Null when no sort view was built for this list.
     */
    public String getSort() {
        return sortController != null ? sortController.getSort() : null;
    }
}
