// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): wraps an adapter with header and footer views.
package cn.bingoogolapple.androidcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the header views, the inner adapter's rows, then the footer views. The changes the inner
 * adapter announces are passed on shifted past the headers. Each header and footer view has a view
 * type of its own, counted up from Integer.MIN_VALUE, so it never clashes with an inner layout id
 * and a removed view is never shown again in place of a new one.
 */
public class BGAHeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BGARecyclerViewAdapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private final SparseArray<View> mViewsByType = new SparseArray<>();
    private int mNextViewType = Integer.MIN_VALUE;

    BGAHeaderAndFooterAdapter(BGARecyclerViewAdapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        });
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    public void addHeaderView(View headerView) {
        mHeaderViews.add(headerView);
        mViewsByType.put(mNextViewType++, headerView);
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(View footerView) {
        mFooterViews.add(footerView);
        mViewsByType.put(mNextViewType++, footerView);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footerView) {
        int index = mFooterViews.indexOf(footerView);
        if (index >= 0) {
            mFooterViews.remove(index);
            mViewsByType.removeAt(mViewsByType.indexOfValue(footerView));
            notifyItemRemoved(getHeadersCount() + mInnerAdapter.getItemCount() + index);
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = position - getHeadersCount();
        if (inner < 0) {
            return mViewsByType.keyAt(mViewsByType.indexOfValue(mHeaderViews.get(position)));
        }
        if (inner >= mInnerAdapter.getItemCount()) {
            return mViewsByType.keyAt(mViewsByType.indexOfValue(mFooterViews.get(inner - mInnerAdapter.getItemCount())));
        }
        return mInnerAdapter.getItemViewType(inner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mViewsByType.get(viewType);
        if (view != null) {
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - getHeadersCount();
        if (inner >= 0 && inner < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder((BGARecyclerViewHolder) holder, inner);
        }
    }
}
