/*
 * Connects an article's comment footer to sending. The constructor attaches the send button, the
 * two panel switches and the record button, and builds an image picker bound to the view's camera
 * and album buttons and picture row. beginReplyMeta sets the reply target and opens the input;
 * post and postVoice copy that target into a draft and give it to a DraftUploaderTask, whose
 * Sending callback resets the input on success and passes the result to the Callback. The saved
 * text draft is keyed by dbUserId, the view's type and article id and the view's DB comment id,
 * which beginReplyMeta and onCancelReplyComment change; findDBCommentContent reads it back and
 * addCommentContent writes it.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import org.apache.http.HttpException;

import java.io.File;
import java.util.List;

/**
 * Drives an article's CommentInputViewV2: replies (an anonymous user logs in first, request code
 * requestLoginCode), text with emoticons and up to 9 pictures (takePhotoCode, peekPhotoCode), the
 * send through the draft uploader, a voice comment recorded on the voice panel, and the text draft
 * kept in the comment_content table for two days under the view's key.
 */
public class CommentInputViewV2Controller extends CommentInputViewController {

	/**
	 * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000. The trailing L makes it a
	 * long, so adding it to a millisecond timestamp in findDBCommentContent stays in long
	 * arithmetic.
	 */
	static final long DRAFT_DAYS_MS = 2 * 24 * 60 * 60 * 1000L;
	// how far the finger slides from 按住说话 to cancel the recording
	static final float CANCEL_DISTANCE = 150;

	final Activity activity;
	final CommentInputViewV2 view;
	final int requestLoginCode;
	final int takePhotoCode;
	final int peekPhotoCode;
	final String commentType;
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	final DBCommentContentManager dbCommentContentManager;
	/**
	 * Holds the picked images. post reads them, and onActivityResult passes camera and album
	 * results to it.
	 */
	public final ImageUploadController imageUploadController;
	CommentInputViewV2.DBCommentShowCallback dbCommentShowCallback;
	/**
	 * Starts as the view's user id and can be replaced through setDBUserId. Draft lookups and
	 * deletes use this value, not view.userId.
	 */
	String dbUserId;
	/**
	 * Once true, beginReplyMeta stops sending an anonymous user to log in. setSnsBindShow can
	 * reset it.
	 */
	boolean snsBindShow;

