/*
 * Hides the soft keyboard whenever the field loses focus, so moving to another view closes it
 * without a separate call.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/**
 * An EditText that hides the soft keyboard when it loses focus.
 */
public class AutoHideSoftInputEditView extends EditText {

	public AutoHideSoftInputEditView(Context context) {
		super(context);
	}

	public AutoHideSoftInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Only losing focus acts; gaining focus is left to the normal handling done above.
		if (!focused) {
			ViewUtils.hideSoftInputMode(this, getContext(), true);
		}
	}
}
