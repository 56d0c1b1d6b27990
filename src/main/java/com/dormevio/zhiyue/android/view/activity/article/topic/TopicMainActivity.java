/*
 * Hosts a topic column. It inflates activity_topic_main, sets up the footer reply bar and hands
 * the intent's clip id, title and sort to TopicMainActivityController. After that it forwards
 * resume, pause, activity results and destroy to that controller. Emoticon grid clicks and the
 * emoticon backspace go to the reply bar's controller, which is exposed through
 * getInputViewController.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.Arrays;

/**
 * A topic column on its own screen: TopicMainActivityController on the layout activity_topic_main,
 * with the column's id, title and sort.
 */
public class TopicMainActivity extends FrameActivityBase implements EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SORT = "sort";

	TopicMainActivityController controller;
	CuttInputViewController inputViewController;
	int touchVerticalCoordinate;

	public static void start(Context context, String clipId, String title, String sort) {
		Intent intent = new Intent(context, TopicMainActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SORT, sort);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_topic_main);
		// Called after setContentView, since it runs on the layout that was just inflated.
		initSlidingMenu();
		// the reply bar of the topic's comments (SubjectArticleViewHolder)
		inputViewController = new CuttInputViewController(this, (CuttInputView) findViewById(R.id.footer), null, false);
		// a reply that went up shows in its row once the column reloads
		inputViewController.setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
			@Override
			public void onNewComment(ActionMessage message, boolean success) {
				if (success) {
					// The column reloads only when the reply succeeded; a failed reply leaves the
					// column as it is.
					controller.onReEntry();
				}
			}
		});
		// The comment callback above reads controller only when a reply arrives, which happens
		// after this assignment.
		controller = new TopicMainActivityController(this, findViewById(R.id.topic_main_root));
		Intent in = getIntent();
		// The three extras go in as a list in the order clip id, title, sort; a missing extra
		// becomes a null element.
		controller.onCreate(savedInstanceState, Arrays.asList(in.getStringExtra(KEY_CLIP_ID),
				in.getStringExtra(KEY_TITLE), in.getStringExtra(KEY_SORT)));
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		inputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		inputViewController.onEmoticonBackspaceClicked();
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	public void setTouchVerticalCoordinate(int touchVerticalCoordinate) {
		this.touchVerticalCoordinate = touchVerticalCoordinate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards against a null controller, which is only set near the end of onCreateImpl.
		if (controller != null) {
			controller.onResume(null, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null) {
			controller.onPause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before super.onDestroy, the reverse of the other callbacks
		// here, which call super first.
		if (controller != null) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}
