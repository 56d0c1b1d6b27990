/*
 * The holder for NormalAdapter's text rows, which NormalAdapter builds with the two-argument
 * constructor. Both constructors pass their arguments straight to BGARecyclerViewHolder.
 * NormalAdapter.fillData uses this class to recognise text rows and sets the name through
 * BGAViewHolderHelper by view id.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

public class TextViewHoldView extends BGARecyclerViewHolder {
    public TextView name;

    public TextViewHoldView(BGARecyclerViewAdapter recyclerViewAdapter, RecyclerView recyclerView, View itemView, BGAOnRVItemClickListener onRVItemClickListener, BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        super(recyclerViewAdapter, recyclerView, itemView, onRVItemClickListener, onRVItemLongClickListener);
    }

    public TextViewHoldView(BGARecyclerViewAdapter recyclerViewAdapter, View itemView) {
        super(recyclerViewAdapter, itemView);
    }
}
