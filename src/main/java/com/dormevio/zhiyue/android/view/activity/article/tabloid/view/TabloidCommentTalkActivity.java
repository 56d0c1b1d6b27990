/*
 * Shows the replies under one parent comment and lets the user post a new reply from the input
 * bar. start() passes the comment, article and item ids and launches the screen for a result with
 * request code 1. onCreateImpl reads those ids, builds the views, and loads the first page only
 * when commentId is present; otherwise it finishes. Pages come from
 * ZhiyueModel.getTabloidArticleCommentList, using the cursor held in next. Each result is appended
 * to the adapter and moves the cursor on, and loading more stops once next equals "-1". When the
 * screen finishes, the comment ids the adapter collected are returned under
 * TABLOID_TALK_COMMENT_LIKE_CHANGED.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.demo.GifViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.io.Serializable;

/**
 * tabloid 文章子评论
 */
public class TabloidCommentTalkActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, EmoticonTextEdit.ArticleKeyDownBack, CuttInputViewController.NewCommentCallback, CuttInputViewController.IKeyBoardVisibleListener {

    /**
     * These keys are private and only start() writes them, so this screen reads its ids correctly
     * only when it is opened through start().
     */
    private static final String TABLOID_TALK_COMMENT_ID = "TABLOID_TALK_COMMENT_ID";
    private static final String TABLOID_TALK_ARTICLE_ID = "TABLOID_TALK_ARTICLE_ID";
    private static final String TABLOID_TALK_ARTICLE_ITEM_ID = "TABLOID_TALK_ARTICLE_ITEM_ID";

    /**
     * 评论点赞状态变化
     */
    public static final String TABLOID_TALK_COMMENT_LIKE_CHANGED = "TABLOID_TALK_COMMENT_LIKE_CHANGED";

    public static void start(Activity activity, String commentId, String articleId, String articleItemId) {
        Intent intent = new Intent(activity, TabloidCommentTalkActivity.class);
        intent.putExtra(TABLOID_TALK_COMMENT_ID, commentId);
        intent.putExtra(TABLOID_TALK_ARTICLE_ID, articleId);
        intent.putExtra(TABLOID_TALK_ARTICLE_ITEM_ID, articleItemId);
        // Request code 1 is fixed, and the caller's onActivityResult has to check for that value.
        activity.startActivityForResult(intent, 1);
    }

    String commentId;//父评论id
    String articleId;//文章id
    String articleItemId;//文章条目id

    //widget
    LinearLayout activityHeaderBack;
    TextView activityTitle;
    ImageButton activityBackBtn;
    CuttInputView inputView;
    RecyclerView rvCommentList;

