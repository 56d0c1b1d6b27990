/*
 * Runs the contrib managers' message query on a worker thread and reports to a callback of its
 * own: onBeginLoad() comes first on the main thread, then handle() gets a Result holding either
 * the list or the exception that the query threw.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;

import java.util.List;

/**
 * Loads the contribution messages into the contrib managers (more: the next page) and hands on
 * the whole list they hold.
 */
public class ContribMessageLoader extends GenericAsyncTask<List<ContribMessageBvo>> {

	public interface Callback {
		void onBeginLoad();

		void handle(Result result);
	}

	public static class Result {
		public Exception e;
		public List<ContribMessageBvo> contribMessageBvos;
	}

	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean more;
	final ContribManagers contribManagers;
	final Callback callback;

	public ContribMessageLoader(ContentProviderTemplateMethod.ExcuteType excuteType, boolean more,
			ContribManagers contribManagers, Callback callback) {
		this.excuteType = excuteType;
		this.more = more;
		this.contribManagers = contribManagers;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The callback is used here and in handle() without a null check, so it must not be null.
		callback.onBeginLoad();
	}

	/**
	 * The class's own Result hides the inherited one, so query() has to spell out
	 * GenericAsyncTask<List<ContribMessageBvo>>.Result; the list placed there reaches handle()
	 * unchanged.
	 */
	@Override
	protected void query(GenericAsyncTask<List<ContribMessageBvo>>.Result result) throws Exception {
		result.result = contribManagers.queryContribMessage(excuteType, more);
	}

	@Override
	protected void handle(Exception e, List<ContribMessageBvo> list, int count) {
		Result result = new Result();
		result.e = e;
		result.contribMessageBvos = list;
		callback.handle(result);
	}
}
