/*
 * Binds one feed item made of a topic and its article into a recycled list row. It fills the title
 * with a tappable topic tag, plus the body, pictures, author block, source channel, location, a
 * badge, up to three comment previews, and the comment and share actions. The three-argument
 * setData does the whole binding: it calls the base class first, then the local helpers, and
 * stores the item, position and source in fields that click handlers read later. The four-argument
 * setData never calls it and changes the row only for an ad when isFromMain is true. The fields
 * jumpArticleId and time act as a shared 3000 ms guard against opening the same article twice from
 * the row or the plain title. Comment previews reuse three TextViews cached in the comment
 * container's tag across binds.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentQuoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.NoScrollLinkMovementMethod;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.dormevio.zhiyue.android.view.widget.LinkBar;

import java.util.ArrayList;
import java.util.List;

public class SubjectArticleViewHolder extends BasePostsViewHolder {

    private TextView tvLocation;
    private LinearLayout llComment;
    private TextView tvCommentMore;
    private View action;
    private TextView tLogo;
    /**
     * Id of the article last opened from this row; together with time (milliseconds) it lets the
     * row click and the plain-title click skip a repeat open of the same id within 3000 ms.
     */
    private String jumpArticleId = "0";
    private long time = 0;
    /**
     * Copied from the bound item in setData and passed, together with pos, to
     * TopicListActivity.start when the topic tag in the title is tapped.
     */
    private String from;
    private int pos;
    /**
     * The item most recently bound; listeners built in setTitle and spliceComment read this field
     * at click time, not the value at bind time.
     */
    private MixFeedItemBvo data;
    /**
     * Taken from the row view in the constructor; showNext uses it for colours and for deciding
     * which host activity receives a comment reply.
     */
    private Context context;

    public SubjectArticleViewHolder(View view) {
        super(view);
        tv_PostsTitle = (TextView) view.findViewById(R.id.tv_lilt_topic_title);
        tv_PostsContent = (TextView) view.findViewById(R.id.tv_lilt_topic_content);
        tv_PostsMore = (TextView) view.findViewById(R.id.tv_lilt_topic_more);
        tvLocation = (TextView) view.findViewById(R.id.tv_lilt_location);
        fl_PostsPics = (FrameLayout) view.findViewById(R.id.fl_lilt_topic_pics);

        rl_PostLinkBar = (RelativeLayout) view.findViewById(R.id.rl_lilt_link_bar);
        // The link bar wraps the row's link container found just above, so it must be created
        // after rl_PostLinkBar is looked up.
        linkBar = new LinkBar(view.getContext(), rl_PostLinkBar);
        ll_picsparentLayout = (LinearLayout) view.findViewById(R.id.ll_lilt_picslayout_parent);
        llComment = (LinearLayout) view.findViewById(R.id.ll_lils_comment_container);
        tvCommentMore = (TextView) view.findViewById(R.id.tv_lilt_comment_more);
        action = view.findViewById(R.id.ll_lilff_action);
        tLogo = (TextView) view.findViewById(R.id.ndmfi_tv_title_flag);

        context = view.getContext();
    }

    /**
     * Full bind for a topic article. super.setData runs first; if the item has no topic or the
     * topic has no article, the method stops and the row keeps only what the base class set.
     * Otherwise the helpers run in a fixed order: title, content, pictures, action bar, comments,
     * author, location, row click, badge. Every view whose visibility can differ between items is
     * set on both branches, so a recycled row never keeps a stale state.
     */
    @Override
    public void setData(final Context context, final MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        this.data = data;
        // pos and from are stored before the early returns, so they are updated even for an item
        // without a topic or article.
        pos = data.getPostion();
        from = data.getFrom();

        final TopicListBean subject = data.getSubject();

        if (subject == null)
            return;

        // article is the base-class field; setComment, spliceComment and the click listeners all
        // read it, so it must be assigned before they run.
        article = subject.getArticleBvo();

        if (article == null)
            return;

        // Times are multiplied by 1000 to turn seconds into milliseconds, e.g. 60 becomes 60000.
        // Items flagged isFromDing show the update time; all others show the article time.
        if (data.isFromDing) {
            tv_CreateTime.setText(DateUtils.friendDate(article.getUpdateTime() * 1000));
        } else {
            tv_CreateTime.setText(DateUtils.friendDate(article.getArticleTime() * 1000));
        }

        // 设置标题
        setTitle(context, article, subject);

        // 设置内容
        setContent(article);

        // 设置图片
        List<String> list = article.getImageIds();
        // A null or empty image id list hides the picture frame, so a recycled row does not keep
        // the previous item's pictures.
        if (list != null && list.size() > 0) {
            fl_PostsPics.setVisibility(View.VISIBLE);
            setPics(context, list);
        } else {
            fl_PostsPics.setVisibility(View.GONE);
        }

        // The ad bind in the four-argument setData hides this bar, so it is made visible again on
        // every normal bind.
        action.setVisibility(View.VISIBLE);
        // 设置点赞、分享、评论
        setLinkBar(context);
        agree(context);
        setComment(context);
        setShare(context);

        final UserInfo userInfo = article.getCreator();
        // The comment container is hidden first and only spliceComment shows it again, and only
        // for a non-empty list, so rows without previews stay collapsed.
        llComment.setVisibility(View.GONE);
        if (data.isShowComment()) {
            List<CommentBvo> comments = article.getComments();
            spliceComment(comments, context);
        }

        // 设置创建者
        if (userInfo != null && user == null) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userInfo.getAvatar(), iv_Avatar);
            tv_NameAndGender.setText(userInfo.getName());
            iv_Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(context, userInfo.getUserId(), false);
                }
            });

            String gender = userInfo.getGender();
            int level = userInfo.getLevel();

            // Gender "1" and "2" select the two icons; any other value, including null, clears the
            // end drawable so a recycled row drops the previous icon.
            if (StringUtils.equals(gender, "1")) {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
            } else if (StringUtils.equals(gender, "2")) {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
            } else {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // 设置用户角色/等级
            if (StringUtils.isNotBlank(userInfo.getRoleTitle())) {
                tv_Level.setText(userInfo.getRoleTitle());
            } else {
                tv_Level.setText(String.format(context.getString(R.string.level_text), String.valueOf(level)));
            }
            tv_Level.setVisibility(View.VISIBLE);

            // 设置达人
            if (userInfo.isTalent()) {
                ll_lilhu_talent.setVisibility(View.VISIBLE);
            } else {
                ll_lilhu_talent.setVisibility(View.GONE);
            }

            // 没有频道名和频道id时，不显示"来自XXX"
            if (TextUtils.isEmpty(article.getClipName()) && TextUtils.isEmpty(article.getClipId())) {
                tv_PostsFrom.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                // 设置来自频道
                String clipName = article.getClipName();
                // The colour span starts at index 2, so it covers the space and the channel name.
                // For the name "ABC" the text "来自 ABC" has length 6 and the span runs 2..6.
                String from = String.format("来自 %1$s", clipName);
                final String clipId = article.getClipId();
                if (StringUtils.isNotBlank(clipName)) {
                    SpannableString ss = new SpannableString(from);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_b__district)), 2, from.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PostsFrom.setText(ss);
                    tv_PostsFrom.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                } else {
                    tv_PostsFrom.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
                // A tap looks the channel up by id in the app's clip list and opens it. context is
                // cast to Activity here, so the host must be an Activity.
                if (StringUtils.isNotBlank(clipId)) {
                    tv_PostsFrom.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClipMetaList clipList = zhiyueModel.getAppClips();

                            ClipMeta clip = clipList.getClip(clipId);
                            MenuAction menuAction = new MenuAction((Activity) context, new Reloader(context));
                            menuAction.gotoClip(clip, true);
                        }
                    });
                } else {
                    tv_PostsFrom.setClickable(false);
                }
            }
        } else if (user == null) {
            tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_Level.setVisibility(View.GONE);
            ll_lilhu_talent.setVisibility(View.GONE);
        }

        // 设置地址
        setLocation();

        // Row tap. The article opens when its id differs from the last one opened or when at least
        // 3000 ms have passed. For example, the same article tapped at 1000 and 2500 ms opens
        // once, but a third tap at 4000 ms opens again. The view statistic uses an entry chosen
        // from the item's source string, or a topic stamp with the topic's clip and subject ids
        // for any other source. The feed-view statistic is sent on every tap that has feed info,
        // even when the guard skips the open.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currTime = System.currentTimeMillis();
                if (!StringUtils.equals(jumpArticleId, article.getId()) || currTime - time >= 3000) {
                    jumpArticleId = article.getId();
                    time = currTime;
                    toArticleDetailByItemId(context, article, false);

                    String from = data.getFrom();

                    if (StringUtils.equals(from, "hotArticle")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.TRENDINGLIST, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else if (StringUtils.equals(from, "profile")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_ACTIVITYS, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else if (StringUtils.equals(from, "from_article_posts")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.ARTICLEPOSTLIST, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));
                    }
                }

                if (data.getFeedInfo() != null) {
                    FeedInfoBvo feedInfoBvo = data.getFeedInfo();
                    StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), data.getType(), subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                }
            }
        });

        // Badge priority: a share score of exactly 1 wins over pinning. A pinned article (pin > 0)
        // shows the top flag unless the topic's sort is "hot". Otherwise the badge is hidden.
        if (article.getShareExtScore() == 1) {
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setText(context.getString(R.string.text_share_item_list));
            tLogo.setBackgroundResource(R.drawable.bg_feed_share);
            tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
        } else if (article.getPin() > 0 && !TextUtils.equals("hot", subject.getSort())) {
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setText(context.getString(R.string.flag_top));
            tLogo.setBackgroundResource(R.drawable.bg_feed_pin);
            tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_d__district));
        } else {
            tLogo.setVisibility(View.GONE);
        }

    }

    /**
     * 自己拼接评论，最多显示3行
     */
    private void spliceComment(List<CommentBvo> comments, final Context context) {
        // A null or empty list returns at once and leaves the container hidden as setData left it.
        // The method fills up to three previews within a three-line budget, then optionally
        // appends the "more" link.
        if (comments == null || comments.size() == 0) {
            return;
        }

        llComment.setVisibility(View.VISIBLE);
        // Clearing the container detaches the cached TextViews and the "more" view from the
        // previous bind before showNext re-adds the ones that are used.
        llComment.removeAllViews();

        List<TextView> textViewList;
        // The three preview TextViews are created once per container and stored in its tag; later
        // binds reuse them and reset all three to GONE. The list size of 3 is also the limit
        // showNext checks against tvIndex.
        Object t = llComment.getTag();
        if (t != null && t instanceof List) {
            textViewList = (List<TextView>) t;
            textViewList.get(0).setVisibility(View.GONE);
            textViewList.get(1).setVisibility(View.GONE);
            textViewList.get(2).setVisibility(View.GONE);
        } else {
            textViewList = new ArrayList<>(3);
            TextView tvComment = new TextView(context);
            tvComment.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            textViewList.add(tvComment);
            tvComment = new TextView(context);
            tvComment.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            textViewList.add(tvComment);
            tvComment = new TextView(context);
            tvComment.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            textViewList.add(tvComment);
            llComment.setTag(textViewList);
        }

        int lineCount = 0;
        int tvIndex = 0;
        int temp;

        // Each comment goes to the next cached TextView. The loop stops as soon as showNext
        // returns 0, which happens when the three views are used up or a comment had to be
        // truncated to fill the remaining lines.
        for (CommentBvo comment : comments) {
            temp = showNext(comment, tvIndex, textViewList, lineCount);
            if (temp == 0) {
                break;
            }
            lineCount += temp;
            tvIndex++;
        }

        // The "more" link depends only on the article's total comment count being above 3, not on
        // how many previews fitted. It is decided after the loop, so it overrides showNext's
        // hiding of the same view.
        if (article.getStat().getComments() > 3) {
            tvCommentMore.setVisibility(View.VISIBLE);
            tvCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the row click, this path opens the article without the 3000 ms guard
                    // and always logs a topic stamp, whatever the item's source.
                    toArticleDetailByItemId(context, article, false);
                    TopicListBean subject=data.getSubject();
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));
                    if (data.getFeedInfo() != null) {
                        FeedInfoBvo feedInfoBvo = data.getFeedInfo();
                        StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), data.getType(), subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                    }
                }
            });
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llComment.addView(tvCommentMore, lParams);
        } else {
            tvCommentMore.setVisibility(View.GONE);
        }

    }

    /**
     * 显示下条评论
     *
     * @return 如果返回0说明显示不下了，否则为算上这条评论后已占用的行数
     */
    private int showNext(final CommentBvo comment, int tvIndex, List<TextView> list, int lineCount) {
        // An index at or past the cached list size means all three views are already in use, so 0
        // is returned without adding anything.
        if (tvIndex >= list.size()) {
            return 0;
        }

        // Builds "name：text", or "name：@quoted：text" for a reply. commentLen is the length of the
        // part before the final "：" that gets coloured. For name "Ann" quoting "Bo", commentLen is
        // 3 + 2 + 2 = 7, and the span 0..8 colours "Ann：@Bo：".
        StringBuilder sb = new StringBuilder();
        String userName = comment.getName();
        CommentQuoteBvo quo = comment.getQuote();
        int commentLen = 0;
        int type = comment.getType();
        String commentText = comment.getText();
        if (quo == null) {
            sb.append(userName).append("：").append(commentText);
            commentLen = userName.length();
        } else {
            sb.append(userName).append("：@").append(quo.getName()).append("：").append(commentText);
            commentLen = userName.length() + 2 + quo.getName().length();
        }
        // Voice comments (type 1) and comments with images get a tag appended, and commentLen is
        // reset to the name length, so only "name：" is coloured even for a quoted reply.
        if (type == 1) {
            sb.append("[语音]");
            commentLen = userName.length();
        }
        if (StringUtils.isNotBlank(comment.getImages())) {
            sb.append("[图片]");
            commentLen = userName.length();
        }
        String commentStr = sb.toString();
        if (TextUtils.isEmpty(commentStr)) {
            return 0;
        }

        SpannableString ss = new SpannableString(commentStr);
        // The span ends at commentLen + 1 so that the full-width colon after the name or quote is
        // coloured too.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_g__district)), 0, commentLen + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        TextView tvComment = list.get(tvIndex);
        tvComment.setVisibility(View.VISIBLE);
        // Tapping a preview starts a reply to that comment in the host activity's input
        // controller. Names longer than 10 characters are cut to 10 plus "..", so "abcdefghijkl"
        // becomes "abcdefghij..". Hosts other than the three listed activity types do nothing.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArticleComment cm = ArticleBuilder.transform(comment);

                String userName = cm.getUserName();
                if (userName.length() > 10) {
                    userName = userName.substring(0, 10) + "..";
                }
                String metaText = "回复 " + userName + "：";
                CuttInputViewController.ReplyMeta replyMeta = CuttInputViewController.ReplyMeta.setReplyMeta(metaText, article.getId(), article.getItemId(), cm.getId());

                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                }
            }
        });
        // Stores the raw screen Y of each touch on the host activity before the click fires.
        // Returning false lets the event go on to the click listener.
        tvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int mVerticalCoordinate = (int) event
                        .getRawY();
                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                }
                return false;
            }
        });
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Estimates the lines needed as the measured text width divided by commetWidth, rounded
        // up. For example, 500 px of text in a 300 px width gives ceil(1.67) = 2 lines.
        float txtSize = tvComment.getPaint().measureText(ss.toString());
        int cCount = (int) Math.ceil(txtSize / commetWidth);

        // The budget is three lines. If this comment would take the total past 2 lines, it is
        // shown ellipsized to exactly the lines left (3, 2 or 1) and 0 is returned to end the
        // loop. For example, with lineCount 1 and an estimate of 3 lines, 4 > 2, so it gets 2
        // lines.
        if (lineCount + cCount > 2) {
            if (lineCount == 0) {
                tvComment.setLines(3);
                tvComment.setLineSpacing(6 * density, 0.9f);
            } else if (lineCount == 1) {
                tvComment.setLines(2);
                tvComment.setLineSpacing(6 * density, 0.9f);
            } else {
                tvComment.setLines(1);
                tvComment.setLineSpacing(-1 * density, 1.1f);

            }
            tvComment.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tvComment.setText(ss);
            llComment.addView(tvComment, lParams);
            return 0;
        } else {
            // The comment fits. A first comment takes 1 or 2 lines with its own spacing; a second
            // one after a single line can only need 1 line here. The returned value is lineCount
            // plus this comment's estimate.
            if (lineCount == 0) {
                if (cCount == 1) {
                    tvComment.setLines(1);
                    tvComment.setLineSpacing(-1 * density, 1.1f);
                } else {
                    tvComment.setLines(2);
                    tvComment.setLineSpacing(-2 * density, 1.4f);
                }
            } else if (lineCount == 1) {
                tvComment.setLines(1);
            }
            tvComment.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tvComment.setText(ss);
            if (tvCommentMore.getVisibility() != View.GONE) {
                tvCommentMore.setVisibility(View.GONE);
            }
            llComment.addView(tvComment, lParams);
            return lineCount + cCount;
        }
    }

    /**
     * Shows the comment count, or the word "评论" when it is zero. A tap on the comment button
     * begins a reply to the post itself, with comment id "0", in one of the three host activity
     * types; in any other context it opens the article detail with the flag true instead. The
     * touch listener records the raw Y in the same way as the previews do.
     */
    @Override
    protected void setComment(final Context context) {
        int commentCount = article.getStat().getComments();
        if (commentCount == 0) {
            tv_Comment.setText("评论");
        } else {
            tv_Comment.setText(String.valueOf(commentCount));
        }

        rl_Comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CuttInputViewController.ReplyMeta replyMeta = CuttInputViewController.ReplyMeta.setReplyMeta("回复楼主：", article.getId(), article.getItemId(), "0");

                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else {
                    toArticleDetailByItemId(context, article, true);
                }

            }
        });
        rl_Comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int mVerticalCoordinate = (int) event
                        .getRawY();
                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).setTouchVerticalCoordinate(mVerticalCoordinate);
                }
                return false;
            }
        });
    }

    /**
     * Ad overlay. It acts only when isFromMain is true and the item carries an ad; in every other
     * case this method changes nothing and does not run the normal bind. It shows the ad title in
     * bold, the brand as the name, a single picture and the logo as the avatar, with its click
     * cleared. It hides the content, "more", location, action bar and divider, and labels the
     * badge as an ad.
     */
    public void setData(final Context context, final MixFeedItemBvo data, User user, boolean isFromMain) {

        FeedAdMeta ad = null;
        if (isFromMain)
            ad = data.getAd();

        if (ad != null) {
            // ad数据

            String title = ad.getTitle();
            if (!TextUtils.isEmpty(title)) {
                SpannableStringBuilder spannableTitle = new SpannableStringBuilder(title);
                spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体加粗
                tv_PostsTitle.setText(spannableTitle);
                spannableTitle.clearSpans();
                tv_PostsTitle.setVisibility(View.VISIBLE);
            }

            tv_NameAndGender.setText(ad.getBrand());
            // The create time is blanked because an ad has no article time.
            tv_CreateTime.setText("");
            tv_PostsContent.setVisibility(View.GONE);
            tv_PostsMore.setVisibility(View.GONE);

            String pic = ad.getPic();
            if (!TextUtils.isEmpty(pic)) {
                List<String> list = new ArrayList<>();
                list.add(pic);
                if (list != null && list.size() > 0) {
                    fl_PostsPics.setVisibility(View.VISIBLE);
                    setPics(context, list);
                } else {
                    fl_PostsPics.setVisibility(View.GONE);
                }
            } else {
                fl_PostsPics.setVisibility(View.GONE);
            }
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            tLogo.setText(context.getText(R.string.search_ads));
            tLogo.setBackgroundResource(R.drawable.bg_feed_ad);

            ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(ad.getLogo(), iv_Avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            // Clears the author-profile click that a normal bind may have attached to this
            // recycled avatar.
            iv_Avatar.setOnClickListener(null);

            tvLocation.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the article's address only when it is non-blank; a null article or blank address hides
     * the view.
     */
    private void setLocation() {
        if (article != null && StringUtils.isNotBlank(article.getAddress())) {
            tvLocation.setText(article.getAddress());
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            tvLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文章标题，带话题
     */
    private void setTitle(final Context context, final ArticleBvo article, final TopicListBean subject) {
        // clearTitle resets the title first. The topic title comes from the article's own subject
        // info when present, otherwise from the topic bean, and the tag's tap uses ids from that
        // same source. There are three layouts: tag plus title, title alone, and tag alone. With
        // neither, the title is hidden.
        clearTitle(context);
        String __title = article.getTitle();
        final SubjectArticleInfo info = article.getSubjectInfo();
        final String __subjectTitle;
        if (info != null) {
            __subjectTitle = info.getTitle();
        } else {
            __subjectTitle = subject.getTitle();
        }
        if (StringUtils.isNotBlank(__title) && StringUtils.isNotBlank(__subjectTitle)) {
            // The text is "# topic # title". The tag span runs 0..n+4 for a topic of length n,
            // which covers "# topic #". For topic "ab" that is indices 0..6 of "# ab # T". The
            // bold, tappable title span starts at n+4 and includes the space before the title.
            String contentStr = String.format("# %1$s # %2$s", __subjectTitle, __title);
            SpannableStringBuilder ss = new SpannableStringBuilder(contentStr);

            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId, clipId;
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    // Opens the topic list for the topic, passing this holder's from and pos
                    // fields.
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            };
            ss.setSpan(clickable, 0, __subjectTitle.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(Typeface.BOLD), __subjectTitle.length() + 4, contentStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体加粗

            ClickableSpan clickable1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {
                    // In this combined layout, a title tap opens the article directly, without the
                    // 3000 ms guard and without sending statistics.
                    toArticleDetailByItemId(context, article, false);
                }
            };
            ss.setSpan(clickable1, __subjectTitle.length() + 4, contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PostsTitle.setText(ss);
            ss.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(__title)) {
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder(__title);
            spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, __title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体加粗
            ClickableSpan clickable1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {
                    long currTime = System.currentTimeMillis();
                    if (!StringUtils.equals(jumpArticleId, article.getId()) || currTime - time >= 3000) {
                        jumpArticleId = article.getId();
                        time = currTime;
                        toArticleDetailByItemId(context, article, false);
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));

                        if (data.getFeedInfo() != null) {
                            FeedInfoBvo feedInfoBvo = data.getFeedInfo();
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), data.getType(), subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                        }

                    }
                }
            };
            spannableTitle.setSpan(clickable1, 0, __title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PostsTitle.setText(spannableTitle);
            spannableTitle.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(__subjectTitle)) {
            // "# topic #" has length n+4, so the tag span covers the whole text.
            String contentStr = String.format("# %1$s #", __subjectTitle);
            SpannableStringBuilder ss = new SpannableStringBuilder(contentStr);

            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId, clipId;
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            };
            ss.setSpan(clickable, 0, __subjectTitle.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_PostsTitle.setText(ss);
            ss.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else {
            tv_PostsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 清除tv_PostsTitle控件状态
     */
    private void clearTitle(Context context) {
        // Runs before every title bind so the previous item's text and colour do not remain. The
        // ClickableSpans that setTitle attaches respond to taps only through a link movement
        // method such as the one set here.
        tv_PostsTitle.setTextColor(context.getResources().getColor(R.color.iOS7_a__district));
        tv_PostsTitle.setText("");
        tv_PostsTitle.setMovementMethod(new NoScrollLinkMovementMethod());
    }

    /**
     * Builds share data and opens the share dialog. When the article has social-share data, its
     * title, description, URL, image and Weibo text are used. Otherwise the article's content
     * images, share text and URL are used, and the title gets "——" and the app name appended. A
     * blank title falls back to the creator's name plus "的动态——" and the app name, or stays blank
     * when there is no creator. When there are images, the first one's URL becomes the share
     * image.
     */
    @Override
    protected void shareArtcle(Context context, Article article) {
        List<ImageInfo> images;
        ShareInfo shareInfo;
        String wbContent;
        String extScoreUrl = "";
        if (article != null && article.getSocialShare() != null) {
            images = ShareInfo.buildSingleImageList(article.getSocialShare().getImage());
            shareInfo = new ArticleShareInfo(extScoreUrl, article.getSocialShare().getTitle(), article.getId(), article.getItemId(), article.getSocialShare().getDesc(), 0, article.getSocialShare().getUrl(), images, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
            wbContent = article.getSocialShare().getWeiboDesc();
        } else {
            images = article.getContent().getImageInfos();
            String __title = article.getTitle();
            if (StringUtils.isBlank(__title)) {
                if (article.getCreator() != null) {
                    __title = article.getCreator().getName() + "的动态——" + ZhiyueApplication.instance.getAppChName();
                }
            } else {
                __title = __title + "——" + ZhiyueApplication.instance.getAppChName();
            }
            shareInfo = new ArticleShareInfo(extScoreUrl, __title, article.getId(), article.getItemId(), article.getShareText(), 0, article.getShareUrl(), images, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
            wbContent = article.getWeiboShareText();
        }
        if (images != null && images.isEmpty() == false) {
            final ImageInfo info = images.get(0);
            final String imageURL = ZhiyueApplication.getApplication().getArticleContentTransform().getImageUrl(info.getImageId(), info);
            shareInfo.setImageUrl(imageURL);
        }

        // The share target list is created on first use and kept in the base-class field for later
        // shares from this holder.
        if (shareTargetList == null) {
            shareTargetList = new ShareTargetList(context);
        }

        final List<ShareButton> shareBtns = shareTargetList.getArticleSahreList();

        // context is cast to Activity to get its inflater, so sharing requires an Activity
        // context.
        final LayoutInflater thisInflater = ((Activity) context).getLayoutInflater();

        CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), context, thisInflater, "", 204, 20, 26, 20, 26,
                0, shareBtns, 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null, null, 1, false, "", wbContent);
    }

}
