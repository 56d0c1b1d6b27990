/*
 * Supplies pages of the signed-in user's order items to AbstractClipItemManager, using an offset
 * cursor computed here from item counts, and hands out an OrderAccountManager for bank-card
 * actions.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The signed-in user's shops, page by page (a page starts at the count of the shops before it),
 * and the shop's account.
 */
public class OrderManagers extends AbstractClipItemManager<OrderItemMeta> {

	/**
	 * Created once with the manager and returned by every call of getOrderAccountManager.
	 */
	private final OrderAccountManager orderAccountManager = new OrderAccountManager();

	public OrderManagers(UserManager userManager, UserSettings userSettings, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxWidthPixels) {
	}

	public OrderAccountManager getOrderAccountManager() {
		return orderAccountManager;
	}

	@Override
	protected Page<OrderItemMeta> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// The cursor is the number of items already loaded. Null means the first page at offset 0;
		// otherwise next must be a decimal integer, or parseInt throws.
		int offset = next == null ? 0 : Integer.parseInt(next);
		OrderItemMetas page = ZhiyueApi.getInstance().getOrderItems(String.valueOf(offset), "");
		if (page == null) {
			return null;
		}
		// The next cursor is the offset plus this page's size, so offset 20 with 10 items gives
		// "30". An empty page gives "-1", and a null answer gives a null page.
		return new Page<OrderItemMeta>(page.getItems(), page.size() == 0 ? "-1" : String.valueOf(offset + page.size()));
	}

	/**
	 * The bank card the shop is paid to.
	 */
	public static class OrderAccountManager {

		/**
		 * Unbinds the card; the callback gets the result.
		 */
		public void accountRemoveBankCard(Object tag, String itemId, SimpleCallbackOk<VoActionResult> callback) {
			// Nothing is returned here; the outcome reaches the caller only through the callback.
			ZhiyueApi.getInstance().accountRemoveBankCard(tag, itemId, callback);
		}
	}
}
