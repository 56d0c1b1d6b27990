/*
 * Shows a paged list of posts fetched from the model for one user. onCreate reads the user id,
 * entry code and optional create time from the launching intent, falls back to the model's own
 * user id, and builds a load-more list controller whose load callbacks call load. load fetches on
 * a background task using the shared offset, then fills or extends the list and sets the footer
 * from the next cursor in the reply. finish always sets RESULT_OK, so callers that started the
 * screen for a result get one.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

import org.apache.http.HttpException;

public class ArticlePostsListActivity extends FrameActivity {

    public static final String ENTRY = "entry";
    public static final String ENTRY_MESSAGE_CENTER = "10000";
    public static final String USER_ID = "user_id";
    public static final String CREATE_TIME = "create_time";
    public static final String FROM_ARTICLE_POSTS = "from_article_posts";
    public static final int REQUEST_ARTICLE_POST = 101;
    /**
     * getStringExtra replaces this default in onCreate and gives null when the caller sent no
     * entry.
     */
    private String entry = "0";
    GenericLoadMoreListController controller;
    private String userId;
    private String createTime;
    private MixFeedItemViewFactory.MixHold hold;
    /**
     * Paging cursor shared by successive loads: set to 0 for a first page and replaced with the
     * parsed next value from each reply.
     */
    int offset;
    private ZhiyueModel model;

    /**
     * Opens the screen for a result without a create time, so createTime stays null; the caller's
     * onActivityResult gets RESULT_OK with this requestCode.
     */
    public static void start(Activity context, String userId, String entry, int requestCode) {
        Intent intent = new Intent(context, ArticlePostsListActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(ENTRY, entry);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a create time but uses startActivity, so the RESULT_OK set in finish reaches no
     * caller.
     */
    public static void start(Activity context, String userId, String createTime, String entry) {
        Intent intent = new Intent(context, ArticlePostsListActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(ENTRY, entry);
        intent.putExtra(CREATE_TIME, createTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_posts_list);
        setHeaderTitle(R.string.my_friend_dynamic);
        Intent intent = getIntent();
        userId = intent.getStringExtra(USER_ID);
        entry = intent.getStringExtra(ENTRY);
        createTime = intent.getStringExtra(CREATE_TIME);
        model = ZhiyueApplication.getApplication().getZhiyueModel();
        // An empty or missing user id falls back to the signed-in model's id.
        if (TextUtils.isEmpty(userId) && model != null) {
            userId = model.getUserId();
        }
        // With no id from either source the screen closes, which also sets RESULT_OK through the
        // finish override.
        if (TextUtils.isEmpty(userId)) {
            finish();
        }
        controller = new GenericLoadMoreListController<MixFeedItemBvo>(this,
                (LoadMoreListView) findViewById(R.id.lmlv_aapl_list), null,
                new SimpleSetViewCallBack<MixFeedItemBvo>() {
                    @Override
                    public void setData(View itemView, MixFeedItemBvo data,
                            @Nullable GenericListController.ViewStamp stamp) {
                        // One holder is made on first bind and reused for every row, marked as a
                        // friend-feed list.
                        if (hold == null) {
                            hold = new MixFeedItemViewFactory.MixHold();
                            hold.setFromFriendDynamic(true);
                        }
                        // A null stamp gives the item position 0.
                        data.setPostion(stamp == null ? 0 : stamp.getPosition());
                        data.setFrom(FROM_ARTICLE_POSTS);
                        new MixFeedItemViewFactory(ArticlePostsListActivity.this).setData(itemView,
                                data, stamp, hold);
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean isRootLoad) {
                // A refresh restarts paging, since load(true) resets offset to 0.
                load(true);
            }

            @Override
            public void loadMore(List<Object> data) {
                // Continues from the offset stored by the previous reply.
                load(false);
            }
        }) {
            @Override
            protected int getLayoutItemId(final MixFeedItemBvo data) {
                // The row layout is chosen per item by the factory, so rows can differ in layout.
                return MixFeedItemViewFactory.getLayoutId(data, false, true, false);
            }

            @Override
            public BaseHolderView genericHolderView(View itemView, final int type) {
                BaseHolderView holder = new MixFeedItemViewFactory(ArticlePostsListActivity.this).getViewHolder(itemView, type);
                return holder;
            }
        };
    }

    private void load(final boolean isFirst) {
        if (isFirst)
            offset = 0;
        new GenericAsyncTask<MixFeedBvo>() {
            @Override
            protected void query(Result result) {
                try {
                    // Runs in the task's query step with the offset as it stands when the query
                    // executes.
                    result.result = model.friendNewPosts(userId, offset, entry, createTime);
                } catch (HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<MixFeedBvo>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, MixFeedBvo result, int notResult) {
                // The loading indicator is cleared before any branch, including the failure
                // return.
                controller.destoryLoading();
                // On an error or an empty reply the footer is reset with false and the list is
                // left as it was.
                if (e != null || result == null) {
                    controller.resetFooter(false);
                    return;
                }

                // a next offset of "-1" marks the last page
                String next = result.getNext();
                // For example, next "20" sets offset to 20 for the following loadMore; "-1" parses
                // to -1 and the footer below is reset with false.
                offset = Integer.valueOf(next);
                List<MixFeedItemBvo> list = result.getArticles();
                // A first page replaces the list, or shows the no-data state with an empty message
                // when the reply has no articles.
                if (isFirst) {
                    if (list.size() > 0) {
                        controller.setData(list);
                        controller.resetFooter(!StringUtils.equals(next, "-1"));
                    } else {
                        controller.setNoData("");
                    }
                } else {
                    // A later page appends only when it has items, but the footer is always reset
                    // from next.
                    if (list.size() > 0)
                        controller.appendData(list);
                    controller.resetFooter(!StringUtils.equals(next, "-1"));
                }
            }

        }).execute();
    }

    @Override
    public void finish() {

        // Set on every close, including back presses and the missing-id case, so callers cannot
        // tell those apart.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

}
