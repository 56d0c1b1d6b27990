package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.view.TabloidListActivity;

/**
 * A tabloid in the square's feed: the paper's name and its issue's title; a tap opens the issue
 * (TabloidListActivity, with the earlier issues one tap away). The row shows only while it has
 * one.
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

    public void setData(final Context context, final TabloidFeedBvo tabloid) {
        this.tabloid = tabloid;
        view.setVisibility(tabloid == null ? View.GONE : View.VISIBLE);
        if (tabloid == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_ist_name)).setText(tabloid.getName() + " " + tabloid.getIssue());
        ((TextView) view.findViewById(R.id.tv_ist_title)).setText(tabloid.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabloidListActivity.start((Activity) context, tabloid.getTabloidId(), tabloid.getName(), true);
            }
        });
    }
}
