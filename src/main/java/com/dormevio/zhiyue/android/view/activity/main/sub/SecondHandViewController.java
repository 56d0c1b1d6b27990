/*
 * Runs a pull-to-refresh, load-more list screen for second-hand listings. It inflates its own
 * layout and wires a SecondHandViewAdapter and a SortController. Refresh, load-more and sort
 * actions go out through IMainFrameEvent, and the host calls back with data through setData or the
 * notifyDataSetChanged methods. A sort action records a pending ListScrollType before refreshing,
 * and the next notifyDataSetChanged(CardLink, boolean) applies it once. Scrolling pauses or
 * resumes the headline carousel and Glide image requests, and each item or headline click sets
 * statistics context and commits a view stamp.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SecondHandViewController {

    static final String TAG = "SecondHandViewController";

    final MainFrameContext context;
    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;
    final ViewGroup viewParent;
    private final View view;
    final LoadMoreListView listView;
    final SecondHandViewAdapter listAdapter;
    final SortController sortController;
    final MainMeta metaData;
    /**
     * Header title view taken from the host activity; it is only passed to SortController.onScroll
     * on each scroll event.
     */
    View tvTilte;

    /**
     * Pending scroll action, set by the sort handlers just before a refresh and consumed by
     * notifyDataSetChanged(CardLink, boolean). INVALID means no sort-triggered scroll is waiting.
     */
    ListScrollType listScrollType = ListScrollType.INVALID;

    public enum ListScrollType {
        INVALID, KEEP, TOP, OVER_BODY_SORT
    }

    /**
     * A pull starts a frame refresh only when no load-more is running. Otherwise the pull is ended
     * at once, so the two loads never overlap.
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

    @SuppressLint("InflateParams")
    public SecondHandViewController(MainFrameContext context, final MainMeta metaData, final IMainFrameEvent frameEvent,
                                    IMainFrameStatus frameStatus, ViewGroup viewParent,
                                    MixFeedItemViewFactory.TransmitArticleData aData) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;

        // Inflated with no parent. The view only joins viewParent in setData.
        view = context.getInflater().inflate(R.layout.secondhand_main, null);
        listView = (LoadMoreListView) view.findViewById(R.id.maFin_list);
        listView.setNoDataText("暂无内容");

        listAdapter = new SecondHandViewAdapter(context, frameEvent, new SecondHandHeadLineListerner(), this,
                metaData, aData);

        // The sort view in the host activity and the one inside the adapter's headline area are
        // both handed to SortController, along with the clip id and the current sort. The context
        // must be an Activity, or these casts throw ClassCastException.
        NormalListTagView headNormalView = (NormalListTagView) ((Activity) context.getContext())
                .findViewById(R.id.main_frame_nltv);
        NormalListTagView bodyNormalView = listAdapter.getHeadLineNormalView();
        tvTilte = ((Activity) context.getContext()).findViewById(R.id.header_title);
        sortController = new SortController(headNormalView, bodyNormalView, metaData.getClipId(), metaData.getSort(),
                new SortController.IhandleSortEvent() {

                    // Each handler follows the same pattern: refresh and remember how to scroll
                    // once data arrives, or end the refresh at once if a load-more is in progress.
                    @Override
                    public void handleReLoadAndScrollOverBodySortView() {
                        if (!listView.isLoadingMore()) {
                            frameEvent.refresh(false);
                            listScrollType = ListScrollType.OVER_BODY_SORT;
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
                    public void handleReLoadAndScrollTop() {
                        if (!listView.isLoadingMore()) {
                            frameEvent.refresh(false);
                            listScrollType = ListScrollType.TOP;
                        } else {
                            onRefreshComplete();
                        }
                    }

                });

        // The recommendation widget receives every scroll event from the list below.
        ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);

        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The headline carousel runs only while the first visible row index is 0 or 1.
                // From index 2 onward it is paused.
                if (firstVisibleItem > 1) {
                    listAdapter.pauseHeadLine();
                } else {
                    listAdapter.resumeHeadLine();
                }
                // The adapter's current sort-view height is read fresh on every scroll event, so
                // SortController always works from the latest layout.
                int headLineViewHeight = listAdapter.getSortViewHeight();
                sortController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, headLineViewHeight,
                        tvTilte);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Images load only while the list is idle. Touch scrolls and flings pause Glide
                // requests for this activity until scrolling stops.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with((Activity) context.getContext()).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with((Activity) context.getContext()).pauseRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with((Activity) context.getContext()).pauseRequests();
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
     * The refresh listener is detached before the spinner is shown. No pull callback is delivered
     * until onRefreshComplete or resetListData reattaches it.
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
     * Clears the frame's refreshing flag, stops the spinner and restores the pull listener,
     * undoing setRefreshingView.
     */
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * Pauses both the adapter's headline and the sort controller; resumeHeadLine below is its
     * counterpart.
     */
    public void pauseHeadLine() {
        if (listAdapter != null)
            listAdapter.pauseHeadLine();
        if (sortController != null)
            sortController.onPause();
    }

    public void resumeHeadLine() {
        if (listAdapter != null)
            listAdapter.resumeHeadLine();
        if (sortController != null)
            sortController.onResume();
    }

    /**
     * Only recomputes the footer from the adapter's current data. The adapter itself is not
     * notified here.
     */
    public void onLoadMoreComplete() {
        resetFooter(listAdapter.getCardData());
    }

    public void notifyDataSetChanged() {
        CardLink cardData = listAdapter.getCardData();
        resetFooter(cardData);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the new data, then applies any pending sort scroll exactly once. For example, a sort
     * chosen from the head view sets OVER_BODY_SORT, the refresh completes, and this call selects
     * row 2 and resets the field to INVALID. With nothing pending, new non-empty data scrolls the
     * inner list to the top.
     */
    public void notifyDataSetChanged(CardLink cardData, boolean isNewData) {
        Log.d(TAG, "notifyDataSetChanged(, , )");

        resetListData(cardData);
        listAdapter.notifyDataSetChanged();

        if (listScrollType != ListScrollType.INVALID) {
            switch (listScrollType) {
                case KEEP:
                    break;
                case TOP:
                    listView.setSelection(0);
                    break;
                case OVER_BODY_SORT:
                    listView.setSelection(2);
                    break;
                default:
                    break;
            }
            // Reset here so the scroll is not repeated on later updates.
            listScrollType = ListScrollType.INVALID;
        } else if (isNewData) {
            if (cardData.atomSize() > 0)
                listView.getRefreshableView().setSelection(0);
        }
    }

    // 清除自己使用的数据
    public void clear(boolean isSameShowType) {
        // clear bitmap
        context.getImageFetcher().cancelAll();
        ImageWorker.recycleImageViewChilds(listView);
        listAdapter.clear();
        // With the same show type, the view stays attached and resetFooter(null) shows the no-data
        // footer. Otherwise the parent is emptied so another view can take its place.
        if (isSameShowType) {
            resetFooter(null);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    /**
     * The adapter gets its data and is attached to the list before this controller's view replaces
     * every child of viewParent.
     */
    public void setData(CardLink cardData) {
        Log.d(TAG, "setData()");
        resetListData(cardData);
        listView.setAdapter(listAdapter);
        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    public void setPortalData(SecondHandPortalData portalData) {
        listAdapter.setPortalData(portalData, metaData.getClipId());
    }

    public void updateLastUpdateTime(String lastUpdateTime) {
        // Blank values are ignored. Otherwise the time is stored in the application together with
        // the current millis, and shown on the refresh header label.
        if (StringUtils.isNotBlank(lastUpdateTime)) {
            LastUpdateTime change_lastUpdateTime = new LastUpdateTime(lastUpdateTime, System.currentTimeMillis());
            context.getApplication().restoreLastUpdateTimes(change_lastUpdateTime);
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(change_lastUpdateTime.toString());
        }
    }

    /**
     * Reattaches the pull listener, because setRefreshingView may have removed it, and recomputes
     * the footer for the new data.
     */
    private void resetListData(CardLink cardData) {
        listAdapter.setData(cardData);
        listView.setOnRefreshListener(refreshListener);
        resetFooter(cardData);
    }

    /**
     * When a headline is present, the adapter's atom index is one less than the click position.
     * For example, a click at 3 reads atom 2.
     */
    public void onListItemClick(int position) {
        if (listAdapter.hasHeadLine()) {
            position--;
        }
        CardMetaAtom atom = listAdapter.getCardMetaAtomByPosition(position);
        if (atom != null) {
            if (atom.getArticle() != null) {
                if (listAdapter.hasHeadLine()) {
                    // Here position + 1 is the original click position. View type 2 tags the click
                    // as "article_top" with the clip meta's item id; any other type uses "cl_list"
                    // with the article id.
                    if (position > 0 && listAdapter.getItemViewType(position + 1) == 2) {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                "article_top",
                                atom.getClip().getMeta().getItemId());
                    } else {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                "cl_list", atom.getArticle().getItemId());
                    }
                } else {
                    // Without a headline, the click position and the atom index are the same, so
                    // the view type is read at position directly.
                    if (listAdapter.getItemViewType(position) == 2) {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                "article_top",
                                atom.getClip().getMeta().getItemId());
                    } else {
                        ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                "cl_list", atom.getArticle().getItemId());
                    }
                }
                frameEvent.gotoArticle(atom);

                int listItemIndex = position;
                // The stamp's index is one-based. Atom index 2 is reported as 3, together with the
                // pin flag and the adapter's pin count.
                ViewArticleCommiter.ViewArticleStamp stamp = IMainFrameEvent.buildItemStamp(atom.getArticleId(), metaData, atom.isPin(),
                        listAdapter.getPinItemCount(), listItemIndex + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle()));
                stamp.template = ViewArticleCommiter.TemplateType.SECOND_HAND;
                StatisticalUtil.articleViewCommit(stamp);
            } else if (atom.getMixFeedItemBvo() != null && atom.getMixFeedItemBvo().getArticle() != null) {
                try {
                    Article create = ArticleBuilder.make(atom.getMixFeedItemBvo().getArticle(), null,
                            ZhiyueApplication.instance.getHtmlParserImpl(),
                            ZhiyueApplication.instance.getWallpaperDesiredMinimumWidth());
                    atom.setArticle(create);
                    if (listAdapter.hasHeadLine()) {
                        if (position > 0 && listAdapter.getItemViewType(position + 1) == 2) {
                            ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                    "article_top",
                                    atom.getClip().getMeta().getItemId());
                        } else {
                            ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                    "cl_list", atom.getArticle().getItemId());
                        }
                    } else {
                        if (listAdapter.getItemViewType(position) == 2) {
                            ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                    "article_top",
                                    atom.getClip().getMeta().getItemId());
                        } else {
                            ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                                    "cl_list", atom.getArticle().getItemId());
                        }
                    }
                    frameEvent.gotoArticle(atom);

                    int listItemIndex = position;
                    ViewArticleCommiter.ViewArticleStamp stamp = IMainFrameEvent.buildItemStamp(atom.getArticleId(), metaData, atom.isPin(),
                            listAdapter.getPinItemCount(), listItemIndex + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle()));
                    stamp.template = ViewArticleCommiter.TemplateType.SECOND_HAND;
                    StatisticalUtil.articleViewCommit(stamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or empty list shows the no-data footer. A list reporting noMore shows the no-more
     * footer. Any other list installs a load-more callback.
     */
    private void resetFooter(CardLink rlArticleList) {
        Log.d(TAG, "resetFooter");
        if (rlArticleList != null) {
            if (rlArticleList.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (rlArticleList.noMore()) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public boolean onLoadMore() {
                        // Load-more starts only when no head refresh, pull refresh or load-more is
                        // running. In any other case the callback returns false.
                        if (!frameStatus.headRefreshing() && !listView.isRefreshing() && !listView.isLoadingMore()) {
                            frameEvent.loadMore();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    /**
     * Returns the sort currently held by SortController, or null if there is none.
     */
    public String getSort() {
        if (sortController != null)
            return sortController.getSort();
        return null;
    }

    /**
     * Handles taps on the headline carousel pages. Page scroll state changes are ignored.
     */
    private class SecondHandHeadLineListerner implements SecondHandHeadLineController.Listerner {

        @Override
        public void onPageScrollStateChanged(int state, int pagePosition) {
        }

        @Override
        public void onPageClick(CardMetaAtom atom, int currentPosition) {
            // Mix-feed items navigate through LinkJumper. They log a feed view when feed info
            // exists, or else a headline article stamp keyed by the link id. currentPosition + 1
            // makes the page index one-based.
            if (atom.getMixFeedItemBvo() != null) {
                LinkJumper.jump((Activity) context.getContext(), atom.getMixFeedItemBvo());
                if (atom.getMixFeedItemBvo().getFeedInfo() != null) {
                    StatisticalUtil.feedView(atom.getMixFeedItemBvo().getFeedInfo().getFeedId(),
                            atom.getMixFeedItemBvo().getFeedInfo().getPosition(), atom.getMixFeedItemBvo().getType(), atom
                                    .getMixFeedItemBvo().getLinkId(), "1");
                } else if (atom.getMixFeedItemBvo().getLink() != null) {
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(),
                            atom.getMixFeedItemBvo().getLink().getId(), currentPosition + 1, ViewArticleCommiter.CatType.UNKNOW));
                }
            } else {
                frameEvent.gotoArticle(atom);
                StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(),
                        atom.getArticleId(), currentPosition + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle())));

                // Plain articles record "cl_pic" with SQ_ARGS only when both it and the current sq
                // are non-blank. Otherwise the article's clip id is used.
                if (!StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().getCurrentSq())
                        && !StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().SQ_ARGS)) {
                    ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                            "cl_pic",
                            ZhiyueApplication.instance.getDataStatistic().SQ_ARGS);
                } else {
                    ZhiyueApplication.instance.getDataStatistic().setCurrentCl(
                            "cl_pic", atom.getArticle().getClipId());
                }

            }
        }

    }
}