    BGARefreshLayout refreshLayout;
    CuttInputViewController inputViewController;
    TabloidArticleCommentListAdapter adapter;
    //data
    String next;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_tabloid_comment_talk);
        super.initSlidingMenu(false);
        // The ids are read before initView because the adapter built there takes articleId,
        // articleItemId and commentId in its constructor.
        commentId = getIntent().getStringExtra(TABLOID_TALK_COMMENT_ID);
        articleId = getIntent().getStringExtra(TABLOID_TALK_ARTICLE_ID);
        articleItemId = getIntent().getStringExtra(TABLOID_TALK_ARTICLE_ITEM_ID);
        initView();
        if (StringUtils.isNotBlank(commentId)) {
            loadCommentData();
        } else {
            // initView has already run, so the overridden finish() finds inputViewController set
            // when it calls cancelReplyAndAllHidden.
            finish();
        }
    }

    /**
     * 加载子评论
     */
    private void loadCommentData() {
        ZhiyueModel zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        zhiyueModel.getTabloidArticleCommentList(commentId, next, new GenericAsyncTask.Callback<ArticleComments>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ArticleComments result, int newCount) {
                // Both end calls run before the result is checked, so the loading indicator stops
                // even when the request fails or returns nothing; the exception is not looked at.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                // A null result or a result with no items leaves next unchanged. The next
                // load-more then asks for the same cursor again; for example, next "p2" is sent
                // again after an empty answer.
                if (result != null && result.getItems() != null) {
                    next = result.getNext();
                    adapter.addMoreData(result.getItems());
                }
            }
        });
    }

    private void initView() {
        rvCommentList = findViewById(R.id.tabloid_article_comment_list);
        activityTitle = findViewById(R.id.tv_header_title);
        activityHeaderBack = findViewById(R.id.btn_header_finish);
        activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
        activityBackBtn = findViewById(R.id.btn_header_left);
        activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
        activityHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activityTitle.setText("对话详情");
        inputView = findViewById(R.id.input_view);
        inputViewController = new CuttInputViewController(getActivity(), inputView, new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {

            }
        }, false);
        inputViewController.setEmoticonTextEditCallBack(this);
        inputViewController.addOnSoftKeyBoardVisibleListener(this);
        inputViewController.setNewCommentCallback(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        // Pull-down refresh is off, so onBGARefreshLayoutBeginRefreshing stays empty and only
        // load-more reaches loadCommentData.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new GifViewHolder(this, true));
        adapter = new TabloidArticleCommentListAdapter(getActivity(), rvCommentList, articleId, articleItemId, commentId);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        rvCommentList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The RecyclerView gets the header/footer wrapper, not the adapter itself, while data
        // changes still go through adapter.
        rvCommentList.setAdapter(adapter.getHeaderAndFooterAdapter());
    }

    /**
     * 返回按钮
     */
    @Override
    public void btnActionHeaderLeft(View v) {
        super.btnActionHeaderLeft(v);
    }

    @Override
    public void onNewComment(ActionMessage message, boolean uploadSucceed) {
        // Reload only when a message exists, its code is 0 and the upload succeeded; the talk
        // loads again from its start, so the new reply shows once, in its place.
        if (null == message || message.getCode() != 0 || !uploadSucceed) {
            return;
        }
        // The cursor is cleared and the list emptied before loadCommentData reads next. Without
        // this, the reload would ask for the page after the last one and append it to the old
        // rows.
        next = null;
        adapter.setData(null);
        TabloidCommentTalkActivity.this.loadCommentData();
    }

    @Override
    public void onBack() {
        inputViewController.cancelReplyAndAllHidden();
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        inputViewController.onEmoticonBackspaceClicked();
    }

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        inputViewController.onEmojiconClicked(emojicon);
    }

    /**
     * 加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A null next is not equal to "-1", so the first load-more still fetches. For example,
        // when next is "-1", loading ends at once and false is returned.
        if (!StringUtils.equals(next, "-1")) {
            loadCommentData();
            return true;
        } else {
            refreshLayout.endLoadingMore();
            return false;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returning false leaves the long click unconsumed; these row listeners are registered in
        // initView but do nothing.
        return false;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }


    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    /**
     * This is null until initView has run.
     */
    public CuttInputViewController getInputViewController() {
        return inputViewController;
    }

    @Override
    public void finish() {
        // The result is set only when the adapter collected at least one id; otherwise the caller
        // gets Android's default RESULT_CANCELED with no data.
        if (adapter != null && adapter.getCommentIdList() != null && adapter.getCommentIdList().size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(TABLOID_TALK_COMMENT_LIKE_CHANGED, (Serializable) adapter.getCommentIdList());
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // This runs after super.finish() and relies on initView having created the controller,
        // which every finish path inside onCreateImpl guarantees.
        inputViewController.cancelReplyAndAllHidden();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 501 and 502 are passed to the controller; any other result stops here
        // after the superclass has handled it.
        if (requestCode == 501 || requestCode == 502) {
            inputViewController.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int screenHeight) {
        // Only hiding the keyboard triggers the controller's follow-up step; the window and screen
        // sizes are not used.
        if (!visible) {
            inputViewController.theActionAfterRetractSoftKeyboard();
        }
    }
}
