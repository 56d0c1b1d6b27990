package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;

/**
 * A tabloid in the square's feed; the row shows only while it has one.
 */
public class TabloidViewHolder extends BaseItemTypeViewholder {
    TabloidFeedBvo tabloid;

    public TabloidViewHolder(View view) {
        super(view);
    }

    @Override
    public void setData(Context context, MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        setData(context, data == null ? null : data.getTabloidBvo());
    }

    public void setData(Context context, TabloidFeedBvo tabloid) {
        this.tabloid = tabloid;
        view.setVisibility(tabloid == null ? View.GONE : View.VISIBLE);
    }
}
