/*
 * Sends usage events to the server through the application's ZhiyueModel. Most public reporters
 * wrap their payload in a Report and hand it to report(), which runs it on a single background
 * thread. Article and clip views skip that queue and go straight to their own committers. The
 * registration funnel keeps shared static state: traceActionUpdata sets the current entry and
 * process stamps, and traceActionCommit copies both at call time. Updates must therefore come
 * before the actions they should tag.
 */
package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one door for usage statistics. Each report goes to the server on a background thread; a
 * failed report is only logged.
 */
public class StatisticalUtil {
	private static final String TAG = "StatisticalUtil";
	/**
	 * One worker thread means reports are sent one at a time, in the order they were queued.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public enum TraceOpL2Group {
		GRAB
	}

	public enum TraceOpL2GroupFunc {
		WITHDRAW
	}

	// the registration funnel the next action stamps belong to
	private static TraceActionCommiterBuilder.TraceActionStamp regEntry;
	private static TraceActionCommiterBuilder.TraceActionStamp regProcess;

	/**
	 * The send step is deferred: it gets the model only on the worker thread, so building the JSON
	 * and calling the model happen off the caller's thread.
	 */
	private interface Report {
		void send(ZhiyueModel model) throws Exception;
	}

	private static void report(final Report report) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ZhiyueApplication application = ZhiyueApplication.getApplication();
				ZhiyueModel model = application == null ? null : application.getZhiyueModel();
				// If the application or its model is not available yet, the report is dropped
				// without a retry or a log line.
				if (model == null) {
					return;
				}
				// An exception from send, including a JSON error, ends only that report; the
				// worker goes on with later ones.
				try {
					report.send(model);
				} catch (Exception e) {
					Log.e(TAG, e);
				}
			}
		});
	}

	private static String cuid(ZhiyueModel model) {
		BuildParam buildParam = model.getBuildParam();
		// Without a build parameter the id goes out as an empty string rather than failing the
		// report.
		return buildParam != null ? String.valueOf(buildParam.getId()) : "";
	}

	public static void articleViewCommit(ViewArticleCommiter.ViewArticleStamp stamp) {
		// Not queued on the report thread; the stamp goes straight to the committer on the
		// caller's thread.
		ViewArticleCommiter.commit(stamp);
	}

	public static void clipViewCommit(ViewClipCommiter.ViewClipStamp stamp) {
		ViewClipCommiter.commit(stamp);
	}

	/**
	 * A feed item was shown; action "1" from a list, "2" from a detail or topic page.
	 */
	public static void feedView(final String feedId, final String position, final String type, final String id,
			final String action) {
		report(new Report() {
			@Override
			public void send(ZhiyueModel model) throws Exception {
				model.feedView(feedId, position, type, id, action);
			}
		});
	}

	/**
	 * A push arrived (from "1") or was opened (from "2").
	 */
	public static void collectPushArticle(final String type, final String from, final String aid, final String pushType) {
		report(new Report() {
			@Override
			public void send(ZhiyueModel model) throws Exception {
				// The push details travel as one JSON string in the extra argument, holding the
				// type and pushType keys.
				JSONObject extra = new JSONObject();
				extra.put("type", type);
				extra.put("pushType", pushType);
				model.collectPushLog(aid, from, extra.toString());
			}
		});
	}

	/**
	 * A step towards buying goods: what was done (actionId) on which goods, reached from where.
	 */
	public static void collectGoodsEntrance(final String type, final String serialNum, final String entranceId,
			final String goodId, final String actionId) {
		report(new Report() {
			@Override
			public void send(ZhiyueModel model) throws Exception {
				JSONObject log = new JSONObject();
				log.put("type", type);
				log.put("serialNum", serialNum);
				log.put("entranceId", entranceId);
				log.put("goodId", goodId);
				log.put("actionId", actionId);
				// The time is taken when the worker runs, not when the caller reported, so a
				// queued report carries a slightly later time.
				log.put("time", System.currentTimeMillis());
				model.collectPayLog(log.toString(), cuid(model));
			}
		});
	}

	public static void traceOpL2(final TraceOpL2Group group, final TraceOpL2GroupFunc func) {
		report(new Report() {
			@Override
			public void send(ZhiyueModel model) throws Exception {
				JSONObject log = new JSONObject();
				// Lowercasing with a fixed locale keeps the names device-independent: GRAB is
				// always sent as "grab", and WITHDRAW keeps its plain "i" even on a Turkish
				// locale.
				log.put("group", group.name().toLowerCase(Locale.US));
				log.put("func", func.name().toLowerCase(Locale.US));
				log.put("time", System.currentTimeMillis());
				model.traceOp(log.toString(), cuid(model));
			}
		});
	}

	/**
	 * Records where the user entered the registration funnel, or which way they took; the
	 * following action stamps are reported with it.
	 */
	public static synchronized void traceActionUpdata(TraceActionCommiterBuilder.TraceActionStamp stamp) {
		// An entry stamp starts a fresh funnel, replacing the entry and dropping the process of
		// the earlier one. Any other kind, including a null kind, only replaces the process.
		if (TraceActionCommiterBuilder.KIND_ENTRY.equals(stamp.kind)) {
			regEntry = stamp;
			regProcess = null;
		} else {
			regProcess = stamp;
		}
	}

	/**
	 * Synchronized with traceActionUpdata so entry and process are read as one consistent pair.
	 * Because they are copied now, a later update does not change what this queued action is sent
	 * with.
	 */
	public static synchronized void traceActionCommit(final TraceActionCommiterBuilder.TraceActionStamp action) {
		final TraceActionCommiterBuilder.TraceActionStamp entry = regEntry;
		final TraceActionCommiterBuilder.TraceActionStamp process = regProcess;
		report(new Report() {
			@Override
			public void send(ZhiyueModel model) throws Exception {
				JSONObject log = new JSONObject();
				// Entry and process keys appear only once they were recorded; the action key is
				// always written.
				if (entry != null) {
					log.put(TraceActionCommiterBuilder.KIND_ENTRY, entry.toJson());
				}
				if (process != null) {
					log.put(TraceActionCommiterBuilder.KIND_PROCESS, process.toJson());
				}
				log.put(TraceActionCommiterBuilder.KIND_ACTION, action.toJson());
				model.traceAction(log.toString());
			}
		});
	}
}
