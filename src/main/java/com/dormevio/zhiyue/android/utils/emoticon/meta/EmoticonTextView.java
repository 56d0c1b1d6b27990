package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for text that may hold emoticons; they are Unicode emoji, drawn by the system font.
 */
public class EmoticonTextView extends TextView {

	public EmoticonTextView(Context context) {
		super(context);
	}

	public EmoticonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
