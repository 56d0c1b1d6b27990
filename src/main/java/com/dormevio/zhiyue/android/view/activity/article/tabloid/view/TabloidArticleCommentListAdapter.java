/*
 * Binds a list of article comments into RecyclerView rows. Each row is inflated from one comment
 * layout and filled by fillData with the author's avatar, name, title or level, region, date and
 * like count, plus either a voice clip or text with an image link. Tapping a row, or the text
 * after a quoted @name, opens an option dialog whose reply, copy, report or delete action acts on
 * that comment. A delete removes the comment from the adapter's data only after the server call
 * succeeds. Like taps run an async request whose LikeCommentCallback flips the comment's local
 * liked state and count, records the result in a map of comment ids and refreshes the list.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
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
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over ArticleComment items. It holds the article ids used when a reply starts, the id of
 * the comment to highlight, and the map of like results that callers read through
 * getCommentIdList.
 */
public class TabloidArticleCommentListAdapter extends BGARecyclerViewAdapter<ArticleComment> {

    /**
     * Label attached to the ClipData when a comment is copied; it names the clip and is not part
     * of the copied text.
     */
    private static final String TABLOID_ARTICLE_COMMENT_CONTENT = "TABLOID_ARTICLE_COMMENT_CONTENT";
    /**
     * The four tags are read back from the tapped dialog view in onBackActivityDo, so they must
     * stay distinct for the switch there to pick exactly one action.
     */
    private static final int OPTION_TAG_REPLY = 1;// 回复评论tag
    private static final int OPTION_TAG_COPY = 2;// 复制评论tag
    private static final int OPTION_TAG_INFORM = 3;// 举报评论tag
    private static final int OPTION_TAG_DELETE = 4;// 删除评论tag
    /**
     * Both ids go unchanged into the reply metadata when a reply starts from the option dialog.
     */
    private String articleId;
    private String articleItemId;
    private ZhiyueModel zhiyueModel;
    /**
     * One AudioPlayMap is created per adapter and passed to every row's audio controller, keyed by
     * comment id.
     */
    private AudioPlayMap audioPlayMap;
    /**
     * Used to launch screens, read the clipboard service and resources, and for the instanceof
     * checks on the host screen.
     */
    Activity activity;
    /**
     * Maps comment id to the latest like result: true after a successful like, false after a
     * successful unlike; a later result for the same id overwrites the earlier one.
     */
    private Map<String, Boolean> commentIdList;
    /**
     * Parsed as #AARRGGBB with a low alpha byte, so the highlight is a translucent tint over the
     * row.
     */
    private final static int COLOR_BLUE = Color.parseColor("#1A3ca1fe");
    /**
     * Id of the comment to highlight; only a row whose comment id equals it gets COLOR_BLUE.
     */
    private String currentCommentId;

    /**
     * The model is fetched from the application singleton once here, so every later like, delete
     * and permission check uses that same instance.
     */
    TabloidArticleCommentListAdapter(Activity activity, RecyclerView recyclerView, String articleId, String articleItemId, String currentCommentId) {
        super(recyclerView);
        this.activity = activity;
        this.articleId = articleId;
        this.articleItemId = articleItemId;
        this.currentCommentId = currentCommentId;
        audioPlayMap = new AudioPlayMap();
        commentIdList = new HashMap<>();
        zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
    }

    @Override
    public int getItemCount() {
        // Counts straight from the data list; there are no header or footer rows.
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, and the layout id itself is the type, so
        // createViewHolderImp can inflate it directly.
        return R.layout.item_rv_article_tabloid_comment;
    }

