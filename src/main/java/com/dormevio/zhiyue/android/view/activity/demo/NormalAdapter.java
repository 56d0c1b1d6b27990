/*
 * An adapter for DataModel with two row types, using the layout resource id itself as the view
 * type. createViewHolderImp inflates that layout and picks the matching holder class.
 * setItemChildListener registers a child click for the row's one view. fillData chooses text or
 * image from the holder's class.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.dormevio.zhiyue.android.R;

public class NormalAdapter extends BGARecyclerViewAdapter<DataModel> {
    public NormalAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public NormalAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    public int getItemViewType(int position) {
        int res;
        // Every third position, starting at 1, is an image row (1, 4, 7 and so on). All others are
        // text rows, so 0 and 2 are text and 1 is an image.
        if (position % 3 == 1) {
            res = R.layout.item_rv_imageview;
        } else {
            res = R.layout.item_rv_textview;
        }
        return res;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // The base setup runs first; then the click id that matches the row's layout is added.
        super.setItemChildListener(helper, viewType);
        if (viewType == R.layout.item_rv_imageview) {
            helper.setItemChildClickListener(R.id.iv);
        } else {
            helper.setItemChildClickListener(R.id.tv);
        }
    }

    @Override
    protected BGARecyclerViewHolder createViewHolderImp(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly without any lookup.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        BGARecyclerViewHolder holder;
        if (viewType == R.layout.item_rv_imageview) {
            holder = new ImageViewHoldView(this, itemView);
        } else {
            holder = new TextViewHoldView(this, itemView);
        }
        return holder;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, DataModel dataModel) {
        BGARecyclerViewHolder recyclerViewHolder = helper.getRecyclerViewHolder();
        // Text rows get the model's name; image rows get its drawable id.
        if (recyclerViewHolder instanceof TextViewHoldView) {
            helper.setText(R.id.tv, dataModel.getName());
        } else if (recyclerViewHolder instanceof ImageViewHoldView) {
            helper.setImageResource(R.id.iv, dataModel.getSrcId());
        }
    }
}
