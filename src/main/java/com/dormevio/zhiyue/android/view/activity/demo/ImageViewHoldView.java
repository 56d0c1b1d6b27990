/*
 * The holder for NormalAdapter's image rows, which NormalAdapter builds with the two-argument
 * constructor. Both constructors pass their arguments straight to BGARecyclerViewHolder.
 * NormalAdapter.fillData uses this class to recognise image rows and sets the image through
 * BGAViewHolderHelper by view id.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

public class ImageViewHoldView extends BGARecyclerViewHolder {
    public ImageView launcher;

    public ImageViewHoldView(BGARecyclerViewAdapter recyclerViewAdapter, RecyclerView recyclerView, View itemView, BGAOnRVItemClickListener onRVItemClickListener, BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        super(recyclerViewAdapter, recyclerView, itemView, onRVItemClickListener, onRVItemLongClickListener);
    }

    public ImageViewHoldView(BGARecyclerViewAdapter recyclerViewAdapter, View itemView) {
        super(recyclerViewAdapter, itemView);
    }
}
