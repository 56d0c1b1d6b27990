package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box: drafts saved to send later, being uploaded or failed (status 3), newest first.
 * It is read from the model's draft history on first use; flush() writes it back. A draft
 * uploaded successfully (status 2) leaves the box.
 */
public class DraftManager {

	ZhiyueModel zhiyueModel;
	List<Draft> drafts;

	public DraftManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	private List<Draft> drafts() {
		if (drafts == null) {
			drafts = new ArrayList<Draft>(zhiyueModel.getDraftHistory(DraftType.BOX));
		}
		return drafts;
	}

	/**
	 * A draft is the one in the box of the same kind written at the same time.
	 */
	private int indexOf(Draft draft) {
		List<Draft> list = drafts();
		for (int i = 0; i < list.size(); i++) {
			Draft d = list.get(i);
			if (d == draft || d.getPost_time() == draft.getPost_time() && d.getClass() == draft.getClass()) {
				return i;
			}
		}
		return -1;
	}

	public synchronized List<Draft> getDrafts() {
		return new ArrayList<Draft>(drafts());
	}

	/**
	 * Puts the draft into the box, in place of its earlier copy. Kept in memory until flush().
	 */
	public synchronized void addDraft(Draft draft) {
		int i = indexOf(draft);
		if (i >= 0) {
			drafts().set(i, draft);
		} else {
			drafts().add(0, draft);
		}
	}

	/**
	 * Records the end of an upload (2 uploaded, 3 failed) and stores the box.
	 */
	public synchronized void resolveDraft(Draft draft, int status) {
		draft.setStatus(status);
		int i = indexOf(draft);
		if (status == 2) {
			if (i >= 0) {
				drafts().remove(i);
			}
		} else if (i >= 0) {
			drafts().set(i, draft);
		} else {
			drafts().add(0, draft);
		}
		flush();
	}

	public synchronized void removeDraft(Draft draft) {
		int i = indexOf(draft);
		if (i >= 0) {
			drafts().remove(i);
			flush();
		}
	}

	/**
	 * How many drafts in the box failed to upload.
	 */
	public synchronized int getFailed() {
		int failed = 0;
		for (Draft draft : drafts()) {
			if (draft.getStatus() == 3) {
				failed++;
			}
		}
		return failed;
	}

	public synchronized void flush() {
		zhiyueModel.storeDraft(new ArrayList<Draft>(drafts()), DraftType.BOX);
	}
}
