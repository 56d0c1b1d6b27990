/*
 * Binds TabloidHistoryBean items to rows that show an icon, a title, a month-and-day date and,
 * where the year changes, a year header. There is one row type: getItemViewType returns the row
 * layout id, which createViewHolderImp inflates into a TabloidHistoryItemViewHolder, and fillData
 * then fills that holder's fields. A tap on a row opens TabloidEarlyArticlesActivity for that
 * item's tabloid id and title.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidHistoryBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
* [往期列表]
*/
public class TabloidEarlyListAdapter extends BGARecyclerViewAdapter<TabloidHistoryBean> {

    /**
     * Used for dp-to-pixel conversion and as the context that starts the articles screen.
     */
    Activity activity;

    TabloidEarlyListAdapter(Activity activity,RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows getData(), so setData and addMoreData calls from the activity
        // change it directly.
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_rv_early_papers_list;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
    }

    @Override
    protected BGARecyclerViewHolder createViewHolderImp(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it can be inflated directly.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new TabloidHistoryItemViewHolder(this, view);
    }

    /**
     * [给viewholder赋值]
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, TabloidHistoryBean tabloidHistoryBean) {
        if(tabloidHistoryBean != null) {
            TabloidHistoryItemViewHolder viewHolder = (TabloidHistoryItemViewHolder) helper.getRecyclerViewHolder();
            ImageLoaderZhiyue.getInstance().displayImagePortrait21dpto21dp(tabloidHistoryBean.getIcon(),viewHolder.icoTabloidListItem);
            // A year header shows only where a row's issue year differs from the row above; the
            // first row shows none, as the screen's year above the list names it. Visibility is set
            // on every row because holders are reused.
            if (position > 0) {
                String yearDate = "";
                String year = "";
                // Compares this row's four-character year with the previous row's, e.g. a previous
                // issue "20180105" and this issue "20171228" give "2018" against "2017", so a
                // "2017年" header appears above this row.
                TabloidHistoryBean historyBean = getItem(position-1);
                if (StringUtils.isNotBlank(tabloidHistoryBean.getIssue()) && tabloidHistoryBean.getIssue().length() > 4) {
                    year = tabloidHistoryBean.getIssue().substring(0,4);
                }
                if (StringUtils.isNotBlank(historyBean.getIssue()) && historyBean.getIssue().length() > 4) {
                    yearDate = historyBean.getIssue().substring(0,4);
                }
                if (!StringUtils.equals(year,yearDate)) {
                    viewHolder.layoutYearItemList.setVisibility(View.VISIBLE);
                    viewHolder.textItemHistoryYear.setText(year+"年");
                } else {
                    viewHolder.layoutYearItemList.setVisibility(View.GONE);
                }
             } else {
                viewHolder.layoutYearItemList.setVisibility(View.GONE);
             }
            viewHolder.textTabloidListItem.setText(tabloidHistoryBean.getTitle());
            // An issue of "20170315" gives "03月15日": characters four and five are the month and
            // the rest is the day.
            String monthAndDate = getMonthAndDate(tabloidHistoryBean.getIssue());
            ColorStateList colorStateList = ColorStateList.valueOf(0xff3ca1fe);
            SpannableStringBuilder ssb = new SpannableStringBuilder(monthAndDate);
            // Indexes 3 to 5 cover the two day digits after "月" in a string such as "03月15日",
            // which are drawn bold, 41dp and in the opaque blue above; these indexes rely on a
            // two-digit month.
            ssb.setSpan(new TextAppearanceSpan(null,Typeface.BOLD,DensityUtil.dp2px(activity,41),colorStateList,null),3,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.dateTabloidListItem.setText(ssb);
            // The listener is set again on every bind, so a reused holder opens the item it
            // currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    TabloidEarlyArticlesActivity.start(activity,tabloidHistoryBean.getTabloidId(),tabloidHistoryBean.getTitle());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    //日期处理
    private String getMonthAndDate(String date) {
        String monthAndDate = date.substring(4,6) + "月" + date.substring(6,date.length()) + "日";
        return monthAndDate;
    }

}
