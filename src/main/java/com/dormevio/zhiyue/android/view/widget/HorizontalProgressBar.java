/*
 * Both constructors end in the two-argument one, which applies the platform's horizontal progress
 * bar style and then fixes the maximum at 100.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar showing a share from 0 to 100.
 */
public class HorizontalProgressBar extends ProgressBar {

	public HorizontalProgressBar(Context context) {
		this(context, null);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
