/*
 * Shows a one-off alert built in code, with the given title, an optional full-width image and a
 * text line holding the name and the validity range from from to to. The image is handed to
 * ImageLoaderZhiyue and filled in by it. The OK button only closes the alert.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * A coupon the user has just received: the push title, the coupon's image, name and validity.
 */
public class CouponDialog {

	private final Activity activity;
	private final ZhiyueApplication application;

	public CouponDialog(Activity activity, ZhiyueApplication application) {
		this.activity = activity;
		this.application = application;
	}

	/**
	 * imageId may be null: then no image is shown.
	 */
	public void show(String title, String name, String imageId, String from, String to) {
		// 16dp is converted by hand with the screen density: for example, 16 × 2.0 = 32px of
		// padding on a density-2 screen, and the int cast truncates any fraction.
		int padding = (int) (16 * application.getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		// isNotBlank also skips ids that are empty or only whitespace, not only null ones.
		if (StringUtils.isNotBlank(imageId)) {
			ImageView image = new ImageView(activity);
			// adjustViewBounds together with a wrap-content height lets the image keep its aspect
			// ratio at full width.
			image.setAdjustViewBounds(true);
			content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ImageLoaderZhiyue.getInstance().displayImageDefaultSize(imageId, image, null);
		}
		TextView text = new TextView(activity);
		// name, from and to are concatenated and formatted as given, so a null value shows as the
		// text "null".
		text.setText(name + "\n" + String.format("有效期：%1$s 至 %2$s", from, to));
		content.addView(text);
		new AlertDialog.Builder(activity).setTitle(title).setView(content)
				.setPositiveButton(R.string.btn_ok, null).show();
	}
}
