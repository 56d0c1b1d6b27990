/*
 * Feeds a horizontal list of round avatar views for users who liked an article, showing at most 20
 * of them. Sizes are converted from dp to pixels once, in the constructor. Each new view gets a
 * copy of the shared layout params with a right margin. Binding loads the avatar for a non-blank
 * id or falls back to the default avatar. Tapping any avatar opens the full like-user list for the
 * article set through setArticleId.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ArticleLikeUsersRecyclerAdapter extends RecyclerView.Adapter {
    List<String> avatarIds; // 头像列表
    Activity activity;
    String articleId;
    int AVATAR_IMG_WIDTH_HEIGHT = 32; // 头像图片宽度
    int AVATAR_IMG_WIDTH_MARGIN = 5; // 头像之间的间距
    RecyclerView.LayoutParams layoutParams; // 头像布局参数

    public ArticleLikeUsersRecyclerAdapter(Activity activity) {
        this.activity = activity;
        // Converted in place, so after construction both fields hold pixels. For example, at
        // density 2.0 the size is 64 px and the margin is 10 px.
        AVATAR_IMG_WIDTH_HEIGHT = DensityUtil.dp2px(activity, AVATAR_IMG_WIDTH_HEIGHT);
        AVATAR_IMG_WIDTH_MARGIN = DensityUtil.dp2px(activity, AVATAR_IMG_WIDTH_MARGIN);

        // Each avatar view gets its own copy of these LayoutParams in onCreateViewHolder, with its
        // margin set there.
        layoutParams = new RecyclerView.LayoutParams(AVATAR_IMG_WIDTH_HEIGHT, AVATAR_IMG_WIDTH_HEIGHT);
    }

    /**
     * Only replaces the list and does not notify the adapter, so callers must trigger the refresh
     * themselves.
     */
    public void setList(List<String> avatarIds, int mark) {
        this.avatarIds = avatarIds;
    }

    public void setArticleId(String articleId){
        this.articleId = articleId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RoundImageView r = new RoundImageView(viewGroup.getContext());
        r.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Round image type 0 is set on every avatar view.
        r.setType(0);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(layoutParams);
        // Only a right margin is applied, so avatars sit side by side with a gap after each one.
        params.setMargins(0, 0, AVATAR_IMG_WIDTH_MARGIN, 0);
        r.setLayoutParams(params);

        return new ArticleLikeUsersRecyclerViewHolder(r);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder != null) {
            // With a null or empty list the view keeps its previous image, though getItemCount
            // then reports 0 and no bind occurs.
            if (avatarIds != null && avatarIds.size() > 0) {
                String id = avatarIds.get(i);
                if (StringUtils.isNotBlank(id)) {
                    ImageLoaderZhiyue.getInstance().displayImagePortrait32dpto32dp(
                            avatarIds.get(i), (RoundImageView) viewHolder.itemView);
                } else {
                    ((RoundImageView) viewHolder.itemView).setImageResource(R.drawable.default_avatar_ios7);
                }
            }
            ((RoundImageView) viewHolder.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ArticleAgreeUsersActivity.start(activity, articleId, 0);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        //如果当前有超过20个头像了，只显示20个，如果不足20个显示所有,这是填充给adapter的数据个数
        int realCount = 0;
        // Null or empty gives 0, and larger lists are capped at 20. For example, 7 ids give 7
        // items and 35 give 20, so positions past 19 are never bound.
        if (avatarIds != null && avatarIds.size() >= 0) {
            if (avatarIds.size() > 0 && avatarIds.size() <= 20) {
                realCount = avatarIds.size();
            } else if (avatarIds.size() > 20) {
                realCount = 20;
            } else {
                realCount = 0;
            }
        }
        return realCount;
    }

    class ArticleLikeUsersRecyclerViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public ArticleLikeUsersRecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
