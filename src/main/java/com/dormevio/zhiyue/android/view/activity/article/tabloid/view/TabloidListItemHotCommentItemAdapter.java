/*
 * Builds the rows of the hot-comment list shown inside one tabloid entry and lets the user like or
 * unlike each comment from its row. getView renders a CommentBvo into a cached
 * TabloidListItemHotCommentViewHolder: text or voice content with an optional clickable @name
 * prefix, a like count with a selected icon, and a progress bar showing this comment's share of
 * allCommentAgreeCount. A tap on the like icon or its layout disables the three like views and
 * starts an OrderAsyncTask. LikeCommentCallback then re-enables them; on success it also updates
 * the comment object and the shared total, then calls notifyDataSetChanged so the rows are rebound
 * with new shares. A tap on the content opens the tabloid's article detail and records a view
 * statistic.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.NoScrollLinkMovementMethod;
import com.dormevio.zhiyue.android.view.widget.HorizontalProgressBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class TabloidListItemHotCommentItemAdapter extends BaseAdapter {
    Activity activity;
    private List<CommentBvo> commentBvos;
    /**
     * Id of the tabloid entry the comments belong to; it is passed as a string both to the detail
     * jump and to the view statistic.
     */
    private long tabloidItemId;
    /**
     * Position of the enclosing tabloid entry, not a comment index; getView's own parameter
     * shadows it, so the click handler reads it as
     * TabloidListItemHotCommentItemAdapter.this.position.
     */
    int position;
    DecimalFormat numberFormat;
    /**
     * Denominator of every row's progress. After a successful like or unlike the callback adds or
     * subtracts one, keeping it in step with the per-comment counts it changes.
     */
    private int allCommentAgreeCount;
    /**
     * Holder of the row most recently bound in getView; each call overwrites it, so the listeners
     * copy it into a local final before capturing it.
     */
    private TabloidListItemHotCommentViewHolder holder;

    TabloidListItemHotCommentItemAdapter(Activity activity, List<CommentBvo> commentBvos, long tabloidItemId,
                                         int allCommentAgreeCount, int position) {
        this.activity = activity;
        // The list is stored by reference, so the callback's changes to the CommentBvo objects are
        // seen by later getView calls.
        this.commentBvos = commentBvos;
        this.tabloidItemId = tabloidItemId;
        this.position = position;
        this.allCommentAgreeCount = allCommentAgreeCount;
        // Set to zero fraction digits with HALF_UP rounding, so 2.5 would format as 3.
        numberFormat = (DecimalFormat) NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public Object getItem(int position) {
        return commentBvos.get(position);
    }

    @Override
    public int getCount() {
        return commentBvos.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id does not follow a comment when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The comment is read before the row view is prepared; for a null entry the row keeps
        // whatever its views showed when inflated or last bound.
        CommentBvo commentBvo = commentBvos.get(position);
        // Standard recycling: inflate and attach a new holder only when no old row is offered;
        // otherwise reuse the holder stored in the view's tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_hot_comment_rv_paper_list, null);
            holder = new TabloidListItemHotCommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TabloidListItemHotCommentViewHolder) convertView.getTag();
        }

        if (commentBvo != null) {
            String text = commentBvo.getText();
            String userName = "";
            // Type 0 is rendered as text with optional image markers and type 1 as a voice
            // duration; any other type leaves the content view as it was last bound.
            switch (commentBvo.getType()) {
                case 0:
                    if (StringUtils.isNotBlank(commentBvo.getImages())) {
                        // One image marker is appended after the text for each element the
                        // semicolon split returns, e.g. two markers for a list split into two
                        // elements.
                        String[] split = StringUtils.split(commentBvo.getImages(), ";");
                        if (split != null) {
                            for (String s : split) {
                                text += "[图片]";
                            }
                        }
                    }

                    // The @name prefix is built only when the comment quotes a user whose name is
                    // non-blank.
                    if (commentBvo.getQuote() != null && StringUtils.isNotBlank(commentBvo.getQuote().getName())) {
                        userName = "@" + commentBvo.getQuote().getName();
                    }

                    if (StringUtils.isNotBlank(userName)) {
                        // The prefix is placed first, so indexOf finds it at 0. The link span
                        // covers the name and the normal span covers the rest, e.g. "@ab" plus
                        // "hi" gives a link over 0..3 and a normal span over 3..5.
                        text = userName + text;
                        int startPosition = text.indexOf(userName);
                        int endPosition = startPosition + userName.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(text);
                        // Tapping the @name opens the quoted user's profile; getQuote() is
                        // non-null here because the prefix exists only when it is.
                        sb.setSpan(new NoUnderLineSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View widget) {
                                VdsAgent.onClick(this, widget);
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                UserInfoActivityFactory.start(activity, commentBvo.getQuote().getUserId(), false);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new NoUnderLineNormalSpan(), endPosition, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvCommentContentItem.setText(sb);
                        // A link movement method is what routes taps on the text to its
                        // ClickableSpans.
                        holder.tvCommentContentItem.setMovementMethod(new NoScrollLinkMovementMethod());
                    } else {
                        holder.tvCommentContentItem.setText(text);
                    }

                    break;
                case 1:
                    if (commentBvo.getQuote() != null && StringUtils.isNotBlank(commentBvo.getQuote().getName())) {
                        userName = "@" + commentBvo.getQuote().getName();
                        // The voice row shows the @name, the voice marker, the duration from
                        // AudioRecorder.formatSecond and the seconds suffix, in that order.
                        text = userName + "[语音]" + AudioRecorder.formatSecond(commentBvo.getSeconds()) + "秒";
                        int startPosition = text.indexOf(userName);
                        int endPosition = startPosition + userName.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(text);
                        sb.setSpan(new NoUnderLineSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View widget) {
                                VdsAgent.onClick(this, widget);
                                NBSEventTraceEngine.onClickEventEnter(widget, this);
                                UserInfoActivityFactory.start(activity, commentBvo.getQuote().getUserId(), false);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        sb.setSpan(new NoUnderLineNormalSpan(), endPosition, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvCommentContentItem.setText(sb);
                        holder.tvCommentContentItem.setMovementMethod(new NoScrollLinkMovementMethod());
                    } else {
                        text = "[语音]" + AudioRecorder.formatSecond(commentBvo.getSeconds()) + "秒";
                        holder.tvCommentContentItem.setText(text);
                    }
                    break;
            }
            // The icon is selected only when getLiked() is 1; any other value deselects it.
            if (commentBvo.getLiked() == 1) {
                holder.ivCountAgreeUsersCommentItem.setSelected(true);
            } else {
                holder.ivCountAgreeUsersCommentItem.setSelected(false);
            }

            // With no likes the count is hidden and the 16dp icon gets a 3dp top margin; with
            // likes the count shows and the margin is zero. New LayoutParams are set in both
            // cases, so a recycled row never keeps the other case's margin.
            if (commentBvo.getLikes() == 0) {
                holder.tvCountAgreeUsersCommentItem.setText("");
                holder.tvCountAgreeUsersCommentItem.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 16), DensityUtil.dp2px(activity, 16));
                layoutParams.setMargins(0, DensityUtil.dp2px(activity, 3), 0, 0);
                holder.ivCountAgreeUsersCommentItem.setLayoutParams(layoutParams);
            } else {
                holder.tvCountAgreeUsersCommentItem.setVisibility(View.VISIBLE);
                holder.tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 16), DensityUtil.dp2px(activity, 16));
                layoutParams.setMargins(0, 0, 0, 0);
                holder.ivCountAgreeUsersCommentItem.setLayoutParams(layoutParams);
            }

            // Progress is this comment's likes as a truncated percentage of the total, e.g. 3 of 8
            // gives 37; a zero total shows 0 instead of dividing by zero.
            if (allCommentAgreeCount == 0) {
                holder.hpbCommentHot.setProgress(0);
            } else {
                int probability = (int) ((commentBvo.getLikes() * 1.0) / (allCommentAgreeCount * 1.0) * 100);
                holder.hpbCommentHot.setProgress(probability);
            }

            // The local final copy fixes the holder for the listeners below; the field may point
            // at another row by the time a click arrives.
            final TabloidListItemHotCommentViewHolder holder = this.holder;
            // The layout and the icon start the same request. All three like views are disabled
            // first, so a second tap cannot start another request before the callback re-enables
            // them.
            holder.layoutCountAgreeUsersCommentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    holder.tvCountAgreeUsersCommentItem.setEnabled(false);
                    holder.tvCountAgreeUsersCommentItem.setClickable(false);
                    holder.layoutCountAgreeUsersCommentItem.setEnabled(false);
                    holder.layoutCountAgreeUsersCommentItem.setClickable(false);
                    holder.ivCountAgreeUsersCommentItem.setEnabled(false);
                    holder.ivCountAgreeUsersCommentItem.setClickable(false);
                    // The second argument is 1 when the comment is currently liked and 0
                    // otherwise; the callback reads the liked flag again when the response arrives
                    // to decide which way to toggle.
                    new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).likeComment(commentBvo.getId(), commentBvo.getLiked() == 1 ? 1 : 0, new LikeCommentCallback(commentBvo, holder.tvCountAgreeUsersCommentItem, holder.layoutCountAgreeUsersCommentItem, holder.ivCountAgreeUsersCommentItem, holder.hpbCommentHot));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            holder.ivCountAgreeUsersCommentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    holder.tvCountAgreeUsersCommentItem.setEnabled(false);
                    holder.tvCountAgreeUsersCommentItem.setClickable(false);
                    holder.layoutCountAgreeUsersCommentItem.setEnabled(false);
                    holder.layoutCountAgreeUsersCommentItem.setClickable(false);
                    holder.ivCountAgreeUsersCommentItem.setEnabled(false);
                    holder.ivCountAgreeUsersCommentItem.setClickable(false);
                    new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).likeComment(commentBvo.getId(), commentBvo.getLiked() == 1 ? 1 : 0, new LikeCommentCallback(commentBvo, holder.tvCountAgreeUsersCommentItem, holder.layoutCountAgreeUsersCommentItem, holder.ivCountAgreeUsersCommentItem, holder.hpbCommentHot));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Opens the tabloid article detail for this comment's article, then logs a view
            // stamped with the tabloid id and the enclosing entry's position.
            holder.tvCommentContentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ArticleJumper articleJumper = new ArticleJumper(activity);
                    articleJumper.gotoTabloidArticleDetail(String.valueOf(tabloidItemId), commentBvo.getArticleId(), true);
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.TABLOID_ARTICLE,
                            String.valueOf(tabloidItemId),
                            TabloidListItemHotCommentItemAdapter.this.position, ViewArticleCommiter.CatType.NORMAL));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views of the row that was tapped, captured at click time, so the response updates
     * those views directly as well as the shared comment object.
     */
    private class LikeCommentCallback implements GenericAsyncTask.Callback<LikeCommentMeta> {

        TextView tvCountAgreeUsersCommentItem;
        CommentBvo commentBvo;
        ImageView ivCountAgreeUsersCommentItem;
        LinearLayout layoutCountAgreeUsersCommentItem;
        HorizontalProgressBar hpbCommentHot;

        LikeCommentCallback(CommentBvo commentBvo, TextView tvCountAgreeUsersCommentItem,
                            LinearLayout layoutCountAgreeUsersCommentItem,
                            ImageView ivCountAgreeUsersCommentItem,
                            HorizontalProgressBar hpbCommentHot) {
            this.tvCountAgreeUsersCommentItem = tvCountAgreeUsersCommentItem;
            this.commentBvo = commentBvo;
            this.hpbCommentHot = hpbCommentHot;
            this.ivCountAgreeUsersCommentItem = ivCountAgreeUsersCommentItem;
            this.layoutCountAgreeUsersCommentItem = layoutCountAgreeUsersCommentItem;
        }

        /**
         * Nothing happens at start; the click handler has already disabled the views.
         */
        @Override
        public void onBegin() {
        }

        @Override
        public void handle(Exception error, LikeCommentMeta result, int status) {
            // The views are re-enabled on every response, including errors and null results, so a
            // failed request does not leave the row unclickable.
            tvCountAgreeUsersCommentItem.setEnabled(true);
            tvCountAgreeUsersCommentItem.setClickable(true);
            ivCountAgreeUsersCommentItem.setEnabled(true);
            ivCountAgreeUsersCommentItem.setClickable(true);
            layoutCountAgreeUsersCommentItem.setEnabled(true);
            layoutCountAgreeUsersCommentItem.setClickable(true);

            // State changes only when a result arrives with code 0; on any other outcome the
            // comment, the counts and the views keep their previous values.
            if (result != null && result.getCode() == 0) {
                // Liking selects the icon, adds one to the comment and to the total, shows the
                // count with the margin cleared and recomputes the share; e.g. 2 to 3 likes with
                // the total going from 9 to 10 shows 30.
                if (commentBvo.getLiked() == 0) {
                    ivCountAgreeUsersCommentItem.setSelected(true);
                    commentBvo.setLikes(commentBvo.getLikes() + 1);
                    commentBvo.setLiked(1);
                    tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                    tvCountAgreeUsersCommentItem.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 16), DensityUtil.dp2px(activity, 16));
                    layoutParams.setMargins(0, 0, 0, 0);
                    ivCountAgreeUsersCommentItem.setLayoutParams(layoutParams);
                    allCommentAgreeCount += 1;
                    if (allCommentAgreeCount == 0) {
                        hpbCommentHot.setProgress(0);
                    } else {
                        int probability = (int) ((commentBvo.getLikes() * 1.0) / (allCommentAgreeCount * 1.0) * 100);
                        hpbCommentHot.setProgress(probability);
                    }
                    // The total changed, so every comment's share changed; notifyDataSetChanged
                    // makes getView rebind all rows, not only this one.
                    notifyDataSetChanged();
                } else {
                    // Unliking mirrors the like branch: one less like on the comment and the
                    // total, and with zero likes left the count is hidden and the 3dp top margin
                    // is restored as in getView.
                    ivCountAgreeUsersCommentItem.setSelected(false);
                    commentBvo.setLikes(commentBvo.getLikes() - 1);
                    commentBvo.setLiked(0);
                    if (commentBvo.getLikes() == 0) {
                        tvCountAgreeUsersCommentItem.setText("");
                        tvCountAgreeUsersCommentItem.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 16), DensityUtil.dp2px(activity, 16));
                        layoutParams.setMargins(0, DensityUtil.dp2px(activity, 3), 0, 0);
                        ivCountAgreeUsersCommentItem.setLayoutParams(layoutParams);
                    } else {
                        tvCountAgreeUsersCommentItem.setText(commentBvo.getLikes() + "");
                    }
                    allCommentAgreeCount -= 1;
                    if (allCommentAgreeCount == 0) {
                        hpbCommentHot.setProgress(0);
                    } else {
                        // e.g. 2 likes out of a total of 9 gives 22, since the int cast truncates
                        // 22.2.
                        int probability = (int) ((commentBvo.getLikes() * 1.0) / (allCommentAgreeCount * 1.0) * 100);
                        hpbCommentHot.setProgress(probability);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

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
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.iOS7_d__district));
        }
    }
}
