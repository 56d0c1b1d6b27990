/*
 * A one-line comment input with an emoji panel toggle and a send button that appears only while
 * the text is not blank. init inflates the layout into this view and wires the text field and the
 * emoji button to this class as listener. The emoji panel is hidden whenever the field is touched
 * or gains or loses focus, and the soft keyboard is hidden when the panel opens. Emoji and
 * backspace clicks are forwarded from outside into the text field, and the keyboard's editor
 * action hands the text to the IInputComment given to setiInputComment.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.IInputComment;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class InputViewSimpleImp  extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener  {

	private View root;

	private EditText editText;
	private Button buttonSend;

	private ImageView emotion;

	private View llEmotion;

	private IInputComment iInputComment;

	public InputViewSimpleImp(Context context) {
		super(context);
		init(context);
	}

	public InputViewSimpleImp(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InputViewSimpleImp(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Fetched in init, which every constructor calls, so it is set before any public method runs.
	 */
	InputMethodManager imm;

	public void setiInputComment(IInputComment iInputComment) {
		this.iInputComment = iInputComment;
	}

	/**
	 * Hides the soft keyboard and closes the emoji panel in one call.
	 */
	public void loseFocus(){
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		llEmotion.setVisibility(GONE);
	}

	private void init(Context context) {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		root = View.inflate(context, R.layout.input_zone_layout, this);

		llEmotion = root.findViewById(R.id.ll_izl_comment_emoticon_input_panel);

		emotion = (ImageView) root.findViewById(R.id.iv_izl_open_emoticon);
		emotion.setOnClickListener(this);

		editText = (EditText) root.findViewById(R.id.et_izl_text);
		editText.addTextChangedListener(this);
		editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                llEmotion.setVisibility(GONE);
            }
        });

		// Returning false lets the EditText still handle the touch itself, for example placing the
		// cursor, after the panel is closed.
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llEmotion.setVisibility(GONE);
				editText.requestFocus();
				return false;
			}
		});

		buttonSend = (Button) root.findViewById(R.id.bt_izl_post_comment);
	}

	public void onEmojiconClicked(Emoticon emojicon) {
		EmotionInputFragment.input(editText, emojicon);
	}

	public void onEmoticonBackspaceClicked(View v) {
		EmotionInputFragment.backspace(editText);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_izl_open_emoticon:
				// Toggles the panel. Opening it hides the keyboard so the two are never shown
				// together, while closing it leaves the keyboard as it is.
				if(llEmotion.getVisibility() == GONE){
					llEmotion.setVisibility(VISIBLE);
					imm.hideSoftInputFromWindow(root.getWindowToken(), 0); //强制隐藏键盘
				}else {
					llEmotion.setVisibility(GONE);
				}
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if(!StringUtils.isBlank(editText.getText().toString())){
			buttonSend.setVisibility(VISIBLE);
		}else {
			buttonSend.setVisibility(GONE);
		}
	}

	/**
	 * Returns true, consuming the action, only when a listener is set and its sendText returns
	 * true. Null text is passed as an empty string. With no listener the action is left to default
	 * handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return iInputComment!=null?iInputComment.sendText(null==v.getText()?"":v.getText().toString()):false;
	}


}
