/*
 * Lists the comments on one order item and lets the user post a new comment or reply to an
 * existing one. start() opens it for a result with the item id and the current comment count.
 * onCreate wires an input bar controller to a comment list controller, restores saved state, and
 * registers the callback that refreshes the list after a post. commented and commentCount follow
 * the session: successful posts add one, deletions subtract one but never go below zero, and
 * finish() returns the count only if something changed. onSaveInstanceState stores the typed text,
 * the attached images as JSON and the reply target, and onCreate reads them back in that shape.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.List;

public class OrderCommentsActivity extends FrameActivity implements
		EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener,
		ForumPostAdapter.IForumEventHandle, EmoticonTextEdit.ArticleKeyDownBack {

	/**
	 * Result code set by finish() only when comments changed; otherwise the caller gets Android's
	 * default cancelled result with no data.
	 */
	public static final int COMMENTED = 1;

	private static final String TAG = "OrderCommentsActivity";
	/**
	 * Its value 1 matches the literal case 1 in onActivityResult.
	 */
	static final int LOGIN_FOR_COMMENT_FLAG = 1;
	static final int TAKE_PICTURE_FLAG = 2;
	static final int PEEK_PICTURE_FLAG = 3;

	static final String OrderItemId = "orderItemId";
	/**
	 * Used both as the launch extra and as the extra in the result intent.
	 */
	public static final String COMMENT_COUNT = "comment_count";

	private static final String BUNDLE_COMMENTED = "bundle_commented";
	private static final String BUNDLE_COMMENT_COUNT = "bundle_comment_count";
	private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
	private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
	private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";
	private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";

	private boolean commented = false;
	ForumPostController forumPostController;
	AudioPlayMap audioPlayMap;
	CuttInputViewController inputViewController;

	private int commentCount = 0;

	public static void start(Activity context, String orderItemId,
			int commentCount, int requestCode) {
		Intent intent = new Intent(context, OrderCommentsActivity.class);
		intent.putExtra(OrderItemId, orderItemId);
		intent.putExtra(COMMENT_COUNT, commentCount);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comments);

		super.initSlidingMenu(false);
		final String orderItemId = getIntent().getStringExtra(OrderItemId);
		commentCount = getIntent().getIntExtra(COMMENT_COUNT, 0);

		((TextView) findViewById(R.id.header_title))
				.setText(R.string.title_activity_comment);

		final CuttInputView inputView = (CuttInputView) findViewById(R.id.footer);

		// Read before the controller exists and handed over through setSavedText.
		String savedTextComment = "";
		if (savedInstanceState != null) {
			savedTextComment = savedInstanceState
					.getString(BUNDLE_COMMENT_STATE);
		}
		// The initial reply meta has no info text and no comment id, so posts go to the order item
		// itself. The two picture request codes send camera and gallery results back through
		// onActivityResult.
		inputViewController = new CuttInputViewController(getActivity(),
				inputView, 1, 1, this, true,
				CuttInputViewController.ReplyMeta.setReplyMeta(
						"", orderItemId, null, ""),
				CommentDraft.COMMENT_TYPE_SHOP, TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		inputViewController.setSavedText(savedTextComment);
		audioPlayMap = new AudioPlayMap();
		forumPostController = new ForumPostController(getActivity(),
				(LoadMoreListView) findViewById(R.id.list), null, orderItemId,
				null, new ForumPostItemMoreDialog.OnReplyClickListener() {
					@Override
					public void onReply(String commentId, String userName) {

						// Names over 10 characters are cut; for example, a 14-character name
						// becomes its first 10 characters plus "..".
						if (userName.length() > 10)
							userName = userName.substring(0, 10) + "..";

						String infoText = "回复 " + userName + "：";
						inputViewController
								.beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta(infoText,
										orderItemId, commentId, ""));
					}
				}, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {

					@Override
					public void onDeletedComment() {
						// A deletion counts as a change so finish() reports it, and the count
						// stops at zero.
						commented = true;
						if (commentCount > 0)
							commentCount--;
					}
				}, audioPlayMap, 1, 2,
				getString(R.string.order_none_comment),
				getString(R.string.order_no_more_comment), null, false, this);

		// 恢复状态
		if (savedInstanceState != null) {
			// This runs after both controllers exist because it calls into inputViewController.
			// commentCount falls back to the intent's value, and an exception skips the remaining
			// restore steps.
			try {
				commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED,
						false);
				commentCount = savedInstanceState.getInt(BUNDLE_COMMENT_COUNT,
						commentCount);

				String json = savedInstanceState
						.getString(BUNDLE_COMMENT_IMAGES);
				// Images are stored only when at least one exists, so a blank string means none.
				if (StringUtils.isNotBlank(json)) {
					List<ImageDraftImpl> imageDraftList = JsonParser
							.getArrayEx(json, ImageDraftImpl.class);

					if (imageDraftList != null) {
						inputViewController.setImageList(imageDraftList);
					}
				}

				String replyCommentId = savedInstanceState
						.getString(BUNDLE_COMMENT_ID);
				// The reply target comes back only when a comment id was saved, and its saved
				// prompt text is reused.
				if (StringUtils.isNotBlank(replyCommentId)) {
					String commentResevedText = savedInstanceState
							.getString(BUNDLE_COMMENT_RESEVED_TEXT);
					inputViewController
							.beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta(commentResevedText,
									orderItemId, replyCommentId, ""));
				}

			} catch (Exception e) {
			}
		}

		inputViewController
				.setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {

					@Override
					public void onNewComment(ActionMessage actionMessage,
							boolean successUploaded) {
						// The list refreshes and the counters change only on a successful upload,
						// but the attached images are cleared either way.
						if (successUploaded) {
							forumPostController.refresh();

							commented = true;
							commentCount++;

							noticeCustom(R.string.forum_comment_post_success,
									Gravity.CENTER, 0, 0);
						}

						// 清除临时数据
						inputViewController.clearImages(false);
					}
				});

		findViewById(R.id.header_more).setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles images in the views under the root after the base teardown.
		ImageWorker.recycleImageViewChilds((View) findViewById(R.id.activity_root));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 hides the SNS binding prompt; picture results are forwarded to the input
		// controller; any other code is ignored.
		switch (requestCode) {
		case 1:
			inputViewController.setSnsBindShow(false);
			break;
		case TAKE_PICTURE_FLAG:
		case PEEK_PICTURE_FLAG:
			inputViewController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {

		Log.d(TAG, "onPause(), cancel all");
		super.onPause();
		// Releases audio playback whenever the screen leaves the foreground.
		audioPlayMap.recycle();
	}

	public void onFinishClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish()");
		// The result must be set before super.finish() for the caller to receive it.
		if (commented) {
			Intent intent = new Intent();
			intent.putExtra(COMMENT_COUNT, commentCount);
			setResult(COMMENTED, intent);
		}

		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putBoolean(BUNDLE_COMMENTED, commented);
			outState.putInt(BUNDLE_COMMENT_COUNT, commentCount);
			// The text is read straight from the input's EditText rather than through the
			// controller.
			outState.putString(BUNDLE_COMMENT_STATE,
					((EditText) findViewById(R.id.text)).getText().toString());

			// 再保存图片
			if (inputViewController != null
					&& inputViewController.getImageInfos() != null
					&& inputViewController.getImageInfos().size() > 0) {
				String json = JsonWriter.writeValue(inputViewController
						.getImageInfos());

				outState.putString(BUNDLE_COMMENT_IMAGES, json);
			}

			// 回复信息
			CuttInputViewController.ReplyMeta replyMeta = inputViewController.getReplyMeta();
			// A reply is saved only when it targets a comment, which mirrors the check in
			// onCreate.
			if (replyMeta != null
					&& StringUtils.isNotBlank(replyMeta.getCommentId())) {
				outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
				outState.putString(BUNDLE_COMMENT_RESEVED_TEXT,
						replyMeta.getResevedText());
			}

		} catch (Exception e) {
		}
	}
	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		// Emoji input is handled by the input controller.
		inputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		inputViewController.onEmoticonBackspaceClicked();
	}

	@Override
	public void onViewItemTouched() {
		// Touching a list item closes the keyboard and drops any pending reply.
		ViewUtils.hideSoftInputMode((EditText) findViewById(R.id.text),
				getActivity(), true);
		// 隐藏底部布局
		inputViewController.cancelReplyAndBottomHidden();
	}

	@Override
	public void onBack() {
	}

}
