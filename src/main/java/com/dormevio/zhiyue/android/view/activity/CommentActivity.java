/*
 * Shows an article's comment list with an input bar for new comments and replies, and reports
 * changes back to the screen that opened it. onCreate reads the article ids and comment count from
 * the launching Intent. It wires a CuttInputViewController for input, emoticons, pictures and
 * drafts, and a CommentListViewController for the list, refresh, delete and reply. Callbacks link
 * the two and share commentCount, commentChanged and dbCommentId. The typed text is saved as a
 * draft keyed by user, article and dbCommentId in finish, onSaveInstanceState and
 * onRestoreInstanceState, and is looked up again at creation.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentFilterDialogController;
import com.dormevio.zhiyue.android.view.activity.article.CommentListViewController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

/**
 * Forwards emoticon grid clicks and backspace to the input controller, and implements
 * IForumEventHandle so touches on list items close the input.
 */
public class CommentActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, ForumPostAdapter.IForumEventHandle {

    private static final String TAG = "CommentActivity";

    /**
     * ARTICLE_ID, BUNDLE_COMMENT_LIST and BUNDLE_COMMENT_COUNT are extras of the result Intent
     * built in finish. BUNDLE_COMMENT_COUNT and BUNDLE_COMMENT_CHANGED are also keys in the saved
     * instance state.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String BUNDLE_COMMENT_LIST = "bundle_comment_list";
    public static final String BUNDLE_COMMENT_COUNT = "bundle_comment_count";
    public static final String BUNDLE_COMMENT_CHANGED = "bundle_comment_changed";

    /**
     * Saved-state key for the raw, untrimmed input text, restored into the input controller in
     * onCreate.
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";

    /**
     * TAKE_PICTURE_FLAG and PEEK_PICTURE_FLAG are given to the input controller as request codes,
     * and onActivityResult hands both back to it.
     */
    static final int TAKE_PICTURE_FLAG = 21;

    static final int PEEK_PICTURE_FLAG = 22;

    /**
     * Login request code; a result code of 1 reopens the pending reply in onActivityResult.
     */
    static final int LOGIN_FOR_COMMENT_FLAG = 2;

    private String articleId;
    private int commentCount;
    private String articleItemId;

    private ZhiyueModel zhiyueModel;

    /**
     * Set to true when a comment is deleted or a new comment is uploaded; finish sets a result
     * only while it is true.
     */
    boolean commentChanged = false;

    private ZhiyueScopedImageFetcher imageFetcher;

