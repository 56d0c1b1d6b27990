// Server stand-in: the shops (order items) people open — orderSimpleCreate, getOrderItems.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderItemApi {

	static final int PAGE = 20;

	final Store store;
	/** The shops, newest first. */
	final List<Map<String, Object>> shops;

	OrderItemApi(Store store) {
		this.store = store;
		this.shops = store.shops;
	}

	void register(ZhiyueServer server) {
		// A signed-in user opens a shop: its title and description, the contact for orders.
		server.on("orderSimpleCreate", r -> {
			Store.User owner = r.user();
			synchronized (store) {
				Map<String, Object> shop = Views.map("itemId", "shop" + (shops.size() + 1), "rev", String.valueOf(Store.now()),
						"title", r.p("title"), "ownerName", r.p("name"), "ownerUserName", owner.name, "ownerAvatar", owner.avatar,
						"paramArea", r.p("address"), "params", Views.map("address", r.p("address"), "desc", r.p("desc"), "tel", r.p("tel")),
						"sellStat", Views.map("sells", 0, "rate", "0"), "pay", 0, "cash", 1, "ownerId", owner.id);
				shops.add(0, shop);
				return shop;
			}
		});
		// A page of shops, newest first; pos is the id of the last shop of the page before ("" for the first).
		server.on("getOrderItems", r -> {
			synchronized (store) {
				int from = 0;
				String pos = r.p("pos");
				for (int i = 0; pos != null && !pos.isEmpty() && i < shops.size(); i++) {
					if (pos.equals(shops.get(i).get("itemId"))) {
						from = i + 1;
					}
				}
				return Views.map("items", new ArrayList<>(shops.subList(from, Math.min(shops.size(), from + PAGE))));
			}
		});
	}
}
