/*
 * Drives the topic home screen for one clip: a load-more list of mixed feed items under a header
 * that holds headline banners, recommended topics, followed topics, a recent-photo prompt and a
 * three-tab sort strip. onCreate reads the clip id, title and sort from its input list, then
 * create wires the views, the list controller, the scroll logic that swaps a fixed tag strip with
 * the one inside the list header, and a 30-second wake-up task. Loading runs in two async steps:
 * index fetches header data and rebuilds the header through setHeadLine, while getList fetches one
 * page using the shared sort, offset and inform fields, which loadData and handleTagView reset
 * first. A Handler bound to the thread that built the controller takes recent camera-photo paths
 * from a background thread and cycles their thumbnails once a second.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.dormevio.zhiyue.android.view.widget.ViewPagerClazz;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;

/**
 * Relies on ActivityController for the activity and root fields; the constructor only stores them,
 * so onCreate must run before any other method because it sets zhiyueModel, headMap, density and
 * the views.
 */
public class TopicMainActivityController extends ActivityController {

    /**
     * Taken from the model in onCreate; used to compare and store the clip's update and creation
     * times, and released for this clip in onDestroy.
     */
    AppCountsManager appCountsManager;
    private static final int RED_POINT_NEW_TOPIC = 0;
    /**
     * Milliseconds both before the first run and between runs of the wake-up task scheduled in
     * create.
     */
    private static final int TIME_PERIOD = 30000;
    /**
     * Request code for the post screen; a RESULT_OK coming back under it makes onActivityResult
     * refresh the list.
     */
    private static final int REQUEST_CODE_TO_PUBLISH = 111;

    /**
     * Tab position to label (newest, recommended, hottest); the map size, 3, sets how many tags
     * are built and also becomes currentTab, a headMap key one past the last tab index.
     */
    static Map<Integer, String> mapTagNames = new HashMap<Integer, String>();

    static {
        mapTagNames.put(0, "最新");
        mapTagNames.put(1, "推荐");
        mapTagNames.put(2, "最火");
    }

    /**
     * Sort string to tab position; must stay the exact inverse of mapStatus, since handleTagView
     * and initHeadTagView convert back and forth between the two.
     */
    static Map<String, Integer> mapSort;

    static {
        mapSort = new HashMap<String, Integer>();
        mapSort.put("new", 0);
        mapSort.put("ding", 1);
        mapSort.put("hot", 2);
    }

    /**
     * Tab position to the sort string sent to the server; position 1, "ding", is the default when
     * no sort is passed in.
     */
    static Map<Integer, String> mapStatus;

    static {
        mapStatus = new HashMap<Integer, String>();
        mapStatus.put(0, "new");
        mapStatus.put(1, "ding");
        mapStatus.put(2, "hot");
    }

    private FrameActivityBase base;
    /**
     * Owns the adapter, the header top view, the footer states and the refresh gesture; its
     * loadNew and loadMore callbacks both route into loadData.
     */
    private GenericLoadMoreListController<MixFeedItemBvo> controller;
    private LoadMoreListView listView;
    private View headView;

    /**
     * Built lazily by the first bound row and reused for every later row, flagged as coming from
     * this screen.
     */
    private MixFeedItemViewFactory.MixHold hold;

    private TextView tv_atm_replay;
    /**
     * Lives in the fixed layout and stays hidden until the list header has scrolled up far enough
     * that only its tag strip would remain visible.
     */
    private NormalListTagView headNormalView;
    /**
     * Lives inside the list header and is replaced each time setHeadLine inflates a new header, so
     * it is null until the first successful index response; every use checks for null.
     */
    private NormalListTagView bodyNormalView;
    private DisplayMetrics dm;
    private Resources resources;
    // 位置索引对应
    private Map<Integer, Integer> headMap;
    /**
     * Set to the tab count (3) and used only as a headMap key: headMap[3] holds the selected tab
     * position, while keys 0 to 2 hold 1 for each tab that has already been loaded.
     */
    private int currentTab;

    /**
     * Items requested per page.
     */
    private int pageSize = 20;
    /**
     * Paging cursor sent to the server: "0" asks for the first page, each response replaces it
     * with its next value, and "-1" marks that no further page exists.
     */
    private String offset = "0";

    private String clipId = "", sort = "", subjectId = "";
    private String title;

    private String userId;
    private ZhiyueModel zhiyueModel;
    /**
     * Banner height as a fraction of screen width; a 1080 px wide screen gives (int)(1080 * 0.325)
     * = 351 px.
     */
    float ratio = 0.325f;

    /**
     * True while sort is "ding"; copied into every bound row as isFromDing.
     */
    private boolean isDing;
    private float density;
    /**
     * Seven days in milliseconds, 604,800,000, which still fits in int arithmetic; it is the
     * window for counting photo-prompt dismissals.
     */
    private long week_time = 24 * 60 * 60 * 1000 * 7;
    /**
     * Token from the last page response, sent back with the next page request and cleared together
     * with offset.
     */
    private String inform = "";
    /**
     * Header button that opens the post screen; also used as the host view for the delayed
     * list-load runnable, and hidden when a load fails with an empty list.
     */
    ImageButton share;

    /**
     * Set to true at the end of create and reported by isCreated.
     */
    boolean isCreate;

    /**
     * Thumbnails of recent photos that message 2 cycles through; msg1 clears and refills it.
     */
    private List<Bitmap> showBitmaps = new ArrayList<Bitmap>();

