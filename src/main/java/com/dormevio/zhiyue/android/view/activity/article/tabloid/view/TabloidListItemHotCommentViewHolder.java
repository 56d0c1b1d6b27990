/*
 * Caches the five child views of one hot-comment row, so the adapter can rebind a recycled row
 * without looking them up again. The constructor runs every findViewById once; the adapter stores
 * the holder in the row's tag and reads it back when the row is reused. The fields are
 * package-private and are set only in the constructor.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.HorizontalProgressBar;

public class TabloidListItemHotCommentViewHolder {
    TextView tvCommentContentItem;
    TextView tvCountAgreeUsersCommentItem;
    ImageView ivCountAgreeUsersCommentItem;
    LinearLayout layoutCountAgreeUsersCommentItem;
    HorizontalProgressBar hpbCommentHot;

    TabloidListItemHotCommentViewHolder(View convertView) {
        tvCommentContentItem = (TextView) convertView.findViewById(R.id.content_hot_comment_item_paper_list);
        tvCountAgreeUsersCommentItem = (TextView) convertView.findViewById(R.id.count_agree_users_hot_comment);
        ivCountAgreeUsersCommentItem = (ImageView) convertView.findViewById(R.id.ico_hot_comment_agree);
        layoutCountAgreeUsersCommentItem = (LinearLayout) convertView.findViewById(R.id.layout_agree_users_hot_comment);
        hpbCommentHot = (HorizontalProgressBar) convertView.findViewById(R.id.hpb_comment_hot);
    }
}
