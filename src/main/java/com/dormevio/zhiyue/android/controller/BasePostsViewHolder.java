/*
 * Binds the parts of an article row that every post layout shares. The constructor finds the
 * header and the agree, comment and share views, and derives the content width from the screen. A
 * subclass must find the title, content, more, picture and link-bar views before it calls
 * setContent, setPics or setLinkBar. It must also call setData first, so that the article field is
 * set. The picture, agree, comment and share taps read the article field at tap time, so they
 * follow whatever item the recycled holder was last bound to.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.LinkBar;

import java.util.List;

/**
 * A feed row of one article: the author header and the agree, comment and share bar are found
 * here; title, content, pictures and link bar are found by the subclass for its layout and filled
 * with the helpers here.
 */
public class BasePostsViewHolder extends BaseItemTypeViewholder {
    /**
     * Pictures beyond the third are not shown; setPics also divides the row width by this count.
     */
    static final int MAX_PICS = 3;
    /**
     * A summary wider than this many comment lines turns on the "more" label.
     */
    static final int MAX_CONTENT_LINES = 3;

    protected final ZhiyueModel zhiyueModel;
    protected final float density;
    // The width of a comment line, for counting the lines a comment takes.
    protected final float commetWidth;
    protected ArticleBvo article;
    protected ShareTargetList shareTargetList;

    protected TextView tv_PostsTitle;
    protected TextView tv_PostsContent;
    protected TextView tv_PostsMore;
    protected FrameLayout fl_PostsPics;
    protected LinearLayout ll_picsparentLayout;
    protected RelativeLayout rl_PostLinkBar;
    protected LinkBar linkBar;

    protected ImageView iv_Avatar;
    protected TextView tv_NameAndGender;
    protected TextView tv_Level;
    protected View ll_lilhu_talent;
    protected TextView tv_CreateTime;
    protected TextView tv_PostsFrom;
    protected View line;

    protected View rl_Agree;
    protected TextView tv_Agree;
    protected View rl_Comment;
    protected TextView tv_Comment;
    protected View rl_Share;

    public BasePostsViewHolder(View view) {
        super(view);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        density = metrics.density;
        // 15dp is taken off each side of the screen. For example, a 1080 px wide screen at density
        // 3 gives 1080 - 90 = 990 px.
        commetWidth = metrics.widthPixels - 30 * density;

        iv_Avatar = (ImageView) view.findViewById(R.id.iv_lilhu_avatar);
        tv_NameAndGender = (TextView) view.findViewById(R.id.tv_lilhu_name);
        tv_Level = (TextView) view.findViewById(R.id.tv_lilhu_level);
        ll_lilhu_talent = view.findViewById(R.id.ll_lilhu_talent);
        tv_CreateTime = (TextView) view.findViewById(R.id.tv_lilhu_create_time);
        tv_PostsFrom = (TextView) view.findViewById(R.id.tv_lilhu_from);
        line = view.findViewById(R.id.v_lilhu_line);

        rl_Agree = view.findViewById(R.id.rl_lilff_agree);
        tv_Agree = (TextView) view.findViewById(R.id.tv_lilff_agree);
        rl_Comment = view.findViewById(R.id.rl_lilff_comment);
        tv_Comment = (TextView) view.findViewById(R.id.tv_lilff_comment);
        rl_Share = view.findViewById(R.id.rl_lilff_share);
    }

    @Override
    public void setData(Context context, MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        // A null item leaves article null, and the subclass must check for that before using any
        // helper here.
        article = data == null ? null : data.getArticle();
    }

