package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The comment input box. It tells its callback when the back key is released while it has focus,
 * before the input method handles the key, so the screen can close its input state.
 */
public class EmoticonTextEdit extends EditText {

	public interface ArticleKeyDownBack {
		void onBack();
	}

	private ArticleKeyDownBack callBack;

	public EmoticonTextEdit(Context context) {
		super(context);
	}

	public EmoticonTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonTextEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCallBack(ArticleKeyDownBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callBack != null) {
			callBack.onBack();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
