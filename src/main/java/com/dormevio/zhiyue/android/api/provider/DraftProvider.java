/*
 * Stores and reads one draft-history text per DraftType as raw strings through the inherited
 * storage, without parsing; both directions build the name from "draft" and the type, so the text
 * storeDraft writes is what getDraftHistory returns.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

/**
 * The draft histories as JSON text, one per draft type, kept locally only.
 */
public class DraftProvider extends ContentProviderTemplateMethod {

	public DraftProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public String getDraftHistory(DraftType draftType) throws IOException {
		return storage.readStoredFileToString(fileName("draft", draftType));
	}

	public void storeDraft(String json, DraftType draftType) throws IOException {
		storage.storeStringToFile(json, fileName("draft", draftType));
	}
}
