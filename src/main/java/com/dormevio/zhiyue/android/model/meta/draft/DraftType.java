package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * The locally stored draft histories, each kept apart from the others.
 */
public enum DraftType {
	/**
	 * The draft box: drafts being uploaded, failed ones and ones saved to send later.
	 */
	BOX
}
