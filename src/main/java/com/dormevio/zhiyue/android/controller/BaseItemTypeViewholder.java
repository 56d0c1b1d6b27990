package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * Holder of a feed row that binds a whole feed item. The user is the one whose list the row is in
 * (a profile's posts), or null in a common feed; the holder then shows each item's own author.
 */
public class BaseItemTypeViewholder extends GenericListController.BaseHolderView {
    protected final View view;
    protected MixFeedItemBvo item;
    protected User user;

    public BaseItemTypeViewholder(View view) {
        this.view = view;
    }

    public void setData(Context context, MixFeedItemBvo data, User user) {
        this.item = data;
        this.user = user;
    }

    public void setData(Context context, User user) {
        this.user = user;
    }
}
