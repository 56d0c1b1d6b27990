package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;

/**
 * Uploads one kind of draft and returns the server's answer, or null when there is none.
 */
public interface DraftAction<T> {

	T upload(Draft draft);
}
