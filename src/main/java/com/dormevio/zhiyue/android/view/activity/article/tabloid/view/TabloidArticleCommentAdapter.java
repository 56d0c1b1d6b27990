/*
 * Binds each ArticleComment to a RecyclerView row, filling avatar, name, like and reply counts,
 * background, and either text with an image link or a voice clip. A tap on the row, or on the body
 * of a quoted reply, opens an options dialog. Its choices reply through the host activity's input
 * controller, open the conversation screen, copy the text, report, or delete through
 * ArticleCommentDeleter. Like taps go through OrderAsyncTask, and LikeCommentCallback then edits
 * the same ArticleComment objects in getData(). findFatherAndSetData and reFreshItem let the host
 * change reply and like counts in that list, and a notify call then redraws the rows.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ImitateIOSOptionDialog;
import com.dormevio.zhiyue.android.view.activity.utils.OptionMeta;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.commen.NoScrollLinkMovementMethod;
import com.dormevio.zhiyue.android.view.widget.CuttAudioViewContrllor;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 包报文章评论适配器
 */
public class TabloidArticleCommentAdapter extends BGARecyclerViewAdapter<ArticleComment> {
    /**
     * Host activity used to start screens and read resources. When it is a
     * TabloidArticleDetailActivity, it also supplies the input controller used for replies and the
     * footer views switched after a delete.
     */
    Activity activity;
    /**
     * One AudioPlayMap is created per adapter and handed to every voice row's controller, so all
     * voice comments in this list register playback against the same map.
     */
    private AudioPlayMap audioPlayMap;
    private ZhiyueModel zhiyueModel;
    /**
     * articleId and articleItemId are not shown in rows. They are passed into reply metadata and
     * to the conversation screen, so both target the same article.
     */
    private String articleId;
    private String articleItemId;


    // 评论操作选项
    private static final int OPTION_TAG_GO_TO_TALK = 0;
    /**
     * Each tag is stored with its OptionMeta label and compared against the int read from the
     * tapped dialog view. The go-to-talk tag is shared by the "查看回复" and "查看对话" labels.
     */
    private static final int OPTION_TAG_REPLY = 1;
    private static final int OPTION_TAG_COPY = 2;
    private static final int OPTION_TAG_INFORM = 3;
    private static final int OPTION_TAG_DELETE = 4;
    /**
     * Label attached to the ClipData when a comment's text is copied.
     */
    private static final String TABLOID_ARTICLE_COMMENT_CONTENT = "TABLOID_ARTICLE_COMMENT_CONTENT";


    /**
     * layoutResId is handed to the base adapter. The model is read once from
     * ZhiyueApplication.instance, so that instance must already be set when the adapter is built.
     */
    TabloidArticleCommentAdapter(Activity activity, String articleId, String articleItemId, RecyclerView recyclerView, int layoutResId) {
        super(recyclerView, layoutResId);
        this.activity = activity;
        this.articleId = articleId;
        audioPlayMap = new AudioPlayMap();
        this.articleItemId = articleItemId;
        this.zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
    }

