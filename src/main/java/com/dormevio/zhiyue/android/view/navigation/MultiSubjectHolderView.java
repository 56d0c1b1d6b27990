/*
 * Binds a mixed-feed item that holds several topics into one cell: a title and a vertical list of
 * topic rows. Each setData call clears the row container and inflates a fresh row for every topic,
 * so rows are never reused between bindings. Each row shows the topic title in hash marks, its
 * counts and an optional image. A row opens the topic list on tap when its topic has an id, and
 * the divider under the last row is hidden.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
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
 * title: 多个话题的cell 描述： 多个话题
 */
public class MultiSubjectHolderView extends GenericListController.BaseHolderView {
    public TextView tv_clt_title;
    public LinearLayout ll_fims_user_container;
    Context context;

    public MultiSubjectHolderView() {
    }

    /**
     * Caches the title and the row container from the given view. The context passed in is kept
     * for inflating rows and starting activities later. No null checks are made here.
     */
    public MultiSubjectHolderView(ViewGroup convertView, Context context) {
        this.context = context;
        tv_clt_title = (TextView) convertView.findViewById(R.id.tv_clt_title);
        ll_fims_user_container = (LinearLayout) convertView.findViewById(R.id.ll_fims_user_container);
    }

    public void setData(final MixFeedItemBvo mixFeedItemBvo) {

        if (mixFeedItemBvo == null || mixFeedItemBvo.getMultiSubject() == null) {
            return;
        }
        MultiSubjectBvo multiSubjectBvo;
        multiSubjectBvo = mixFeedItemBvo.getMultiSubject();
        tv_clt_title.setText(multiSubjectBvo.getTitle());
        int i = 0;
        // size and the counter i let the loop find the last row. With three topics, i runs 0, 1, 2
        // and only the row at i == 2 loses its divider.
        int size = multiSubjectBvo.getSubjects().size();
        // Rows from an earlier binding are dropped before the new ones are added.
        ll_fims_user_container.removeAllViews();
        for (final TopicListBean topicListBean : multiSubjectBvo.getSubjects()) {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied; addView below gives the row the container's default layout params.
            View convertView = View.inflate(context, R.layout.feed_item_multi_article_item, null);
            final TextView tv_fimai_title = (TextView) convertView.findViewById(R.id.tv_fimai_title);
            tv_fimai_title.setText("#" + topicListBean.getTitle() + "#");
            TextView tv_fimai_content = (TextView) convertView.findViewById(R.id.tv_fimai_content);
            tv_fimai_content.setText(String.format(context.getString(R.string.subject_desc), topicListBean.getActionCount(), topicListBean.getDynamicCount()));

            FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_fimai_image);
            ImageView roundImageView = (ImageView) convertView.findViewById(R.id.riv_fimai_image);

            if (StringUtils.isNotBlank(topicListBean.getImageId())) {
                frameLayout.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(topicListBean.getImageId(), roundImageView, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                // Each row's image-count badge is hidden whenever that row shows an image.
                convertView.findViewById(R.id.ll_fimai_image_count).setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.GONE);
            }

            // Each row is freshly inflated, so a row without a subject id simply gets no listener
            // and there is no stale listener to clear.
            if (StringUtils.isNotBlank(topicListBean.getSubjectId())) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        TopicListActivity.start(context, topicListBean.getSubjectId(), topicListBean.getClipId(), mixFeedItemBvo.getFrom(), mixFeedItemBvo.getPostion());
                        // A statistic is recorded only when the item has feed info, and it uses
                        // this row's subject id.
                        if (mixFeedItemBvo.getFeedInfo() != null) {
                            StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo().getPosition(), mixFeedItemBvo.getType(), topicListBean.getSubjectId(), "2");//统计
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            if (size - 1 == i) {
                convertView.findViewById(R.id.v_fimai_line).setVisibility(View.GONE);
            }
            i++;
            ll_fims_user_container.addView(convertView);
        }
    }

}
