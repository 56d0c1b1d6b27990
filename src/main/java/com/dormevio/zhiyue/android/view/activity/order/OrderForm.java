/*
 * Static helpers that each create one plain view with the parent's context, append it to the
 * parent and return it, so rows appear in the order the helpers are called; value reads a field
 * back as trimmed text.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The plain rows the shop, product, order and coupon screens are made of: a text, an input field
 * with its hint, a button.
 */
public class OrderForm {

	public static TextView text(ViewGroup parent, CharSequence text) {
		TextView view = new TextView(parent.getContext());
		view.setText(text);
		// Raw pixels, not scaled by screen density.
		view.setPadding(0, 8, 0, 8);
		parent.addView(view);
		return view;
	}

	public static EditText field(ViewGroup parent, String hint, String value, boolean number) {
		EditText field = new EditText(parent.getContext());
		field.setHint(hint);
		field.setText(value);
		if (number) {
			// Allows a decimal point, e.g. 12.50; callers still parse and check the text
			// themselves.
			field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		parent.addView(field);
		return field;
	}

	public static Button button(ViewGroup parent, String text, View.OnClickListener listener) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		parent.addView(button);
		return button;
	}

	public static String value(EditText field) {
		return field.getText().toString().trim();
	}
}
