package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list with a footer that pages: while a load-more listener is set, reaching
 * the last row (or tapping the footer) asks it for the next page, and the footer shows loading
 * until the owner sets the next state (more, no more data, no data).
 */
public class LoadMoreListView extends PullToRefreshListView {

	public interface OnLoadMoreListener {
		/**
		 * Starts loading the next page; false when no load was started.
		 */
		public boolean onLoadMore();
	}

	public interface ScrollListener extends AbsListView.OnScrollListener {
	}

	public interface onTouchEventListener {
		public boolean onTouchEvent(MotionEvent ev);
	}

	static final int STATE_IDLE = -1;
	static final int STATE_MORE = 0;
	static final int STATE_LOADING_MORE = 1;
	static final int STATE_LOADING_DATA = 2;
	static final int STATE_NO_MORE = 3;
	static final int STATE_NO_DATA = 4;

	/**
	 * The list's footer: footer is its view, shown under the last row.
	 */
	public static class Footer {
		public final LinearLayout footer;
		final ProgressBar progress;
		final ImageView image;
		final TextView text;

		Footer(Context context) {
			footer = new LinearLayout(context);
			footer.setOrientation(LinearLayout.VERTICAL);
			footer.setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			footer.setPadding(padding, padding, padding, padding);
			image = new ImageView(context);
			image.setImageResource(R.drawable.ic_launcher);
			footer.addView(image);
			LinearLayout line = new LinearLayout(context);
			line.setGravity(Gravity.CENTER);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			line.addView(progress);
			text = new TextView(context);
			text.setPadding(padding, 0, 0, 0);
			line.addView(text);
			footer.addView(line);
		}
	}

	public Footer footer;
	OnLoadMoreListener onLoadMoreListener;
	onTouchEventListener touchEventListener;
	int state = STATE_IDLE;
	String noMoreText = "没有更多了";
	String noDataText = "暂无数据";
	boolean noDataImageVisible = true;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = new Footer(context);
		footer.footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		getRefreshableView().addFooterView(footer.footer, null, false);
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		showState(STATE_IDLE);
	}

	void loadMore() {
		if (state == STATE_MORE && onLoadMoreListener != null && onLoadMoreListener.onLoadMore()) {
			showState(STATE_LOADING_MORE);
		}
	}

	private void showState(int state) {
		this.state = state;
		boolean loading = state == STATE_LOADING_MORE || state == STATE_LOADING_DATA;
		footer.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footer.image.setVisibility(state == STATE_NO_DATA && noDataImageVisible ? View.VISIBLE : View.GONE);
		switch (state) {
			case STATE_MORE:
				footer.text.setText("点击加载更多");
				break;
			case STATE_NO_MORE:
				footer.text.setText(noMoreText);
				break;
			case STATE_NO_DATA:
				footer.text.setText(noDataText);
				break;
			case STATE_IDLE:
				footer.text.setText("");
				break;
			default:
				footer.text.setText("正在加载...");
				break;
		}
	}

	/**
	 * More pages exist: the listener loads the next one when the end of the list is reached.
	 */
	public void setMore(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		showState(STATE_MORE);
	}

	public void setLoadingMore() {
		showState(STATE_LOADING_MORE);
	}

	/**
	 * The first page is loading.
	 */
	public void setLoadingData() {
		showState(STATE_LOADING_DATA);
	}

	public boolean isLoadingMore() {
		return state == STATE_LOADING_MORE;
	}

	public void setNoMoreData() {
		onLoadMoreListener = null;
		showState(STATE_NO_MORE);
	}

	public void setNoData() {
		onLoadMoreListener = null;
		showState(STATE_NO_DATA);
	}

	public void setNoMoreText(String text) {
		noMoreText = text;
		if (state == STATE_NO_MORE) {
			footer.text.setText(text);
		}
	}

	public void setNoDataText(String text) {
		noDataText = text;
		if (state == STATE_NO_DATA) {
			footer.text.setText(text);
		}
	}

	public void setNoDataImageVisible(boolean visible) {
		noDataImageVisible = visible;
		showState(state);
	}

	public void setFooterVisable(boolean visible) {
		footer.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setOnTouchEventListener(onTouchEventListener listener) {
		touchEventListener = listener;
	}

	/**
	 * A refresh asked for in code (setRefreshing) refreshes for real, as one pulled by hand does:
	 * the refresh listener is told. The PullToRefresh build served only shows the header then.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		if (getState() == State.MANUAL_REFRESHING) {
			try {
				java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
				field.setAccessible(true);
				OnRefreshListener<ListView> listener = (OnRefreshListener<ListView>) field.get(this);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchEventListener != null && touchEventListener.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
