/*
 * Runs shop, account, like and notice requests, each as a one-shot GenericAsyncTask whose query()
 * calls the API or the model on a worker thread. The shop list is paged by a cursor:
 * loadNewDefinedOrders asks with an empty position and time, and loadMoreDefinedOrders asks with
 * the id and rev of the last shop already held. Both end in loadDefinedOrders, which reports
 * through a DefinedOrderListCallback. The other methods hand their result to a
 * GenericAsyncTask.Callback, which may be null.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;

import java.util.List;

/**
 * Requests about shops (the user's own shops page by page), the shop account and its bank
 * card, comment likes and product notices.
 */
public class OrderAsyncTask {

	public interface DefinedOrderListCallback {
		void onBegin();

		/**
		 * hasMore: the page was not empty, so another may follow.
		 */
		void handle(Exception e, OrderItemMetas orders, int newCount, boolean hasMore);
	}

	final ZhiyueModel zhiyueModel;

	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadNewDefinedOrders(DefinedOrderListCallback callback) {
		loadDefinedOrders("", "", callback);
	}

	/**
	 * The shops have no local copy, so both ways ask the server.
	 */
	public void loadNewDefinedOrders(DefinedOrderListCallback callback, boolean forceRemote) {
		loadDefinedOrders("", "", callback);
	}

	/**
	 * The page after last, from its last shop on.
	 */
	public void loadMoreDefinedOrders(OrderItemMetas last, DefinedOrderListCallback callback) {
		// For example, with three shops in last, the third one's id and rev become the cursor; a
		// null or empty last falls back to empty strings, the same as loadNewDefinedOrders.
		OrderItemMeta item = last == null || last.size() == 0 ? null : last.get(last.size() - 1);
		loadDefinedOrders(item == null ? "" : item.getItemId(), item == null ? "" : item.getRev(), callback);
	}

	/**
	 * The callback is used in onPreExecute() and handle() without a null check, so it must not be
	 * null.
	 */
	private void loadDefinedOrders(final String pos, final String ts, final DefinedOrderListCallback callback) {
		new GenericAsyncTask<OrderItemMetas>() {
			@Override
			protected void onPreExecute() {
				callback.onBegin();
			}

			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().getUserOrderItems(zhiyueModel.getUserId(), pos, ts);
				// count is the page size, or 0 when the API returns null, so a null page reads as
				// an empty one.
				result.count = result.result == null ? 0 : result.result.size();
			}

			@Override
			protected void handle(Exception e, OrderItemMetas orders, int count) {
				// hasMore is count > 0: a page of 5 gives true. An empty page gives false, and so
				// does a failed one, because count keeps its default 0 when the API call throws.
				callback.handle(e, orders, count, count > 0);
			}
		}.execute();
	}

	/**
	 * Reads the account info of one shop by its item id.
	 */
	public void getAccountInfo(final String itemId, GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		new GenericAsyncTask<AccountInfoMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().accountInfo(itemId);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * Passes all the details unchanged, in this order, to the API and hands back the
	 * AccountInfoMeta it returns.
	 */
	public void accountSet(final String itemId, final String account, final String name, final String certId,
			final String bankName, final String branchName, final String code,
			GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		new GenericAsyncTask<AccountInfoMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().accountSet(itemId, account, name, certId, bankName, branchName,
						code);
			}
		}.setCallback(callback).execute();
	}

	public void accountSms(GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		new GenericAsyncTask<VoSendSmsResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().accountSms();
			}
		}.setCallback(callback).execute();
	}

	public void withdrawBanks(GenericAsyncTask.Callback<List<BankInfoMeta>> callback) {
		new GenericAsyncTask<List<BankInfoMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().withdrawBanks();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * op 0 likes the comment, 1 takes the like back.
	 */
	public void likeComment(final String commentId, final int op, GenericAsyncTask.Callback<LikeCommentMeta> callback) {
		new GenericAsyncTask<LikeCommentMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// This request goes through the model rather than straight to the API, unlike most
				// requests here.
				result.result = zhiyueModel.likeComment(commentId, op);
			}
		}.setCallback(callback).execute();
	}

	public void productReceiveNotice(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().productReceiveNotice(productId);
			}
		}.setCallback(callback).execute();
	}
}
