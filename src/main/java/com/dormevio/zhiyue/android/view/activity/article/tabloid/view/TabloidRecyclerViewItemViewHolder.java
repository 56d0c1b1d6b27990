/*
 * Caches the child views of one tabloid entry for a RecyclerView adapter built on the BGA adapter
 * library. The constructor hands the adapter and the row view to BGARecyclerViewHolder, then
 * resolves each field once with findViewById, so binding code can fill the image, title, agree and
 * against buttons with their counts, the embedded list, the reply area, the year header and the
 * date, title and join-count block without repeated lookups. All fields are package-private and
 * are assigned only here.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class TabloidRecyclerViewItemViewHolder extends BGARecyclerViewHolder {
    /**
     * Refers to the same view that is passed to the superclass constructor.
     */
    View itemView;
    ImageView imgItemPaperList;
    TextView titleItemPaperList;
    RelativeLayout layoutVoteItemPaperList;
    Button btnAgreeItemPaperList;
    TextView countAgreeUsersItemPaper;
    Button btnAgainstItemPaperList;
    TextView countAgainstUsersItemPaper;
    ListViewForEmbed rootHotCommentItemPaperList;
    RoundImageView replyUserAvatar;
    TextView countReplyUserItemPaperList;
    RelativeLayout layoutReplyPaperInput;
    LinearLayout layoutYearItem;
    TextView textYearItem;
    LinearLayout layoutTabloidInfoItem;
    View lineItemTabloidList;
    TextView itemTabloidListDate;
    TextView itemTabloidListTitle;
    TextView itemTabloidListJoinCount;

    /**
     * The parameter named BGARecyclerViewAdapter has the same spelling as its type, so inside this
     * constructor that name means the argument. A view id missing from the row layout leaves its
     * field null.
     */
    TabloidRecyclerViewItemViewHolder(BGARecyclerViewAdapter BGARecyclerViewAdapter, View itemView) {
        super(BGARecyclerViewAdapter, itemView);
        this.itemView = itemView;
        imgItemPaperList = (ImageView) itemView.findViewById(R.id.img_item_paper_list);
        titleItemPaperList = (TextView) itemView.findViewById(R.id.title_item_paper_list);
        layoutVoteItemPaperList = (RelativeLayout) itemView.findViewById(R.id.layout_vote_item_paper_list);
        btnAgreeItemPaperList = (Button) itemView.findViewById(R.id.btn_agree_item_paper_list);
        countAgreeUsersItemPaper = (TextView) itemView.findViewById(R.id.count_agree_users_item_paper);
        btnAgainstItemPaperList = (Button) itemView.findViewById(R.id.btn_against_item_paper_list);
        countAgainstUsersItemPaper = (TextView) itemView.findViewById(R.id.count_against_users_item_paper);
        rootHotCommentItemPaperList = (ListViewForEmbed) itemView.findViewById(R.id.root_hot_comment_item_paper_list);
        replyUserAvatar = (RoundImageView) itemView.findViewById(R.id.reply_user_avatar);
        countReplyUserItemPaperList = (TextView) itemView.findViewById(R.id.count_reply_user_item_paper_list);
        layoutReplyPaperInput = (RelativeLayout) itemView.findViewById(R.id.layout_reply_paper_input);
        layoutYearItem = (LinearLayout) itemView.findViewById(R.id.layout_year);
        textYearItem = (TextView) itemView.findViewById(R.id.text_year_item);
        layoutTabloidInfoItem = (LinearLayout) itemView.findViewById(R.id.layout_tabloid_info_item);
        // Looked up without a cast, so this view may be of any View type in the layout.
        lineItemTabloidList = itemView.findViewById(R.id.line_item_tabloid_list);
        itemTabloidListDate = (TextView) itemView.findViewById(R.id.item_tabloid_list_date);
        itemTabloidListTitle = (TextView) itemView.findViewById(R.id.item_tabloid_list_title);
        itemTabloidListJoinCount = (TextView) itemView.findViewById(R.id.item_tabloid_list_join_count);
    }
}