	public CommentInputViewV2Controller(Activity activity, final CommentInputViewV2 view, int requestLoginCode,
			boolean visible, ReplyMeta defaultReplyMeta, int takePhotoCode, int peekPhotoCode, String commentType) {
		super(defaultReplyMeta);
		this.activity = activity;
		this.view = view;
		this.requestLoginCode = requestLoginCode;
		this.takePhotoCode = takePhotoCode;
		this.peekPhotoCode = peekPhotoCode;
		// A null type falls back to article comments. Every text and voice draft sent from here
		// carries this type.
		this.commentType = commentType != null ? commentType : CommentDraft.COMMENT_TYPE_ARTICLE;
		application = (ZhiyueApplication) activity.getApplication();
		zhiyueModel = application.getZhiyueModel();
		dbCommentContentManager = new DBCommentContentManager(activity);
		dbUserId = view.userId;
		// Limits the picker to 9 images and passes it an 85dp size converted to pixels. Results
		// come back under takePhotoCode and peekPhotoCode, which onActivityResult passes on to it.
		imageUploadController = new ImageUploadController((ZhiyueActivity) activity,
				application.getSystemManager(), application.createScopedImageFetcher(), view.takeButton,
				view.peekButton, view.imagePanel, DensityUtil.dp2px(activity, 85), 9, false, takePhotoCode,
				peekPhotoCode, new ImageUploadControllerBase.ImageChangeCallback() {
					@Override
					public void onNewCount(int maxSizeLimit, int size) {
						// The picture row is shown only while at least one image is picked.
						view.imagePanel.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
					}
				}, new ImageUploadController.UiChangeCallback() {
					@Override
					public void uiChange(View clickedView) {
						// Whenever the picker reports a UI change, the soft keyboard is hidden so
						// it does not cover the picker.
						ViewUtils.hideSoftInputMode(view.text, CommentInputViewV2Controller.this.activity, true);
					}
				}, view.imagePanel);
		view.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
		view.voiceSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(view.voicePanel, view.emoticonPanel);
			}
		});
		view.emoticonSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(view.emoticonPanel, view.voicePanel);
			}
		});
		view.recordButton.setOnTouchListener(new RecordTouchListener());
		// Visibility is applied last, after every listener is attached.
		setVisible(visible);
	}

	public void setVisible(boolean visible) {
		view.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the real input with the keyboard, or hides both.
	 */
	public void setTextVisible(boolean visible) {
		view.inputRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.text.setFocusable(visible);
		view.text.setFocusableInTouchMode(visible);
		if (visible) {
			view.text.requestFocus();
		}
		ViewUtils.hideSoftInputMode(view.text, activity, !visible);
	}

	/**
	 * Opens the panel (voice or emoticons) in place of the other one and the keyboard; a second tap
	 * on its switch closes it.
	 */
	private void showPanel(View panel, View other) {
		other.setVisibility(View.GONE);
		// Toggles the panel, then sets each switch's selected state from the actual visibility. A
		// second tap therefore closes the panel and unselects its switch.
		panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		view.voiceSwitch.setSelected(view.voicePanel.getVisibility() == View.VISIBLE);
		view.emoticonSwitch.setSelected(view.emoticonPanel.getVisibility() == View.VISIBLE);
		ViewUtils.hideSoftInputMode(view.text, activity, true);
	}

	public void setMoreViewPanelVisible(boolean visible) {
		view.imagePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setImageList(List<ImageDraftImpl> images) {
		imageUploadController.setImageInfos(images);
	}

	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	/**
	 * Opens the input for this target; an anonymous user is sent to log in once.
	 */
	public void beginReplyMeta(ReplyMeta meta) {
		// The target is stored before the login and block checks. Even when those return early, a
		// later send goes to this target.
		replyMeta = meta;
		if (zhiyueModel.isUserAnonymous()) {
			if (!snsBindShow) {
				snsBindShow = true;
				// The login result goes to the activity under requestLoginCode. This controller's
				// onActivityResult does not handle that code.
				VipLoginActivity.startForResult(activity, requestLoginCode);
			}
			return;
		}
		if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
			return;
		}
		view.text.setHint(meta.resevedText == null ? "" : meta.resevedText);
		// A blank comment id becomes "0", the draft key for the article itself.
		// findDBCommentContent gives that key special treatment.
		view.setDBCommentId(StringUtils.isBlank(meta.commentId) ? "0" : meta.commentId);
		setTextVisible(true);
	}

	public void onCancelReplyComment() {
		// Restores the default target and the article-level draft key "0", so the next draft
		// lookup or send is about the article.
		clearReplyComment();
		view.text.setHint("");
		view.setDBCommentId("0");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. After a pick, the picture row is shown only if images
		// remain.
		if (requestCode == takePhotoCode || requestCode == peekPhotoCode) {
			imageUploadController.onActivityResult(requestCode, resultCode, data);
			setMoreViewPanelVisible(!imageUploadController.getImageInfos().isEmpty());
		}
	}

	public void onEmojiconClicked(Emoticon emoticon) {
		EmotionInputFragment.input(view.text, emoticon);
	}

	public void onEmoticonBackspaceClicked(View v) {
		EmotionInputFragment.backspace(view.text);
	}

	public void setDBCommentShowCallback(CommentInputViewV2.DBCommentShowCallback callback) {
		this.dbCommentShowCallback = callback;
	}

	public void setDBCommentId(String commentId) {
		view.setDBCommentId(commentId);
	}

	public void setDBUserId(String userId) {
		this.dbUserId = userId;
	}

	/**
	 * Saves the draft text under its key, replacing an older one.
	 */
	public void addCommentContent(DBCommentContent content) {
		// Deleting first keeps one saved draft per user, article and comment key. The delete
		// matches on those three ids only.
		dbCommentContentManager.deleteCommentContent(content.getUserId(), content.getArticleId(),
				content.getCommentId());
		dbCommentContentManager.addCommentContent(content);
	}

	/**
	 * Puts back the draft saved for the current key if younger than two days; an older or empty
	 * one is deleted. A draft of the article itself (comment "0") goes to the show callback too.
	 */
	public void findDBCommentContent() {
		String commentId = view.getDBCommentId();
		// The lookup key is dbUserId with the view's type, article id and current DB comment id.
		DBCommentContent content = dbCommentContentManager.getCommentContent(dbUserId, view.type, view.articleId,
				commentId);
		if (content == null) {
			return;
		}
		// An unparsable timestamp leaves stamp at 0, so the age check below fails and the draft is
		// deleted.
		long stamp = 0;
		try {
			stamp = Long.parseLong(content.getTimeStamp());
		} catch (NumberFormatException e) {
		}
		String text = content.getCommentText();
		// Example: a draft saved at T and read at T + 1 day gives 86,400,000 < 172,800,000, so it
		// is restored. Read at T + 3 days, it is deleted. Blank text is also deleted.
		if (System.currentTimeMillis() < stamp + DRAFT_DAYS_MS && StringUtils.isNotBlank(text)) {
			view.text.setText(text);
			// Places the cursor after the restored text.
			view.text.setSelection(text.length());
			// Only an article-level draft (key "0") is passed to the show callback.
			if ("0".equals(commentId) && dbCommentShowCallback != null) {
				dbCommentShowCallback.showComment(text);
			}
		} else {
			dbCommentContentManager.deleteCommentContent(dbUserId, view.articleId, commentId);
		}
	}

	private void post() {
		String content = view.text.getText().toString().trim();
		List<ImageDraftImpl> images = imageUploadController.getImageInfos();
		// Text is trimmed first. Either text or at least one picture is enough; the send is
		// refused only when both are missing.
		if (StringUtils.isBlank(content) && (images == null || images.isEmpty())) {
			Notice.notice(activity, "评论内容不能为空");
			return;
		}
		if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
			Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
			return;
		}
		// The target is copied at click time, so a target change before the upload finishes does
		// not change where this comment goes.
		final ReplyMeta meta = replyMeta;
		final TextImageCommentDraft draft = new TextImageCommentDraft(System.currentTimeMillis(), meta.articleId,
				meta.articleItemId, meta.commentId, content, images, 0, commentType);
		// Stays disabled until Sending.onPostExecute runs, so a second tap cannot start another
		// upload of the same input.
		view.sendButton.setEnabled(false);
		ViewUtils.hideSoftInputMode(view.text, activity, true);
		new DraftUploaderTask(zhiyueModel, draft, activity, application.getDraftManager(),
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false,
				application.getSystemManager(), new Sending() {
					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						DraftImageUploadHelper helper = new DraftImageUploadHelper();
						// The pictures are uploaded first. A non-null message from that step is
						// returned as is and no comment is posted. Null lets the comment be posted
						// with helper.imageText built during the image upload.
						ActionMessage msg = helper.uploadAndGenSimpleText(zhiyueModel, draft.getImages());
						if (msg == null) {
							msg = zhiyueModel.commentArticle(draft.getArticleId(), draft.getArticleItemId(),
									draft.getCommentId(), draft.getPostText(), false, helper.imageText,
									draft.getCommentType());
						}
						return msg;
					}
				}).execute();
	}

	/**
	 * Sends the recording, with the text typed so far, as a voice comment to the reply target.
	 */
	private void postVoice(String audioFile, long duration) {
		// A blocked user gets a notice and nothing is recorded into a draft.
		if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
			Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
			return;
		}
		final ReplyMeta meta = replyMeta;
		// The text typed so far is sent along with the recording. The duration is passed as a
		// string.
		final AudioCommentDraft draft = new AudioCommentDraft(System.currentTimeMillis(), meta.articleId,
				meta.articleItemId, meta.commentId, view.text.getText().toString().trim(), "m4a", audioFile,
				duration + "", 0, commentType);
		// An invalid audio file stops the send before any upload task starts.
		if (!draft.isFileValid()) {
			Notice.notice(activity, R.string.audio_file_invalid);
			return;
		}
		new DraftUploaderTask(zhiyueModel, draft, activity, application.getDraftManager(),
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false,
				application.getSystemManager(), new Sending() {
					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						// A null comment returns code -1 as a failure. Otherwise code 0 is
						// returned with the comment written as JSON into extra; if that JSON write
						// throws, success is still returned, just without the extra.
						ArticleComment comment = zhiyueModel.uploadAudio(draft.getAudioFile(), draft.getCommentType(),
								draft.getDuration(), draft.getArticleId(), draft.getCommentId(), draft.getPostText());
						if (comment == null) {
							return new ActionMessage(-1, "上传失败");
						}
						ActionMessage msg = new ActionMessage(0, "上传成功");
						try {
							msg.setExtra(JsonWriter.writeValue(comment));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return msg;
					}
				}).execute();
	}

	/**
	 * A sent comment closes the input back to the 写评论 bar; the callback hears of it either way.
	 */
	abstract class Sending implements DraftUploaderTask.Callback {
		@Override
		public void onPostExecute(boolean success, ActionMessage msg) {
			// Re-enabled on both outcomes, so a failed send can be retried.
			view.sendButton.setEnabled(true);
			if (success) {
				// On success, the text is cleared and the draft under the current key is deleted.
				// This must happen before onCancelReplyComment resets the key to "0", or the wrong
				// draft would be removed. The input is then hidden and the placeholder bar shown.
				view.text.setText("");
				dbCommentContentManager.deleteCommentContent(dbUserId, view.articleId,
						view.getDBCommentId());
				onCancelReplyComment();
				setTextVisible(false);
				view.footer.findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
			}
			// The callback is told of failures as well, with success false.
			if (callback != null) {
				callback.onNewComment(msg, success);
			}
		}
	}

	/**
	 * 按住说话: records while held and shows the seconds; lifting the finger sends the recording,
	 * unless it is shorter than two seconds or the finger slid CANCEL_DISTANCE away (the cancel
	 * view shows then).
	 */
	class RecordTouchListener implements View.OnTouchListener {
		AudioRecorder audioRecorder;
		float yDown;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each press records into a new file in the app audio directory, named by the
					// current time.
					audioRecorder = new AudioRecorder(application.getSystemManager().getAppAudioDir() + File.separator
							+ System.currentTimeMillis());
					audioRecorder.setListener(new AudioRecorder.Listener() {
						@Override
						public void onError(String error_msg) {
							// On a recorder error the recording views are hidden and the message
							// is shown.
							showRecording(false, false);
							Notice.notice(activity, error_msg);
						}

						@Override
						public void onDurationReached() {
							Notice.notice(activity, "达到最大录音长度" + AudioRecorder.MAX_SECONDS + "s");
						}
					});
					// Move and up events measure vertical distance from this point. Example: down
					// at y = 400 and up at y = 200 gives 200 > 150, so the recording is discarded.
					yDown = event.getY();
					showRecording(true, false);
					audioRecorder.startRecording();
					updateSeconds(0, audioRecorder);
					break;
				case MotionEvent.ACTION_MOVE:
					// While the finger moves, the cancel view replaces the start view once it is
					// more than CANCEL_DISTANCE away, and only while the recorder still runs.
					showRecording(!audioRecorder.isStop(), Math.abs(event.getY() - yDown) > CANCEL_DISTANCE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					showRecording(false, false);
					// Only a recorder that is still running is stopped and considered for sending.
					// If it has already stopped, nothing is sent.
					if (!audioRecorder.isStop()) {
						audioRecorder.stopRecording();
						// A recording is sent only if both conditions hold. Example: a 1-second
						// hold, or a finger lifted 200 away, is dropped.
						if (Math.abs(event.getY() - yDown) <= CANCEL_DISTANCE && audioRecorder.getDuration() >= 2) {
							postVoice(audioRecorder.getCurFileName(), audioRecorder.getDuration());
						}
					}
					break;
			}
			// not consumed, so the button still shows its pressed state
			return false;
		}
	}

	private void showRecording(boolean recording, boolean cancel) {
		// Three display states: start view while recording normally, cancel view while recording
		// past the distance, neither otherwise. The background follows recording alone.
		view.startRecord.setVisibility(recording && !cancel ? View.VISIBLE : View.GONE);
		view.cancelRecord.setVisibility(recording && cancel ? View.VISIBLE : View.GONE);
		if (view.recordBg != null) {
			view.recordBg.setVisibility(recording ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the seconds recorded (0', 1', ...), once a second while the recorder runs.
	 */
	private void updateSeconds(final int seconds, final AudioRecorder audioRecorder) {
		((TextView) view.startRecord.findViewById(R.id.record_start_seconds)).setText(seconds + "'");
		((TextView) view.cancelRecord.findViewById(R.id.record_cancel_seconds)).setText(seconds + "'");
		// Reschedules itself every 1000 ms until the recorder stops. The shown value counts ticks
		// and is not read from the recorder.
		view.recordButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!audioRecorder.isStop()) {
					updateSeconds(seconds + 1, audioRecorder);
				}
			}
		}, 1000);
	}
}
