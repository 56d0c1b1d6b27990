package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The "failed to load" view of a screen, inflated from its stub when first shown. A tap on it
 * retries; while the retry loads it says so and takes no taps.
 */
public class ArticleLoadFailedView {

	public interface ILoadTryHandle {
		void handle();
	}

	final ViewStub stub;
	final ILoadTryHandle handle;
	View view;
	boolean loading;

	public ArticleLoadFailedView(ViewStub stub, ILoadTryHandle handle) {
		this.stub = stub;
		this.handle = handle;
	}

	public void setVisibility(int visibility, boolean loading) {
		this.loading = loading;
		if (view == null) {
			if (visibility != View.VISIBLE) {
				return;
			}
			view = stub.inflate();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ArticleLoadFailedView.this.loading && handle != null) {
						handle.handle();
					}
				}
			});
		}
		TextView text = findText(view);
		if (text != null) {
			text.setText(loading ? R.string.loading : R.string.load_data_failed);
		}
		view.setVisibility(visibility);
	}

	private static TextView findText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
