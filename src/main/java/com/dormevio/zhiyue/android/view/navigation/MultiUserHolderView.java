/*
 * Binds a mixed-feed item that lists several users into one cell: a title, a "more" link and a row
 * of user entries. The more link opens a discover screen only for the two known user types;
 * otherwise its listener is cleared. On each setData call the user container is emptied and
 * refilled with one freshly inflated entry per user. Each entry loads the avatar, shows the name
 * and, when the user has an id, opens that user's info page on tap.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * title: 多人的cell
 */
public class MultiUserHolderView extends GenericListController.BaseHolderView {
    public TextView tv_clt_title;
    public TextView tv_fimu_more;
    public LinearLayout ll_fimu_user_container;
    Context context;

    public MultiUserHolderView() {
    }

    /**
     * Stores the context used for inflating entries and starting activities, and caches the three
     * views from the given layout; no null checks are made.
     */
    public MultiUserHolderView(ViewGroup convertView, Context context) {
        this.context = context;
        tv_clt_title = (TextView) convertView.findViewById(R.id.tv_clt_title);
        tv_fimu_more = (TextView) convertView.findViewById(R.id.tv_fimu_more);
        ll_fimu_user_container = (LinearLayout) convertView.findViewById(R.id.ll_fimu_user_container);
    }

    public void setData(final MixFeedItemBvo mixFeedItemBvo) {

        if (mixFeedItemBvo == null || mixFeedItemBvo.getMultiUser() == null) {
            return;
        }
        final MultiUserBvo multiUserBvo = mixFeedItemBvo.getMultiUser();
        tv_clt_title.setText(multiUserBvo.getTitle());
        // User type "1" maps to 10001 and "2" to 10002. Any other type keeps -1, and tv_fimu_more
        // then has its listener cleared in this call.
        int finalDiscoverId = -1;
        if (StringUtils.equals(multiUserBvo.getUserType(), "1")) {
            finalDiscoverId = 10001;
        } else if (StringUtils.equals(multiUserBvo.getUserType(), "2")) {
            finalDiscoverId = 10002;
        }
        if (finalDiscoverId != -1) {
            // The anonymous listener needs an effectively final value, and finalDiscoverId is
            // reassigned above, so the listener captures this final copy instead.
            final int finalDiscoverId1 = finalDiscoverId;
            tv_fimu_more.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The discover screen gets the mapped id, the cell title and the raw user
                    // type; title and type are read at click time from the captured multiUserBvo.
                    DiscoverActivityFactory.start(context, new DiscoverType(finalDiscoverId1, multiUserBvo.getTitle(), 0, 0, multiUserBvo.getUserType()));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            tv_fimu_more.setOnClickListener(null);
        }
        // Entries from the previous binding are removed, so a reused cell shows only the current
        // users.
        ll_fimu_user_container.removeAllViews();
        for (final VoUserMe voUserMe : multiUserBvo.getUsers()) {
            View convertView = View.inflate(context, R.layout.feed_item_multi_user_item, null);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.riv_fimui_avatar);
            // The avatar is loaded only for a non-blank value; otherwise the freshly inflated
            // ImageView keeps whatever its layout sets.
            if (StringUtils.isNotBlank(voUserMe.getAvatar())) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(voUserMe.getAvatar(), avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_fimui_name);
            name.setText(voUserMe.getName());
            // Users without an id get no listener; each entry is newly inflated, so no old
            // listener can remain.
            if (StringUtils.isNotBlank(voUserMe.getUserId())) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The info screen receives the id, avatar and name already known here,
                        // with false as the last argument.
                        UserInfoActivityFactory.start(context, voUserMe.getUserId(), voUserMe.getAvatar(), voUserMe.getName(), false);
                        // The statistic uses the clicked user's id as its target and is skipped
                        // when the item has no feed info.
                        if (mixFeedItemBvo.getFeedInfo() != null) {
                            StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo().getPosition(), mixFeedItemBvo.getType(), voUserMe.getUserId(), "2");//统计
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            ll_fimu_user_container.addView(convertView);
        }
    }

}
