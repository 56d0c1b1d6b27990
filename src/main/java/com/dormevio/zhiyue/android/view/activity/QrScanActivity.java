package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;

/**
 * The QR scanner opened from QrScanActivityFactory.start; scanning needs the camera, so here it
 * is a plain screen with its title (the menu's name for it, or "扫一扫").
 */
public class QrScanActivity extends FrameActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		String title = QrScanActivityFactory.getInputTitle(getIntent());
		TextView header = (TextView) findViewById(R.id.header_title);
		if (StringUtils.isNotBlank(title)) {
			header.setText(title);
		} else {
			header.setText(R.string.nav_fix_qrscan);
		}
	}
}
