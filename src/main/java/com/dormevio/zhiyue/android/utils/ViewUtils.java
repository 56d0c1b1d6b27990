package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
	// how long setViewPause keeps a view disabled
	private static final long PAUSE_MILLIS = 1000;

	/**
	 * Calls the number of a "tel:" URI; without the call permission the dialer opens with it.
	 */
	public static void callTelephone(Activity activity, String telUri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(telUri)));
		} catch (SecurityException e) {
			startTelephone(activity, telUri);
		} catch (ActivityNotFoundException e) {
			startTelephone(activity, telUri);
		}
	}

	/**
	 * Opens the dialer with the number of a "tel:" URI.
	 */
	public static void startTelephone(Context context, String telUri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("ViewUtils", e);
		}
	}

	/**
	 * hide true hides the soft keyboard of view's window; false shows it for view.
	 */
	public static void hideSoftInputMode(View view, Context context, boolean hide) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (hide) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Line breaks in any text later set on the view are dropped.
	 */
	public static void ignoreEnterText(TextView textView) {
		textView.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
					return null;
				}
				return text.replace("\r", "").replace("\n", "");
			}
		}});
	}

	public static boolean inputNotEmpty(EditText editText) {
		return editText != null && editText.getText() != null
				&& editText.getText().toString().trim().length() > 0;
	}

	/**
	 * A phone number as typed or stored (spaces, dashes, +86) back to its bare digits.
	 */
	public static String revertPhoneNum(String phone) {
		if (phone == null) {
			return null;
		}
		String num = phone.replaceAll("[\\s\\-()]", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("0086")) {
			num = num.substring(4);
		} else if (num.startsWith("86") && num.length() == 13) {
			num = num.substring(2);
		}
		return num;
	}

	public static void setInputLimit(EditText editText, int maxLength) {
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	public static void setTextViewMaxLines(TextView textView, int maxLines) {
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Disables the view for a second, so a quick second tap does nothing.
	 */
	public static void setViewPause(final View view) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, PAUSE_MILLIS);
	}
}
