/*
 * Binds the user-dynamic row of a mixed feed. The general setData takes the item's UserDynamic and
 * hands it to the second setData, which hides the whole row when there is none. Otherwise it shows
 * the avatar and a line built from the name and the post count, and makes a tap open
 * ArticlePostsListActivity under its request code.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.ArticlePostsListActivity;

/**
 * A user's dynamic in the square's feed: the latest friend's avatar and how many posts the
 * friends have; a tap lists them (ArticlePostsListActivity, answered under its request code). The
 * row shows only while it has one.
 */
public class UserDynamicViewHolder extends BaseItemTypeViewholder {
    UserDynamic userDynamic;

    public UserDynamicViewHolder(View view) {
        super(view);
    }

    @Override
    public void setData(Context context, MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        // A null item and an item without a dynamic both end up as null here and hide the row.
        setData(context, data == null ? null : data.getUserDynamicBvo());
    }

    public void setData(final Context context, UserDynamic userDynamic) {
        this.userDynamic = userDynamic;
        // Visibility is set before the null check, so a recycled row that had a dynamic is hidden
        // when its new item has none.
        view.setVisibility(userDynamic == null ? View.GONE : View.VISIBLE);
        if (userDynamic == null) {
            return;
        }
        // The views are looked up on every bind instead of being kept in fields.
        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userDynamic.getAvatar(), (ImageView) view.findViewById(R.id.iv_isnd_avatar));
        ((TextView) view.findViewById(R.id.tv_isnd_text)).setText(String.format("%1$s等发布了%2$d条动态", userDynamic.getName(), userDynamic.getCount()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity, so this row must be bound with an Activity or the
                // tap throws ClassCastException.
                ArticlePostsListActivity.start((Activity) context, null, "0", ArticlePostsListActivity.REQUEST_ARTICLE_POST);
            }
        });
    }
}
