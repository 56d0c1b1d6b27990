/*
 * Builds and shows, in one static call, a dialog pinned to the bottom of the screen. Its vertical
 * layout holds one full-width text row per OptionMeta, then a separate cancel row. Tapping an
 * option row dismisses the dialog and passes the tapped view to the callback, while the cancel row
 * and a touch outside only cancel it. All rows come from the row helper, so they share height,
 * text size and a white background, and their one-pixel bottom margins let the grey root show
 * through as dividers.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DensityUtil;

import java.util.List;

/**
 * A sheet of choices at the bottom of the screen, iOS style, with a cancel row under them.
 */
public class ImitateIOSOptionDialog {

	public interface DoActionActivityCallback {
		/**
		 * v is the chosen row; its tag is the Integer tag of its OptionMeta.
		 */
		void onBackActivityDo(View v);
	}

	public static void createOptionDialog(Context context, List<OptionMeta> options,
			final DoActionActivityCallback callback) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xef, 0xef, 0xf4));
		// The list is iterated as given, so an empty list gives a sheet with only the cancel row.
		for (OptionMeta option : options) {
			TextView row = row(context, option.getName());
			// The int tag is autoboxed to an Integer, which is what the callback reads back from
			// v.
			row.setTag(option.getTag());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the callback runs, so it is already gone if
					// the callback opens another screen or dialog.
					dialog.dismiss();
					callback.onBackActivityDo(v);
				}
			});
			root.addView(row);
		}
		TextView cancel = row(context, context.getString(R.string.btn_cancel));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = DensityUtil.dp2px(context, 6);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is cancelled rather than dismissed, and the option callback is never
				// called for this row.
				dialog.cancel();
			}
		});
		root.addView(cancel);
		dialog.setContentView(root);
		// Gravity and size are set on the window after setContentView, so the sheet spans the full
		// width at the bottom and its height wraps the rows.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px(context, 48));
		// This margin is 1 raw pixel, not 1dp: the gap shows the root's grey as a hairline between
		// rows.
		params.bottomMargin = 1;
		row.setLayoutParams(params);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		row.setText(text);
		return row;
	}
}
