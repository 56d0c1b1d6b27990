/*
 * Saves a copy of a post draft. Nothing happens unless isAddEvent is true. In that case a clone
 * goes into the application's DraftManager, a saved notice is shown and a DraftSaveTask is started
 * on that same manager.
 */
package com.dormevio.zhiyue.android.view.activity.community.model.linsener;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.DraftSaveTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CommuityUtil {

	public static final int FIX_HEIGHT = 200;

	public static void deliver(boolean isAddEvent, Activity context,
			PostDraft draft, ZhiyueApplication appContext) {

		// The clone is built before the isAddEvent check, so it is made even when nothing is
		// saved.
		PostDraft cloneDraft = getCloneDraft(draft);
		DraftManager draftManager = appContext.getDraftManager();
		if (isAddEvent) {
			draftManager.addDraft(cloneDraft);
			Notice.notice(context, "草稿已保存");
			DraftSaveTask	task = new DraftSaveTask(draftManager);
			Void[] vs = new Void[0];
			if (!(task instanceof AsyncTask)) {
				task.execute(vs);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) task, vs);
			}
		}
	}

	private static PostDraft getCloneDraft(PostDraft draft) {
		// Keeps the source's post time, targets, text, images and id, but passes 0 as the fifth
		// constructor argument.
		return new PostDraft(draft.getPost_time(), draft.getTargets(),
				draft.getPostText(), draft.getImages(), 0, draft.getId());
	}

}
