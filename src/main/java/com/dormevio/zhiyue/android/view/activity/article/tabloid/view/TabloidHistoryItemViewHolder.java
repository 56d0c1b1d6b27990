/*
 * Holds the views of one list row, found once when the holder is created, so
 * TabloidEarlyListAdapter.fillData can set the icon, title, date and year header without searching
 * the row again.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import com.dormevio.zhiyue.android.R;

/**
* [往期列表Item的ViewHolder]
*/
public class TabloidHistoryItemViewHolder extends BGARecyclerViewHolder{
    View itemView;
    ImageView icoTabloidListItem;
    TextView textTabloidListItem;
    TextView dateTabloidListItem;

    /**
     * The year header block; fillData shows or hides it on every bind and writes the year into
     * textItemHistoryYear when it is shown.
     */
    LinearLayout layoutYearItemList;
    TextView textItemHistoryYear;

    TabloidHistoryItemViewHolder(BGARecyclerViewAdapter recyclerViewAdapter, View itemView) {
        super(recyclerViewAdapter, itemView);
        this.itemView = itemView;
        icoTabloidListItem = (ImageView) itemView.findViewById(R.id.ico_paper_item_list);
        textTabloidListItem = (TextView) itemView.findViewById(R.id.text_paper_item_list);
        dateTabloidListItem = (TextView) itemView.findViewById(R.id.date_paper_item_list);
        layoutYearItemList = (LinearLayout) itemView.findViewById(R.id.layout_year_item_list);
        textItemHistoryYear = (TextView) itemView.findViewById(R.id.text_item_history_year);

    }
}
