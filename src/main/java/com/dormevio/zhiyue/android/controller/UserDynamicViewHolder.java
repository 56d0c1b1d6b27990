package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * A user's dynamic in the square's feed; the row shows only while it has one.
 */
public class UserDynamicViewHolder extends BaseItemTypeViewholder {
    UserDynamic userDynamic;

    public UserDynamicViewHolder(View view) {
        super(view);
    }

    @Override
    public void setData(Context context, MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        setData(context, data == null ? null : data.getUserDynamicBvo());
    }

    public void setData(Context context, UserDynamic userDynamic) {
        this.userDynamic = userDynamic;
        view.setVisibility(userDynamic == null ? View.GONE : View.VISIBLE);
    }
}
