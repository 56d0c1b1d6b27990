package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * A cancel flag shared by the work of one scope (an image query, a screen); work checks it before
 * it starts and before it delivers its result.
 */
public class ScopedTaskController {

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancel(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