    private CuttInputViewController commentInputViewController;
    private CommentListViewController commentListViewController;
    private LoadMoreListView commentListView;
    // 当前回复评论的id，用作草稿记录的键
    String dbCommentId = "0";

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);

        super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
        super.initSlidingMenu();
        menu.setTouchModeAbove(0);

        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        this.zhiyueModel = app.getZhiyueModel();
        this.imageFetcher = app.createScopedImageFetcher();

        loadAvatar();

        Intent in = getIntent();

        articleId = CommentActivityFactory.getInputArticleId(in);
        articleItemId = CommentActivityFactory.getInputArticleItemId(in);
        commentCount = CommentActivityFactory.getCommentCount(in);

        CuttInputView commentInput = (CuttInputView) findViewById(R.id.footer);

        // state stays "" without saved state; count and changed flag are restored so a deletion
        // made before recreation is still reported by finish.
        String state = "";
        if (savedInstanceState != null)
            state = savedInstanceState.getString(BUNDLE_COMMENT_STATE);

        if (savedInstanceState != null) {
            commentCount = savedInstanceState.getInt(BUNDLE_COMMENT_COUNT, commentCount);
            commentChanged = savedInstanceState.getBoolean(BUNDLE_COMMENT_CHANGED, false);
        }

        // The base reply meta has an empty prefix and a null comment id, meaning a plain comment
        // on the article; the back callback hides the keyboard and cancels any reply before going
        // back.
        commentInputViewController = new CuttInputViewController(getActivity(), commentInput, 1, 2, new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {
                ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
                commentInputViewController.cancelReplyAndBottomHidden();
                onBackPressed();
            }
        }, true, CuttInputViewController.ReplyMeta.setReplyMeta("", articleId, articleItemId, null), CommentDraft.COMMENT_TYPE_ARTICLE, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
        // setDbCommentData must come before findDBCommentContent, since the lookup uses that key;
        // dbCommentId is still "0" here, and a found draft replaces the restored text through the
        // callback.
        commentInputViewController.setSavedText(state);
        commentInputViewController.setDBCommentFindCallback(new CuttInputViewController.DBCommentFindCallback() {
            @Override
            public void onFoundDBComment(String commentContent) {
                commentInputViewController.setText(commentContent);
            }
        });
        commentInputViewController.setDbCommentData(zhiyueModel.getUserId(), articleId, dbCommentId, "article");
        commentInputViewController.findDBCommentContent();

        final View header_refresh = findViewById(R.id.btn_header_refresh);
        final View hd_loading = findViewById(R.id.header_progress);

        RefreshView refreshView = new RefreshView(header_refresh, hd_loading);

        commentListView = (LoadMoreListView) findViewById(R.id.comment_list);

        // 设置列表触摸屏的事件处理
        commentListView.setOnTouchEventListener(new LoadMoreListView.onTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Only ACTION_DOWN hides the keyboard; returning false leaves the event to the
                // list's normal touch handling.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewUtils.hideSoftInputMode(commentListView, getActivity().getApplicationContext(), true);
                    default:
                        break;
                }
                return false;
            }
        });
        // Both delete callbacks mark the result as changed and lower the count, never below zero:
        // a count of 0 stays 0.
        commentListViewController = new CommentListViewController(this.getActivity(), commentListView, refreshView, articleId, new CommentListViewController.Callback() {

            @Override
            public void onCommentDeleted() {
                commentChanged = true;
                if (commentCount > 0) {
                    commentCount--;
                }
            }
        }, new ForumPostItemMoreDialog.OnReplyClickListener() {
            @Override
            public void onReply(String dbCommentId, String replyUserName) {
                // Names longer than 10 characters are cut: "abcdefghijkl" (12) becomes
                // "abcdefghij..", giving the prefix "回复 abcdefghij..：".
                String hintReplyUserName = replyUserName;
                if (hintReplyUserName.length() > 10) {
                    hintReplyUserName = hintReplyUserName.substring(0, 10) + "..";
                }

                // The id goes both to the controller and to the activity field, so a draft saved
                // later in finish is keyed by the reply target.
                commentInputViewController.setDBCommentId(dbCommentId);

                CommentActivity.this.dbCommentId = dbCommentId;
                StringBuilder replyPreffix = new StringBuilder();
                replyPreffix.append("回复 ");
                replyPreffix.append(hintReplyUserName);
                replyPreffix.append("：");
                commentInputViewController.beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta(replyPreffix.toString(), articleId, articleItemId, dbCommentId));
            }
        }, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
            @Override
            public void onDeletedComment() {
                commentChanged = true;
                if (commentCount > 0) {
                    commentCount--;
                }
            }
        }, this);
        new CommentFilterDialogController(getActivity(), findViewById(R.id.comment_filter), new CommentFilterDialogController.OnFilterClickListener() {
            @Override
            public void onSelect(int seq) {
                // The chosen filter seq is forwarded to the list controller.
                commentListViewController.switch2filter(seq);
            }
        });

        commentInputViewController.setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
            @Override
            public void onNewComment(ActionMessage actionMessage, boolean uploadMsg) {
                // The list is refreshed on every call, but the count and changed flag move only
                // when uploadMsg is true.
                commentListViewController.refresh();
                if (uploadMsg) {
                    commentChanged = true;
                    commentCount++;
                }
                commentInputViewController.cancelReplyAndBottomHidden();
                // the next comment is a plain one again, as the hint says
                commentInputViewController.setDBCommentId(dbCommentId = "0");
                commentInputViewController.setReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("", articleId, articleItemId, null));
            }
        });

        ZhiyueEventTrace.goComment(this);
    }

    @Override
    public void finish() {
        // Without a change no result is set here. The comment list is put into ZhiyueBundle, and
        // only the returned id travels in the Intent.
        if (commentChanged) {
            Intent arg = new Intent();
            long bundleId = ZhiyueBundle.getInstance().put(this.commentListViewController.getComments());
            arg.putExtra(BUNDLE_COMMENT_LIST, bundleId);
            arg.putExtra(ARTICLE_ID, articleId);
            arg.putExtra(BUNDLE_COMMENT_COUNT, commentCount);
            setResult(RESULT_OK, arg);
        }
        // The draft is stored on each finish, with the trimmed text even when empty, and the
        // current time in milliseconds as a string.
        String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commentText, System.currentTimeMillis() + ""));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Recycles the list's image views before the activity is torn down.
        ImageWorker.recycleImageViewChilds(this.commentListView);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Stores the current text as a draft under the current user, article and dbCommentId, as
        // finish does.
        String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commentText, System.currentTimeMillis() + ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher run image tasks again after onPause stopped them.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending image work early, flushes the fetcher cache, and recycles the list
        // controller's resources.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
        this.commentListViewController.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE_FLAG:
            case PEEK_PICTURE_FLAG:
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
            case LOGIN_FOR_COMMENT_FLAG:
                // After a successful login the user id for drafts is refreshed and the last reply
                // meta is started again, so the pending reply resumes.
                if (resultCode == 1) {
                    commentInputViewController.setSnsBindShow(true);
                    commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                    commentInputViewController.beginReplyMeta(commentInputViewController.getReplyMeta());
                }
                break;
        }
    }

    /**
     * Skips the fetch when there is no user or the avatar string is null or empty; the target
     * ImageView is created here and kept nowhere else.
     */
    private void loadAvatar() {
        User user = zhiyueModel.getUser();
        if (user != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
            ImageView userImageView = new ImageView(this);
            imageFetcher.loadImage(user.getAvatar(), userImageView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the untrimmed text as state, while the draft below uses the trimmed text.
        String text = ((EditText) findViewById(R.id.text)).getText().toString();
        outState.putString(BUNDLE_COMMENT_STATE, text);
        outState.putInt(BUNDLE_COMMENT_COUNT, commentCount);
        outState.putBoolean(BUNDLE_COMMENT_CHANGED, commentChanged);
        String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commentText, System.currentTimeMillis() + ""));
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes through finish, so the result and the draft saving there both run.
     */
    public void onClose(View view) {
        finish();
    }

    @Override
    public void onViewItemTouched() {
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        commentInputViewController.cancelReplyAndBottomHidden();
    }

}
