package com.dormevio.zhiyue.android.model.meta.second_hands;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.io.Serializable;

/**
 * The reply to a second-hand post, with what to share it with.
 */
public class SecondHandPostActionMessage extends ActionMessage {
	private Share data;

	/**
	 * What the new post can be shared with.
	 */
	public static class Share implements Serializable {
	}

	public Share getData() {
		return data;
	}
}
