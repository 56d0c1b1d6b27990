/*
 * Hosts the chat list as a screen of its own. It reads a Meta from the saved state or the
 * launching intent, hands it to ChattingTaskListActivityController, and passes the lifecycle,
 * activity results, saved state and key presses on to that controller. The Meta's target goes to
 * the controller on the first resume after the controller is created. After that the Meta keeps
 * only the title, so the state saved from then on carries no target.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;

import java.io.Serializable;

/**
 * The chat list as a screen of its own, hosting ChattingTaskListActivityController.
 */
public class ChattingListRongCloudActivity extends FrameActivityBase {

	/**
	 * The list's title and, when a chat is to open at once, its target (a user or a group).
	 */
	public static class Meta implements Serializable {
		public final String targetId;
		public final String title;
		final boolean group;

		public Meta(String targetId, String title, boolean isGroup) {
			this.targetId = targetId;
			this.title = title;
			this.group = isGroup;
		}

		public boolean isGroup() {
			return group;
		}
	}

	private static final String KEY_LIST_META = "chatting_list_meta";

	ChattingTaskListActivityController controller;
	Meta meta;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.chatting_list);
		// The Meta saved under this screen's own key wins. Otherwise readMeta looks under the
		// factory's key, first in the saved state and then in the intent.
		meta = savedInstanceState != null && savedInstanceState.getSerializable(KEY_LIST_META) instanceof Meta
				? (Meta) savedInstanceState.getSerializable(KEY_LIST_META)
				: ChattingActivityFactory.readMeta(getIntent(), savedInstanceState);
		if (meta == null) {
			// A screen started without any Meta gets the default talk title and no target.
			meta = new Meta(null, getString(R.string.talk), false);
		}
		controller = new ChattingTaskListActivityController(this);
		// A controller that refuses to create ends the screen at once, and onResume then skips it
		// because isCreated guards it.
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller.isCreated()) {
			controller.onResume(meta, false);
			// The pending chat opens once.
			meta = new Meta(null, meta.title, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
		// This is written after the controller's state, so the next onCreateImpl finds the
		// target-free Meta under KEY_LIST_META.
		outState.putSerializable(KEY_LIST_META, meta);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees the key first, and the default handling runs only when the
		// controller does not consume it.
		return controller.onKeyDownChild(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (controller != null) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}
