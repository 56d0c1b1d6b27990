package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * Screen base with the title bar: header_title, the back button btn_header_left and, for
 * FrameHeader2btn screens, btn_header_right_0.
 */
public abstract class FrameActivity extends FrameActivityBase {

	/**
	 * A screen with a right header button; layouts bind it with onClick="btnActionHeaderRight0".
	 */
	public interface FrameHeader2btn {
		void btnActionHeaderRight0(View v);
	}

	protected void initHeader(int resId_header_title) {
		setHeaderTitle(resId_header_title);
	}

	/**
	 * The title and the back button; resId_left 0 keeps the button's own image.
	 */
	protected void initHeader1Btn(int resId_header_title, int resId_left) {
		setHeaderTitle(resId_header_title);
		View left = findViewById(R.id.btn_header_left);
		if (left != null) {
			if (resId_left != 0 && left instanceof ImageView) {
				((ImageView) left).setImageResource(resId_left);
			}
			left.setVisibility(View.VISIBLE);
		}
	}

	protected void setHeaderTitle(int resId_header_title) {
		TextView title = (TextView) findViewById(R.id.header_title);
		if (title != null) {
			title.setText(resId_header_title);
		}
	}
}