    @Override
    protected BGARecyclerViewHolder createViewHolderImp(ViewGroup parent, int viewType) {
        // Inflated without attaching, leaving the RecyclerView to add the view to the parent.
        View item = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // fillData casts the holder back to this class, so the holder created here and the cast
        // there must agree.
        TabloidArticleCommentTalkViewHolder holder = new TabloidArticleCommentTalkViewHolder(this, item);
        return holder;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final ArticleComment articleComment) {
        // A null item is skipped entirely, so the row keeps whatever the recycled holder last
        // showed.
        if (articleComment != null) {
            final TabloidArticleCommentTalkViewHolder holder = (TabloidArticleCommentTalkViewHolder) helper.getRecyclerViewHolder();
            // A new controller wraps the holder's audio view on every bind; it is used only within
            // this bind and its click handlers.
            final CuttAudioViewContrllor audioViewContrllor = new CuttAudioViewContrllor(activity, holder.audioComment);
            audioViewContrllor.initDefaultAnimation(activity);
            ImageLoaderZhiyue.getInstance().displayImagePortrait20dpto20dp(articleComment.getUserImageId(), holder.creatorAvatar);
            holder.creatorName.setText(articleComment.getUserName());
            // A non-blank role title replaces the level; otherwise a level of 3 is shown as
            // "Lv.3".
            if (StringUtils.isNotBlank(articleComment.getUser().getRoleTitle())) {
                holder.creatorLevel.setText(articleComment.getUser().getRoleTitle());
            } else {
                holder.creatorLevel.setText("Lv." + articleComment.getUser().getLevel());
            }
            // The talent badge is set both ways because holders are recycled and a hidden badge
            // must not stay visible.
            if (articleComment.getUser().isTalent()) {
                holder.llFhTalent.setVisibility(View.VISIBLE);
            } else {
                holder.llFhTalent.setVisibility(View.GONE);
            }

            //如果是定位评论，背景变蓝
            if (StringUtils.equals(articleComment.getId(), currentCommentId)) {
                holder.itemView.setBackgroundColor(COLOR_BLUE);
            } else {
                // Resetting the default background matters for recycled rows, which would
                // otherwise keep the blue highlight.
                holder.itemView.setBackgroundResource(R.color.iOS7_m__district);
            }

            // Location is shown only when the region has a non-blank name; the user's addr is
            // appended after a dash when present.
            if (articleComment.getUser().getRegion() != null

                    && StringUtils.isNotBlank(articleComment.getUser().getRegion().getName())) {

                PortalRegion region = articleComment.getUser().getRegion();
                String addr = articleComment.getUser().getAddr();
                String locStr = "";
                locStr += region.getName();
                if (StringUtils.isNotBlank(addr)) {
                    locStr += "-" + addr;
                }
                // Strings longer than five characters are cut to four plus an ellipsis, so
                // "Paris-North" becomes "Pari..."; a string of exactly five characters is shown
                // whole.
                if (locStr.length() > 5) {
                    String minLocStr = locStr.substring(0, 4);
                    holder.creatorLoc.setText(minLocStr + "...");
                } else {
                    holder.creatorLoc.setText(locStr);
                }
                holder.layoutCreateorLoc.setVisibility(View.VISIBLE);
            } else {
                holder.layoutCreateorLoc.setVisibility(View.GONE);
            }
            // A create time of zero or less shows the literal "0" in place of a formatted date.
            holder.publishDate.setText(articleComment.getCreateTime() > 0 ? DateUtils.friendDate(articleComment.getCreateTime()) : "0");

            // Only liked == 1 counts as liked; the selected state drives how the like button is
            // drawn.
            if (articleComment.getLiked() == 1) {
                holder.tvCommentLike.setSelected(true);
            } else {
                holder.tvCommentLike.setSelected(false);
            }
            // A zero or negative count shows the word for like in place of a number.
            if (articleComment.getLikes() > 0) {
                holder.tvCommentLike.setText("" + articleComment.getLikes());
            } else {
                holder.tvCommentLike.setText("点赞");
            }

            // The raw text is used only in the type 0 branch, where it may get the @name
            // prepended.
            String commentText = articleComment.getText();


            // Stays empty unless the comment quotes someone with a non-blank name.
            String atUserName = "";
            // Type 1 is handled as a voice comment and type 0 as a text comment; only these two
            // values have a branch.
            switch (articleComment.getType()) {
                case 1:
                    // 处理声音只需要领域对象中的quote中的name
                    holder.textGoToImg.setVisibility(View.GONE);
                    audioViewContrllor.setAudioRootViewVisible(true);
                    // Playback is wired only on SDK level 12 or higher; below that the audio view
                    // is hidden and the text view shows a version notice string.
                    int verCode = SystemManagers.sdkVersion();
                    if (verCode >= 12) {
                        // The comment id is the key under which the shared audioPlayMap tracks
                        // this clip.
                        audioViewContrllor.registePlayEvent(activity, audioPlayMap, null, articleComment.getId(), false);
                        audioViewContrllor.setAudioLength(AudioRecorder.formatSecond(articleComment.getSecond()));
                        // For a voice comment the text view shows only the @name, never the
                        // comment text, and is hidden when there is no quote.
                        if (articleComment.getQuote() != null && StringUtils.isNotBlank(articleComment.getQuote().getName())) {
                            atUserName = "@" + articleComment.getQuote().getName();
                            holder.textComment.setVisibility(View.VISIBLE);

                            // The whole string is one span, so a tap anywhere on it opens the
                            // quoted user's profile.
                            SpannableString builder = new SpannableString(atUserName);
                            builder.setSpan(new NoUnderLineSpan() {
                                @Override
                                @Instrumented
                                public void onClick(View widget) {
                                    // The VdsAgent and NBSEventTraceEngine calls are
                                    // instrumentation hooks that bracket the click; the exit call
                                    // follows the real action.
                                    VdsAgent.onClick(this, widget);
                                    NBSEventTraceEngine.onClickEventEnter(widget, this);
                                    UserInfoActivityFactory.start(activity, articleComment.getQuote().getUserId(), false);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            }, 0, atUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            holder.textComment.setText(builder);
                            // A link movement method is needed for ClickableSpan taps to be
                            // dispatched; without one the spans draw but never receive clicks.
                            holder.textComment.setMovementMethod(new NoScrollLinkMovementMethod());
                        } else {
                            holder.textComment.setVisibility(View.GONE);
                        }
                    } else {
                        // 在版本号小于12时不支持降低版本
                        holder.textComment.setVisibility(View.VISIBLE);
                        audioViewContrllor.setAudioRootViewVisible(false);
                        holder.textComment.setText(R.string.voice_view_system_version_too_low);
                    }

                    break;
                case 0:
                    // Only a quote with a non-blank name yields an @name; without one the
                    // plain-text branch below runs.
                    if (articleComment.getQuote() != null && StringUtils.isNotBlank(articleComment.getQuote().getName())) {
                        atUserName = "@" + articleComment.getQuote().getName();
                    }
                    if (StringUtils.isNotBlank(atUserName)) {
                        holder.textComment.setVisibility(View.VISIBLE);
                        // The @name is prepended, so indexOf finds it at 0. For name "Li" and text
                        // "hi" the string is "@Lihi", with start 0 and end 3.
                        commentText = atUserName + commentText;
                        int start = commentText.indexOf(atUserName);
                        int end = start + atUserName.length();
                        SpannableString builder = new SpannableString(commentText);
                        // The first span covers [start, end), the @name alone, and opens the
                        // quoted user's profile.
                        builder.setSpan(new NoUnderLineSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View widget) {
                                VdsAgent.onClick(this, widget);
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                UserInfoActivityFactory.start(activity, articleComment.getQuote().getUserId(), false);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The second span runs from end to the end of the text, the reply body
                        // only. For "@Lihi" that is "hi", and a tap opens the same option dialog
                        // as a row tap.
                        builder.setSpan(new NoUnderLineNormalSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View widget) {
                                VdsAgent.onClick(this, widget);
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                //如果长按键盘存在就收起键盘和回复框
                                if (activity instanceof TabloidArticleDetailActivity) {
                                    ((TabloidArticleDetailActivity) activity).getInputViewController().cancelReplyAndBottomHidden();
                                }
                                // The list always has three entries, and the third is report
                                // unless the current user has a role title or wrote the comment,
                                // in which case it is delete.
                                List<OptionMeta> list = new ArrayList<OptionMeta>();
                                OptionMeta replyComment = new OptionMeta("回复", OPTION_TAG_REPLY);
                                OptionMeta copyComment = new OptionMeta("复制", OPTION_TAG_COPY);
                                OptionMeta informComment = new OptionMeta("举报", OPTION_TAG_INFORM);
                                if (StringUtils.isNotBlank(zhiyueModel.getUser().getRoleTitle()) || StringUtils.equals(articleComment.getUser().getUserId(), zhiyueModel.getUserId())) {// 只有后台用户和删除人是发起人的时候才能删除
                                    informComment = new OptionMeta("删除", OPTION_TAG_DELETE);
                                }
                                list.add(replyComment);
                                list.add(copyComment);
                                list.add(informComment);
                                // The dialog is built on the RecyclerView's context, and the view
                                // passed back on selection carries the chosen option's tag.
                                ImitateIOSOptionDialog.createOptionDialog(mRecyclerView.getContext(), list, new ImitateIOSOptionDialog.DoActionActivityCallback() {
                                    @Override
                                    public void onBackActivityDo(View view) {
                                        // The cast expects the dialog to tag each option view with
                                        // its OptionMeta int tag.
                                        int tag = (int) view.getTag();
                                        switch (tag) {
                                            // The reply starts only when the host is
                                            // TabloidCommentTalkActivity; on any other host this
                                            // option does nothing.
                                            case OPTION_TAG_REPLY:
                                                // 采用InputView进行回复评论
                                                if (activity instanceof TabloidCommentTalkActivity) {
                                                    ((TabloidCommentTalkActivity) activity).getInputViewController().beginReplyMeta(
                                                            CuttInputViewController.ReplyMeta.setReplyMeta("@" + articleComment.getUserName(), articleId, articleItemId, articleComment.getId()));
                                                }
                                                break;
                                            // Copies the stored comment text without the @name
                                            // prefix that the row shows.
                                            case OPTION_TAG_COPY:
                                                // 复制评论
                                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData mClipData = ClipData.newPlainText(TABLOID_ARTICLE_COMMENT_CONTENT, articleComment.getText());
                                                cm.setPrimaryClip(mClipData);
                                                Toast toast = Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT);
                                                if (toast instanceof Toast) {
                                                    VdsAgent.showToast(toast);
                                                } else {
                                                    toast.show();
                                                }
                                                break;
                                            case OPTION_TAG_INFORM:
                                                // 举报评论
                                                InformActivity.start(activity, articleComment.getId(), 2);
                                                break;
                                            case OPTION_TAG_DELETE:
                                                // The delete runs asynchronously, and the list
                                                // changes only inside the callback.
                                                new ArticleCommentDeleter(zhiyueModel, articleComment.getId()).delete(
                                                        new ArticleCommentDeleter.Callback() {
                                                            @Override
                                                            public void handle(Exception ex, ActionMessage msg) {
                                                                // An exception or any nonzero code counts as
                                                                // failure; the list is then left unchanged.
                                                                if (ex != null || msg.getCode() != 0) {
                                                                    Notice.notice(activity, activity.getString(R.string.comment_delete_fail));
                                                                } else {
                                                                    Notice.notice(activity, activity.getString(R.string.comment_delete_success));
                                                                    // The size is checked before the removal below, so a
                                                                    // size of 1 means the list is about to become empty.
                                                                    if (getData().size() == 1 && activity instanceof TabloidArticleDetailActivity) {//如果评论列表没有数据了，隐藏灰色底部，展示白色底
                                                                        ((TabloidArticleDetailActivity)activity).perchFooterView.setVisibility(View.GONE);
                                                                        ((TabloidArticleDetailActivity)activity).emptyFooterView.setVisibility(View.VISIBLE);
                                                                    }
                                                                    // For a reply, the matching parent entry's replies
                                                                    // counter is lowered by one here. Every list entry
                                                                    // whose id equals the parent id is changed.
                                                                    if (StringUtils.isNotBlank(articleComment.getParentCommentId())) {
                                                                        for (int x = 0; x < getData().size(); x++) {
                                                                            if (StringUtils.equals(getData().get(x).getId(), articleComment.getParentCommentId())) {
                                                                                getData().get(x).setReplies(getData().get(x).getReplies() - 1);
                                                                            }
                                                                        }
                                                                    }

                                                                    // Removal happens only if the comment is still in
                                                                    // the data, so a row that is already gone is not
                                                                    // touched.
                                                                    if (getData() != null && getData().size() > 0 && getData().contains(articleComment)) {
                                                                        removeItem(articleComment);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                break;
                                        }
                                    }
                                });
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, end, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.textComment.setText(builder);
                        holder.textComment.setMovementMethod(new NoScrollLinkMovementMethod());
                    } else {
                        // Without an @name, non-blank text is shown as plain text and blank text
                        // hides the view.
                        if (StringUtils.isNotBlank(commentText)) {
                            holder.textComment.setText(commentText);
                            holder.textComment.setVisibility(View.VISIBLE);
                        } else {
                            holder.textComment.setVisibility(View.GONE);
                        }
                    }

                    // Text comments never show the audio view, whichever way the text was set.
                    audioViewContrllor.setAudioRootViewVisible(false);

                    // A null or empty image array hides the image link.
                    if (articleComment.getImages() != null && articleComment.getImages().length > 0) {
                        // The ids are captured at bind time so the click handler uses this
                        // comment's images even after the holder is rebound.
                        final String[] imageIds = articleComment.getImages();
                        holder.textGoToImg.setVisibility(View.VISIBLE);
                        // The label includes the image count, so three images read "点击查看3张图片".
                        holder.textGoToImg.setText("点击查看" + articleComment.getImages().length + "张图片");
                        holder.textGoToImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Each image id becomes a URL sized to the display width in
                                // pixels, keeping the order of the ids.
                                List<String> imageUrls = new ArrayList<String>(imageIds.length);
                                ZhiyueApplication myApplication = (ZhiyueApplication) activity.getApplication();
                                for (String iid : imageIds) {
                                    imageUrls.add(ZhiyueUrl.genImageUrl0(iid, myApplication.getSystemManager().getDisplayMetrics().widthPixels, 0));
                                }
                                // The viewer opens at index 0, the first image.
                                ImgViewerActivityFactory.start(activity, imageUrls, 0, null, null, null, false);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    } else {
                        holder.textGoToImg.setVisibility(View.GONE);
                    }

                    break;
            }

            holder.tvCommentLike.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The button stays disabled until LikeCommentCallback re-enables it, which
                    // blocks a second request while one is pending.
                    holder.tvCommentLike.setEnabled(false);
                    holder.tvCommentLike.setClickable(false);
                    // The current flag is sent as 1 when the comment is already liked and 0
                    // otherwise; the callback flips the local state to match.
                    new OrderAsyncTask(zhiyueModel).likeComment(articleComment.getId(),
                            articleComment.getLiked() == 1 ? 1 : 0, new LikeCommentCallback(articleComment, holder.tvCommentLike));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // A row tap builds the same three-option dialog as the reply-body span, but does not
            // first close the detail screen's input view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);

                    List<OptionMeta> list = new ArrayList<OptionMeta>();
                    OptionMeta replyComment = new OptionMeta("回复", OPTION_TAG_REPLY);
                    OptionMeta copyComment = new OptionMeta("复制", OPTION_TAG_COPY);
                    OptionMeta informComment = new OptionMeta("举报", OPTION_TAG_INFORM);
                    if (StringUtils.isNotBlank(zhiyueModel.getUser().getRoleTitle()) || StringUtils.equals(articleComment.getUser().getUserId(), zhiyueModel.getUserId())) {// 只有后台用户和删除人是发起人的时候才能删除
                        informComment = new OptionMeta("删除", OPTION_TAG_DELETE);
                    }
                    list.add(replyComment);
                    list.add(copyComment);
                    list.add(informComment);
                    // Same dialog and tag dispatch as the span version above; only the delete
                    // branch differs.
                    ImitateIOSOptionDialog.createOptionDialog(mRecyclerView.getContext(), list, new ImitateIOSOptionDialog.DoActionActivityCallback() {
                        @Override
                        public void onBackActivityDo(View view) {
                            int tag = (int) view.getTag();
                            switch (tag) {
                                case OPTION_TAG_REPLY:
                                    // 采用InputView进行回复评论
                                    if (activity instanceof TabloidCommentTalkActivity) {
                                        ((TabloidCommentTalkActivity) activity).getInputViewController().beginReplyMeta(
                                                CuttInputViewController.ReplyMeta.setReplyMeta("@" + articleComment.getUserName(), articleId, articleItemId, articleComment.getId()));
                                    }
                                    break;
                                case OPTION_TAG_COPY:
                                    // 复制评论
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText(TABLOID_ARTICLE_COMMENT_CONTENT, articleComment.getText());
                                    cm.setPrimaryClip(mClipData);

                                    Toast toast = Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT);
                                    if (toast instanceof Toast) {
                                        VdsAgent.showToast(toast);
                                    } else {
                                        toast.show();
                                    }
                                    break;
                                case OPTION_TAG_INFORM:
                                    // 举报评论
                                    InformActivity.start(activity, articleComment.getId(), 2);
                                    break;
                                case OPTION_TAG_DELETE:
                                    // Unlike the span version, this path neither lowers a parent's
                                    // reply count nor swaps the footer views; it removes the item
                                    // and then refreshes the whole list.
                                    new ArticleCommentDeleter(zhiyueModel, articleComment.getId()).delete(new ArticleCommentDeleter.Callback() {
                                        @Override
                                        public void handle(Exception ex, ActionMessage msg) {
                                            if (ex != null || msg.getCode() != 0) {
                                                Notice.notice(activity, activity.getString(R.string.comment_delete_fail));
                                            } else {
                                                Notice.notice(activity, activity.getString(R.string.comment_delete_success));
                                                if (getData() != null && getData().size() > 0 && getData().contains(articleComment)) {
                                                    removeItem(articleComment);
                                                }
                                                // Runs after every successful delete, even when the
                                                // item was no longer in the data.
                                                notifyDataSetChanged();
                                            }
                                        }

                                    });
                                    break;
                            }
                        }
                    });

                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }

    }

    /**
     * Returns the live map rather than a copy, so callers see like results recorded later.
     */
    Map<String, Boolean> getCommentIdList() {
        return commentIdList;
    }


    /**
     * Bound to one comment and its like view. The comment is the object held in the adapter's
     * data, so updating it in place changes what later binds show.
     */
    private class LikeCommentCallback implements GenericAsyncTask.Callback<LikeCommentMeta> {

        ArticleComment commentBvo;
        TextView tvCountAgreeUsersCommentItem;

        LikeCommentCallback(ArticleComment commentBvo, TextView textView) {
            this.tvCountAgreeUsersCommentItem = textView;
            this.commentBvo = commentBvo;
        }

        /**
         * Nothing happens at start, because the click handler has already disabled the button.
         */
        @Override
        public void onBegin() {

        }

        /**
         * The percent argument is not used; only the exception-free result and its code decide
         * what changes.
         */
        @Override
        public void handle(Exception ex, LikeCommentMeta result, int percent) {
            // The button is re-enabled first, so a failed or errored request still frees it for
            // another tap.
            tvCountAgreeUsersCommentItem.setEnabled(true);
            tvCountAgreeUsersCommentItem.setClickable(true);

            // A null result or a nonzero code leaves the count, the liked flag and the map
            // unchanged.
            if (result != null && result.getCode() == 0) {
                // The direction comes from the local flag: 0 means the request was a like, so 4
                // likes become 5 and the flag becomes 1.
                if (commentBvo.getLiked() == 0) {
                    // 点赞后
                    tvCountAgreeUsersCommentItem.setSelected(true);
                    commentBvo.setLikes(commentBvo.getLikes() + 1);
                    commentBvo.setLiked(1);
                    commentIdList.put(commentBvo.getId(), true);
                    tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                    // A full refresh rebinds rows from the updated comment objects, so every row
                    // showing this comment agrees.
                    notifyDataSetChanged();
                } else {
                    // Unlike path: 5 likes become 4, and when the count reaches 0 the label falls
                    // back to the like word.
                    tvCountAgreeUsersCommentItem.setSelected(false);
                    commentBvo.setLikes(commentBvo.getLikes() - 1);
                    commentBvo.setLiked(0);
                    commentIdList.put(commentBvo.getId(), false);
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

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            NBSEventTraceEngine.onClickEventEnter(widget, this);
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.iOS7_d__district));
        }
    }

    /**
     * Same as NoUnderLineSpan but drawn in the iOS7_a__district color; it styles the reply body,
     * which stays clickable without looking like a link.
     */
    @NBSInstrumented
    private class NoUnderLineNormalSpan extends ClickableSpan {

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            NBSEventTraceEngine.onClickEventEnter(widget, this);
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.iOS7_a__district));
        }
    }
}
