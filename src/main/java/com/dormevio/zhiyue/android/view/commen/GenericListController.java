package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the items of a list and the adapter that shows them. Each row is inflated from the layout
 * getLayoutItemId gives for its item, gets the holder genericHolderView builds as its tag, and is
 * bound by the SetViewCallBack. An optional top view is the list's first row.
 */
public class GenericListController<T> {

	/**
	 * The row holder stored as a row view's tag.
	 */
	public static class BaseHolderView {
	}

	/**
	 * Where a row is bound: its item's position in the data (the top view not counted) and the
	 * layout it was inflated from.
	 */
	public static class ViewStamp {
		final int position;
		final int layoutId;

		public ViewStamp(int position, int layoutId) {
			this.position = position;
			this.layoutId = layoutId;
		}

		public int getPosition() {
			return position;
		}

		public int getLayoutId() {
			return layoutId;
		}
	}

	protected final Activity activity;
	final int layoutItemId;
	final SetViewCallBack<T> setViewCallBack;
	View topView;
	protected final GenericAdapter adapter;

	public GenericListController(Activity activity, int layoutItemId, View topView,
			SetViewCallBack<T> setViewCallBack) {
		this.activity = activity;
		this.layoutItemId = layoutItemId;
		this.topView = topView;
		this.setViewCallBack = setViewCallBack;
		this.adapter = new GenericAdapter();
	}

	public GenericListController(Activity activity, int layoutItemId, View topView, View emptyView,
			ListView listView, SetViewCallBack<T> setViewCallBack) {
		this(activity, layoutItemId, topView, setViewCallBack);
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * The layout of an item's row; all rows use the controller's layout unless overridden.
	 */
	protected int getLayoutItemId(T data) {
		return layoutItemId;
	}

	public BaseHolderView genericHolderView(View v) {
		return new BaseHolderView();
	}

	public BaseHolderView genericHolderView(View v, int layoutItemId) {
		return genericHolderView(v);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setData(List<T> data) {
		adapter.datas.clear();
		if (data != null) {
			adapter.datas.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	public void appendData(List<T> data) {
		if (data != null) {
			adapter.datas.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	public List<T> getData() {
		return adapter.datas;
	}

	public int getDataCount() {
		return adapter.datas.size();
	}

	public void clear() {
		adapter.datas.clear();
		adapter.notifyDataSetChanged();
	}

	public View getTopView() {
		return topView;
	}

	public void setTopView(View topView) {
		this.topView = topView;
		adapter.notifyDataSetChanged();
	}

	public class GenericAdapter extends BaseAdapter {
		final List<T> datas = new ArrayList<T>();
		// The layout each row view was inflated from, so a recycled view is reused only for the
		// same layout.
		final Map<View, Integer> rowLayouts = new WeakHashMap<View, Integer>();

		public List<T> getDatas() {
			return datas;
		}

		int topCount() {
			return topView == null ? 0 : 1;
		}

		@Override
		public int getCount() {
			return topCount() + datas.size();
		}

		@Override
		public Object getItem(int position) {
			return position < topCount() ? topView : datas.get(position - topCount());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < topCount() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < topCount()) {
				return topView;
			}
			int index = position - topCount();
			T data = datas.get(index);
			int layoutId = getLayoutItemId(data);
			View v = convertView;
			Integer convertLayout = v == null ? null : rowLayouts.get(v);
			if (convertLayout == null || convertLayout != layoutId) {
				v = activity.getLayoutInflater().inflate(layoutId, parent, false);
				v.setTag(genericHolderView(v, layoutId));
				rowLayouts.put(v, layoutId);
			}
			if (setViewCallBack != null) {
				setViewCallBack.setData(v, data, new ViewStamp(index, layoutId));
			}
			return v;
		}
	}
}
