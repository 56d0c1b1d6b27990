package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

/**
 * The comment input of an article's footer: the text field (R.id.text in comment_keyboard) between
 * the voice and emoticon switches, a camera and album buttons, the send button and the row of
 * picked pictures below, the emoticon and voice (按住说话) panels, the record views shown while
 * recording, and the draft key (user, article, comment, type) its text is saved under.
 */
public class CommentInputViewV2 {

	/**
	 * Hears the saved draft text found for the article.
	 */
	public interface DBCommentShowCallback {
		void showComment(String content);
	}

	final View footer;
	final View inputRoot;
	final EmoticonTextEdit text;
	final Button takeButton;
	final Button peekButton;
	final Button sendButton;
	final LinearLayout imagePanel;
	final View voiceSwitch;
	final View emoticonSwitch;
	final View voicePanel;
	final View emoticonPanel;
	final Button recordButton;
	final RelativeLayout startRecord;
	final RelativeLayout cancelRecord;
	final View recordBg;
	final String userId;
	final String articleId;
	final String type;
	String commentId;

	public CommentInputViewV2(View footer, String savedText, RelativeLayout startRecord,
			RelativeLayout cancelRecord, View recordBg, EmoticonTextEdit.ArticleKeyDownBack keyDownBack,
			String userId, String articleId, String commentId, String type) {
		this.footer = footer;
		this.userId = userId;
		this.articleId = articleId;
		this.commentId = commentId;
		this.type = type;
		this.startRecord = startRecord;
		this.cancelRecord = cancelRecord;
		this.recordBg = recordBg;
		startRecord.setVisibility(View.GONE);
		cancelRecord.setVisibility(View.GONE);
		if (recordBg != null) {
			recordBg.setVisibility(View.GONE);
		}
		LinearLayout keyboard = (LinearLayout) footer.findViewById(R.id.comment_keyboard);
		inputRoot = keyboard;
		text = (EmoticonTextEdit) footer.findViewById(R.id.text);
		text.setCallBack(keyDownBack);
		if (savedText != null) {
			text.setText(savedText);
		}
		LinearLayout buttons = new LinearLayout(footer.getContext());
		takeButton = new Button(footer.getContext());
		takeButton.setText("拍照");
		peekButton = new Button(footer.getContext());
		peekButton.setText("相册");
		sendButton = new Button(footer.getContext());
		sendButton.setText("发送");
		buttons.addView(takeButton);
		buttons.addView(peekButton);
		buttons.addView(sendButton);
		keyboard.addView(buttons, 1);
		imagePanel = new LinearLayout(footer.getContext());
		keyboard.addView(imagePanel, 2);
		voiceSwitch = footer.findViewById(R.id.btn_switch_to_voice);
		emoticonSwitch = footer.findViewById(R.id.btn_open_emoticon);
		voicePanel = footer.findViewById(R.id.comment_voice);
		emoticonPanel = footer.findViewById(R.id.comment_emoticon_input_panel);
		recordButton = (Button) footer.findViewById(R.id.btn_record);
	}

	public void clearImage() {
		imagePanel.removeAllViews();
	}

	public void setDBCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getDBCommentId() {
		return commentId;
	}
}