    /**
     * The setters are overwritten by onCreate whenever it receives input arguments.
     */
    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * inputArgs must be a List<String> of clip id, title and sort in that order; any other object
     * fails the unchecked cast with ClassCastException. An empty sort falls back to "ding".
     * Resources, metrics and density are read before create because create sizes views from them.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
        super.onCreate(savedInstanceState, inputArgs);
        if (activity instanceof FrameActivityBase) {
            base = (FrameActivityBase) activity;
        }
        if (inputArgs != null) {
            List<String> list = (List<String>) inputArgs;
            clipId = list.get(0);
            title = list.get(1);
            sort = list.get(2);
        }
        if (TextUtils.isEmpty(sort)) {
            sort = mapStatus.get(1);
        }
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        appCountsManager = zhiyueModel.getAppCountsManager();
        if (zhiyueModel != null) {
            userId = zhiyueModel.getUserId();
        }
        userSettings = ZhiyueApplication.getApplication().getUserSettings();
        headMap = new HashMap<Integer, Integer>();
        resources = getResources();
        dm = resources.getDisplayMetrics();
        density = dm.density;
        // The views, listeners and scheduled task are all set up in create, using the root view
        // given to the constructor.
        return create(root);
    }

    /**
     * Wires every view and listener once, registers the new-message callback for this clip and
     * schedules the wake-up task; it returns true after all of that has run.
     */
    private boolean create(View view) {
        tv_atm_replay = (TextView) view.findViewById(R.id.tv_atm_replay);
        // Tapping the new-message banner hides it, opens the message center for a result, and
        // clears the new-message flag for this user and clip.
        tv_atm_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_atm_replay.setVisibility(View.GONE);
                VipMessageCenterActivity.startForResult(getActivity(),
                        FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
                zhiyueModel.getAppCountsManager().clearNewMsgFlag(zhiyueModel.getUserId(), clipId);
            }
        });

        // The callback may arrive off the UI thread, so the banner is updated through
        // runOnUiThread and only while the activity is still alive; a type outside 11 to 14 still
        // shows the banner with whatever text it last had.
        zhiyueModel.getAppCountsManager().addCallback(clipId, new AppCountsManager.NewMsgCallback() {
            @Override
            public void msgType(final String type) {// 11有人点赞了你的动态 13有人给你的评论点赞 12有人评论了你的动态
                                                    // 14有人回复了你的评论
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_atm_replay.setVisibility(View.VISIBLE);
                            if ("11".equals(type)) {
                                tv_atm_replay.setText("有人赞了你的话题动态");
                            } else if ("12".equals(type)) {
                                tv_atm_replay.setText("有人评论了你的话题动态");
                            } else if ("13".equals(type)) {
                                tv_atm_replay.setText("有人赞了你的评论");
                            } else if ("14".equals(type)) {
                                tv_atm_replay.setText("有人回复了你的评论");
                            }
                        }
                    });
                }
            }
        });

        zhiyueModel.getAppCountsManager().initPop(clipId);

        final TextView tvTitle = (TextView) view.findViewById(R.id.header_title);
        // With no title a fixed default label is shown; a given title is capped at 100 dp and one
        // line, e.g. 300 px at density 3.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("邻里");
        } else {
            tvTitle.setText(title);
            tvTitle.setMaxWidth((int) (100 * activity.getResources().getDisplayMetrics().density));
            tvTitle.setSingleLine(true);
        }
        // Height of the tag strip in pixels; the scroll logic uses it to decide when only the
        // strip part of the header would still be on screen.
        tagViewH = resources.getDimensionPixelSize(R.dimen.mommy_favorite_category_height);

        initHeadTagView(view);

        view.findViewById(R.id.tv_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicRankingActivity.start(getActivity(), clipId);
            }
        });

        // Opens the post screen with no preset topic and reports the click with a fixed event code
        // and subjectId.
        share = (ImageButton) view.findViewById(R.id.btn_header_right_0);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPostSubject();
                new UserClickCommiter(ZhiyueApplication.getApplication()).commitPost("20003", subjectId);
            }
        });

        view.findViewById(R.id.tv_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicRankingActivity.start(activity, clipId);
            }
        });

        // The list is built with headView as its first top view; setHeadLine later swaps in a
        // freshly inflated header.
        listView = (LoadMoreListView) findViewById(R.id.lmlv_atm);
        headView = View.inflate(getActivity(), R.layout.topic_main_head, null);
        // The anonymous subclass picks a layout for each item from MixFeedItemViewFactory and uses
        // the invalid-item layout for a null item; holders come from the same factory for each
        // view type.
        controller = new GenericLoadMoreListController<MixFeedItemBvo>(getActivity(), listView, headView,
                new SimpleSetViewCallBack<MixFeedItemBvo>() {

                    @Override
                    public void setData(View v, MixFeedItemBvo data, GenericListController.ViewStamp viewStamp) {
                        // Subject-article rows get the current clip and sort stamped on their
                        // subject, so a row opened later carries the list context it was shown in.
                        if (data != null) {
                            String type = data.getType();
                            if (type.equals("subjectArticle")) {
                                data.getSubject().setClipId(clipId);
                                data.getSubject().setSort(sort);
                            }
                            data.setShowComment(true);
                            if (hold == null) {
                                hold = new MixFeedItemViewFactory.MixHold();
                                hold.setFromTopicMain(true);
                            }
                            if (isDing) {
                                data.isFromDing = true;
                            } else {
                                data.isFromDing = false;
                            }

                            // Position comes from the view stamp and is 0 when there is none; the
                            // source tag is "hot" for every row whatever tab is selected.
                            data.setPostion(viewStamp != null ? viewStamp.getPosition() : 0);
                            data.setFrom("hot");
                            new MixFeedItemViewFactory(activity).setData(v, data, viewStamp, hold);
                        }
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {
                    // Pull-to-refresh stops the pending thumbnail tick, clears the clip badge (and
                    // on the "new" tab the creation-time badge too), then reloads the header and
                    // the first page.
                    @Override
                    public void loadNew(boolean refresh) {
                        handler.removeMessages(2);
                        BadgeBroadcast.clearAppClip(activity, clipId);
                        if (mapStatus.get(0).equals(sort))
                            BadgeBroadcast.clearCtimeClipMeta(activity, clipId);
                        loadData(true);
                    }

                    @Override
                    public void loadMore(List<Object> datas) {
                        loadData(false);
                    }
                }) {

            @Override
            protected int getLayoutItemId(MixFeedItemBvo item) {
                return item != null ? MixFeedItemViewFactory.getLayoutId(item, true)
                        : R.layout.feed_item_invalid;
            }

            @Override
            public GenericListController.BaseHolderView genericHolderView(View view, int viewType) {
                return new MixFeedItemViewFactory(activity).getViewHolder(view, viewType);
            }
        };
        // Glide requests are paused while the list is dragged or flung and resumed once it
        // settles, so image loads don't compete with scrolling.
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with((Activity) activity).pauseRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with((Activity) activity).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with((Activity) activity).pauseRequests();
                        break;
                }
            }

            // Decides which tag strip shows. Item 0 on top shows the body strip and title; any
            // item past 1 shows the fixed strip instead. On item 1 the switch happens once the
            // header has scrolled at least heightH − tagViewH above the list top; with heightH 900
            // and tagViewH 120 the fixed strip appears at a top of −780 or less.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 1) {
                    View childAtTop = view.getChildAt(0);
                    if (childAtTop != null) {
                        int posY = childAtTop.getTop();
                        if (posY < 0) {
                            // Measured on first need and cached; it is not measured again after
                            // setHeadLine inflates a new header.
                            if (heightH == 0) {
                                heightH = headView.getHeight();
                            }

                            if (0 - posY >= heightH - tagViewH) {
                                headNormalView.setVisibility(View.VISIBLE);
                                tvTitle.setVisibility(View.GONE);
                                if (bodyNormalView != null) {
                                    bodyNormalView.setVisibility(View.GONE);
                                }
                            } else {
                                headNormalView.setVisibility(View.GONE);
                                tvTitle.setVisibility(View.VISIBLE);
                                if (bodyNormalView != null) {
                                    bodyNormalView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            headNormalView.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.VISIBLE);
                            if (bodyNormalView != null) {
                                bodyNormalView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (firstVisibleItem == 0) {
                    headNormalView.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    if (bodyNormalView != null) {
                        bodyNormalView.setVisibility(View.VISIBLE);
                    }
                } else {
                    headNormalView.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                    if (bodyNormalView != null) {
                        bodyNormalView.setVisibility(View.GONE);
                    }
                }
            }

        });

        isCreate = true;
        // Runs on the executor's thread every 30 s, after an initial 30 s wait, and wakes the
        // app's new-message checker only while runFlag is true, meaning between onResume and
        // onPause.
        newPointRunnable = new Runnable() {
            @Override
            public void run() {
                if (runFlag) {
                    /**
                     * 唤醒
                     */
                    ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
                }
            }
        };
        executor.scheduleWithFixedDelay(newPointRunnable, TIME_PERIOD, TIME_PERIOD, TimeUnit.MILLISECONDS);
        return isCreate;
    }

    /**
     * Fills the shared tag list once with tabs 0 to 2 and records the starting selection. For sort
     * "ding" headMap becomes {3: 1, 1: 1}, meaning tab 1 is selected and already loaded. isDing is
     * derived from the same sort.
     */
    private void initHeadTagView(View view) {
        int size = mapTagNames.size();
        for (int i = 0; i < size; i++) {
            NormalListTagView.OrderPlacedListTagItem tagItem = new NormalListTagView.OrderPlacedListTagItem(i, mapTagNames.get(i));
            list.add(tagItem);
        }
        currentTab = size;
        headMap.put(currentTab, mapSort.get(sort));
        headMap.put(mapSort.get(sort), 1);

        if (StringUtils.equals(sort, mapStatus.get(1))) {
            isDing = true;
        } else {
            isDing = false;
        }
        headNormalView = (NormalListTagView) view.findViewById(R.id.atm_nltv);
        headNormalView.setTextColor(resources.getColorStateList(R.color.sub_column_b_f));
        // 17 text size and 42 dp height, e.g. 126 px at density 3.
        headNormalView.setTextSize(17);
        headNormalView.setHeight((int) (42 * density));
        headNormalView.initData(list, headMap.get(currentTab));
        // A tap on this strip passes the body strip to handleTagView so that the other strip
        // mirrors the new selection.
        headNormalView.setCallback(new NormalListTagView.TagChangeCallback() {
            @Override
            public void handle(int position, String name) {
                handleTagView(bodyNormalView, position);
            }
        });
        headNormalView.setVisibility(View.GONE);

        headNormalView.registerIndexButton(0, clipId, 8);

    }

    /**
     * A login done in order to post comes back with RESULT_FIRST_USER and retries the post; a
     * successful publish refreshes the list so the new post can appear.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FixNavActivity.REQUEST_LOGIN_FOR_POST_SUBJECT) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                doPostSubject();
            }
        } else if (requestCode == REQUEST_CODE_TO_PUBLISH && resultCode == Activity.RESULT_OK) {
            controller.setRefreshing();
        }
    }

    @Override
    public void finish() {
    }

    /**
     * Returning to the screen refreshes the list, except while a load or refresh is already in
     * flight, so requests don't overlap.
     */
    @Override
    public void onReEntry() {
        super.onReEntry();
        if (controller.isDataLoading() || controller.isRefreshing())
            return;

        controller.setRefreshing();
    }

    /**
     * Written on the UI thread and read by the executor thread, hence volatile.
     */
    volatile boolean runFlag = true;

    /**
     * If the logged-in user changed since last seen, including login or logout, the header is
     * fetched again and the new id remembered. Resumes after the first one reload the list when
     * arguments are passed. Then the thumbnail cycle restarts from index 0 after 1 s; the handler
     * does nothing when no thumbnails are loaded.
     */
    @Override
    public void onResume(Object inputArgs, boolean anim) {
        if (zhiyueModel != null) {
            String nUserId = zhiyueModel.getUserId();
            if (!TextUtils.equals(nUserId, userId)) {
                index();
                userId = nUserId;
            }

            if (!isFirstIn && inputArgs != null)
                loadData(true);

            isFirstIn = false;
            runFlag = true;

        }

        if (viewPagerClazz != null)
            viewPagerClazz.onResume();

        Message mmsg = handler.obtainMessage(2);
        mmsg.what = 2;
        mmsg.arg1 = 0;
        mmsg.arg2 = showSizee;
        handler.sendMessageDelayed(mmsg, 1000);
    }

    /**
     * Stops wake-ups, pauses the banner and cancels the pending thumbnail tick; onResume posts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        runFlag = false;
        if (viewPagerClazz != null)
            viewPagerClazz.onPause();
        handler.removeMessages(2);
    }

    /**
     * Cleared by the first onResume, so that first resume does not trigger a list reload.
     */
    boolean isFirstIn = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private Runnable runnable;

    /**
     * Unregisters the clip from the counts manager, cancels the most recently posted list load,
     * stops the executor, destroys the banner and removes all pending handler messages, so no
     * callback touches views afterwards. The executor cannot be started again once it is shut
     * down.
     */
    @Override
    public void onDestroy() {
        if (appCountsManager != null) {
            appCountsManager.destory(clipId);
        }
        share.removeCallbacks(runnable);
        runFlag = false;
        newPointRunnable = null;
        executor.shutdownNow();
        if (viewPagerClazz != null) {
            viewPagerClazz.destory();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * A first-page load scrolls to the top and re-fetches the header; index resets offset and
     * inform before the page request runs 30 ms later, so that request always starts from "0". The
     * runnable field keeps only the latest post, and that is the only one onDestroy can cancel.
     */
    private void loadData(final boolean isFirst) {
        if (isFirst) {
            listView.setSelection(0);
            index();
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                getList(isFirst);
            }
        };
        share.postDelayed(runnable, 30);
    }

    /**
     * Resets the paging state, then fetches the header data for the clip in the background. An
     * HttpException reaches handle as ex; a DataParserException is only printed, so handle sees a
     * null ex and a null result, and both cases take the failure branch.
     */
    private void index() {
        offset = "0";
        inform = "";
        new GenericAsyncTask<TopicTopBean>() {
            protected void query(GenericAsyncTask<TopicTopBean>.Result result) {
                try {
                    result.result = zhiyueModel.subjectIndex(clipId);
                } catch (HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            };
        }.setCallback(new GenericAsyncTask.Callback<TopicTopBean>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, TopicTopBean result, int count) {
                // On success, a server update time newer than the stored one is saved for the
                // logged-in user, then the header is rebuilt. On failure an empty list shows the
                // base empty view as its top view.
                if (ex == null && result != null) {
                    ClipInfo clipInfo = result.getClip();
                    if (clipInfo != null && zhiyueModel != null) {
                        User user = zhiyueModel.getUser();
                        if (user != null) {
                            long mLastUpdateTime = appCountsManager.getOldClipUpdateTime(clipInfo.getClipId());
                            if (mLastUpdateTime < clipInfo.getUpdateTime()) {
                                if (appCountsManager != null) {
                                    appCountsManager.updateClipTime(user.getId(), clipId, clipInfo.getUpdateTime() + "");
                                }
                            }
                        }
                    }

                    TopicMainActivityController.this.setHeadLine(result);

                } else {
                    if (controller.getData().size() == 0) {
                        controller.setTopView(base.getEmptyView());
                    }
                }
            }
        }).execute();

    }

    /**
     * Copies sort, offset and inform at call time so the request uses them and the response can be
     * checked against them. A response that arrives after the user switched to another sort is
     * dropped; switching away and back to the same sort before it arrives lets it through.
     */
    private void getList(final boolean isFirst) {
        final String tempSort = this.sort;
        final String tempOffset = this.offset;
        final String tempInform = this.inform;
        new GenericAsyncTask<TopicListMainBean>() {
            protected void query(GenericAsyncTask<TopicListMainBean>.Result result) throws Exception {
                try {
                    result.result = zhiyueModel.subjectItems(clipId, subjectId, tempOffset, pageSize, tempInform, tempSort,
                            "1");
                } catch (HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            };
        }.setCallback(new GenericAsyncTask.Callback<TopicListMainBean>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, TopicListMainBean result, int count) {
                if (!StringUtils.equals(tempSort, sort)) {
                    return;
                }

                // Every accepted response shows the post button again, removes the loading
                // indicator and takes the error view off the footer if any footer is present.
                share.setVisibility(View.VISIBLE);
                controller.destoryLoading();
                if (((ListView) listView.getRefreshableView()).getFooterViewsCount() > 0) {
                    ((ListView) listView.getRefreshableView()).removeFooterView(base.getErrorView());
                }

                if (ex == null && result != null && result instanceof TopicListMainBean) {
                    result = (TopicListMainBean) result;
                    // On the "new" tab a server creation time newer than the stored one is saved
                    // for the logged-in user; the badge logic compares against this value.
                    if (StringUtils.equals(sort, mapStatus.get(0))) {
                        ClipInfo clip = result.getClip();
                        User user = zhiyueModel.getUser();
                        if (clip != null) {
                            long mLastCtime = appCountsManager.getOldClipCTime(clipId);
                            if (mLastCtime < clip.getCtime()) {
                                if (user != null) {
                                    appCountsManager.updateClipCTime(user.getId(), clipId, clip.getCtime() + "");
                                }
                            }
                        }
                    }
                    // A response without items stops here with offset and inform unchanged.
                    if (result == null || result.getItems() == null)
                        return;
                    // The cursor and token advance before rendering, so the next loadMore asks for
                    // the following page.
                    offset = result.getNext();
                    inform = result.getInform();

                    String next = result.getNext();
                    List<MixFeedItemBvo> list = result.getItems();
                    // A first page replaces the data, or clears it and shows the empty state when
                    // it has no items. A later page is appended, and the footer is reset even when
                    // it adds nothing. A next value of "-1" turns off the load-more footer in both
                    // cases.
                    if (isFirst) {

                        if (list.size() > 0) {
                            controller.setData(list);
                            controller.resetFooter(!StringUtils.equals(next, "-1"));
                        } else {
                            controller.clear();
                            controller.notifyDataSetChanged();
                            controller.setNoData("");
                        }
                    } else {
                        if (list.size() > 0) {
                            controller.appendData(list);
                        }
                        controller.resetFooter(!StringUtils.equals(next, "-1"));
                    }

                } else {
                    // A failure on an empty list shows the error view as a footer whose action
                    // button retries through a refresh, and hides the post button. A failure with
                    // items already shown only turns off load-more, so the footer does not stay in
                    // a loading state.
                    if (controller.getData().size() <= 0) {
                        ((ListView) listView.getRefreshableView()).addFooterView(base.getErrorView());
                        base.getErrorView().findViewById(R.id.bt_dle_action)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.setRefreshing();
                                    }
                                });

                        controller.setNoData("");
                        share.setVisibility(View.INVISIBLE);
                    } else {
                        controller.resetFooter(false);
                    }
                }
            }

        }).execute();
    }

    /**
     * Message 1 carries recent photo paths to msg1. Message 2 shows the thumbnail at arg1 and,
     * when arg2 is 2 or more, schedules the next index 1 s later and wraps to 0 after the last
     * one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    msg1(msg);
                    break;
                case 2:
                    int position = msg.arg1;
                    int size = msg.arg2;
                    ImageView imageView = (ImageView) headView.findViewById(R.id.iv_tmh_show);

                    // With no thumbnails loaded the tick returns without showing anything and
                    // without scheduling another.
                    int showSize = showBitmaps.size();
                    if (showSize == 0 || position > showSize) {
                        return;
                    }
                    Bitmap show = showBitmaps.get(position);

                    imageView.setImageBitmap(show);

                    // arg2 is the count passed in: msg1 passes the number of photos, while
                    // onResume passes showSizee, which also counts the trailing time entry. Three
                    // photos give 3 from msg1 and 4 from onResume, so both keep cycling 0, 1, 2,
                    // 0.
                    if (size < 2) {
                        return;
                    }

                    position++;

                    if (position >= showBitmaps.size()) {
                        position = 0;
                    }

                    final Message mmsg = handler.obtainMessage(2);
                    mmsg.what = 2;
                    mmsg.arg1 = position;
                    mmsg.arg2 = size;
                    handler.sendMessageDelayed(mmsg, 1000);
                    break;
                default:
                    break;
            }
        }

        // The list holds up to three photo paths followed by one extra entry with the newest
        // photo's time, so decoding stops one entry short of the end. Thumbnails are decoded
        // toward 115 dp square, e.g. 230 px at density 2.
        private void msg1(final Message msg) {
            Bundle data = msg.getData();
            final ArrayList<CharSequence> charSequenceArrayList = data
                    .getCharSequenceArrayList(KEY_PIC);
            if (charSequenceArrayList != null
                    && charSequenceArrayList.size() > 0) {

                headView.findViewById(R.id.ll_tmh_show).setVisibility(
                        View.VISIBLE);
                // Closing the prompt hides it and updates the stored "start_count" value: with no
                // value, a malformed value or a start more than a week old it becomes now_1,
                // otherwise the count goes up by one with the same start, e.g. T_1 becomes T_2.
                // recentlyPic then stops offering the prompt while the count is 2 or more and the
                // start is less than a week old.
                headView.findViewById(R.id.iv_tmh_close)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                headView.findViewById(R.id.ll_tmh_show)
                                        .setVisibility(View.GONE);
                                long cTime = System.currentTimeMillis();
                                String period = userSettings.getTopicPeriod();
                                if (period != null) {
                                    String[] s = period.split("_");
                                    if (s != null && s.length > 1) {
                                        long time = Long.parseLong(s[0]);
                                        int k = Integer.parseInt(s[1]);
                                        if (cTime - time > week_time) {
                                            userSettings.setTopicPeriod(cTime
                                                    + "_" + 1);
                                        } else {
                                            k++;
                                            userSettings.setTopicPeriod(time
                                                    + "_" + k);
                                        }
                                    } else {
                                        userSettings.setTopicPeriod(cTime
                                                + "_" + 1);
                                    }

                                } else {
                                    userSettings.setTopicPeriod(cTime + "_" + 1);
                                }

                            }
                        });
                ImageView imageView = (ImageView) headView
                        .findViewById(R.id.iv_tmh_show);
                final Message mmsg = handler.obtainMessage(2,
                        0, charSequenceArrayList.size() - 1);
                // Any pending tick is removed before the bitmaps are cleared, so an older cycle
                // cannot index into the list while it is refilled.
                handler.removeMessages(2);
                showBitmaps.clear();
                showSizee = charSequenceArrayList.size();
                for (int i = 0; i < charSequenceArrayList.size() - 1; i++) {
                    showBitmaps
                            .add(ImageResizer.decodeSampledBitmapFromFile(
                                    charSequenceArrayList.get(i).toString(),
                                    (int) (density * 115),
                                    (int) (density * 115)));
                }
                // The first thumbnail shows at once; the first tick, 1 s later, shows index 0
                // again before moving on.
                imageView.setImageBitmap(showBitmaps.get(0));
                handler.sendMessageDelayed(mmsg, 1000);

                // Tapping the prompt asks the server for a default topic. On HTTP 200 with a
                // SubjectArticleInfo that has a subject id, the post screen opens prefilled with
                // "#title#", that subject and its must-have-image flag; in every other case it
                // opens without a topic. Every path passes the same photo list, trailing time
                // entry included.
                headView.findViewById(R.id.rl_tmh_show).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zhiyueModel.getDefaultSubject(activity,
                                        clipId,
                                        new SimpleCallbackOk<SubjectArticleInfo>() {

                                            @Override
                                            public Class<SubjectArticleInfo> parserResultBean() {
                                                return SubjectArticleInfo.class;
                                            }

                                            @Override
                                            public void onResponse(HttpInfo info)
                                                    throws IOException {
                                                super.onResponse(info);
                                                if (info.getNetCode() == 200) {
                                                    if (info.getData() instanceof SubjectArticleInfo) {
                                                        SubjectArticleInfo sai = (SubjectArticleInfo) info
                                                                .getData();
                                                        if (!TextUtils
                                                                .isEmpty(sai
                                                                        .getSubjectId())) {
                                                            String title = sai.getTitle();
                                                            SubjectPostActivity.start(getActivity(),
                                                                    "#" + title + "#",
                                                                    sai.getSubjectId(),
                                                                    clipId, true, REQUEST_CODE_TO_PUBLISH, sai
                                                                            .getMustHaveImage() != 0,
                                                                    charSequenceArrayList,
                                                                    true,
                                                                    "");
                                                        } else {
                                                            SubjectPostActivity.start(getActivity(),
                                                                    null, null,
                                                                    clipId, true, REQUEST_CODE_TO_PUBLISH, false,
                                                                    charSequenceArrayList,
                                                                    true, "");
                                                        }

                                                    } else {
                                                        SubjectPostActivity.start(getActivity(),
                                                                null, null,
                                                                clipId, true, REQUEST_CODE_TO_PUBLISH, false,
                                                                charSequenceArrayList,
                                                                true, "");
                                                    }
                                                } else {
                                                    SubjectPostActivity.start(getActivity(), null, null,
                                                            clipId, true, REQUEST_CODE_TO_PUBLISH, false,
                                                            charSequenceArrayList, true, "");
                                                }
                                            }
                                        });
                            }
                        });
            }
        }
    };
    private String KEY_PIC = "key_pic";

    /**
     * Opens the post screen with no preset topic and no photos, expecting a result under
     * REQUEST_CODE_TO_PUBLISH.
     */
    private void doPostSubject() {
        SubjectPostActivity.start(getActivity(), null, null, clipId, true, REQUEST_CODE_TO_PUBLISH, false);
    }

    /**
     * Headline banner; headLine rebuilds it, onResume and onPause resume and pause it, and
     * onDestroy destroys it.
     */
    ViewPagerClazz<MixFeedItemBvo> viewPagerClazz = null;
    /**
     * Single thread that runs only the wake-up task; shutdownNow in onDestroy ends it for good.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Runnable newPointRunnable;

    /**
     * Each call inflates a new header, so headView and bodyNormalView point at the new instance
     * from here on and the controller's top view is replaced. Both branches of the top-view check
     * call setHeade the same way. The background photo check starts only after the header is in
     * place, because msg1 writes into it.
     */
    private void setHeadLine(TopicTopBean topicTopBean) {
        headView = View.inflate(getActivity(), R.layout.topic_main_head, null);
        bodyNormalView = (NormalListTagView) headView.findViewById(R.id.tmh_nltv);
        bodyNormalView.setTextSize(16);

        initBodyTagView(bodyNormalView);
        if (controller.getTopView() == null) {
            setHeade(topicTopBean);
        } else {
            setHeade(topicTopBean);
        }

        controller.setTopView(headView);
        recentlyPic();
    }

    /**
     * Runs off the UI thread because it queries the media store and reads EXIF data. It quits
     * early when the prompt was dismissed at least twice in a window less than a week old, e.g.
     * T_2 with now − T < 604,800,000. Otherwise it sends message 1 when recent photos are found.
     */
    private void recentlyPic() {
        new Thread() {
            public void run() {
                super.run();
                String period = userSettings.getTopicPeriod();
                if (!TextUtils.isEmpty(period)) {
                    String[] ss = period.split("_");
                    long time = Long.parseLong(ss[0]);

                    if (ss != null && ss.length > 1) {
                        if (Integer.parseInt(ss[1]) >= 2) {
                            if (System.currentTimeMillis() - time < week_time) {
                                return;
                            }
                        }
                    }
                }

                ArrayList<CharSequence> charSequenceArrayList = get();
                if (charSequenceArrayList == null
                        || charSequenceArrayList.size() == 0) {
                    return;
                }
                Message obtainMessage = handler
                        .obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putCharSequenceArrayList(KEY_PIC,
                        charSequenceArrayList);
                obtainMessage.setData(bundle);
                handler.sendMessage(obtainMessage);

            }
        }.start();
    }

    /**
     * Walks JPEG and PNG images newest first and looks only at paths under three DCIM camera
     * folders of primary external storage; other paths are skipped without stopping the walk. A
     * camera photo is kept if its EXIF time is less than 24 h old and later than the user's stored
     * show time. The walk ends after three kept photos, at the first camera photo that fails those
     * checks or has no EXIF time, and returns null on any exception.
     */
    private ArrayList<CharSequence> get() {
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        String sdcardPath = Environment.getExternalStorageDirectory()
                .toString();

        ContentResolver mContentResolver = activity.getContentResolver();
        Cursor mCursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media._ID + " DESC");

        int i = 0;
        long cacheTime = 0;
        long sTime = userSettings.getTopicShowTime(userId);
        while (mCursor.moveToNext()) {
            String path = (mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA)));

            if (path.startsWith(sdcardPath + "/DCIM/100MEDIA")
                    || path.startsWith(sdcardPath + "/DCIM/Camera/") || path.startsWith(sdcardPath + "/DCIM/100Andro")) {
                Log.i("image path=", path);
                try {
                    ExifInterface exifInterface = new ExifInterface(path);
                    String TAG_DATETIME = exifInterface
                            .getAttribute(ExifInterface.TAG_DATETIME);

                    if (TAG_DATETIME != null) {
                        long time = DateUtils
                                .genTimeMillisForDateTimes(TAG_DATETIME);
                        long current = System.currentTimeMillis();
                        if (isIn24Hour(current, time) && time > sTime) {
                            list.add(path);
                            i++;
                            // The first kept photo is the newest, so its time is the one appended
                            // to the end of the list.
                            if (i == 1) {
                                cacheTime = time;
                            }
                            if (i > 2) {
                                break;
                            }
                        } else {
                            // images are sorted newest first, so stop at the first one that doesn't qualify
                            break;
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCursor.close();
                    return null;
                }
            }
        }

        // cacheTime stays 0 only when nothing was kept; the list is then empty, which recentlyPic
        // treats as nothing to show.
        if (cacheTime != 0) {
            list.add(String.valueOf(cacheTime));
        }
        mCursor.close();
        return list;
    }

    /**
     * Strictly under 86,400,000 ms counts as within 24 h; a time after current gives a negative
     * difference and also counts.
     */
    private boolean isIn24Hour(long current, long time) {

        if (current - time < 24 * 60 * 60 * 1000) {
            return true;
        }

        return false;
    }

    /**
     * Gives the body strip the same shared tag list and current selection as the fixed strip, and
     * raises the badge when the clip's creation time has changed. A tap here mirrors the selection
     * to the fixed strip through handleTagView.
     */
    private void initBodyTagView(final NormalListTagView bodyNormalView) {
        bodyNormalView.initData(list, headMap.get(currentTab));
        bodyNormalView.registerIndexButton(0, clipId, 9);
        if (zhiyueModel.getAppCountsManager().isCtimeClipModified(clipId)) {
            BadgeBroadcast.broadcast(activity, 0, 1, 38, clipId, false);
        }

        bodyNormalView.setCallback(new NormalListTagView.TagChangeCallback() {
            @Override
            public void handle(int position, String name) {
                handleTagView(headNormalView, position);
            }

        });

    }

    /**
     * Entry count of the last photo list, trailing time entry included; onResume passes it as the
     * cycle count.
     */
    private int showSizee;
    UserSettings userSettings = null;
    /**
     * Tag items created once in initHeadTagView and shared by both strips.
     */
    ArrayList<NormalListTagView.OrderPlacedListTagItem> list = new ArrayList<NormalListTagView.OrderPlacedListTagItem>();
    private int tagViewH;
    private int heightH;

    /**
     * The argument is the strip that was not tapped, so it is updated here to match. A tab never
     * loaded reloads the header and list and is marked loaded. Tapping the already selected tab
     * reloads everything. Switching to a tab loaded before fetches only its first page, and when
     * the tap came from the fixed strip also jumps the list to position 2. E.g. from {3: 1, 1: 1}:
     * tapping tab 2 does a full reload and gives {3: 2, 1: 1, 2: 1}; then tapping tab 1 reloads
     * only the list.
     */
    private void handleTagView(NormalListTagView normalListTagView,
                               int position) {
        Integer isCheck = headMap.get(position);
        normalListTagView.setSelect(position);
        sort = mapStatus.get(position);
        if (mapStatus.get(0).equals(sort)) {
            BadgeBroadcast.clearCtimeClipMeta(activity, clipId);
            BadgeBroadcast.clearAppClip(activity, clipId);
        }
        if (isCheck == null) {
            listView.setSelection(0);
            loadData(true);
            headMap.put(position, 1);
        } else {
            if (position == headMap.get(currentTab)) {
                listView.setSelection(0);
                loadData(true);
            } else {
                if (normalListTagView == bodyNormalView) {
                    listView.setSelection(2);
                }
                offset = "0";
                inform = "";
                getList(true);
            }
        }
        // isDing and the selected tab are updated after the load has started.
        if (StringUtils.equals(sort, mapStatus.get(1))) {
            isDing = true;
        } else {
            isDing = false;
        }
        headMap.put(currentTab, position);
    }

    /**
     * A bean fills the banners, the hot topics and the followed topics; a null bean hides the
     * whole header.
     */
    private void setHeade(TopicTopBean topicTopBean) {
        headLine(topicTopBean);
        if (topicTopBean != null) {

            hotTopic(topicTopBean);

            attention(topicTopBean);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first two children of the followed-topics container and removes any rows after
     * them, then inserts one row per topic at index i + 2. A null or empty list hides the section.
     * A row's click passes its list index as the position with source "follow", and the section's
     * heading row opens the ranking screen.
     */
    private void attention(TopicTopBean topicTopBean) {

        List<TopicListBean> listAttention = topicTopBean.getRecommendSubs2();
        LinearLayout ll = (LinearLayout) headView
                .findViewById(R.id.ll_tmh_attention);

        int count = ll.getChildCount();
        if (count > 2) {
            for (int i = count - 1; i > 1; i--) {
                ll.removeViewAt(i);
            }
        }
        int aSize = 0;
        if (listAttention != null) {
            aSize = listAttention.size();
        } else {
            ll.setVisibility(View.GONE);
        }
        if (aSize > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < aSize; i++) {
                final TopicListBean listBean = listAttention.get(i);
                View item = View.inflate(getActivity(), R.layout.item_topic_attention, null);
                if (listBean != null) {
                    ImageView iv_ita_portrait = (ImageView) item.findViewById(R.id.iv_ita_portrait);
                    TextView tv_ita_title = (TextView) item.findViewById(R.id.tv_ita_title);
                    TextView tv_ita_join = (TextView) item.findViewById(R.id.tv_ita_join);
                    TextView tv_ita_dynamic = (TextView) item.findViewById(R.id.tv_ita_dynamic);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(listBean.getImageId(), iv_ita_portrait);
                    tv_ita_title.setText("#" + listBean.getTitle() + "#");
                    tv_ita_join.setText(listBean.getActionCount() + "人参与");
                    tv_ita_dynamic.setText(listBean.getDynamicCount() + "条动态");
                    item.setTag(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int k = (int) v.getTag();
                            TopicListActivity.start(getActivity(), listBean.getSubjectId(), listBean.getClipId(), "follow", k);
                        }
                    });
                    ll.addView(item, i + 2, layoutParams);
                }
            }
            headView.findViewById(R.id.ll_tmh_new_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicRankingActivity.start(getActivity(), clipId);
                }
            });

        } else {
            ll.setVisibility(View.GONE);
        }

    }

    /**
     * Lays out recommended topics two per row, in ceil(n / 2) rows: 5 topics give 3 rows, (0, 1),
     * (2, 3) and (4), with the right half and divider hidden on the last row. Each cell is (width
     * − 40 dp) / 2 by 48 dp, e.g. (1080 − 120) / 2 = 480 by 144 px at density 3. A click passes
     * the flat index row * 2 or row * 2 + 1 with source "recommend".
     */
    private void hotTopic(TopicTopBean topicTopBean) {
        // 热门
        List<TopicListBean> list = topicTopBean.getRecommendSubs();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) (8 * density);

        if (list != null && list.size() > 0) {
            LinearLayout hsv = (LinearLayout) headView
                    .findViewById(R.id.ll_tmh_hot_container);

            headView.findViewById(R.id.ll_tmh_hot_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicRankingActivity.start(getActivity(), clipId);
                }
            });

            int totalSize = list.size();

            boolean isCardinal = false;
            int key = totalSize % 2;

            if (key == 1) {
                isCardinal = true;
            }

            if (isCardinal) {
                key = totalSize / 2 + 1;
            } else {
                key = totalSize / 2;
            }
            for (int i = 0; i < key; i++) {

                LinearLayout item = (LinearLayout) View.inflate(getActivity(),
                        R.layout.item_gridview_topic_like, null);
                final TopicListBean listBean = list.get(i * 2);
                if (listBean != null) {
                    final int postion = i;
                    String pic = listBean.getImageId();
                    RoundImageView iv_igtl_portrait = (RoundImageView) item.findViewById(R.id.iv_igtl_portrait);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(pic, iv_igtl_portrait);

                    TextView tv_igtl_title = (TextView) item.findViewById(R.id.tv_igtl_title);
                    StringBuilder sbTitle = new StringBuilder();
                    sbTitle.append("#");
                    sbTitle.append(listBean.getTitle());
                    sbTitle.append("#");
                    tv_igtl_title.setText(sbTitle.toString());

                    TextView tv_igtl_desc = (TextView) item.findViewById(R.id.tv_igtl_desc);
                    StringBuilder sb = new StringBuilder();
                    sb.append(listBean.getActionCount()).append("人参与 | ").append(listBean.getDynamicCount()).append("条动态");
                    tv_igtl_desc.setText(sb.toString());
                    View left = item.findViewById(R.id.rl_igtl_left);
                    ViewGroup.LayoutParams params = left.getLayoutParams();
                    params.width = (int) ((dm.widthPixels - 40 * density) / 2);
                    params.height = (int) (48 * density);
                    left.requestLayout();
                    left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicListActivity.start(getActivity(), listBean.getSubjectId(),
                                    listBean.getClipId(), "recommend", postion * 2);
                        }
                    });
                }
                if (i == key - 1 && isCardinal) {
                    item.findViewById(R.id.rl_igtl_right).setVisibility(View.GONE);
                    item.findViewById(R.id.view_igtl_line).setVisibility(View.GONE);
                } else {
                    final TopicListBean listBeanR = list.get(i * 2 + 1);
                    if (listBeanR != null) {
                        final int postion = i;
                        String pic = listBeanR.getImageId();
                        RoundImageView iv_igtl_portrait = (RoundImageView) item.findViewById(R.id.iv_igtl_portrait_right);
                        ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(pic, iv_igtl_portrait);

                        TextView tv_igtl_title = (TextView) item.findViewById(R.id.tv_igtl_title_right);
                        StringBuilder sbTitle = new StringBuilder();
                        sbTitle.append("#");
                        sbTitle.append(listBeanR.getTitle());
                        sbTitle.append("#");
                        tv_igtl_title.setText(sbTitle.toString());

                        TextView tv_igtl_desc = (TextView) item.findViewById(R.id.tv_igtl_desc_right);
                        StringBuilder sb = new StringBuilder();
                        sb.append(listBeanR.getActionCount()).append("人参与 | ").append(listBeanR.getDynamicCount()).append("条动态");
                        tv_igtl_desc.setText(sb.toString());

                        View right = item.findViewById(R.id.rl_igtl_right);
                        right.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels - 40 * density) / 2, (int) (48 * density)));
                        right.requestLayout();

                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TopicListActivity.start(getActivity(),
                                        listBeanR.getSubjectId(), listBeanR.getClipId(), "recommend", postion * 2 + 1);
                            }
                        });

                    }
                }

                hsv.addView(item, layoutParams);
            }
            headView.findViewById(R.id.ll_tmh_recommend).setVisibility(View.VISIBLE);
        } else {
            headView.findViewById(R.id.ll_tmh_recommend).setVisibility(View.GONE);
        }
    }


    /**
     * Destroys the previous banner before building a new one, so only one instance stays active.
     * Its height is the screen width times ratio, e.g. 351 px on a 1080 px screen. With no
     * headlines the banner container is hidden.
     */
    private void headLine(TopicTopBean topicTopBean) {
        // 头条
        List<MixFeedItemBvo> hlist = topicTopBean.getHeadlines();
        if (hlist != null && hlist.size() > 0) {
            if (viewPagerClazz != null) {
                viewPagerClazz.destory();
                viewPagerClazz = null;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * ratio));
            viewPagerClazz = new ViewPagerClazz<MixFeedItemBvo>(
                    (LinearLayout) headView.findViewById(R.id.ll_tmh_container), getActivity(), hlist,
                    layoutParams) {
                @Override
                public ImageView initItem(Context article, ViewGroup parent, final int positon,
                                          final List<MixFeedItemBvo> datas) {
                    // A page click logs a feed view when the item has feed info, or otherwise an
                    // article view with a 1-based position for a link, then jumps through
                    // LinkJumper with source "banner". The image loads at screen-width size only
                    // when the item has a show image id.
                    ImageView imageView = new ImageView(article);
                    final MixFeedItemBvo mixFeedItemBvo = datas.get(positon);
                    if (mixFeedItemBvo != null) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mixFeedItemBvo.getFeedInfo() != null) {
                                    StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(),
                                            mixFeedItemBvo.getFeedInfo().getPosition(), mixFeedItemBvo.getType(),
                                            mixFeedItemBvo.getLinkId(), "1");

                                } else if (mixFeedItemBvo.getLink() != null) {
                                    StatisticalUtil
                                            .articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(clipId, mixFeedItemBvo.getLink().getId(), positon + 1,
                                                    ViewArticleCommiter.CatType.UNKNOW));
                                }
                                String imageId = datas.get(positon).getShow() != null
                                        ? datas.get(positon).getShow().getImageId() : null;
                                LinkJumper.jump(activity, datas.get(positon), "banner", positon);
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        int width = parent.getResources().getDisplayMetrics().widthPixels;
                        parent.addView(imageView, width, width);
                        if (mixFeedItemBvo.getShow() != null
                                && !TextUtils.isEmpty(mixFeedItemBvo.getShow().getImageId())) {
                            ImageLoaderZhiyue.getInstance().displayImageSize(imageView, mixFeedItemBvo.getShow().getImageId(), width, width);
                        }
                    }
                    return imageView;
                }
            };
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * ratio));
            viewPagerClazz.setLayoutParams(params);
            viewPagerClazz.getPager().setRequestEventView(listView);

            headView.findViewById(R.id.ll_tmh_container).setVisibility(View.VISIBLE);
        } else {
            headView.findViewById(R.id.ll_tmh_container).setVisibility(View.GONE);
        }
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    public TopicMainActivityController(Activity activity, View root) {
        super(activity, root);
    }

    /**
     * Returns true once create has finished.
     */
    @Override
    public boolean isCreated() {
        return isCreate;
    }
}
