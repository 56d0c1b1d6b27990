/*
 * Row holder that binds a feed item's show data into a cell. The constructor looks up the image,
 * title and description views once. setData then fills those views and makes a tap anywhere on the
 * cell follow the item's link; when the item carries feed info, the tap also logs a feed view.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

/**
 * title: 通用cell 描述： 服务端给出的标题、描述和图片，点击按链接跳转
 */
public class AnyHolderView extends GenericListController.BaseHolderView {
    public ImageView iv_fiu_image;
    public TextView tv_fiu_title;
    public TextView tv_fiu_desc;
    final View root;
    final Activity activity;

    public AnyHolderView(ViewGroup convertView, Activity activity) {
        this.root = convertView;
        this.activity = activity;
        iv_fiu_image = (ImageView) convertView.findViewById(R.id.iv_fiu_image);
        tv_fiu_title = (TextView) convertView.findViewById(R.id.tv_fiu_title);
        tv_fiu_desc = (TextView) convertView.findViewById(R.id.tv_fiu_desc);
    }

    public void setData(final MixFeedItemBvo mixFeedItemBvo) {
        // With no item or no show data, the views keep whatever they were last bound to.
        if (mixFeedItemBvo == null || mixFeedItemBvo.getShow() == null) {
            return;
        }
        ShowBvo show = mixFeedItemBvo.getShow();
        tv_fiu_title.setText(show.getTitle());
        tv_fiu_desc.setText(show.getDesc());
        // A blank description hides its view, so the title stands alone.
        tv_fiu_desc.setVisibility(StringUtils.isNotBlank(show.getDesc()) ? View.VISIBLE : View.GONE);
        // With no image id the image view is hidden, so a reused cell does not show an earlier
        // item's picture.
        if (StringUtils.isNotBlank(show.getImageId())) {
            iv_fiu_image.setVisibility(View.VISIBLE);
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(show.getImageId(), iv_fiu_image);
        } else {
            iv_fiu_image.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so a tap always acts on the item last bound.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkJumper.jump(activity, mixFeedItemBvo, mixFeedItemBvo.getFrom(), mixFeedItemBvo.getPostion());
                // Statistics are sent only when the item carries feed info; the link jump happens
                // either way.
                if (mixFeedItemBvo.getFeedInfo() != null) {
                    StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo().getPosition(),
                            mixFeedItemBvo.getLinkType(), mixFeedItemBvo.getLinkId(), "2");
                }
            }
        });
    }
}
