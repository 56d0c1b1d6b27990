/*
 * Shows a just-submitted post as a preview while it uploads in the background. Once the server
 * accepts it, the screen becomes a live article page with comments, likes, sharing and a
 * more-actions dialog. onCreateImpl reads the draft from the intent, builds the preview and
 * footer, and calls doPost. doPost's PostInfoTask uploads images, creates or updates the article,
 * updates a notification and the local draft record keyed by clipId, and broadcasts an upload
 * state. uploadStatReceiver, registered between onResume and onPause, turns those broadcasts into
 * a sending, success or failed banner; on success it calls transformToArticle, which loads the
 * article and wires comment input, like, share and MoreActions. MoreActions and
 * UserMoreActionAdapter drive the grid of article actions, sharing the activity's zhiyueModel,
 * article and forumPostController.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoDingActionResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleMoreActionMeta;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.StarController;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumPreView;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.PostInfoTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.DingSuccessDialogFragment;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.MemberDingDialogFragment;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.dormevio.zhiyue.android.view.widget.ScoreDingDialogFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 投稿预览页面
 */
@NBSInstrumented
public class TougaoPreviewActivity extends FrameActivity implements ForumPostAdapter.IForumEventHandle, ForumPostItemMoreDialog.OnDeletedCommentCallback, ForumPostItemMoreDialog.OnReplyClickListener, EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, View.OnClickListener, ForumPostController.HandleRefresh {

    /**
     * Intent extra keys written by start and read back in initData; both sides must use the same
     * constant, or initData gets null.
     */
    public static final String DRAFT = "draft";
    public static final String DBUSER_ID = "dbUserId";
    public static final String CLIPID = "clipId";
    /**
     * Joined after append_failed as the content text of the failed-upload notification built in
     * updateNotification.
     */
    private static final String append_draft = "，点击进入草稿箱";
    private static final String append_failed = "上传失败";
    /**
     * comment Flag
     */
    protected static final int LOGIN_FOR_COMMENT_FLAG = 11;
    /**
     * Request codes handed to CommentInputViewV2Controller for taking or picking a picture;
     * onActivityResult forwards any result with either code back to that controller, so they must
     * stay distinct from other request codes this activity sees.
     */
    static final int TAKE_PICTURE_FLAG = 21;
    static final int PEEK_PICTURE_FLAG = 22;

    /**
     * Draft
     */
    private TougaoDraft draft;

    /**
     * ArticleDetail
     */
    private Article article;

    /**
     * Item id of the loaded article, set in initCommentInput and reused by onReply so a reply
     * targets the same item as the default comment.
     */
    private String articleItemId;
    /**
     * Created in transformToArticle after the upload succeeds; the new-comment callback and
     * initOwner read it, so they assume the article has been loaded.
     */
    private MoreActions moreActions;
    private LoadMoreListView listView;
    private ForumPostController forumPostController;
    private CommentInputViewV2Controller commentInputViewController;
    private ForumPreView forumPreView;
    /**
     * Clip the post goes to; it is also the key of the local draft record in dbPostInfoManager and
     * the value an upload-state broadcast must carry to be accepted by uploadStatReceiver.
     */
    private String clipId;
    /**
     * The signed-in user wrapped as UserInfo in initData; its id is passed as the comment author
     * id and becomes MoreActions.ownerName.
     */
    private UserInfo owner;
    /**
     * Starts as the draft's item id and is replaced by the id the server returns, either in
     * uploadSuccess or from the success broadcast; transformToArticle loads whatever it holds at
     * that moment.
     */
    private String articleId;
    private TextView tvUploadFailed;
    private TextView tvUploadMessage;
    /**
     * Null until inflateStubUpload inflates the upload banner stub for the first time.
     */
    private View uploadMessageView;
    private int themeRes;
    private ImageView btnLike;
    private LikeView likeView;
    private ViewGroup header;
    /**
     * Per-user store of draft records keyed by clipId; doPost sets the record's upload state to 1
     * while sending and 3 after failure, and deletes the record on success.
     */
    private DBPostInfoManager dbPostInfoManager;
    private NotificationManager mNotificationMgr;
    /**
     * Set after a successful delete so finish reports result code 2 to the caller.
     */
    private boolean deleted = false;

    /**
     * Comment order flag; every reload passes 0 to ForumPostController when it is true and 1 when
     * it is false.
     */
    private boolean isReverse = false;
    /**
     * Flipped on each tap of either reverse button in initOwner, so two taps bring it back to its
     * earlier value.
     */
    private boolean isReverseChanged = false;

    /**
     * Kept equal to MoreActions.isOwner through resetOwner; true while the comment list is
     * filtered to ownerName.
     */
    boolean isOwner = false;

    /**
     * Both views live inside the preview root and are looked up in findView; setAgreeLayout fills
     * agreeImagesLayout with avatars and shows or hides agreeLayout.
     */
    ViewGroup agreeLayout;

    LinearLayout agreeImagesLayout;

    /**
     * Launches the preview; initData reads the draft back with getSerializableExtra and the two
     * strings with getStringExtra under the same keys.
     */
    public static void start(Activity activity, TougaoDraft draft, String clipId, String dbUserId) {
        Intent intent = new Intent(activity, TougaoPreviewActivity.class);
        intent.putExtra(DRAFT, draft);
        intent.putExtra(CLIPID, clipId);
        intent.putExtra(DBUSER_ID, dbUserId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_tougao_preview);
        initSlidingMenu(false);

        setTitleView(getResources().getString(R.string.article_info));
        // The order of these calls matters: initData reads the draft that findView's ForumPreView
        // renders, initFooterView and initList use views found in findView, and doPost starts the
        // upload only after the list and footer exist.
        initData();
        findView();
        initFooterView();
        initList();
        doPost();
    }

    private void setTitleView(String title) {
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(title);
    }

    /**
     * Application model set in initData; network calls, user lookups and the like, star, block and
     * pin actions all go through it.
     */
    ZhiyueModel zhiyueModel;

