// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): the row holder of BGARecyclerViewAdapter.
package cn.bingoogolapple.androidcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Passes clicks and long clicks on the row to the item listeners, with the row's data position.
 * Its BGAViewHolderHelper finds the row's child views.
 */
public class BGARecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final BGARecyclerViewAdapter mAdapter;
    private final RecyclerView mRecyclerView;
    private final BGAOnRVItemClickListener mOnRVItemClickListener;
    private final BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    final BGAViewHolderHelper mViewHolderHelper;

    public BGARecyclerViewHolder(BGARecyclerViewAdapter recyclerViewAdapter, RecyclerView recyclerView, View itemView,
                                 BGAOnRVItemClickListener onRVItemClickListener, BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        super(itemView);
        mAdapter = recyclerViewAdapter;
        mRecyclerView = recyclerView;
        mOnRVItemClickListener = onRVItemClickListener;
        mOnRVItemLongClickListener = onRVItemLongClickListener;
        mViewHolderHelper = new BGAViewHolderHelper(recyclerView, this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /** Takes the RecyclerView and, when a click comes, the item listeners that the adapter has then. */
    public BGARecyclerViewHolder(BGARecyclerViewAdapter recyclerViewAdapter, View itemView) {
        this(recyclerViewAdapter, recyclerViewAdapter.mRecyclerView, itemView, null, null);
    }

    /** The row's index in the adapter's data: its position in the RecyclerView less the headers. */
    int getDataPosition() {
        int position = getAdapterPosition();
        BGAHeaderAndFooterAdapter wrapper = mAdapter.mHeaderAndFooterAdapter;
        if (wrapper != null && mRecyclerView.getAdapter() == wrapper) {
            position -= wrapper.getHeadersCount();
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        BGAOnRVItemClickListener listener = mOnRVItemClickListener != null ? mOnRVItemClickListener : mAdapter.mOnRVItemClickListener;
        if (listener != null) {
            listener.onRVItemClick(mRecyclerView, v, getDataPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BGAOnRVItemLongClickListener listener = mOnRVItemLongClickListener != null ? mOnRVItemLongClickListener : mAdapter.mOnRVItemLongClickListener;
        return listener != null && listener.onRVItemLongClick(mRecyclerView, v, getDataPosition());
    }
}
