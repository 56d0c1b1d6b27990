// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): finds and fills the child views of a row.
package cn.bingoogolapple.androidcommon.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks each child view up once. Child views registered for (long) clicks report them to the
 * adapter's item-child listeners with the row's data position.
 */
public class BGAViewHolderHelper implements View.OnClickListener, View.OnLongClickListener {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final ViewGroup mAdapterView;
    private final BGARecyclerViewHolder mRecyclerViewHolder;

    BGAViewHolderHelper(ViewGroup adapterView, BGARecyclerViewHolder recyclerViewHolder) {
        mAdapterView = adapterView;
        mRecyclerViewHolder = recyclerViewHolder;
    }

    public BGARecyclerViewHolder getRecyclerViewHolder() {
        return mRecyclerViewHolder;
    }

    /**
     * getView is private in this stub, whereas the library's BGAViewHolderHelper offers it as a
     * public method. Code here can reach a row's child views only through these setters and
     * listener registrations.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRecyclerViewHolder.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    public void setItemChildLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BGAOnItemChildClickListener listener = mRecyclerViewHolder.mAdapter.mOnItemChildClickListener;
        if (listener != null) {
            listener.onItemChildClick(mAdapterView, v, mRecyclerViewHolder.getDataPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BGAOnItemChildLongClickListener listener = mRecyclerViewHolder.mAdapter.mOnItemChildLongClickListener;
        return listener != null && listener.onItemChildLongClick(mAdapterView, v, mRecyclerViewHolder.getDataPosition());
    }
}
