package com.dormevio.zhiyue.android.view.navigation;

/**
 * The home as a list of the app's clips (block type 1), one a row.
 */
public class VerticalMenuActivity extends GridMenuActivity {

	@Override
	protected int getColumns() {
		return 1;
	}
}
