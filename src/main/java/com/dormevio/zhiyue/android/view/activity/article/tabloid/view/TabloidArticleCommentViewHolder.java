/*
 * Holds the child views of one top-level comment row, so an adapter can fill avatar, name, text,
 * audio and reply and like counts without repeated lookups. The constructor finds every view once
 * under the row root and casts it, so a wrong widget type fails at construction. The ids
 * text_comment, text_go_to_img and audio_comment are the same ones
 * TabloidArticleCommentTalkViewHolder uses, although the fields here have other names.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.CuttAudioView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class TabloidArticleCommentViewHolder extends BGARecyclerViewHolder {

    LinearLayout headerTextItemCommentList;//评论根布局

    TextView textUserComment;//文本内容

    TextView textGoToImg;//看图字样

    CuttAudioView audioUserComment;//语音布局

    RoundImageView avatarUserComment;//头像

    TextView nameUserComment;//昵称

    TextView countUserReplyComment;//回复数量

    TextView countUserAgreeComment;//赞数量

    /**
     * Container for the comment body, found under layout_content_comment; it has a separate id
     * from the root header_text_item_comment_list.
     */
    LinearLayout layoutContentComment;
    /**
     * Hides the inherited itemView and is set to the same root view given to super.
     */
    View itemView;

    /**
     * Package-private constructor; the adapter passed in is handed to the BGA base class
     * unchanged.
     */
    TabloidArticleCommentViewHolder(BGARecyclerViewAdapter cuttCommentListAdapter, View itemView) {
        super(cuttCommentListAdapter, itemView);
        this.itemView = itemView;
        headerTextItemCommentList = (LinearLayout) itemView.findViewById(R.id.header_text_item_comment_list);
        textUserComment = (TextView) itemView.findViewById(R.id.text_comment);
        textGoToImg = (TextView) itemView.findViewById(R.id.text_go_to_img);
        audioUserComment = (CuttAudioView) itemView.findViewById(R.id.audio_comment);
        avatarUserComment = (RoundImageView) itemView.findViewById(R.id.avatar_user_comment);
        nameUserComment = (TextView) itemView.findViewById(R.id.name_user_comment);
        countUserReplyComment = (TextView) itemView.findViewById(R.id.count_user_reply_comment);
        countUserAgreeComment = (TextView) itemView.findViewById(R.id.count_user_agree_comment);
        layoutContentComment = (LinearLayout) itemView.findViewById(R.id.layout_content_comment);
    }
}
