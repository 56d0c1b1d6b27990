/*
 * Builds a composite comment input bar by inflating one shared layout and binding view references
 * for one of three modes chosen at init time. initView inflates the layout into this view, then
 * binds the article header, the second-hand footer, or neither. Each of the three modes ends by
 * binding the normal text row and the hidden emoji, photo, voice and upload panels through
 * initNormalInput. The constructors only call their super constructors, so every field stays null
 * until initView runs, and initNormalInput reads root, so it needs initView to have inflated
 * first.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

public class CuttInputView extends RelativeLayout {
	
	/*Main Layout*/
	public View root;
	/**
	 * The keyboard row found inside normalInputRoot; it is set only by initNormalInput.
	 */
	RelativeLayout inputPanel;

	/*Base Text Input Area*/
	LinearLayout normalInputRoot; //填充布局的根布局
	EmoticonTextEdit etInput;
	Button btnPost;
	LinearLayout btnToEmoji;
	ImageView imgToEmoji;
	LinearLayout btnToVoice;
	ImageView imgToVoice;
	RelativeLayout btnSelectPhoto;
	ImageView imgSelectPhoto;
	Button selectPhotoCount;
	LinearLayout btnTakePhoto;
	ImageView imgTakePhoto;


	/*Article False input Area*/
	RelativeLayout falseInputRoot; //可能已经填充了的根布局
	EmoticonTextEdit falseInputEt;
	Button falseInputBtn;
	TextView tvCommentCount;

	/*Second HandInput Area*/
	//二手的footer区域
	RelativeLayout secondInputRoot;
	TextView btnSecondCollect;
	TextView btnSecondComment;
	Button btnSecondStatus;

	/*Hidden Input Area*/
	//表情
	LinearLayout emojiInputPanel;
	//图片
	LinearLayout photoInputPanel;
	//上传图片区域
	LinearLayout imageUploadPanel;
	//语音面板
	LinearLayout voiceInputPanel;
	Button voiceInputButton;
	TextView voiceInputTvNotice;
	View     voiceInputBg;
	//语音控制区域
	RelativeLayout voiceInputRecordingNotice; //开始录音的布局
	RelativeLayout voiceInputRecordingCancel; //取消的布局
	TextView voiceInputRecordingTime; //到现在为止的时间
	TextView voiceInputRecordingCancelTime; //倒数时间

	public CuttInputView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public CuttInputView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}

	public CuttInputView(Context context) {
		super(context);
	}

	/**
	 * A type other than 1, 2 or 3 only inflates the layout and binds nothing, so every view field
	 * stays null. Each call appends another copy of the layout to this view.
	 */
	protected void initView(Context context, int article_input_type) {
		root = inflate(context, R.layout.layout_cutt_input_view, this);
		// 1: 普通输入, 2: 文章输入, 3: 二手输入
		switch (article_input_type) {
			case 2:
				initArticleInput();
				break;
			case 1:
				initNormalInput();
				break;
			case 3:
				initSecondHandInput();
				break;
		}
	}

	/**
	 * Inflating the footer stub replaces the stub in the hierarchy with its layout, and the
	 * collect, comment and status controls are bound from that layout. The normal row is then
	 * bound as in mode 1. A ViewStub can be inflated only once.
	 */
	private void initSecondHandInput() {
		ViewStub vsSecondInput = (ViewStub) findViewById(R.id.article_second_btn_footer_stub);
		secondInputRoot = (RelativeLayout) vsSecondInput.inflate();
		btnSecondCollect = (TextView) secondInputRoot.findViewById(R.id.btn_collect_in_bottom);
		btnSecondComment = (TextView) secondInputRoot.findViewById(R.id.btn_comment_in_bottom);
		btnSecondStatus = (Button) secondInputRoot.findViewById(R.id.btn_chang_status);
		//增加基本的文字输入系统。
		initNormalInput();
	}

	/**
	 * Row controls are looked up under normalInputRoot, while the emoji, photo, voice and upload
	 * panels are searched across the whole inflated tree through root. If the normal_input id is
	 * absent, the first lookup gives null and the next line throws.
	 */
	private void initNormalInput() {
		normalInputRoot = (LinearLayout) findViewById(R.id.normal_input);
		etInput = (EmoticonTextEdit) normalInputRoot.findViewById(R.id.text);
		btnPost = (Button) normalInputRoot.findViewById(R.id.post_comment);
		btnToVoice = (LinearLayout) normalInputRoot.findViewById(R.id.btn_switch_to_voice);
		imgToVoice = (ImageView) normalInputRoot.findViewById(R.id.img_switch_voice);
		btnToEmoji = (LinearLayout) normalInputRoot.findViewById(R.id.btn_open_emoticon);
		imgToEmoji = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_emoji);
		btnSelectPhoto = (RelativeLayout) normalInputRoot.findViewById(R.id.btn_select_photo);
		imgSelectPhoto = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_album);
		selectPhotoCount = (Button) normalInputRoot.findViewById(R.id.cue_number);
		btnTakePhoto = (LinearLayout) normalInputRoot.findViewById(R.id.btn_take_photo);
		imgTakePhoto = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_camera);
		inputPanel = (RelativeLayout) normalInputRoot.findViewById(R.id.comment_keyboard);

		emojiInputPanel = (LinearLayout) root.findViewById(R.id.comment_emoticon_input_panel);
		photoInputPanel = (LinearLayout) root.findViewById(R.id.comment_more_input_panel);
		voiceInputPanel = (LinearLayout) root.findViewById(R.id.comment_voice);
		voiceInputButton = (Button) root.findViewById(R.id.btn_record);
		voiceInputTvNotice = (TextView) root.findViewById(R.id.text_record_notice);
		voiceInputBg = root.findViewById(R.id.voice_bg);
		voiceInputRecordingNotice = (RelativeLayout) root.findViewById(R.id.lay_start_record);
		voiceInputRecordingCancel = (RelativeLayout) root.findViewById(R.id.lay_cancel_record);
		voiceInputRecordingTime = (TextView) root.findViewById(R.id.record_start_seconds);
		voiceInputRecordingCancelTime = (TextView) root.findViewById(R.id.record_cancel_seconds);

		imageUploadPanel = (LinearLayout) root.findViewById(R.id.post_img_holder);

	}

	/**
	 * Only article mode sets the header row visible. Its text field, post button and comment-count
	 * label are bound, and then the normal row is bound too, so article mode has both sets of
	 * fields set.
	 */
	private void initArticleInput() {
		falseInputRoot = (RelativeLayout) root.findViewById(R.id.false_comment_keyboard);
		falseInputRoot.setVisibility(VISIBLE);
		falseInputEt = (EmoticonTextEdit) falseInputRoot.findViewById(R.id.false_text);
		falseInputBtn = (Button) falseInputRoot.findViewById(R.id.post);
		tvCommentCount = (TextView) falseInputRoot.findViewById(R.id.text_count_comment);

		//增加基本的文字输入系统。
		initNormalInput();
	}
}