    @Override
    protected BGARecyclerViewHolder createViewHolderImp(ViewGroup parent, int viewType) {
        // viewType is inflated directly as a layout resource id, so the base adapter must report
        // the layout id as the view type. The view is not attached to parent, as RecyclerView
        // requires.
        return new TabloidArticleCommentViewHolder(this, LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    /**
     * Rebinds every part of a possibly recycled row from one comment. A null comment leaves the
     * row exactly as it was.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final ArticleComment articleComment) {
        if (articleComment != null) {
            final TabloidArticleCommentViewHolder holder = (TabloidArticleCommentViewHolder) helper.getRecyclerViewHolder();
            // A fresh audio controller wraps the holder's audio view on each bind. It is the
            // object that shows or hides the voice area in both branches below.
            CuttAudioViewContrllor audioViewContrllor = new CuttAudioViewContrllor(activity, holder.audioUserComment);
            audioViewContrllor.initDefaultAnimation(activity);

            //加载头像
            ImageLoaderZhiyue.getInstance().displayImagePortrait20dpto20dp(articleComment.getUserImageId(), holder.avatarUserComment);
            // contentText starts as the raw comment text. For a text reply that quotes a user, it
            // becomes "@name" followed by that text.
            String contentText = articleComment.getText();
            String quoteUserNameAtText = "";
            // Only type 0 (text, with optional images) and type 1 (voice) are handled. For any
            // other type, the text, image link and audio views keep whatever state this holder had
            // from its last bind.
            switch (articleComment.getType()) {
                case 0:
                    // A quote counts only when it exists and has a non-blank name. Otherwise
                    // quoteUserNameAtText stays empty and the plain-text branch below runs.
                    if (articleComment.getQuote() != null && StringUtils.isNotBlank(articleComment.getQuote().getName())) {
                        //对他人评论的回复
                        quoteUserNameAtText = "@" + articleComment.getQuote().getName();
                    }
                    if (StringUtils.isNotBlank(quoteUserNameAtText)) {
                        holder.textUserComment.setVisibility(View.VISIBLE);
                        contentText = quoteUserNameAtText + contentText;
                        // Example: quote name "Li" and text "hi there" give contentText "@Lihi
                        // there", so firstStart is 0 and firstEnd is 3. The name span then covers
                        // [0,3) and the body span covers [3,11).
                        int firstStart = contentText.indexOf(quoteUserNameAtText);
                        int firstEnd = quoteUserNameAtText.length() + firstStart;

                        SpannableString spanStr = new SpannableString(contentText);

                        //跳转人
                        NoUnderLineSpan noUnderLineSpan1 = new NoUnderLineSpan() {
                            public void onClick(final View textView) {
                                // Opens the profile of the quoted user, not of the comment's
                                // author.
                                UserInfoActivityFactory.start(activity, articleComment.getQuote().getUserId(), false);
                            }
                        };
                        //跳转人点击以后不能有下划线
                        spanStr.setSpan(noUnderLineSpan1, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        // The body span covers everything after the name. It opens the same
                        // options dialog as a tap on the row, so a quoted reply's text offers the
                        // same actions.
                        NoUnderLineNormalSpan noUnderLineNormalSpan = new NoUnderLineNormalSpan() {
                            public void onClick(final View textView) {
                                // Any reply in progress is cancelled and the bottom input hidden
                                // before the dialog opens. This step is skipped when the host is
                                // some other activity.
                                if (activity instanceof TabloidArticleDetailActivity) {
                                    ((TabloidArticleDetailActivity) activity).getInputViewController().cancelReplyAndBottomHidden();
                                }
                                List<OptionMeta> listMetas = new ArrayList<>();
                                // Top-level comments, whose parent id is blank or "0", get "查看回复".
                                // Replies get "查看对话". Both labels carry the same tag and open the
                                // same screen.
                                OptionMeta gotoTalkComment = new OptionMeta("查看对话", OPTION_TAG_GO_TO_TALK);
                                //没有父评论id时显示查看回复
                                if (StringUtils.isBlank(articleComment.getParentCommentId()) || StringUtils.equals(articleComment.getParentCommentId(), "0")) {
                                    gotoTalkComment = new OptionMeta("查看回复", OPTION_TAG_GO_TO_TALK);

                                }
                                OptionMeta replyComment = new OptionMeta("回复", OPTION_TAG_REPLY);
                                OptionMeta copyComment = new OptionMeta("复制", OPTION_TAG_COPY);
                                OptionMeta informComment = new OptionMeta("举报", OPTION_TAG_INFORM);

                                // The fourth option becomes delete instead of report when the
                                // current user has a non-blank role title or wrote the comment.
                                // For example, an author viewing their own comment sees "删除".
                                if (StringUtils.isNotBlank(zhiyueModel.getUser()
                                        .getRoleTitle()) || StringUtils.equals(articleComment.getUser()
                                        .getUserId(), zhiyueModel.getUserId())) {
                                    informComment = new OptionMeta("删除", OPTION_TAG_DELETE);

                                }

                                listMetas.add(gotoTalkComment);
                                listMetas.add(replyComment);
                                listMetas.add(copyComment);
                                listMetas.add(informComment);

                                // The dialog uses the RecyclerView's context. Its callback
                                // receives the tapped option view, whose tag selects the action.
                                ImitateIOSOptionDialog.createOptionDialog(mRecyclerView.getContext(), listMetas, new
                                        ImitateIOSOptionDialog.DoActionActivityCallback() {
                                            @SuppressWarnings("deprecation")
                                            @Override
                                            public void onBackActivityDo(View v) {
                                                // The view tag is cast to int, so it must hold an
                                                // Integer equal to one of the OPTION_TAG constants.
                                                // Any other value matches no case and does nothing.
                                                int position = (int) v.getTag();
                                                switch (position) {
                                                    case OPTION_TAG_REPLY:
                                                        // Prefills "@author" and points the reply at this
                                                        // comment id and both article ids. Nothing happens
                                                        // if the host is not a TabloidArticleDetailActivity.
                                                        if (activity instanceof TabloidArticleDetailActivity) {
                                                            ((TabloidArticleDetailActivity) activity).getInputViewController().beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("@" + articleComment.getUserName(), articleId, articleItemId, articleComment.getId()));
                                                        }
                                                        break;
                                                    case OPTION_TAG_GO_TO_TALK:
                                                        // The conversation screen receives this comment's id
                                                        // together with both article ids.
                                                        TabloidCommentTalkActivity.start(activity, articleComment.getId(), articleId, articleItemId);

                                                        break;
                                                    case OPTION_TAG_DELETE:

                                                        // A new deleter is built for each request, keyed by
                                                        // this comment's id. Its outcome arrives in the
                                                        // callback below.
                                                        ArticleCommentDeleter deleter = new ArticleCommentDeleter(zhiyueModel, articleComment.getId());
                                                        deleter.delete(new ArticleCommentDeleter.Callback() {
                                                            @Override
                                                            public void handle(Exception ex, ActionMessage oj) {
                                                                // Success requires no exception and a result code of
                                                                // 0. Any other outcome only shows the failure notice
                                                                // and leaves the list untouched.
                                                                if (ex == null && oj.getCode() == 0) {
                                                                    Notice.notice(activity, activity.getString(R.string.comment_delete_success));
                                                                    // A size of 1 means the comment being deleted is the
                                                                    // last one loaded, so the footers switch to the
                                                                    // empty state. This path casts the host to
                                                                    // TabloidArticleDetailActivity without an instanceof
                                                                    // check.
                                                                    if (getData().size() == 1) {
                                                                        ((TabloidArticleDetailActivity) activity).perchFooterView.setVisibility(View.GONE);
                                                                        ((TabloidArticleDetailActivity) activity).emptyFooterView.setVisibility(View.VISIBLE);
                                                                    }
                                                                    //删除评论的时候，要减少父评论的回复条数
                                                                    if (StringUtils.isNotBlank(articleComment.getParentCommentId())) {
                                                                        // Every loaded comment whose id equals the parent id
                                                                        // loses one reply. No notify is called here, so the
                                                                        // lower count appears when that row is next bound.
                                                                        for (int x = 0; x < getData().size(); x++) {
                                                                            if (StringUtils.equals(getData().get(x).getId(), articleComment.getParentCommentId())) {
                                                                                getData().get(x).setReplies(getData().get(x).getReplies() - 1);
                                                                            }
                                                                        }

                                                                    }
                                                                    //删除本条评论
                                                                    if (getData() != null && getData().size() > 0 && getData().contains(articleComment)) {
                                                                        // The comment is removed only if the list still
                                                                        // contains it, so a stale second callback for the
                                                                        // same comment finds nothing to remove.
                                                                        TabloidArticleCommentAdapter.this.removeItem(articleComment);
                                                                    }
                                                                } else {
                                                                    Notice.notice(activity, activity.getString(R.string.comment_delete_fail));
                                                                }
                                                            }
                                                        });
                                                        break;

                                                    case OPTION_TAG_COPY:
                                                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                        // Copies the raw comment text, without the "@name"
                                                        // prefix added for display.
                                                        ClipData clipData = ClipData.newPlainText(TABLOID_ARTICLE_COMMENT_CONTENT,
                                                                articleComment.getText());
                                                        cm.setPrimaryClip(clipData);
                                                        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                                                        break;
                                                    case OPTION_TAG_INFORM:
                                                        // Opens the report screen with this comment's id and
                                                        // the constant 2 passed as-is.
                                                        InformActivity.start(activity, articleComment
                                                                .getId(), 2);
                                                        break;
                                                }
                                            }


                                        });
                            }
                        };
                        // The body span starts exactly where the name span ends, so the two
                        // clickable ranges never overlap.
                        spanStr.setSpan(noUnderLineNormalSpan, firstEnd, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.textUserComment.setText(spanStr);
                        //设置可点击文本
                        holder.textUserComment.setMovementMethod(new NoScrollLinkMovementMethod());
                    } else {
                        // A comment with no quote and blank text hides the text view. For example,
                        // an image-only comment shows just the image link.
                        if (StringUtils.isNotBlank(contentText)) {
                            holder.textUserComment.setText(contentText);
                            holder.textUserComment.setVisibility(View.VISIBLE);
                        } else {
                            holder.textUserComment.setVisibility(View.GONE);
                        }
                    }

                    // The audio area is hidden for text comments, so a holder last used for a
                    // voice comment does not keep showing a player.
                    audioViewContrllor.setAudioRootViewVisible(false);
                    //显示图片文本
                    if (articleComment.getImages() != null && articleComment.getImages().length > 0) {
                        // Image ids are captured in a final array for the click listener. Each tap
                        // rebuilds the URL list from them.
                        final String[] imageIds = articleComment.getImages();
                        holder.textGoToImg.setVisibility(View.VISIBLE);
                        // Example: a comment with 3 images shows "点击查看3张图片".
                        holder.textGoToImg.setText("点击查看" + articleComment.getImages().length + "张图片");
                        //点击文本，进入查看
                        holder.textGoToImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final List<String> allImagesUrl = new ArrayList<String>(imageIds.length);
                                final ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
                                for (String imageId : imageIds) {
                                    // Each id becomes an image URL sized to the current screen
                                    // width. List order follows the ids, and the viewer opens at
                                    // index 0.
                                    allImagesUrl.add(ZhiyueUrl.genImageUrl0(imageId, app.getSystemManager()
                                            .getDisplayMetrics().widthPixels, 0));
                                }
                                ImgViewerActivityFactory.start(activity, allImagesUrl, 0, null, null, null, false);
                            }
                        });
                    } else {
                        holder.textGoToImg.setVisibility(View.GONE);
                    }
                    break;

                //语音评论
                case 1:
                    // Voice comments never show the image link, even if the holder showed one
                    // before.
                    holder.textGoToImg.setVisibility(View.GONE);
                    audioViewContrllor.setAudioRootViewVisible(true);
                    // Playback is wired only on API level 12 (HONEYCOMB_MR1) or later. On older
                    // systems, the audio area is hidden and the text view shows a fixed string
                    // resource.
                    if (SystemManagers.sdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        //注册播放事件
                        audioViewContrllor.registePlayEvent(activity, audioPlayMap, null, articleComment.getId(), false);
                        //添加播放长度
                        audioViewContrllor.setAudioLength(AudioRecorder.formatSecond(articleComment.getSecond()));

                        // A voice reply shows only the "@name" span, since its text is not
                        // displayed. There is no body span, so this text view has no region that
                        // opens the options dialog.
                        if (articleComment.getQuote() != null && StringUtils.isNotBlank(articleComment.getQuote()
                                .getName())) {
                            //对他人评论的语音回复
                            quoteUserNameAtText = "@" + articleComment.getQuote().getName();
                            holder.textUserComment.setVisibility(View.VISIBLE);
                            SpannableString spanStr = new SpannableString(quoteUserNameAtText);
                            //跳转人
                            NoUnderLineSpan noUnderLineSpan1 = new NoUnderLineSpan() {
                                public void onClick(final View textView) {
                                    UserInfoActivityFactory.start(activity, articleComment.getQuote().getUserId(), false);
                                }
                            };
                            //跳转人点击以后不能有下划线
                            spanStr.setSpan(noUnderLineSpan1, 0, quoteUserNameAtText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            holder.textUserComment.setText(spanStr);
                            //设置可点击文本
                            holder.textUserComment.setMovementMethod(new NoScrollLinkMovementMethod());

                        } else {
                            holder.textUserComment.setVisibility(View.GONE);
                        }

                    } else {
                        holder.textUserComment.setVisibility(View.VISIBLE);
                        audioViewContrllor.setAudioRootViewVisible(false);
                        holder.textUserComment.setText(R.string.voice_view_system_version_too_low);
                    }
                    break;
            }


            // Disables the like view until the callback re-enables it, so taps while a request is
            // pending are ignored.
            holder.countUserAgreeComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.countUserAgreeComment.setEnabled(false);
                    holder.countUserAgreeComment.setClickable(false);
                    // Sends 1 when the comment is currently liked and 0 otherwise, so the request
                    // carries the state before the toggle. A new task is created for each tap.
                    new OrderAsyncTask(zhiyueModel).likeComment(articleComment.getId(), articleComment
                            .getLiked() == 1 ? 1 : 0, (new LikeCommentCallback(articleComment, holder.countUserAgreeComment)));
                }
            });


            holder.countUserReplyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the same reply as the dialog's reply option, aimed at this comment.
                    if (activity instanceof TabloidArticleDetailActivity) {
                        ((TabloidArticleDetailActivity) activity).getInputViewController().beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("@" + articleComment.getUserName(), articleId, articleItemId, articleComment.getId()));
                    }
                }
            });

            //用户名称
            holder.nameUserComment.setText(articleComment.getUserName());
            // Zero or negative counts show a label instead of a number. For example, 0 replies
            // shows "回复" and 5 shows "5".
            if (articleComment.getReplies() > 0) {
                holder.countUserReplyComment.setText(articleComment.getReplies() + "");
            } else {
                holder.countUserReplyComment.setText("回复");
            }
            if (articleComment.getLikes() > 0) {
                holder.countUserAgreeComment.setText(articleComment.getLikes() + "");
            } else {
                holder.countUserAgreeComment.setText("点赞");
            }

            // The selected state mirrors a liked flag of exactly 1. Any other value leaves the
            // view unselected.
            if (articleComment.getLiked() == 1) {
                holder.countUserAgreeComment.setSelected(true);
            } else {
                holder.countUserAgreeComment.setSelected(false);
            }


            // The list header appears only above the first row.
            if (position == 0) {
                holder.headerTextItemCommentList.setVisibility(View.VISIBLE);
            } else {
                holder.headerTextItemCommentList.setVisibility(View.GONE);
            }

            //评论不少于4条时，前3条中有点赞或回复的使用高亮背景
            if (position < 3) {
                // Example: with 5 comments, position 2 with 0 likes and 1 reply gets the
                // highlight. With only 3 comments, that same row stays plain.
                if (getItemCount() < 4) {
                    holder.layoutContentComment.setBackgroundResource(R.drawable.shape_m_4_e0_1);
                } else {
                    if (articleComment.getLikes() + articleComment.getReplies() > 0) {
                        holder.layoutContentComment.setBackgroundResource(R.drawable.shape_m_4_2dd4ae_1);
                    } else {
                        holder.layoutContentComment.setBackgroundResource(R.drawable.shape_m_4_e0_1);
                    }
                }

            } else {
                holder.layoutContentComment.setBackgroundResource(R.drawable.shape_m_4_e0_1);
            }

            // The row tap builds the same options dialog as the quoted-reply body span, with the
            // same labels, delete rule and actions. Both copies must change together.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof TabloidArticleDetailActivity) {
                        ((TabloidArticleDetailActivity) activity).getInputViewController().cancelReplyAndBottomHidden();
                    }
                    List<OptionMeta> listMetas = new ArrayList<>();
                    OptionMeta gotoTalkComment = new OptionMeta("查看对话", OPTION_TAG_GO_TO_TALK);
                    //没有父评论id时显示查看回复
                    if (StringUtils.isBlank(articleComment.getParentCommentId()) || StringUtils.equals(articleComment.getParentCommentId(), "0")) {
                        gotoTalkComment = new OptionMeta("查看回复", OPTION_TAG_GO_TO_TALK);

                    }
                    OptionMeta replyComment = new OptionMeta("回复", OPTION_TAG_REPLY);
                    OptionMeta copyComment = new OptionMeta("复制", OPTION_TAG_COPY);
                    OptionMeta informComment = new OptionMeta("举报", OPTION_TAG_INFORM);

                    if (StringUtils.isNotBlank(zhiyueModel.getUser()
                            .getRoleTitle()) || StringUtils.equals(articleComment.getUser()
                            .getUserId(), zhiyueModel.getUserId())) {
                        informComment = new OptionMeta("删除", OPTION_TAG_DELETE);

                    }

                    listMetas.add(gotoTalkComment);
                    listMetas.add(replyComment);
                    listMetas.add(copyComment);
                    listMetas.add(informComment);

                    ImitateIOSOptionDialog.createOptionDialog(mRecyclerView.getContext(), listMetas, new
                            ImitateIOSOptionDialog.DoActionActivityCallback() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onBackActivityDo(View v) {
                                    int position = (int) v.getTag();
                                    switch (position) {
                                        case OPTION_TAG_REPLY:
                                            if (activity instanceof TabloidArticleDetailActivity) {
                                                ((TabloidArticleDetailActivity) activity).getInputViewController().beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("@" + articleComment.getUserName(), articleId, articleItemId, articleComment.getId()));
                                            }
                                            break;
                                        case OPTION_TAG_GO_TO_TALK:
                                            TabloidCommentTalkActivity.start(activity, articleComment.getId(), articleId, articleItemId);

                                            break;
                                        case OPTION_TAG_DELETE:

                                            ArticleCommentDeleter deleter = new ArticleCommentDeleter(zhiyueModel, articleComment.getId());
                                            deleter.delete(new ArticleCommentDeleter.Callback() {
                                                @Override
                                                public void handle(Exception ex, ActionMessage oj) {
                                                    if (ex == null && oj.getCode() == 0) {
                                                        Notice.notice(activity, activity.getString(R.string.comment_delete_success));
                                                        if (getData().size() == 1) {
                                                            ((TabloidArticleDetailActivity) activity).perchFooterView.setVisibility(View.GONE);
                                                            ((TabloidArticleDetailActivity) activity).emptyFooterView.setVisibility(View.VISIBLE);
                                                        }
                                                        //删除评论的时候，要减少父评论的回复条数
                                                        if (StringUtils.isNotBlank(articleComment.getParentCommentId())) {
                                                            for (int x = 0; x < getData().size(); x++) {
                                                                if (StringUtils.equals(getData().get(x).getId(), articleComment.getParentCommentId())) {
                                                                    getData().get(x).setReplies(getData().get(x).getReplies() - 1);
                                                                }
                                                            }

                                                        }
                                                        //删除本条评论
                                                        if (getData() != null && getData().size() > 0 && getData().contains(articleComment)) {
                                                            TabloidArticleCommentAdapter.this.removeItem(articleComment);
                                                        }
                                                    } else {
                                                        Notice.notice(activity, activity.getString(R.string.comment_delete_fail));
                                                    }
                                                }
                                            });
                                            break;

                                        case OPTION_TAG_COPY:
                                            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clipData = ClipData.newPlainText(TABLOID_ARTICLE_COMMENT_CONTENT,
                                                    articleComment.getText());
                                            cm.setPrimaryClip(clipData);
                                            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                                            break;
                                        case OPTION_TAG_INFORM:
                                            InformActivity.start(activity, articleComment
                                                    .getId(), 2);
                                            break;
                                    }
                                }


                            });
                }
            });
        }
    }

    /**
     * Keeps the comment and like view captured at bind time and edits that comment object in place
     * when the server answers.
     */
    private class LikeCommentCallback implements GenericAsyncTask.Callback<LikeCommentMeta> {


        ArticleComment commentBvo;
        TextView tvCountAgreeUsersCommentItem;


        LikeCommentCallback(ArticleComment commentBvo, TextView tvCountAgreeUsersCommentItem) {
            this.tvCountAgreeUsersCommentItem = tvCountAgreeUsersCommentItem;
            this.commentBvo = commentBvo;

        }

        @Override
        public void onBegin() {

        }

        @Override
        public void handle(Exception ex, LikeCommentMeta oj, int taskId) {
            // The view is re-enabled on every result, including exceptions and failure codes, so
            // the user can try again.
            tvCountAgreeUsersCommentItem.setEnabled(true);
            tvCountAgreeUsersCommentItem.setClickable(true);
            // Nothing changes unless the result is non-null with code 0. The direction comes from
            // the current liked flag: liked 0 with 4 likes becomes liked 1 with 5 and text "5",
            // and liked 1 with 1 like becomes 0 with text "点赞".
            if (oj != null && oj.getCode() == 0) {
                if (commentBvo.getLiked() == 0) {
                    tvCountAgreeUsersCommentItem.setSelected(true);
                    commentBvo.setLikes(commentBvo.getLikes() + 1);
                    commentBvo.setLiked(1);
                    tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                    // notifyDataSetChanged rebinds all rows from their models, so counts and
                    // selected state are redrawn from the updated comment.
                    notifyDataSetChanged();
                } else {
                    tvCountAgreeUsersCommentItem.setSelected(false);
                    commentBvo.setLikes(commentBvo.getLikes() - 1);
                    commentBvo.setLiked(0);
                    if (commentBvo.getLikes() > 0) {
                        tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                    } else {
                        tvCountAgreeUsersCommentItem.setText("点赞");
                    }
                    notifyDataSetChanged();
                }


            }
        }
    }

    @NBSInstrumented
    private class NoUnderLineSpan extends ClickableSpan {
        public void onClick(final View textView) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The color is read from the activity's resources each time the span is drawn.
            ds.setColor(activity.getResources().getColor(R.color.iOS7_d__district));
        }
    }


    /**
     * Style for the body of a quoted text reply: no underline, in the iOS7_a__district color, so
     * it looks like normal text while still taking taps.
     */
    @NBSInstrumented
    private class NoUnderLineNormalSpan extends ClickableSpan {
        public void onClick(final View textView) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.iOS7_a__district));
        }
    }


    /**
     * 发送评论后，查出父评论并增加其回复数
     */

    void findFatherAndSetData(String commentParentId) {

        // A blank parent id does nothing. Each loaded comment with that id gains one reply, and
        // each match triggers a refresh. For example, a parent showing 2 replies then shows 3.
        if (StringUtils.isNotBlank(commentParentId)) {
            for (int x = 0; x < getData().size(); x++) {
                if (StringUtils.equals(getData().get(x).getId(), commentParentId)) {
                    getData().get(x).setReplies(getData().get(x).getReplies() + 1);
                    notifyDataSetChangedWrapper();
                }
            }
        }
    }

    /**
     * 刷新点赞
     */

    void reFreshItem(Map<String, Boolean> commentList) {
        // Keys are comment ids. A true value marks the comment liked and adds one like; false
        // clears the flag and removes one. For example, {c1: true} turns c1 from 2 likes into
        // liked 1 with 3. A refresh runs once per entry, so an empty map triggers none.
        Set<Map.Entry<String, Boolean>> entrys = commentList.entrySet();
        for (Map.Entry<String, Boolean> entry : entrys) {
            String commentId = entry.getKey();
            boolean tag = entry.getValue();
            for (ArticleComment comment : getData()) {
                if (StringUtils.equals(commentId, comment.getId())) {
                    if (tag) {
                        comment.setLiked(1);
                        comment.setLikes(comment.getLikes() + 1);
                    } else {
                        comment.setLiked(0);
                        comment.setLikes(comment.getLikes() - 1);
                    }
                }
            }
            notifyDataSetChangedWrapper();
        }
    }

}
