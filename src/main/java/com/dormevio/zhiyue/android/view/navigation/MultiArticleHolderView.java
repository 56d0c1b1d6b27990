/*
 * Fills a feed cell that lists several articles under one title, with one inflated row per
 * article. setData clears and rebuilds the rows on each bind, so the holder can be reused across
 * items. A tap on a row opens its article through ArticleJumper and, when the item carries feed
 * info, reports the view to StatisticalUtil.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * title: 多篇文章的cell 描述： 多篇文章，每篇一行
 */
public class MultiArticleHolderView extends GenericListController.BaseHolderView {
    /**
     * Views found once in the constructor inside the cell's layout; setData only changes their
     * content.
     */
    public TextView tv_clt_title;
    public LinearLayout ll_fims_user_container;
    Activity activity;

    public MultiArticleHolderView(ViewGroup convertView, Activity activity) {
        this.activity = activity;
        tv_clt_title = (TextView) convertView.findViewById(R.id.tv_clt_title);
        ll_fims_user_container = (LinearLayout) convertView.findViewById(R.id.ll_fims_user_container);
    }

    /**
     * Rebuilds the rows on every call, one per article; a row opens its article.
     */
    public void setData(final MixFeedItemBvo mixFeedItemBvo) {
        // A missing item or a missing multi-article part returns before anything is touched.
        if (mixFeedItemBvo == null || mixFeedItemBvo.getMultiArticle() == null) {
            return;
        }
        MultiArticleBvo multiArticleBvo = mixFeedItemBvo.getMultiArticle();
        tv_clt_title.setText(multiArticleBvo.getTitle());
        // Rows from the previous bind are removed first; without this a reused cell would keep
        // growing.
        ll_fims_user_container.removeAllViews();
        // With no article list the title stays but the cell has no rows.
        if (multiArticleBvo.getArticles() == null) {
            return;
        }
        int size = multiArticleBvo.getArticles().size();
        for (int i = 0; i < size; i++) {
            // final so the click listener below can capture the article of its own row.
            final VoArticleDetail article = multiArticleBvo.getArticles().get(i);
            View row = View.inflate(activity, R.layout.feed_item_multi_article_item, null);
            ((TextView) row.findViewById(R.id.tv_fimai_title)).setText(article.getTitle());
            ((TextView) row.findViewById(R.id.tv_fimai_content)).setText(article.getSummary());
            FrameLayout imageFrame = (FrameLayout) row.findViewById(R.id.fl_fimai_image);
            // A blank image id hides the whole image frame, so the text takes the row's width.
            if (StringUtils.isNotBlank(article.getImageId())) {
                imageFrame.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(article.getImageId(),
                        (ImageView) row.findViewById(R.id.riv_fimai_image), ImageLoaderZhiyue.getSquareLoadingImageOptions());
                // The image-count badge inside the frame is never shown in this cell.
                row.findViewById(R.id.ll_fimai_image_count).setVisibility(View.GONE);
            } else {
                imageFrame.setVisibility(View.GONE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ArticleJumper(activity).gotoArticleAction(article.getId());
                    // The statistic is sent only when the item has feed info; the article opens
                    // either way.
                    if (mixFeedItemBvo.getFeedInfo() != null) {
                        StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo().getPosition(), mixFeedItemBvo.getType(), article.getId(), "2");
                    }
                }
            });
            // Only the last row hides its divider, so lines sit between rows: with three articles,
            // rows 0 and 1 keep theirs.
            if (i == size - 1) {
                row.findViewById(R.id.v_fimai_line).setVisibility(View.GONE);
            }
            ll_fims_user_container.addView(row);
        }
    }
}
