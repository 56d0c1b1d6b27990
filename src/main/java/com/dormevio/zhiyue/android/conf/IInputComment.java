package com.dormevio.zhiyue.android.conf;

/**
 * Receives the text of a simple comment input when the user sends it.
 */
public interface IInputComment {
	/**
	 * True when the text was taken, which consumes the editor action.
	 */
	boolean sendText(String text);
}
