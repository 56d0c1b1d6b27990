/*
 * Holds the child views of one reply row in the comment-talk list, so the adapter that binds a
 * reply can reach each widget without searching the row again. The constructor looks up every view
 * once from the row's root and casts it to the widget type the layout is expected to hold. An id
 * missing from the layout leaves its field null, and a widget of another type throws
 * ClassCastException when the holder is built. The fields are package-private, so code in this
 * package reads and changes them directly.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.CuttAudioView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class TabloidArticleCommentTalkViewHolder extends BGARecyclerViewHolder {

    RelativeLayout layoutCommentUserInfo;//评论根布局

    RoundImageView creatorAvatar;//头像

    RelativeLayout layoutCommentUserTag;//用户标签整个布局

    TextView creatorName;//昵称

    TextView creatorLevel;//用户等级

    LinearLayout llFhTalent;//用户类型

    LinearLayout layoutCreateorLoc;//用户位置布局+分割线

    TextView creatorLoc;//用户位置

    LinearLayout layTime;//时间

    View lineAddr;//分割线

    TextView publishDate;//发布时间

    TextView tvCommentLike;//赞数量


    LinearLayout layoutCommentContent;//文本布局

    TextView textComment;//文本内容

    TextView textGoToImg;//看图字样

    CuttAudioView audioComment;//语音布局

    /**
     * Declaring this field hides the itemView inherited from RecyclerView.ViewHolder; the
     * constructor gives it the same view passed to super, so both names refer to one row root.
     */
    View itemView;

    /**
     * Package-private, so only code in this package can create the holder; the adapter argument
     * goes straight to the BGA base class, which keeps the link between the row and its adapter.
     */
    TabloidArticleCommentTalkViewHolder(BGARecyclerViewAdapter cuttCommentListAdapter, View itemView) {
        super(cuttCommentListAdapter, itemView);
        this.itemView = itemView;
        // Every lookup is scoped to this row's root, so the same ids reused in other rows of the
        // list never resolve to another row's views.
        layoutCommentUserInfo = (RelativeLayout) itemView.findViewById(R.id.layout_comment_user_info);
        creatorAvatar = (RoundImageView) itemView.findViewById(R.id.creatorAvatar);
        layoutCommentUserTag = (RelativeLayout) itemView.findViewById(R.id.user_info_layout);
        creatorName = (TextView) itemView.findViewById(R.id.creatorName);
        creatorLevel = (TextView) itemView.findViewById(R.id.owner_user_level);
        llFhTalent = (LinearLayout) itemView.findViewById(R.id.ll_fh_talent);
        layoutCreateorLoc = (LinearLayout) itemView.findViewById(R.id.createor_loc);
        creatorLoc = (TextView) itemView.findViewById(R.id.creatorLoc);
        layTime = (LinearLayout) itemView.findViewById(R.id.lay_time);
        // No cast is needed here, since only the plain View API is used on the divider.
        lineAddr = itemView.findViewById(R.id.line_addr);
        publishDate = (TextView) itemView.findViewById(R.id.publish_date);
        tvCommentLike = (TextView) itemView.findViewById(R.id.tv_comment_like);
        layoutCommentContent = (LinearLayout) itemView.findViewById(R.id.layout_comment_content);
        textComment = (TextView) itemView.findViewById(R.id.text_comment);
        textGoToImg = (TextView) itemView.findViewById(R.id.text_go_to_img);
        audioComment = (CuttAudioView) itemView.findViewById(R.id.audio_comment);
    }
}