    /**
     * In a user's own list every row shows that user in the header.
     */
    @Override
    public void setData(Context context, User user) {
        super.setData(context, user);
        // A null user leaves the header untouched, so a subclass can fill it from each item's own
        // author instead.
        if (user != null) {
            tv_NameAndGender.setText(user.getName());
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), iv_Avatar);
        }
    }

    /**
     * The article's summary; "more" shows when it runs past the lines the content shows.
     */
    protected void setContent(ArticleBvo article) {
        String summary = article.getSummary();
        // Both views are hidden here, because a recycled row may still show an earlier summary.
        if (StringUtils.isBlank(summary)) {
            tv_PostsContent.setVisibility(View.GONE);
            tv_PostsMore.setVisibility(View.GONE);
            return;
        }
        tv_PostsContent.setVisibility(View.VISIBLE);
        tv_PostsContent.setText(summary);
        // This estimates the line count as one unwrapped text width over the line width. With
        // commetWidth 990, a summary measuring 2000 px gives 2.02 lines and hides "more", while
        // 3000 px gives 3.03 lines, which is above 3, and shows it.
        float lines = tv_PostsContent.getPaint().measureText(summary) / commetWidth;
        tv_PostsMore.setVisibility(lines > MAX_CONTENT_LINES ? View.VISIBLE : View.GONE);
    }

    /**
     * Up to MAX_PICS pictures in a row; a tap opens the article.
     */
    protected void setPics(final Context context, List<String> imageIds) {
        // Clearing first keeps a recycled row from piling its new pictures onto the old ones.
        ll_picsparentLayout.removeAllViews();
        // Two 4dp gaps are subtracted, then the rest is split three ways. At 990 px and density 3
        // that is (990 - 24) / 3 = 322 px per square picture.
        int size = (int) ((commetWidth - 2 * 4 * density) / MAX_PICS);
        // Fewer ids give fewer pictures; an empty list leaves the layout empty.
        for (int i = 0; i < imageIds.size() && i < MAX_PICS; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Only the second and third pictures get the 4dp left gap, which matches the two gaps
            // subtracted above.
            lp.leftMargin = i == 0 ? 0 : (int) (4 * density);
            ll_picsparentLayout.addView(imageView, lp);
            ImageLoaderZhiyue.getInstance().displayImageIdPortrait158to158(imageIds.get(i), imageView,
                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, not the article that was bound when the
                    // picture was added.
                    toArticleDetailByItemId(context, article, false);
                }
            });
        }
    }

    /**
     * The bar of the link the article carries, hidden without one.
     */
    protected void setLinkBar(final Context context) {
        // A missing link or a blank URL hides the bar; otherwise its title, URL and picture are
        // filled in and a tap opens the URL in SimpleBorwser.
        final ItemLink link = article.getItemLink();
        if (link == null || StringUtils.isBlank(link.getLinkUrl())) {
            rl_PostLinkBar.setVisibility(View.GONE);
            return;
        }
        rl_PostLinkBar.setVisibility(View.VISIBLE);
        linkBar.setContent(link.getLinkTitle(), link.getLinkUrl());
        linkBar.setPic(link.getLinkImg());
        linkBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleBorwser.start(context, link.getLinkTitle(), link.getLinkUrl());
            }
        });
    }

    /**
     * The agree count; a tap agrees (or takes the agree back) on the server and counts it here
     * once the server took it.
     */
    protected void agree(final Context context) {
        // The count and the selected state are drawn at once from the bound article; the listener
        // is replaced on every bind.
        showAgree();
        rl_Agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article is captured before the task runs, so the answer updates the item
                // that was tapped, even if the holder is rebound in the meantime.
                final ArticleBvo agreed = article;
                // The tap toggles the article's current state: an agreed article gets un-agreed.
                final boolean on = !agreed.isAgreed();
                final Article model = toArticle(agreed);
                new GenericAsyncTask<LikeResult>() {
                    @Override
                    protected void query(Result result) throws Exception {
                        result.result = zhiyueModel.agreeArticle(model, on);
                    }
                }.setCallback(new GenericAsyncTask.Callback<LikeResult>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception e, LikeResult result, int count) {
                        // Any exception, a null result or a nonzero code leaves the article
                        // unchanged and shows the fetch-failed notice.
                        if (e != null || result == null || result.getCode() != 0) {
                            Notice.notice(context, R.string.error_get_fail);
                            return;
                        }
                        agreed.setAgreed(on);
                        if (agreed.getStat() != null) {
                            // The count moves by one but never drops below zero. For example,
                            // un-agreeing at 0 stays 0.
                            agreed.getStat().setAgrees(Math.max(0, agreed.getStat().getAgrees() + (on ? 1 : -1)));
                        }
                        // The row is redrawn only if it still shows the tapped article; otherwise
                        // the new state waits for its next bind.
                        if (agreed == article) {
                            showAgree();
                        }
                    }
                }).execute();
            }
        });
    }

    private void showAgree() {
        // A missing stat counts as zero, and zero shows the "赞" label instead of a number.
        int agrees = article.getStat() == null ? 0 : article.getStat().getAgrees();
        tv_Agree.setText(agrees == 0 ? "赞" : String.valueOf(agrees));
        tv_Agree.setSelected(article.isAgreed());
    }

    /**
     * The comment count; a tap opens the article at its comments.
     */
    protected void setComment(final Context context) {
        // As with agrees, no stat or zero comments shows the "评论" label. A tap opens the article
        // at its comments.
        int comments = article.getStat() == null ? 0 : article.getStat().getComments();
        tv_Comment.setText(comments == 0 ? "评论" : String.valueOf(comments));
        rl_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toArticleDetailByItemId(context, article, true);
            }
        });
    }

    protected void setShare(final Context context) {
        rl_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound article is converted to the model Article at tap time, so it shares
                // whatever the row shows now.
                shareArtcle(context, toArticle(article));
            }
        });
    }

    /**
     * Shares the article's title and link through the apps that take text.
     */
    protected void shareArtcle(Context context, Article article) {
        // The share text falls back to the title when blank; the URL is appended after a space
        // only when it is not blank.
        String text = StringUtils.isBlank(article.getShareText()) ? article.getTitle() : article.getShareText();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isBlank(article.getShareUrl()) ? text : text + " " + article.getShareUrl());
        // The chooser lists every app that accepts plain-text ACTION_SEND, under the "分享" title.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    private Article toArticle(ArticleBvo bvo) {
        ZhiyueApplication application = ZhiyueApplication.getApplication();
        // This builds the model Article at full screen width with a null second argument, using
        // the application's HTML parser.
        return ArticleBuilder.make(bvo, null, application.getHtmlParserImpl(), application.getDisplayMetrics().widthPixels);
    }

    protected void toArticleDetailByItemId(Context context, ArticleBvo article, boolean toComment) {
        // context is cast to Activity, so binding with any other Context makes the tap throw
        // ClassCastException.
        new ArticleJumper((Activity) context).gotoArticleItemIdAction(article.getItemId(), true, 0, 0, toComment);
    }
}
