/*
 * Binds one topic entry of a mixed feed item into a reused list cell, with an optional dynamic
 * block below it. The View constructor caches the child views, the context and the convert view.
 * setData then fills in the title, the stats text, the image and the click handling, and rebuilds
 * the dynamic area. setData does nothing unless that constructor ran with a non-null view that has
 * a context, because it checks the cached context and root before binding.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * title: 非单一文章的cell 描述： 非单一文章的话题
 */
public class MultiSubjectFocusHolderView extends GenericListController.BaseHolderView {
    public TextView tv_clt_title;
    public TextView tv_clt_content;
    public FrameLayout fl_fimai_image;
    public ImageView riv_fimui_avatar;
    public View line;
    public LinearLayout ll_fimai_dynamic_root;
    public FeedDynamicView feedDynamicView;

    /**
     * Null after the no-arg constructor or when the given view was null; setData treats that as
     * unbound and returns.
     */
    Context context;
    /**
     * root is the cached convert view that gets the cell's click listener; it is separate from the
     * root parameter of setData.
     */
    private View viewCount, root, border;

    public MultiSubjectFocusHolderView() {
    }

    public MultiSubjectFocusHolderView(View convertView) {
        if (convertView == null || convertView.getContext() == null) {
            return;
        }
        context = convertView.getContext();
        root = convertView;
        tv_clt_title = (TextView) convertView.findViewById(R.id.tv_fimai_title);
        tv_clt_content = (TextView) convertView.findViewById(R.id.tv_fimai_content);
        fl_fimai_image = (FrameLayout) convertView.findViewById(R.id.fl_fimai_image);
        riv_fimui_avatar = (ImageView) convertView.findViewById(R.id.riv_fimai_image);
        line = convertView.findViewById(R.id.v_fimai_line);
        viewCount = convertView.findViewById(R.id.ll_fimai_image_count);
        border = convertView.findViewById(R.id.view_fimai_border);
        ll_fimai_dynamic_root = (LinearLayout) convertView.findViewById(R.id.ll_fimai_dynamic_root);
    }

    public void setData(final View root, final MixFeedItemBvo mixFeedItemBvo) {
        if (mixFeedItemBvo == null || mixFeedItemBvo.getSubject() == null || context == null || this.root == null) {
            return;
        }
        final TopicListBean topicListBean = mixFeedItemBvo.getSubject();

        // Always true here, because a null subject has already returned above.
        if (topicListBean != null) {
            // The title is wrapped in hash marks, so "Running" becomes "#Running#".
            tv_clt_title.setText("#" + topicListBean.getTitle() + "#");
            // subject_desc is a format string that gets the action count first and the dynamic
            // count second.
            tv_clt_content.setText(String.format(context.getString(R.string.subject_desc), topicListBean.getActionCount(), topicListBean.getDynamicCount()));

            if (StringUtils.isNotBlank(topicListBean.getImageId())) {
                fl_fimai_image.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(topicListBean.getImageId(), riv_fimui_avatar, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                viewCount.setVisibility(View.GONE);
            } else {
                fl_fimai_image.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(topicListBean.getSubjectId())) {
                // The listener goes on the cached convert view, not on the root parameter, so a
                // tap anywhere on the cell opens the topic list.
                this.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        TopicListActivity.start(context, topicListBean.getSubjectId(), topicListBean.getClipId(), mixFeedItemBvo.getFrom(), mixFeedItemBvo.getPostion());
                        // The feed-view statistic is sent only when the item carries feed info;
                        // opening the topic list does not depend on it.
                        if (mixFeedItemBvo.getFeedInfo() != null) {
                            StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo().getPosition(), mixFeedItemBvo.getType(), topicListBean.getSubjectId(), "2");//统计
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // Clears a listener left from an earlier binding of this reused cell, so a subject
                // without an id is not clickable.
                this.root.setOnClickListener(null);
            }
            // In this cell the divider is always hidden and the border always shown, whatever the
            // data.
            line.setVisibility(View.GONE);
            border.setVisibility(View.VISIBLE);
        }

        // Cleared before any check, so a reused cell never keeps an earlier item's dynamic view,
        // even when the new item has none.
        ll_fimai_dynamic_root.removeAllViews();
        // The dynamic block needs an Activity context; with any other context it is skipped.
        if (mixFeedItemBvo.getDynamic() != null && context instanceof Activity) {
            // Created once per holder and then reused. removeAllViews above has already detached
            // its view from this container, so adding it again does not fail because of an
            // existing parent.
            if (feedDynamicView == null) {
                feedDynamicView = new FeedDynamicView((Activity) context);
            }
            // The root parameter of setData, not the cached convert view, is what goes to
            // setDynamicDelete.
            feedDynamicView.setData(mixFeedItemBvo.getDynamic()).setDynamicDelete(root, mixFeedItemBvo);
            ll_fimai_dynamic_root.addView(feedDynamicView.getView());
        }
    }
}
