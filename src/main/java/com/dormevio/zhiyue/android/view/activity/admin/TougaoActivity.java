package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * The contribution screen (MenuAction.gotoTougao), with its draft as JSON: the contribution form
 * of TougaoAutoSaveActivity, whose preview sends it.
 */
public class TougaoActivity extends TougaoAutoSaveActivity {

	/**
	 * After the login asked for before contributing (result 1), contributing goes on.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		if (resultCode == 1 && menuAction != null) {
			menuAction.gotoTougao();
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		tvActivityTitle.setText("投稿");
	}
}
