/*
 * Loads the main screens' card lists through one of the model's item managers. It reports the
 * whole CardLink loaded so far and how many items the load brought. loadNew and loadNewRemote ask
 * for the first page: LOCAL_FIRST unless remote is true, or always REMOTE for loadNewRemote.
 * loadMore asks for the next page, always REMOTE. All three go through load, which keeps one
 * running task per fetcher and cancels the previous one first. The background step picks the
 * manager and key by data type, loads, and then reads the list back from that same manager.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.UserFeedManager;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * Loads a list for the main screens: its first page (loadNew, local copy first unless remote)
 * or the next one (loadMore). By the data type the list is a column's (kept by the clip
 * manager), the user's liked articles, the user feed, or what another user liked; the manager
 * keeps the pages and the callback gets the whole list loaded so far. A new load cancels the
 * one still running, whose callback then hears onCancelled().
 */
public class CardLinkFetcher {

	/**
	 * beforeLoad receives the query before the background step. handle receives the list, the
	 * count, the trace and any exception. onCancelled is called for a task that a newer load
	 * cancelled.
	 */
	public interface Callback {
		void beforeLoad(Query query);

		void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e);

		void onCancelled();
	}

	/**
	 * What one load asks for.
	 */
	public static class Query {
		public final String clipId;
		public final String tag;
		public final String sort;
		/**
		 * true selects the manager's loadMore; false selects loadNew.
		 */
		public final boolean more;
		public final ContentProviderTemplateMethod.ExcuteType excuteType;
		public final IReLoadableMainActivity.DataType dataType;
		public final String userId;

		Query(IReLoadableMainActivity.DataType dataType, String userId, String clipId, String tag, String sort,
				boolean more, ContentProviderTemplateMethod.ExcuteType excuteType) {
			this.dataType = dataType;
			this.userId = userId;
			this.clipId = clipId;
			this.tag = tag;
			this.sort = sort;
			this.more = more;
			this.excuteType = excuteType;
		}
	}

	final ZhiyueModel zhiyueModel;
	/**
	 * The last started task. It is replaced on every load and guarded by load being synchronized.
	 */
	GenericAsyncTask<CardLink> running;

	public CardLinkFetcher(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadNew(boolean remote, boolean privated, int showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, String sort, Callback callback, String userId, MainMeta meta) {
		// remote chooses REMOTE; otherwise LOCAL_FIRST lets stored items answer first.
		load(new Query(dataType, userId, clipId, tag, sort, false, remote ? ContentProviderTemplateMethod.ExcuteType.REMOTE
				: ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST), meta, callback);
	}

	public void loadNewRemote(boolean privated, int showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, String sort, Callback callback, String userId, MainMeta meta) {
		loadNew(true, privated, showType, dataType, clipId, tag, sort, callback, userId, meta);
	}

	public void loadMore(boolean privated, int showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, String sort, Callback callback, String userId, MainMeta meta) {
		// A next page always comes from the server.
		load(new Query(dataType, userId, clipId, tag, sort, true, ContentProviderTemplateMethod.ExcuteType.REMOTE), meta, callback);
	}

	/**
	 * Synchronized, so a check and replacement of running by one caller cannot interleave with
	 * another's.
	 */
	private synchronized void load(final Query query, final MainMeta meta, final Callback callback) {
		if (running != null) {
			// cancel(true) may interrupt the old task's background step. That task then reports
			// onCancelled.
			running.cancel(true);
		}
		// Each load has its own trace. The manager fills it, and handle passes this same object to
		// the callback.
		final ContentProviderTemplateMethod.ExcuteTrace trace = new ContentProviderTemplateMethod.ExcuteTrace();
		running = new GenericAsyncTask<CardLink>() {
			@Override
			protected void onPreExecute() {
				callback.beforeLoad(query);
			}

			@Override
			protected void query(Result result) throws Exception {
				AbstractClipItemManager<CardMetaAtom> manager;
				String key;
				// This selection must match cardLink below, because the list is read back by the
				// same data type and key.
				switch (query.dataType) {
				case MYLIKE_FEED:
					manager = zhiyueModel.getMyLikedManager();
					// The current user's liked list is keyed by that user's id.
					key = zhiyueModel.getUserId();
					break;
				case USER_FEED:
					manager = zhiyueModel.getUserFeedManager();
					key = UserFeedManager.KEY;
					break;
				case CUTT_USER_DATA_LIKE:
					manager = zhiyueModel.getCuttUserDataManager();
					// Another user's likes are keyed by that user's id together with LIKE.
					key = CuttUserDataManager.key(query.userId, CuttUserDataManager.LIKE);
					break;
				default:
					ClipManager clipManager = zhiyueModel.getClipManager();
					manager = clipManager;
					// Every other data type is treated as a column, keyed by clip id, tag, sort
					// and meta.
					key = clipManager.key(query.clipId, query.tag, query.sort, meta);
				}
				if (query.more) {
					// Negative counts from loadMore are reported as 0; for example, -1 becomes 0.
					result.count = Math.max(manager.loadMore(key, 0, query.excuteType, trace), 0);
				} else {
					// For a first page, the count is the size of the list loadNew returns.
					result.count = manager.loadNew(key, 0, query.excuteType, trace).size();
				}
				// The result is the whole list the manager now holds, not only the page just
				// loaded.
				result.result = cardLink(query, key);
			}

			@Override
			protected void handle(Exception e, CardLink cardLink, int count) {
				callback.handle(cardLink, count, trace, e);
			}

			@Override
			protected void onCancelled() {
				// Runs for a task replaced by a newer load, as well as for any other cancel.
				callback.onCancelled();
			}
		};
		running.execute();
	}

	/**
	 * Reads the loaded list from the manager chosen by data type. The clip manager is looked up by
	 * key, and the user-data manager by user id and LIKE.
	 */
	private CardLink cardLink(Query query, String key) {
		switch (query.dataType) {
		case MYLIKE_FEED:
			return zhiyueModel.getMyLikedManager().getCardLink();
		case USER_FEED:
			return zhiyueModel.getUserFeedManager().getCardLink();
		case CUTT_USER_DATA_LIKE:
			return zhiyueModel.getCuttUserDataManager().getCardLink(query.userId, CuttUserDataManager.LIKE);
		default:
			return zhiyueModel.getClipManager().getCardLink(key);
		}
	}
}
