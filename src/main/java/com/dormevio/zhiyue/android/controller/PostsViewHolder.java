/*
 * Fills the post layout of an article row. The constructor finds this layout's title, content,
 * picture and link-bar views, which the base helpers need. setData then lets the base set the
 * article and fills the title, summary, time, pictures and source column. It shows the item's
 * author only when no list owner was given, and finally wires the link bar, agree, comment, share
 * and whole-row taps, each opening or acting on the bound article.
 */
package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.view.widget.LinkBar;

import java.util.List;

/**
 * A post (an article of a user) in a list of posts, such as a friend's dynamics.
 */
public class PostsViewHolder extends BasePostsViewHolder {

    public PostsViewHolder(View view) {
        super(view);
        tv_PostsTitle = (TextView) view.findViewById(R.id.tv_lilt_topic_title);
        tv_PostsContent = (TextView) view.findViewById(R.id.tv_lilt_topic_content);
        tv_PostsMore = (TextView) view.findViewById(R.id.tv_lilt_topic_more);
        fl_PostsPics = (FrameLayout) view.findViewById(R.id.fl_lilt_topic_pics);
        ll_picsparentLayout = (LinearLayout) view.findViewById(R.id.ll_lilt_picslayout_parent);
        rl_PostLinkBar = (RelativeLayout) view.findViewById(R.id.rl_lilt_link_bar);
        // The link bar wraps the found layout and must exist before setLinkBar runs.
        linkBar = new LinkBar(view.getContext(), rl_PostLinkBar);
    }

    @Override
    public void setData(final Context context, MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        // With no article, the row keeps whatever an earlier bind put into its views.
        if (article == null)
            return;
        tv_PostsTitle.setText(article.getTitle());
        tv_PostsTitle.setVisibility(TextUtils.isEmpty(article.getTitle()) ? View.GONE : View.VISIBLE);
        setContent(article);
        // The article time is scaled by 1000 before friendDate. For example, 1,500,000,000 becomes
        // 1,500,000,000,000.
        tv_CreateTime.setText(DateUtils.friendDate(article.getArticleTime() * 1000));

        List<String> pics = article.getImageIds();
        if (pics != null && pics.size() > 0) {
            fl_PostsPics.setVisibility(View.VISIBLE);
            setPics(context, pics);
        } else {
            fl_PostsPics.setVisibility(View.GONE);
        }

        UserInfo creator = article.getCreator();
        // In a user's own list the base setData(context, user) has already put that user in the
        // header, so the creator is used only in a common feed.
        if (creator != null && user == null) {
            tv_NameAndGender.setText(creator.getName());
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(creator.getAvatar(), iv_Avatar);
            tv_Level.setText(creator.getRoleTitle());
            ll_lilhu_talent.setVisibility(creator.isTalent() ? View.VISIBLE : View.GONE);
        }
        // The "来自" label and its divider show only when the article names a column; otherwise both
        // are hidden.
        boolean hasClip = !TextUtils.isEmpty(article.getClipName());
        tv_PostsFrom.setText(hasClip ? "来自 " + article.getClipName() : "");
        tv_PostsFrom.setVisibility(hasClip ? View.VISIBLE : View.GONE);
        line.setVisibility(hasClip ? View.VISIBLE : View.GONE);

        setLinkBar(context);
        agree(context);
        setComment(context);
        setShare(context);
        // A tap anywhere else on the row opens the article without jumping to its comments.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toArticleDetailByItemId(context, article, false);
            }
        });
    }
}
