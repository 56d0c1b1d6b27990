/*
 * Builds three centered TextViews side by side and keeps the count and the max in fields. The
 * buttons, setCount and setMaxCount all change the count through changeCount, which clamps it,
 * redraws the text and notifies. updateButtons works out from the count, the max and the view's
 * own enabled state which buttons can be used, so it runs after any of those changes.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- count +" control for a quantity from 1 up to the max count. Every change of the count is
 * reported to the count change listener and to the callback.
 */
public class IncreaseDecreaseCountView extends LinearLayout {

	public interface CountChangeListener {
		void onCountChangeListener(String count);
	}

	public interface CountViewCallback {
		void onCountChanged(int count);
	}

	private final TextView decrease;
	private final TextView countText;
	private final TextView increase;
	private int count = 1;
	private int maxCount = Integer.MAX_VALUE;
	private CountChangeListener countChangeListener;
	private CountViewCallback callBack;

	public IncreaseDecreaseCountView(Context context) {
		this(context, null);
	}

	public IncreaseDecreaseCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 10 dp of side padding in pixels for each text, for example 20 px at density 2.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		decrease = addText(context, "-", padding);
		countText = addText(context, String.valueOf(count), padding);
		increase = addText(context, "+", padding);
		decrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCount(count - 1);
			}
		});
		increase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCount(count + 1);
			}
		});
	}

	private TextView addText(Context context, String text, int padding) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, 0, padding, 0);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	public int getCount() {
		return count;
	}

	/**
	 * A null count starts at 1.
	 */
	public void setCount(Integer count) {
		changeCount(count != null ? count : 1);
	}

	/**
	 * The count is lowered to a smaller max; a max of 0 or less leaves the count at 0.
	 */
	public void setMaxCount(Integer maxCount) {
		// A null max means no limit.
		this.maxCount = maxCount != null ? maxCount : Integer.MAX_VALUE;
		if (count > this.maxCount) {
			changeCount(this.maxCount);
		} else {
			updateButtons();
		}
	}

	public void setCallBack(CountViewCallback callBack) {
		this.callBack = callBack;
	}

	public void setOnCountChangeListener(CountChangeListener countChangeListener) {
		this.countChangeListener = countChangeListener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateButtons();
	}

	private void changeCount(int newCount) {
		// Clamps into the range from min(1, max) up to max: with max 5, 7 gives 5 and 0 gives 1;
		// with max 0 the lower bound is 0, so any value gives 0. A negative max gives a negative
		// value, which the next step raises to 0.
		count = Math.max(Math.min(newCount, maxCount), Math.min(1, maxCount));
		if (count < 0) {
			count = 0;
		}
		countText.setText(String.valueOf(count));
		updateButtons();
		// Both listeners are told on every call, even when the clamped count is unchanged, for
		// example setCount with the current value.
		if (countChangeListener != null) {
			countChangeListener.onCountChangeListener(String.valueOf(count));
		}
		if (callBack != null) {
			callBack.onCountChanged(count);
		}
	}

	private void updateButtons() {
		// Minus works only above 1 and plus only below the max; with max 0 the count is 0 and both
		// are off.
		decrease.setEnabled(isEnabled() && count > 1);
		increase.setEnabled(isEnabled() && count < maxCount);
	}
}