    /**
     * 设置分享
     *
     * @param article
     */
    private void setShareClick(final Article article) {
        // Binds the share area to the given article; transformToArticle calls this on each load,
        // so the listener is replaced with one bound to the newly built article.
        findViewById(R.id.lay_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(article);
            }
        });
    }

    protected void onShareClick(final Article article) {
        ArticleContentTransform articleContentTransform = ((ZhiyueApplication) getApplication()).getArticleContentTransform();
        // Only the first image of the article content becomes the share image; with a null or
        // empty image list no image url is set on the ShareInfo.
        List<ImageInfo> candiateImageInfos = article.getContent().getImageInfos();
        ShareInfo shareInfo = new ArticleShareInfo("", article.getTitle(), article.getId(), article.getItemId(), article.getShareText(), 0, article.getShareUrl(), candiateImageInfos, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
        if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
            ImageInfo imageInfo = candiateImageInfos.get(0);
            shareInfo.setImageUrl(articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo));
        }

        // Share targets come from ShareTargetList's article list, and the dialog receives both the
        // ShareInfo and the article's separate Weibo share text.
        ShareTargetList shareTargetList = new ShareTargetList(getActivity());
        List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();

        CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null, null, 1, false, "", article.getWeiboShareText());
    }

    /**
     * 设置点赞
     *
     * @param article
     */
    private void setLikeClick(final Article article) {
        // Fills the avatar strip once from the article as loaded; each tap of the like button
        // later rebuilds it from the article the AgreeController hands back.
        List<AgreeUser> agreeUsers = article.getAgreeUsers();
        setAgreeLayout(agreeUsers, article.getStat().getAgrees());

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AgreeController is made for every tap and uses likeView from
                // initFooterView; its callback redraws the avatars and makes the whole agree row
                // open the list of users who agreed.
                AgreeController agreeController = new AgreeController(getApplicationContext(), zhiyueModel, likeView, new AgreeController.AgreeCallback() {

                    @Override
                    public void handler(boolean isAgree, LikeResult result, final Article article) {
                        List<AgreeUser> agreeUsers = article.getAgreeUsers();
                        setAgreeLayout(agreeUsers, article.getStat().getAgrees());
                        agreeLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
                            }
                        });
                    }

                    @Override
                    public void onBegin() {

                    }
                });
                // agree is called with the article captured when setLikeClick ran, not with the
                // article later returned to the callback.
                agreeController.agree(article);
            }
        });
    }

    /**
     * 设置点赞菜单
     *
     * @param agreeUsers
     */
    private void setAgreeLayout(List<AgreeUser> agreeUsers, int agrees) {
        // Avatars are 32dp squares with a 5dp right margin; one LayoutParams object is shared by
        // all of them, so changing it changes every avatar.
        final int AVATAR_IMG_WIDTH_HEIGHT = DensityUtil.dp2px(getActivity(), 32);
        final int AVATAR_IMG_WIDTH_MARGIN = DensityUtil.dp2px(getActivity(), 5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AVATAR_IMG_WIDTH_HEIGHT, AVATAR_IMG_WIDTH_HEIGHT);
        // A null or empty list hides the whole agree row; otherwise the old avatars are removed
        // first so repeated calls do not stack duplicates.
        if (agreeUsers != null && agreeUsers.size() > 0) {
            agreeImagesLayout.removeAllViews();
            for (AgreeUser agreeUser : agreeUsers) {
                // Null entries are skipped, and a blank avatar url falls back to the default
                // avatar drawable.
                if (agreeUser != null) {
                    RoundImageView imageView = new RoundImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setType(0);
                    layoutParams.setMargins(0, 0, AVATAR_IMG_WIDTH_MARGIN, 0);
                    imageView.setLayoutParams(layoutParams);
                    if (StringUtils.isNotBlank(agreeUser.getAvatar())) {
                        ImageLoaderZhiyue.getInstance().displayImagePortrait32dpto32dp(agreeUser.getAvatar(), imageView);
                    } else {
                        imageView.setImageResource(R.drawable.default_avatar_ios7);
                    }
                    // Each avatar, like the show-all control below, opens the agree users list for
                    // the activity's article field, not for the article passed to setLikeClick.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
                        }
                    });
                    agreeImagesLayout.addView(imageView);
                }
            }

            findViewById(R.id.lay_list_agree_users).setVisibility(View.VISIBLE);
            findViewById(R.id.show_all_agree_users).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
                }
            });
            // The label shows the server count, not the number of avatars drawn; for example
            // agrees 12 gives "赞:12" even if fewer users come back in the list.
            agreeLayout.setVisibility(View.VISIBLE);
            ((TextView) agreeLayout.findViewById(R.id.count_article_agree)).setText("赞:" + agrees);
        } else {
            agreeLayout.setVisibility(View.GONE);
        }
    }

    private void initList() {
        // The preview root is handed to the controller as the view above the comments, and the
        // order flag is 0 when isReverse and 1 otherwise. No loader is set here;
        // transformToArticle supplies an ArticleCommentLoader once an article id exists.
        forumPostController = new ForumPostController(getActivity(), listView, forumPreView.getRoot(), null, owner, this, this, new AudioPlayMap(), isReverse ? 0 : 1, 1, "", getString(R.string.forum_no_more_comment), null, false, true, owner.getUserId(), false, this, this, true);
    }

    private void findView() {
        listView = (LoadMoreListView) findViewById(R.id.lv_tgpre);
        header = (ViewGroup) findViewById(R.id.header);
        // ForumPreView renders the draft, so initData must already have read it; the agree views
        // are then looked up inside this root, not in the activity layout.
        forumPreView = new ForumPreView(getActivity(), draft);
        tvUploadFailed = (TextView) findViewById(R.id.tv_message_upload_failed);

        agreeLayout = (ViewGroup) forumPreView.getRoot().findViewById(R.id.agree_layout);
        agreeImagesLayout = (LinearLayout) forumPreView.getRoot().findViewById(R.id.agree_images_layout);
        // Tapping the failure text calls doPost again through onClick.
        tvUploadFailed.setOnClickListener(this);
    }

    /**
     * stub 上传消息
     */
    private void inflateStubUpload() {
        // A ViewStub can be inflated only once and is removed from the layout afterwards, so
        // findViewById returns null on later calls and the earlier uploadMessageView is reused.
        ViewStub stubUploadMessage = (ViewStub) findViewById(R.id.stub_upload_message);
        if (stubUploadMessage != null) {
            uploadMessageView = stubUploadMessage.inflate();
        }
        tvUploadMessage = (TextView) uploadMessageView.findViewById(R.id.tv_message_upload);
    }

    public void initData() {
        // The draft is required: its item id, images, text and contact drive doPost, and the cast
        // expects a TougaoDraft.
        draft = (TougaoDraft) getIntent().getSerializableExtra(DRAFT);
        // An edited article keeps its id, which the screen loads once the edit is sent.
        articleId = draft.getItemId();
        clipId = getIntent().getStringExtra(CLIPID);
        // Used by doPost's callbacks to post and cancel the upload notification.
        mNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final String dbUserId = getIntent().getStringExtra(DBUSER_ID);
        // Draft records are kept per user, using the user id passed in the intent.
        dbPostInfoManager = new DBPostInfoManager(getApplicationContext(), dbUserId);

        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        User user = zhiyueModel.getUser();
        // owner is built once from the user signed in when the screen opens.
        owner = new UserInfo(user);
    }

    private boolean hasDraftData() {
        // True only when a clip id is known and a local record for it exists; onFinishClick and
        // the uploading and success callbacks check this before touching the record.
        return (StringUtils.isNotBlank(clipId) && dbPostInfoManager.has(clipId));
    }

    private void initCommentInput(String articleId, String articleItemId) {
        View footer = findViewById(R.id.footer);
        // The input always starts empty; no saved comment text is restored.
        String savedTextComment = "";
        // Kept so onReply can build a ReplyMeta that targets the same item.
        this.articleItemId = articleItemId;

        RelativeLayout startRecord = (RelativeLayout) footer.findViewById(R.id.lay_start_record);
        RelativeLayout cancelRecord = (RelativeLayout) footer.findViewById(R.id.lay_cancel_record);
        View recordBg = TougaoPreviewActivity.this.findViewById(R.id.voice_post_bg);

        // create commentInputView
        final CommentInputViewV2 commentInputView = new CommentInputViewV2(footer, savedTextComment, startRecord, cancelRecord, recordBg, new EmoticonTextEdit.ArticleKeyDownBack() {

            // Back from the text field leaves reply mode: the keyboard is hidden, the reply target
            // cleared, the real field hidden, and the fake field reset to the reply-to-author
            // hint.
            @Override
            public void onBack() {
                // the keyboard should be hidden.
                ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
                commentInputViewController.onCancelReplyComment();
                commentInputViewController.setTextVisible(false);
                handleFooterStatus(false);
                findViewById(R.id.text).setFocusable(false);
                ((EmoticonTextEdit) findViewById(R.id.false_text)).setText("");
                ((EmoticonTextEdit) findViewById(R.id.false_text)).setHint(getString(R.string.hint_reply_owner));
            }
        }, owner.getUserId(), articleId, "0", "article");

        // The default ReplyMeta has no hint text and no comment id, so it stands for a comment on
        // the article itself; the controller also receives the login and picture request codes.
        commentInputViewController = new CommentInputViewV2Controller(this, commentInputView, LOGIN_FOR_COMMENT_FLAG, false, new CommentInputViewController.ReplyMeta(null, articleId, null, articleItemId), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, null);
        commentInputViewController.setVisible(true);
        commentInputViewController.setCallback(new CommentInputViewController.Callback() {
            @Override
            public void onNewComment(ActionMessage actionMessage, boolean successUploaded) {
                try {
                    // In normal order the list is refreshed from the server. In reversed order the
                    // new comment is parsed from the message's extra JSON, given the current user
                    // and added locally; a blank extra adds nothing.
                    if (!moreActions.isReverse) {
                        forumPostController.refresh();
                    } else if (StringUtils.isNotBlank(actionMessage.getExtra())) {
                        ArticleComment articleComment = JsonParser.getValueEx(actionMessage.getExtra(), ArticleComment.class);
                        if (articleComment != null) {
                            articleComment.setUser(new UserInfo(zhiyueModel.getUser()));
                        }
                        forumPostController.addNewComment(articleComment);
                    }
                    // After either path the attached images are cleared from both the controller
                    // and the view, so the next comment starts without them.
                    commentInputViewController.imageUploadController.clearImages(false);
                    commentInputView.clearImage();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        });

        // The footer starts collapsed, with the fake input showing.
        handleFooterStatus(false);
        // Tapping the fake input opens a comment on the article itself through showReply.
        findViewById(R.id.false_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReply();
            }
        });

        // Any touch-down on the preview collapses the footer; returning false lets the touch
        // continue to the preview's own handling.
        forumPreView.getRoot().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    handleFooterStatus(false);
                return false;
            }
        });
    }

    /**
     * Called by the comment list when an item is touched; it collapses the input in the same way
     * as a touch on the preview.
     */
    @Override
    public void onViewItemTouched() {
        // the keyboard should be hidden.
        handleFooterStatus(false);
    }

    @Override
    public void onDeletedComment() {
    }

    @Override
    public void onReply(String commentId, String userName) {
        // Names longer than 10 characters are cut to 10 plus "..": "abcdefghijkl" becomes
        // "abcdefghij..", giving the hint "回复 abcdefghij..：". The ReplyMeta carries the comment
        // id, so the reply goes to that comment.
        String nameInHint = userName;
        if (nameInHint.length() > 10)
            nameInHint = nameInHint.substring(0, 10) + "..";
        String infoText = "回复 " + nameInHint + "：";
        handleFooterStatus(true);

        // set commentId in the content.
        commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText, articleId, commentId, articleItemId));
        // reply in the same item
    }

    private void showReply() {
        // Opens the input for a plain comment: a reply target left from onReply is cleared, the DB
        // comment id is reset to "0", and the default ReplyMeta from initCommentInput is begun
        // again.
        handleFooterStatus(true);
        if (!commentInputViewController.isDefaultReplayMeta()) {
            commentInputViewController.clearReplyComment();
        }
        commentInputViewController.setDBCommentId("0");
        commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
    }

    /**
     * Handle the event to make the footer work.
     *
     * @param isReplying
     */
    protected void handleFooterStatus(boolean isReplying) {
        // Replying hides the fake input bar so the real input shows; not replying restores the
        // bar, hides the keyboard and cancels any reply in progress. It uses
        // commentInputViewController, which exists only after initCommentInput.
        if (isReplying) {
            findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
        } else {
            findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
            ViewUtils.hideSoftInputMode(findViewById(R.id.false_comment_keyboard), getActivity(), true);
            // set all status for 'not replying'
            commentInputViewController.onCancelReplyComment();
        }

    }

    private void initOwner() {
        // Shows the header button that matches isReverse. Each button switches to the other state:
        // it updates isReverse in the activity and in moreActions, reloads comments at selection
        // 2, and records or clears the article in the model's reverse manager. moreActions must
        // already exist.
        final View reverse = findViewById(R.id.header_btn_owner);
        final View reverseCancel = findViewById(R.id.header_btn_owner_seletcted);
        if (isReverse) {
            reverse.setVisibility(View.GONE);
            reverseCancel.setVisibility(View.VISIBLE);
        } else {
            reverse.setVisibility(View.VISIBLE);
            reverseCancel.setVisibility(View.GONE);
        }

        reverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isReverse = true;
                moreActions.resetReverse(isReverse);
                moreActions.reload(isOwner, isReverse, 2);
                zhiyueModel.getMyArticleReverseManager().setArticleReverse(articleId);
                if (isReverseChanged) {
                    isReverseChanged = false;
                } else {
                    isReverseChanged = true;
                }

                reverse.setVisibility(View.GONE);
                reverseCancel.setVisibility(View.VISIBLE);
            }
        });

        reverseCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isReverse = false;
                moreActions.resetReverse(isReverse);
                moreActions.reload(isOwner, isReverse, 2);
                zhiyueModel.getMyArticleReverseManager().resetArticleReverse(articleId);
                if (isReverseChanged) {
                    isReverseChanged = false;
                } else {
                    isReverseChanged = true;
                }

                reverse.setVisibility(View.VISIBLE);
                reverseCancel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化底部view
     */
    protected void initFooterView() {
        ((ViewGroup) findViewById(R.id.footer)).removeAllViews();
        // 底部
        View view = getLayoutInflater().inflate(R.layout.article_forum_footer_normal, null);
        ((ViewGroup) findViewById(R.id.footer)).addView(view);
        btnLike = (ImageView) findViewById(R.id.btn__to_like);
        themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();
        // The like drawables depend on the app theme: District uses the header-up icon with the
        // zan-down icon, Grey the header pair, Blue the zan pair and Pink its own pair; for any
        // other theme likeView stays null.
        if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
            if (themeRes == R.style.cuttThemeStyle_District) {
                likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.ico_like_article_header_up, R.drawable.ico_zan_article_down, false);
            } else {
                likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.ico_like_article_header_up, R.drawable.ico_like_article_header_down, false);
            }
        } else if (themeRes == R.style.cuttThemeStyle_Blue) {
            likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.ico_zan_article_up, R.drawable.ico_zan_article_down, false);
        } else if (themeRes == R.style.cuttThemeStyle_Pink) {
            likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.icon_like_article_pink, R.drawable.icon_liked_article_pink, false);
        }
        // A count of 0 hides the comment counter.
        setCommentCount(0);
        // Focus goes to the preview root instead of an input field, and the fake keyboard bar is
        // shown while the real one is hidden, so the screen opens without the keyboard.
        forumPreView.getRoot().setFocusable(true);
        forumPreView.getRoot().setFocusableInTouchMode(true);
        forumPreView.getRoot().requestFocus();
        findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
        findViewById(R.id.comment_keyboard).setVisibility(View.GONE);
    }

    /**
     * 设置评论数，大于0时显示评论数，否则隐藏
     *
     * @param commentCount
     */
    private void setCommentCount(int commentCount) {
        // The count is formatted into the text_count_comment string; for example 5 is shown
        // through that format as "5", while 0 or a negative count hides the view.
        String strCommentCount = "" + commentCount;
        if (commentCount > 0) {
            ((TextView) findViewById(R.id.text_count_comment)).setText(String.format(getString(R.string.text_count_comment), strCommentCount));
            ((TextView) findViewById(R.id.text_count_comment)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_count_comment)).setVisibility(View.GONE);
        }
    }

    /**
     * 转化为文章页面
     */
    private void transformToArticle() {
        // Loads the article on a background thread: the JSON is fetched for articleId and parsed,
        // and a parse failure returns null.
        new AsyncTask<Void, Void, VoArticleDetail>() {
            @Override
            protected VoArticleDetail doInBackground(Void... params) {
                ArticleInfoLoader articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
                String json = articleInfoLoader.getArticleJson(articleId, false, 0);
                VoArticleDetail voArticleDetail = null;
                try {
                    voArticleDetail = articleInfoLoader.loadArticle(json);
                } catch (DataParserException e) {
                }
                return voArticleDetail;
            }

            @Override
            protected void onPostExecute(VoArticleDetail voArticleDetail) {
                super.onPostExecute(voArticleDetail);
                try {
                    HtmlParserImpl htmlParserImpl = ZhiyueApplication.getApplication().getHtmlParserImpl();
                    // Runs on the main thread. The article is built with the app's HTML parser and
                    // maximum image width, then the comment input, like, share, MoreActions,
                    // comment loader and header more button are wired to it. Any exception is
                    // printed and skips the wiring steps after it.
                    article = ArticleBuilder.make(voArticleDetail, new ArticleAbstractTransform(htmlParserImpl.getSize(), htmlParserImpl), htmlParserImpl, ZhiyueApplication.getApplication().getZhiyueModel().getMaxArticleImageWidth());
                    initCommentInput(article.getId(), voArticleDetail.getItemId());
                    setLikeClick(article);
                    setShareClick(article);

                    // This MoreActions allows delete but not block or inform, and starts with the
                    // like flag false; its ownerName is the signed-in user's id.
                    moreActions = new MoreActions(owner == null ? null : owner.getUserId(),
                            false, isReverse, true, false, article, zhiyueModel.getUser());
                    // With this loader set and refresh enabled, the comment list fetches this
                    // article's comments and calls onRefresh on pull.
                    forumPostController.setLoader(new ArticleCommentLoader(zhiyueModel, article.getId()));
                    forumPostController.setRefreshEnable(true, TougaoPreviewActivity.this);
                    header.findViewById(R.id.header_more).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.header_more).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            moreActions.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * 注册接收器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the same action string that the upload-state broadcasts carry; onReceive
        // also requires the intent's clip id to match clipId.
        intentFilter.addAction("post.intent.action.UiUpdateService");
        registerReceiver(uploadStatReceiver, intentFilter);
    }

    /**
     * receive the upload message,and change the upload stat view
     */
    private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other clips are ignored. Upload states are 1 for sending, 2 for
            // success and 3 for failure, matching the calls in doPost's UploadCallback.
            if (StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService") && StringUtils.equals(clipId, DraftActivityFactory.getIntentClipId(intent))) {
                int uploadStat = DraftActivityFactory.getIntentUploadStat(intent);
                Log.d("uploadstat", uploadStat + "");
                switch (uploadStat) {
                    case 1:
                        // Sending hides the failure text and shows the banner with "正在发送...".
                        tvUploadFailed.setVisibility(View.GONE);
                        inflateStubUpload();
                        tvUploadMessage.setText("正在发送...");
                        uploadMessageView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Success shows "发送成功" and hides the banner after 3000 ms, using a Handler
                        // created on the thread that runs onReceive.
                        inflateStubUpload();
                        tvUploadMessage.setText("发送成功");
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                uploadMessageView.setVisibility(View.GONE);
                            }
                        }, 3000);
                        // A non-blank article id in the broadcast replaces articleId, so a new
                        // post is then loaded under the id the server gave it.
                        if (StringUtils.isNotBlank(DraftActivityFactory.getIntentArticleId(intent))) {
                            articleId = DraftActivityFactory.getIntentArticleId(intent);
                        }
                        // Each open ArticleForumActivity is finished before this screen turns into
                        // the article page.
                        List<Activity> activityList = ActivityManager.getInstance().getOpenedActivities();
                        if (activityList != null && activityList.size() > 0) {
                            for (Activity ac : activityList) {
                                if (ac instanceof ArticleForumActivity) {
                                    ((ArticleForumActivity) ac).finish();
                                }
                            }
                        }
                        // Loads the published article, after articleId has been updated above.
                        transformToArticle();
                        break;
                    case 3:
                        // Failure shows the failure text, which retries doPost when tapped; the
                        // stub is inflated first if needed so the banner can be hidden.
                        if (uploadMessageView == null) {
                            inflateStubUpload();
                        }
                        uploadMessageView.setVisibility(View.GONE);
                        tvUploadFailed.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two picture request codes are handled, and both go to the comment input
        // controller, which exists only after the article has loaded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE_FLAG:
            case PEEK_PICTURE_FLAG:
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered on resume and unregistered on pause, so broadcasts sent while the screen is
        // paused are not seen here; the notification from doPost is still updated.
        unregisterReceiver(uploadStatReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * Grid adapter for the more-actions dialog. Each ArticleMoreActionMeta becomes one cell whose
     * look and click follow its tag, and the list is padded with empty cells to fill rows.
     */
    class UserMoreActionAdapter extends BaseAdapter {
        List<ArticleMoreActionMeta> list;

        int ITEM_WIDTH;

        int ITEM_HEIGHT;

        MoreActions moreActions;

        /**
         * Text colors for the creator-only cell when it is selected and when it is not.
         */
        final int colorOwnerSelected = Color.parseColor("#35dce2");

        final int colorOwnerUnSelect = Color.parseColor("#cccccc");

        UserMoreActionAdapter(MoreActions moreActions, List<ArticleMoreActionMeta> list) {
            this.list = list;
            this.moreActions = moreActions;
            // Cells are 94dp tall and a quarter of DensityUtil.width wide minus 1dp, leaving room
            // for the 1dp spacing set in initView; for example, with a width of 1080 px and 1dp
            // mapped to 3 px, each cell is 270 − 3 = 267 px.
            this.ITEM_HEIGHT = DensityUtil.dp2px(getActivity(), 94);
            this.ITEM_WIDTH = DensityUtil.width / 4 - DensityUtil.dp2px(getActivity(), 1);
        }

        @Override
        public int getCount() {
            // Counts are rounded up to whole rows of four: 3 items give 4 cells, 5 give 8 and 9
            // give 12; a null list gives 0.
            if (list != null) {
                if (list.size() < 4) {
                    return 4;
                } else if (list.size() < 8) {
                    return 8;
                } else if (list.size() < 12) {
                    return 12;
                }
            }
            return 0;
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
            // A fresh cell is inflated for every position and convertView is not used, so each
            // view's listeners hold that position's own meta.
            View view = View.inflate(getActivity(), R.layout.article_more_action_item, null);
            final ImageView ico = (ImageView) view.findViewById(R.id.ico_more_action_item);
            final TextView text = (TextView) view.findViewById(R.id.tv_more_action_item);
            view.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
            if (list != null) {
                // Positions past the list are padding cells: the icon and text are made invisible,
                // and a tap only dismisses the dialog.
                if (position < list.size() && list.get(position) != null) {
                    final ArticleMoreActionMeta moreActionMeta = list.get(position);
                    if (moreActionMeta != null) {
                        // Tags 0, 5 and 8 are toggles that show the selected or unselected text
                        // according to isSelect, and tag 0 also colors the text; every other tag
                        // shows its drawable with the unselected text.
                        switch (moreActionMeta.getTag()) {
                            case 0:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                    text.setTextColor(colorOwnerSelected);
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                    text.setTextColor(colorOwnerUnSelect);
                                }
                                break;
                            case 1:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 2:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 3:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 4:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 5:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                }
                                break;
                            case 6:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 7:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 8:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                }
                                break;
                        }
                        // Tags map to actions: 0 creator-only filter, 1 share, 2 block, 3 delete,
                        // 4 inform, 5 star, 6 edit, 7 score pin, 8 member pin, as assigned in
                        // initView. Toggle cells change their own icon and text at once, and show
                        // rebuilds every cell from MoreActions state the next time.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (moreActionMeta.getTag()) {
                                    case 0:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.checkOwnerCancel();
                                            ico.setSelected(false);
                                            text.setText(moreActionMeta.getUnselectText());
                                            text.setTextColor(colorOwnerUnSelect);
                                        } else {
                                            moreActions.checkOwner();
                                            ico.setSelected(true);
                                            text.setText(moreActionMeta.getSelectedText());
                                            text.setTextColor(colorOwnerSelected);
                                        }
                                        break;
                                    case 1:
                                        moreActions.gotoShare();
                                        break;
                                    case 2:
                                        moreActions.gotoBlock();
                                        break;
                                    case 3:
                                        moreActions.gotoDel();
                                        break;
                                    case 4:
                                        moreActions.gotoInform();
                                        break;
                                    case 5:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.gotoUnStar(ico, text);
                                        } else {
                                            moreActions.gotoStar(ico, text);
                                        }
                                        break;
                                    case 6:
                                        moreActions.gotoEdit();
                                        break;
                                    case 7:
                                        moreActions.gotoScorePin();
                                        break;
                                    case 8:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.gotoCancelVIPPin();
                                            ico.setSelected(false);
                                            text.setText(moreActionMeta.getUnselectText());
                                        } else {
                                            moreActions.gotoVIPPin();
                                            ico.setSelected(true);
                                            text.setText(moreActionMeta.getSelectedText());
                                        }
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    ico.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moreActions.gotoGone();
                        }
                    });
                }
            }
            return view;
        }
    }

    /**
     * Holds the state behind the more-actions dialog (creator-only filter, reverse order, star,
     * edit and delete rights) and carries out each action against the activity's article, model
     * and comment controller. show rebuilds the dialog from these fields each time.
     */
    class MoreActions {
        /**
         * Keys for saving isOwner and isReverse across recreation; onRestoreInstanceState reads
         * them back and reloads the list at selection 0.
         */
        private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
        private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";

        /**
         * Used as the name filter when the creator-only option is on, and as the target of a
         * block.
         */
        String ownerName;

        boolean isLike;

        boolean isOwner;

        boolean isReverse;

        MoreActions(String ownerName, boolean isOrigLike, boolean isReverse, boolean canDelete, boolean canBlockOrInform, Article article, User user) {
            this.ownerName = ownerName;
            this.isLike = isOrigLike;
            this.isOwner = false;
            this.isReverse = isReverse;
            this.user = user;
            this.article = article;
            this.canDelete = canDelete;
            this.canBlockOrInform = canBlockOrInform;
            // canEdit is true only when the article's edit flag is exactly 1; isStar starts from
            // the user's starred state on the article.
            this.canEdit = article.getCanEdit() == 1;
            this.isStar = article.getUserStat().isStarred();
            moreActionMetaList = new ArrayList<ArticleMoreActionMeta>();
        }

        void resetReverse(boolean isReverse) {
            // initOwner keeps this in step with the activity's isReverse, so later reloads from
            // the dialog keep the chosen order.
            this.isReverse = isReverse;
        }

        public void onSaveInstanceState(Bundle outState) {
            try {
                outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
                outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null bundle changes nothing; otherwise both flags default to false and the list is
         * reloaded at selection 0, with any exception ignored.
         */
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                try {
                    isOwner = savedInstanceState.getBoolean(BUNDLE_IS_OWNER, false);
                    isReverse = savedInstanceState.getBoolean(BUNDLE_IS_REVERSE, false);
                    reload(isOwner, isReverse, 0);
                } catch (Exception e) {
                }
            }
        }

        public void reload(boolean isOwner, boolean isReverse, int selection) {
            // The name filter is ownerName only when isOwner is set and null for all comments
            // otherwise; the order flag is 0 for reversed and 1 otherwise, and selection is passed
            // through.
            forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, 1, selection);
        }

        public void reload(boolean isOwner, boolean isReverse) {
            // Same filter and order rules as the overload above, without a selection.
            forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, 1);
        }

        /**
         * The dialog from the latest show; most goto methods dismiss it, so they must run only
         * after show.
         */
        Dialog dialog;

        User user;

        Article article;

        boolean canDelete;

        boolean canBlockOrInform;

        boolean canEdit;

        boolean isStar;

        /**
         * Emptied and refilled by initView on every show.
         */
        List<ArticleMoreActionMeta> moreActionMetaList;

        GridViewForEmbed girdRootView;

        /**
         * Admin-only controls, looked up only when the user has article admin urls.
         */
        View managerAction;
        View managerDelete;
        View managerSystem;
        View managerMove;

        void resetStar(boolean isStar) {
            this.isStar = isStar;
        }

        void resetCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        public void show() {
            // The dialog fills the display: the root's minimum size and the window attributes are
            // both set to the display size, and tapping outside does not cancel it, while a tap on
            // the background layout dismisses it.
            dialog = new Dialog(getActivity(), R.style.common_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final View moreRoot = getActivity().getLayoutInflater().inflate(R.layout.article_activity_more_action, null);
            moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // On dismiss the image views inside the dialog root are recycled.
                    ImageWorker.recycleImageViewChilds(moreRoot);
                }
            });
            Window dialogWindow = dialog.getWindow();
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            moreRoot.findViewById(R.id.lay_more_action).setMinimumHeight(display.getHeight());
            moreRoot.findViewById(R.id.lay_more_action).setMinimumWidth(display.getWidth());
            // initView runs before setContentView, so the grid already has its adapter when the
            // dialog appears.
            initView(dialog, moreRoot);
            dialog.setContentView(moreRoot);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = display.getWidth();
            params.height = display.getHeight();
            dialogWindow.setAttributes(params);
            dialog.show();
        }

        void checkOwner() {
            // Turns on the creator-only filter, copies it to the activity through resetOwner,
            // reloads at selection 0 and closes the dialog.
            isOwner = true;
            resetOwner(isOwner);
            reload(isOwner, isReverse, 0);
            dialog.dismiss();
        }

        void checkOwnerCancel() {
            // Turns the filter off the same way, so the reload passes a null name and shows all
            // comments.
            isOwner = false;
            resetOwner(isOwner);
            reload(isOwner, isReverse, 0);
            dialog.dismiss();
        }

        void gotoShare() {
            // Uses the same share flow as the footer share area, for this MoreActions' article.
            TougaoPreviewActivity.this.onShareClick(article);
            dialog.dismiss();
        }

        void gotoBlock() {
            // Anonymous users are sent to login and the dialog stays open. Otherwise ownerName is
            // blocked, and success is reported only when there is no error, a message exists and
            // its code is 0.
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                (new AuthBlockList(zhiyueModel)).blockAuth(ownerName, new AuthBlockList.CommitCallback() {
                    public void handle(AuthBlockList.CommitResult commitResult) {
                        if (commitResult.e == null && commitResult.message != null && commitResult.message.getCode() == 0) {
                            Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
                        } else {
                            Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
                        }
                    }
                });
                dialog.dismiss();
            }
        }

        void gotoDel() {
            // Deleting asks for confirmation first through deleteArticle.
            delete(dialog);
        }

        void gotoInform() {
            // Opens the report screen for the article's item id.
            InformActivity.start(getActivity(), this.article.getItemId(), 3);
            dialog.dismiss();
        }

        void gotoUnStar(final ImageView ico, final TextView textView) {
            // isStar is cleared before the request. Success shows the star text and sets result
            // 11; failure puts the icon back to selected with the cancel text.
            isStar = false;
            starArticle(new StarController.OnStarListener() {

                @Override
                public void success() {
                    ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                    ico.setSelected(false);
                    textView.setText(getString(R.string.forum_star));
                    setResult(11);
                }

                @Override
                public void fail() {
                    ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                    ico.setSelected(true);
                    textView.setText(getString(R.string.forum_star_cancel));
                }
            });

            dialog.dismiss();
        }

        void gotoStar(final ImageView ico, final TextView textView) {
            // Anonymous users go to login with nothing changed. Otherwise isStar is set, and the
            // listener updates the cell; success again sets result 11.
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                isStar = true;
                starArticle(new StarController.OnStarListener() {

                    @Override
                    public void success() {
                        ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                        ico.setSelected(true);
                        textView.setText(getString(R.string.forum_star_cancel));
                        setResult(11);
                    }

                    @Override
                    public void fail() {
                        ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                        ico.setSelected(false);
                        textView.setText(getString(R.string.forum_star));
                    }
                });
                dialog.dismiss();
            }
        }

        void gotoEdit() {
            // Builds a new TougaoDraft from the loaded article so the publish screen can edit it:
            // image ids become ImageDraftImpl entries, the item link and only the non-blank
            // contact fields are copied, and the item id plus the from-edit flag mark it as an
            // edit. The activity finishes only if starting the publish screen does not throw.
            TougaoDraft tougaoDraft = new TougaoDraft(article.getArticleTime(), article.getContentText(), 0, "", "20000", null);
            List<String> imageIds = article.getImageIds();
            if (imageIds != null && imageIds.size() > 0) {
                List<ImageDraftImpl> imageDrafts = new ArrayList<ImageDraftImpl>();
                for (String imageId : imageIds) {
                    ImageDraftImpl imageDraft = new ImageDraftImpl(imageId, false);
                    imageDrafts.add(imageDraft);
                }
                tougaoDraft.setImages(imageDrafts);

            }
            if (this.article.getItemLink() != null) {
                tougaoDraft.setItemLink(this.article.getItemLink());
            }
            if (this.article.getContact() != null) {
                ArticleCreatorInfo articleContact = this.article.getContact();
                Contact contact = new Contact();
                if (StringUtils.isNotBlank(articleContact.getName())) {
                    contact.setName(articleContact.getName());
                }
                if (StringUtils.isNotBlank(articleContact.getAddress())) {
                    contact.setAddress(articleContact.getAddress());
                }
                if (StringUtils.isNotBlank(articleContact.getPhone())) {
                    contact.setPhone(articleContact.getPhone());
                }
                tougaoDraft.setContact(contact);
            }
            tougaoDraft.setTitle(article.getTitle());
            tougaoDraft.setItemId(article.getItemId());
            tougaoDraft.setFromArticleDetailEdit(true);
            try {
                PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(), tougaoDraft, article.getClipId(), "");
                dialog.dismiss();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void gotoScorePin() {
            // Score pin and member pin both start with tryDing, a server check whose answer is
            // shown for confirmation; cancelling a member pin skips that check and calls ding
            // directly.
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                tryDing(false);
                dialog.dismiss();
            }
        }

        void gotoCancelVIPPin() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                ding(true, true);
                dialog.dismiss();
            }
        }

        void gotoVIPPin() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                tryDing(true);
                dialog.dismiss();
            }
        }

        void gotoGone() {
            dialog.dismiss();
        }

        private void initView(final Dialog dialog, View moreRoot) {
            girdRootView = (GridViewForEmbed) moreRoot.findViewById(R.id.gird_root_user_more_action);
            // removeAll with the list itself as argument empties it before it is rebuilt.
            moreActionMetaList.removeAll(moreActionMetaList);
            final UserMeAdminUrls urls = zhiyueModel.getUser() != null ? zhiyueModel.getUser().getAdminUrls() : null;

            // Admin controls appear only when the user has admin urls with an article management
            // url; delete, move, blocking and management are wired to them.
            if (urls != null && urls.getArticleMC() != null) {
                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.VISIBLE);
                managerDelete = moreRoot.findViewById(R.id.lay_open_delete_manager);
                managerMove = moreRoot.findViewById(R.id.lay_move);
                managerSystem = moreRoot.findViewById(R.id.lay_replacement_black);
                managerAction = moreRoot.findViewById(R.id.lay_replacement_manager);
                // For item id 123, the move and blocking urls get "?itemIds=123&flag=0" appended,
                // while the management url gets only "?itemIds=123".
                final String itemId = "?itemIds=" + article.getItemId();
                managerDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        delete(dialog);
                    }
                });
                managerMove.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String url = urls.getMove() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(TougaoPreviewActivity.this, getString(R.string.move_block), url, false);
                        dialog.dismiss();
                    }
                });
                managerSystem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String url = urls.getBlocking() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(TougaoPreviewActivity.this, getString(R.string.forum_system_black), url, false);
                        dialog.dismiss();
                    }
                });
                managerAction.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String url = urls.getArticleMC() + itemId;
                        ScoreMallBrowserFactory.start(TougaoPreviewActivity.this, getString(R.string.forum_manager_action), url, false);
                        dialog.dismiss();
                    }
                });

            } else {
                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.GONE);
            }
            // Cells are added in a fixed order: creator-only, share, block and inform if allowed,
            // delete if allowed, star, edit if allowed, then score pin and member pin for the
            // article's creator. Here block and inform are off and delete is on, so at least four
            // cells appear.
            ArticleMoreActionMeta ownerArticleAction = new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_owner, getString(R.string.forum_creator_only), getString(R.string.forum_creator_only_cancel), 0, isOwner);
            moreActionMetaList.add(ownerArticleAction);
            ArticleMoreActionMeta shareArticleAction = new ArticleMoreActionMeta(R.drawable.forum_more_share, getString(R.string.btn_share), getString(R.string.btn_share), 1, true);
            moreActionMetaList.add(shareArticleAction);
            if (canBlockOrInform) {
                ArticleMoreActionMeta blockArticleAction = new ArticleMoreActionMeta(R.drawable.forum_more_block, getString(R.string.btn_block), getString(R.string.btn_block), 2, true);
                moreActionMetaList.add(blockArticleAction);
                ArticleMoreActionMeta informArticleAction = new ArticleMoreActionMeta(R.drawable.forum_more_inform, getString(R.string.inform), getString(R.string.inform), 4, true);
                moreActionMetaList.add(informArticleAction);
            }
            if (canDelete) {
                ArticleMoreActionMeta delArticleAction = new ArticleMoreActionMeta(R.drawable.forum_more_delete, getString(R.string.post_delete), getString(R.string.post_delete), 3, true);
                moreActionMetaList.add(delArticleAction);
            }

            ArticleMoreActionMeta starArticleAction = new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_like, getString(R.string.forum_star), getString(R.string.forum_star_cancel), 5, isStar);
            moreActionMetaList.add(starArticleAction);

            if (canEdit) {
                ArticleMoreActionMeta editArticleAction = new ArticleMoreActionMeta(R.drawable.ico_article_detail_more_edit, getString(R.string.btn_edit_article), getString(R.string.btn_edit_article), 6, true);
                moreActionMetaList.add(editArticleAction);
            }

            // The score pin appears only when the signed-in user's id equals the creator's user
            // id.
            if (user != null && article.getCreator() != null && StringUtils.equals(user.getId(), article.getCreator().getUserId())) {
                ArticleMoreActionMeta scorePinArticleAction = new ArticleMoreActionMeta(R.drawable.carddetails_scorecardicon, getString(R.string.score_ding), getString(R.string.score_ding), 7, true);
                moreActionMetaList.add(scorePinArticleAction);
            }

            if (user != null && article.getCreator() != null && StringUtils.equals(user.getId(), article.getCreator().getUserId()) && article.isDingClipMember()) {
                // The member pin also needs isDingClipMember. It starts selected when the
                // article's ding clip equals its own clip id, which ding keeps up to date after
                // each change.
                ArticleMoreActionMeta vipPinArticleAction = new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_like, getString(R.string.member_ding), getString(R.string.cancel_ding), 8, StringUtils.equals(article.getDingClip(), article.getClipId()));
                moreActionMetaList.add(vipPinArticleAction);
            }

            girdRootView.setAdapter(new UserMoreActionAdapter(this, moreActionMetaList));
            // This 1dp horizontal spacing is the 1dp taken off each cell's width in the adapter.
            girdRootView.setHorizontalSpacing(DensityUtil.dp2px(getActivity(), 1));

        }

        // 删除文章
        private void delete(final Dialog dialog) {
            // The progress bar shows while the delete runs. A code other than 0 shows the server
            // message, code 0 sets deleted and finishes, and other outcomes go to
            // Notice.noticeException.
            deleteArticle(article.getItemId(), article.getTitle(), new ActionTask.ActionCallback() {
                public void onBegin() {
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                }

                public void handle(Exception e, ActionMessage msg) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    if (e == null && msg != null) {
                        if (msg.getCode() != 0) {
                            Notice.notice(getActivity(), msg.getMessage());
                        } else {
                            deleted = true;
                            Notice.notice(getActivity(), "删除成功");
                            finish();
                        }
                    } else {
                        Notice.noticeException(getActivity(), e);
                    }
                }
            });
            // The more-actions dialog is closed at once, before the user confirms.
            dialog.dismiss();
        }

        private void tryDing(final boolean isMemberDing) {
            // Asks the server about a pin first and shows its message in a member or score confirm
            // dialog; only a confirm calls ding with the same pin type. The score dialog also
            // receives the result data's "url" entry, or an empty string when there is no data.
            // Nothing is shown when the response or its data is null.
            zhiyueModel.bizTryDing(this, article.getItemId(), article.getClipId(), isMemberDing, new SimpleCallbackOk<VoDingActionResult>() {
                @Override
                public Class<VoDingActionResult> parserResultBean() {
                    return VoDingActionResult.class;
                }

                @Override
                public void onResponse(HttpInfo info) throws IOException {
                    super.onResponse(info);
                    if (info != null && info.getData() != null) {
                        VoDingActionResult voDingActionResult = (VoDingActionResult) info.getData();
                        if (isMemberDing) {
                            MemberDingDialogFragment memberDingDialogFragment = MemberDingDialogFragment.newInstance(voDingActionResult.getMessage(), new MemberDingDialogFragment.HandleCallBack() {
                                @Override
                                public void handle(boolean confirm) {
                                    if (confirm) {
                                        ding(isMemberDing, false);
                                    }
                                }
                            });
                            FragmentManager supportFragmentManager = getSupportFragmentManager();
                            // When the fragment is a support DialogFragment it is shown through
                            // VdsAgent.showDialogFragment, otherwise through its own show; the tag
                            // is the same either way.
                            if (!(memberDingDialogFragment instanceof DialogFragment)) {
                                memberDingDialogFragment.show(supportFragmentManager, "MemberDingDialogFragment");
                            } else {
                                VdsAgent.showDialogFragment((DialogFragment)memberDingDialogFragment, supportFragmentManager, "MemberDingDialogFragment");
                            }
                        } else {
                            ScoreDingDialogFragment scoreDingDialogFragment = ScoreDingDialogFragment.newInstance(voDingActionResult.getMessage(), voDingActionResult.getData() != null ? (String) voDingActionResult.getData().get("url") : "", new ScoreDingDialogFragment.HandleCallBack() {
                                @Override
                                public void handle(boolean confirm) {
                                    if (confirm) {
                                        ding(isMemberDing, false);
                                    }
                                }
                            });
                            FragmentManager supportFragmentManager = getSupportFragmentManager();
                            if (!(scoreDingDialogFragment instanceof DialogFragment)) {
                                scoreDingDialogFragment.show(supportFragmentManager, "ScoreDingDialogFragment");
                            } else {
                                VdsAgent.showDialogFragment((DialogFragment)scoreDingDialogFragment, supportFragmentManager, "ScoreDingDialogFragment");
                            }
                        }
                    }
                }
            });
        }


        private void ding(final boolean isMemberDing, final boolean isCancel) {
            // Pins or unpins through the model. Code "0" shows a success dialog with the unpin
            // text or the pin text plus "!", and any other code shows the server message.
            zhiyueModel.bizDing(this, article.getItemId(), article.getClipId(), isCancel, isMemberDing, new SimpleCallbackOk<VoDingActionResult>() {
                @Override
                public Class<VoDingActionResult> parserResultBean() {
                    return VoDingActionResult.class;
                }

                @Override
                public void onResponse(HttpInfo info) throws IOException {
                    super.onResponse(info);
                    if (info != null && info.getData() != null) {
                        VoDingActionResult voDingActionResult = (VoDingActionResult) info.getData();
                        if (StringUtils.equals(voDingActionResult.getCode(), "0")) {
                            DingSuccessDialogFragment dingSuccessDialogFragment = DingSuccessDialogFragment.newInstance(isCancel ? getString(R.string.unding_success) : (getString(R.string.ding_success) + "!"));
                            FragmentManager supportFragmentManager = getSupportFragmentManager();
                            if (!(dingSuccessDialogFragment instanceof android.support.v4.app.DialogFragment)) {
                                dingSuccessDialogFragment.show(supportFragmentManager, "dingSuccessDialogFragment");
                            } else {
                                VdsAgent.showDialogFragment((android.support.v4.app.DialogFragment)dingSuccessDialogFragment, supportFragmentManager, "dingSuccessDialogFragment");
                            }
                            // For member pins, the article's ding clip is set to its own clip id
                            // or cleared, so the next initView shows the member pin cell in the
                            // right state.
                            if (isMemberDing) {
                                if (isCancel) {
                                    article.setDingClip("");
                                } else {
                                    article.setDingClip(article.getClipId());
                                }
                            }
                        } else {
                            notice(voDingActionResult.getMessage());
                        }
                    }
                }
            });
        }

    }

    public void resetOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * 点击了收藏
     */
    public void starArticle(final StarController.OnStarListener starListener) {
        // Passes the app's autoShare setting and the activity's article to StarController.star;
        // the listener reports success or failure back to the dialog cell.
        StarController starController = new StarController(getActivity(), zhiyueModel);
        boolean share = ZhiyueApplication.getApplication().autoShare();
        starController.star(article, share, starListener);
    }

    protected void deleteArticle(final String itemId, String itemTitle, final ActionTask.ActionCallback callback) {
        // Nothing is sent until the user confirms the delete dialog; then an ActionTask of
        // TYPE_DELETE runs for the item id, and its results reach the given callback.
        CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_article_delete), itemTitle, new CuttDialog.ConfirmCallback() {
            public void onClick(View v) {
                ActionTask task = new ActionTask(zhiyueModel, itemId, ActionTask.TYPE_DELETE, callback);
                task.execute();
            }
        });
    }

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        // Emoji picks and backspace from the emoticon fragments go straight to the comment input
        // controller.
        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing; result 2 tells the caller the article was deleted.
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        if (deleted)
            setResult(2);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same checks as the close button.
        onFinishClick(null);
    }

    public void onFinishClick(View v) {
        // Without a local draft record the screen just closes. With one, state "1" asks whether to
        // close while sending and finishes only on the close choice, state "3" tells the user the
        // draft was saved and finishes on acknowledge, and any other state closes at once.
        if (hasDraftData()) {
            DBPostInfo postinfo = dbPostInfoManager.getPostinfo(this.clipId);
            if (StringUtils.equals(postinfo.uploadStat, "1")) {
                CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), "正在发送中", "是否关闭窗口", "关闭窗口", "继续发送", false, new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (StringUtils.equals(postinfo.uploadStat, "3")) {
                CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), "已保存草稿", "再次发帖时会自动恢复", "知道了", false, false, new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the failure text is handled here; tapping it starts the whole upload again.
        switch (v.getId()) {
            case R.id.tv_message_upload_failed:
                doPost();
                break;
        }
    }

    /**
     * 判断是否有联系人
     */
    private boolean hasContact(TougaoDraft draft) {
        // True when the contact exists and at least one of its address, name or phone is not
        // blank; doPost sends 1 or 0 from this.
        if (draft.getContact() != null && (StringUtils.isNotBlank(draft.getContact().getAddress()) || StringUtils.isNotBlank(draft.getContact().getName()) || StringUtils.isNotBlank(draft.getContact().getPhone()))) {
            return true;
        } else {
            return false;
        }
    }

    private void doPost() {
        // Runs the upload through PostInfoTask. upload does the network work, UploadCallback
        // reports sending, success or failure to the local record, the notification and the
        // broadcast, and onPostExecute handles the final message.
        new PostInfoTask(new PostInfoTask.Callback() {

            @Override
            public ActionMessage upload() throws HttpException, DataParserException {

                // Images are uploaded first; a non-null message from that step is returned as the
                // result and no article is posted. Otherwise the helper's image text is appended
                // to the post text.
                DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();
                ActionMessage msg = imageHelper.uploadAndGenText(zhiyueModel, draft.getImages());
                if (msg == null) {
                    String postContent = draft.getPostText() + imageHelper.imageText;
                    // A draft with an item id updates that article with its title, text, link url
                    // and contact fields; otherwise a new article is posted to clipId with the
                    // image id, tags, entry, issue, link url and a contact flag.
                    if (StringUtils.isNotBlank(draft.getItemId())) {
                        String articleCreatorName = null;
                        String articleCreatorAddr = null;
                        String articleCreatorPhone = null;
                        if (draft.getContact() != null) {
                            articleCreatorName = draft.getContact().getName();
                            articleCreatorAddr = draft.getContact().getAddress();
                            articleCreatorPhone = draft.getContact().getPhone();
                        }
                        msg = zhiyueModel.updateArticle(draft.getItemId(), draft.getTitle(), draft.getPostText() + imageHelper.imageText, draft.getItemLink() != null ? draft.getItemLink().getLinkUrl() : null, articleCreatorName, articleCreatorAddr, articleCreatorPhone);
                    } else {
                        msg = zhiyueModel.postArticleWithLink(postContent, imageHelper.imageId, "0", draft.getTitle(), null, null, clipId, draft.getTagInfoId(), hasContact(draft) ? 1 : 0, draft.getTagId(), draft.getEntry(), draft.getIssueId(), draft.getItemLink() != null ? draft.getItemLink().getLinkUrl() : null);
                    }
                }
                return msg;
            }

            @Override
            public void onPostExecute(boolean success, ActionMessage msg) {
                // On success the local record is dropped, and a TougaoActionMessage with result 1
                // shows the pending-review tip on the preview. On failure the record is marked
                // state 3 and any non-blank server message is shown.
                if (success) {
                    dbPostInfoManager.deletePostInfo(clipId);
                    if (msg instanceof TougaoActionMessage) {
                        TougaoActionMessage message = (TougaoActionMessage) msg;
                        if (message.result == 1) {// result:1待审核
                            forumPreView.showCheckTips(true);
                        }
                    }
                } else {
                    dbPostInfoManager.updateUploadstat(3, clipId);
                    if (StringUtils.isNotBlank(msg.getMessage())) {
                        notice(msg.getMessage());
                    }
                }
            }
        }, new PostInfoTask.UploadCallback() {

            @Override
            public void uploading() {
                // Marks the record as sending when one exists, replaces any earlier notification
                // under tag "10001" with an ongoing one, and broadcasts state 1.
                if (hasDraftData()) {
                    dbPostInfoManager.updateUploadstat(1, clipId);
                }
                mNotificationMgr.cancel("10001", 10001);
                updateNotification(draft, 1, null);
                sendUploadStatUpdate(1);
            }

            @Override
            public void uploadSuccess(ActionMessage msg) {
                // The new article id comes from the TougaoActionMessage data; with any other
                // message type the current articleId is kept. Either way it is broadcast with
                // state 2, and the message extra picks the notification text, "1" meaning pending
                // review.
                if (hasDraftData()) {
                    dbPostInfoManager.deletePostInfo(clipId);
                }
                if (msg instanceof TougaoActionMessage) {
                    TougaoActionMessage actionMsg = (TougaoActionMessage) msg;
                    articleId = actionMsg.data.itemId;
                }
                sendUploadStatUpdate(2, articleId);
                updateNotification(draft, 2, msg.getExtra());
            }

            @Override
            public void uploadFail(ActionMessage msg) {
                // A failure message with code 0 removes the local record, and any other code saves
                // the draft as a failed record; then state 3 is broadcast and the failure
                // notification posted.
                dealDBPost(msg);
                sendUploadStatUpdate(3);
                updateNotification(draft, 3, null);
            }
        }).execute();

    }

    private void dealDBPost(ActionMessage msg) {
        if (msg.getCode() == 0)
            deleteDBPost();
        else
            saveDBPost();
    }

    private void saveDBPost() {
        if (draft != null) {
            // Copies the draft into a DBPostInfo marked state "3": images as JSON when there are
            // any, only the non-blank contact and link fields, and the current time as the
            // timestamp.
            DBPostInfo postInfo = new DBPostInfo();
            postInfo.content = draft.getPostText();
            postInfo.title = draft.getTitle();
            try {
                if (draft.getImages() != null && draft.getImages().size() > 0) {
                    postInfo.imageIds = JsonWriter.writeValue(draft.getImages());
                }
            } catch (JsonFormaterException e) {
                e.printStackTrace();
            }
            if (draft.getContact() != null) {
                Contact contact = draft.getContact();
                if (StringUtils.isNotBlank(contact.getName()))
                    postInfo.contactName = contact.getName();
                if (StringUtils.isNotBlank(contact.getAddress()))
                    postInfo.contactAddr = contact.getAddress();
                if (StringUtils.isNotBlank(contact.getPhone()))
                    postInfo.contactTel = contact.getPhone();
                // The contact flag is 1 for any non-null contact object, while each of its fields
                // is copied only when not blank.
                postInfo.hasContact = 1;
            } else {
                postInfo.hasContact = 0;
            }
            if (draft.getItemLink() != null) {
                ItemLink itemLink = draft.getItemLink();
                if (StringUtils.isNotBlank(itemLink.getLinkUrl())) {
                    postInfo.linkUrl = itemLink.getLinkUrl();
                }
                if (StringUtils.isNotBlank(itemLink.getLinkTitle())) {
                    postInfo.linkTitle = itemLink.getLinkTitle();
                }
                if (StringUtils.isNotBlank(itemLink.getLinkDesc())) {
                    postInfo.linkDesc = itemLink.getLinkDesc();
                }
                if (StringUtils.isNotBlank(itemLink.getLinkImg())) {
                    postInfo.linkImg = itemLink.getLinkImg();
                }
                postInfo.linkType = itemLink.getLinkType();
            }
            postInfo.clipId = clipId;
            postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
            postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
            postInfo.uploadStat = String.valueOf(3);//上传失败
            // For a draft already saved in the database, the old record for clipId is deleted
            // first so the new one replaces it.
            if (draft.isSavedDB()) {
                dbPostInfoManager.deletePostInfo(clipId);
                dbPostInfoManager.putPostInfo(postInfo);
            } else {
                dbPostInfoManager.putPostInfo(postInfo);
            }
        }
    }

    private void deleteDBPost() {
        dbPostInfoManager.deletePostInfo(clipId);
    }

    private void sendUploadStatUpdate(int uploadStat) {
        // Both overloads build the intent through DraftActivityFactory with clipId, so this
        // activity's receiver accepts it; only the success overload carries the article id.
        sendBroadcast(DraftActivityFactory.buildReceiverInetent(clipId, uploadStat));
    }

    private void sendUploadStatUpdate(int uploadStat, String articleId) {
        sendBroadcast(DraftActivityFactory.buildReceiverInetent(clipId, uploadStat, articleId));
    }

    /**
     * 更新上传状态通知
     *
     * @param upload
     * @param stat
     */
    private void updateNotification(Draft upload, int stat, String extraCode) {
        // The builder from build gets an icon, title and text for the given state and is posted
        // under tag "10001" and id 10001, replacing the previous upload notification.
        NotificationCompat.Builder mNotificationBuilder = build(upload, stat);
        String text = "";
        // For a failure, the title adds the draft's reason after a colon when there is one, and
        // the content text becomes append_failed plus append_draft.
        if (stat == 3) {
            mNotificationBuilder.setSmallIcon(R.drawable.attitude_falseinfo_icon);
            text = getString(R.string.notification_upload_failed);
            if (StringUtils.isNotBlank(upload.getReason())) {
                text += ":" + upload.getReason();
            }
            mNotificationBuilder.setContentText(append_failed + append_draft);
        } else if (stat == 1) {
            // While sending, the upload icon is shown with "正在上传：" followed by the post text.
            mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
            text = getApplicationContext().getString(R.string.notification_uploading_progress);
            mNotificationBuilder.setContentText("正在上传：" + upload.viewPostText());
        } else if (stat == 2) {
            mNotificationBuilder.setSmallIcon(R.drawable.post_success);

            // On success, an extra of "1" picks the wait-for-review title and anything else the
            // plain success title; the notification clears when tapped.
            if (StringUtils.equals(extraCode, "1")) {// result:1待审核
                text = getString(R.string.notification_uploadsuccess_post_wait_verify);
            } else {
                text = getString(R.string.notification_uploadsuccess_post);
            }
            mNotificationBuilder.setContentText(" 1 条上传成功");
            mNotificationBuilder.setAutoCancel(true);
        }
        mNotificationBuilder.setWhen(System.currentTimeMillis());
        // The title and ticker are the draft's name followed directly by the state text, with no
        // separator.
        String prtext = upload.name() + text;
        mNotificationBuilder.setContentTitle(prtext);
        mNotificationBuilder.setTicker(prtext);
        mNotificationMgr.notify("10001", 10001, mNotificationBuilder.build());
    }

    private NotificationCompat.Builder build(Draft upload, int stat) {
        // State 1 makes the notification ongoing and other states make it auto-cancel. Only a
        // failure opens something on tap, an intent from SplashActivityFactory built from the
        // draft; other states use an empty intent. Request code 10001 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and replaces its extras.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        mNotificationBuilder.setContentText(upload.viewPostText());
        if (stat == 1) {
            mNotificationBuilder.setOngoing(true);
        } else {
            mNotificationBuilder.setAutoCancel(true);
        }
        Intent notificationIntent = new Intent();
        if (stat == 3) {
            notificationIntent = SplashActivityFactory.buildIntentFromDraft(getApplicationContext(), upload);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 10001, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(contentIntent);
        return mNotificationBuilder;
    }

    public enum SellStateType {
        CAN_NOT_OPERATE, OPENED, CLOSED
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads all comments with no name filter, in the current order, at
        // selection 0, then loads the article again, which rewires the footer, like, share and
        // MoreActions.
        forumPostController.reload(null, isReverse ? 0 : 1, 1, 0);
        transformToArticle();
    }
}
