/*
 * Runs a pull-to-refresh list of contrib messages. The constructor sets up the adapter, the click
 * and refresh listeners and one shared loader callback, then starts a first ContribMessageLoader.
 * Pulling the list starts a REMOTE load unless a load-more is running. The footer's load-more hook
 * starts a REMOTE_ONLY load with its boolean argument true instead of false. Every load reports to
 * the same callback: it ends both refresh indicators, then either shows a failure notice or hands
 * the list to onGetNewData, which refills the adapter and sets the footer from contribManagers.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.ContribMessageLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ListViewController {

	private static final String TAG = "ListViewController";

	private final Context context;
	private final LoadMoreListView listView;
	private final RefreshView refreshView;
	private final ContribMessageAdapter adapter;
	private final ContribManagers contribManagers;
	/**
	 * Built when the field is initialised, before the constructor registers it. It reads
	 * loaderCallback only when a refresh actually happens, and by then the constructor has set it.
	 */
	private final RefreshListener refreshListener = new RefreshListener();

	/**
	 * Set once in the constructor by create(). The first, refresh and load-more loaders all share
	 * it, so every result goes through the same handling.
	 */
	private ContribMessageLoader.Callback loaderCallback;

	@NBSInstrumented
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull during a load-more does not start a second loader; the pull indicator is just
			// closed.
			if (!listView.isLoadingMore()) {
				ContribMessageLoader task = new ContribMessageLoader(
						ContentProviderTemplateMethod.ExcuteType.REMOTE, false, contribManagers,
						loaderCallback);
				// The loader gets an empty Void varargs array. When it is an AsyncTask it is
				// started through NBSAsyncTaskInstrumentation.execute rather than by calling
				// execute itself.
				Void[] vs = new Void[0];
				if (!(task instanceof AsyncTask)) {
					task.execute(vs);
				} else {
					NBSAsyncTaskInstrumentation.execute((AsyncTask) task, vs);
				}
			} else {
				listView.onRefreshComplete();
			}
		}
	}


	public ListViewController(final Activity context, boolean haveNewMessage,
								final LoadMoreListView listView,
								final RefreshView refreshView, final ZhiyueModel model,
								final ZhiyueScopedImageFetcher imageFetcher,
								final ContribMessageClickListener itemClickListener) {
		this.context = context;
		this.listView = listView;
		this.contribManagers = model.getContribManagers();
		this.refreshView = refreshView;

		// Called with null before any data exists, so the footer starts in the no-data state.
		resetFooter(null);
		this.refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				refreshView.setRefreshing();
				listView.setRefreshing();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		this.adapter = new ContribMessageAdapter(context,
				context.getLayoutInflater(), imageFetcher);
		this.adapter.setItemClickListener(itemClickListener);
		this.listView.setAdapter(adapter);

		this.listView.setOnRefreshListener(this.refreshListener);
		// The callback has to exist before the first loader is built, because the loader is handed
		// it. create() also takes its snapshot of the contrib counts at this moment.
		this.loaderCallback = create(model.getAppCountsManager());
		// With haveNewMessage the first load is REMOTE; otherwise it is LOCAL_FIRST.
		ContribMessageLoader task = new ContribMessageLoader(
				haveNewMessage ? ContentProviderTemplateMethod.ExcuteType.REMOTE
						: ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, false, contribManagers,
				loaderCallback);
		Void[] vs = new Void[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(vs);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, vs);
		}
	}

	/**
	 * Empties the stored messages, then draws again from contribManagers.getContribMessage() so
	 * the adapter and footer match the cleared state. An empty or null result gives the no-data
	 * footer.
	 */
	public void clear() {
		contribManagers.clearContribMessage();
		onGetNewData(contribManagers.getContribMessage());
	}

	/**
	 * Reads the current user's AppCounts once and keeps contrib as a final snapshot. The badge
	 * decision in handle therefore uses the counts from when the callback was made, not from when
	 * a load finishes. If AppCounts is null, contrib is null and the badge is never cleared.
	 */
	private ContribMessageLoader.Callback create(AppCountsManager appCountsManager) {

		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();
		AppCounts appCounts = appCountsManager.getAppCounts(app.getZhiyueModel()
				.getUserId());
		final MyFeedback contrib = appCounts == null ? null : appCounts.getContrib();

		return new ContribMessageLoader.Callback() {

			@Override
			public void onBeginLoad() {
				refreshView.setRefreshing();
				listView.setLoadingData();
			}

			@Override
			public void handle(ContribMessageLoader.Result result) {

				// Both indicators are closed first, whether the load succeeded or failed.
				listView.onRefreshComplete();
				refreshView.setNotRefreshing();

				// Either an exception or a null list counts as a failure. When only the list is
				// missing, result.e passed to Log.e is null.
				if (result.e != null
						|| result.contribMessageBvos == null) {
					Log.e(TAG, result.e);
					Notice.notice(context, "加载失败");
				} else {
					// The badge is cleared only on success and only if the snapshot count is
					// positive. A count of 3 clears it; a count of 0 leaves it.
					if (contrib != null && contrib.getContribCount() > 0) {
						BadgeBroadcast.clearContribLabel(context);
					}
					onGetNewData(result.contribMessageBvos);
				}
			}

		};
	}

	/**
	 * Wraps the raw list with ContribMessageList.make and resets the adapter first. The footer is
	 * then worked out from that same wrapped list.
	 */
	private void onGetNewData(List<ContribMessageBvo> data) {

		ContribMessageList list = ContribMessageList.make(data);

		adapter.resetContribList(list);
		resetFooter(list);
	}

	/**
	 * The footer has three states. A null or empty list gives no data. A non-empty list gives no
	 * more data when the manager reports nothing further. Otherwise a load-more hook is installed.
	 * For example, 10 items with hasMoreContribMessage() true install the hook.
	 */
	private void resetFooter(ContribMessageList list) {

		if (list == null || list.size() == 0) {
			listView.setNoData();
		} else if (!contribManagers.hasMoreContribMessage()) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

				@Override
				public boolean onLoadMore() {
					// Paging uses REMOTE_ONLY with the boolean argument true and the same shared
					// callback, so its result also passes through onGetNewData.
					ContribMessageLoader	task = new ContribMessageLoader(
							ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, true,
							contribManagers, loaderCallback);
					Void[] vs = new Void[0];
					if (!(task instanceof AsyncTask)) {
						task.execute(vs);
					} else {
						NBSAsyncTaskInstrumentation.execute((AsyncTask) task, vs);
					}
					return true;
				}
			});
		}
	}

}
