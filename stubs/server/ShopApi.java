// Server stand-in: a shop's own page, its products, the orders placed in it and its coupons — getUserOrderItems, getOrderItem, orderSimpleUpdate, createOrderProduct, productInfo, productList, getProductClip, getGroupClip, a group-buy column's feed, orderPlace, getOrderOrders, createCoupon, getCouponInfo, getCouponForCustomer, getCouponMy, getCouponUsers, verifyCoupon.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ShopApi {

	final Store store;
	/** Products, orders, coupons and the coupons customers took, newest first. */
	final List<Map<String, Object>> products = new ArrayList<>();
	final List<Map<String, Object>> orders = new ArrayList<>();
	final List<Map<String, Object>> coupons = new ArrayList<>();
	final List<Map<String, Object>> takes = new ArrayList<>();

	ShopApi(Store store) {
		this.store = store;
	}

	void register(ZhiyueServer server) {
		// The shops of a user, newest first, after the shop pos.
		server.on("getUserOrderItems", r -> Views.map("items", after(store.shops, "itemId", r.p("pos"), 20,
				s -> String.valueOf(r.p("userId")).equals(s.get("ownerId")))));
		server.on("getOrderItem", r -> shop(r.p("id")));
		// The owner changes the shop's contact, title and description.
		server.on("orderSimpleUpdate", r -> {
			synchronized (store) {
				Map<String, Object> shop = own(r, r.p("itemId"));
				shop.put("title", r.p("title"));
				shop.put("ownerName", r.p("name"));
				shop.put("paramArea", r.p("address"));
				shop.put("rev", String.valueOf(Store.now()));
				shop.put("params", Views.map("address", r.p("address"), "desc", r.p("desc"), "tel", r.p("tel")));
				return shop;
			}
		});
		// The owner adds a product to the shop (or changes the product of productId).
		server.on("createOrderProduct", r -> {
			synchronized (store) {
				Map<String, Object> shop = own(r, r.p("itemId"));
				String id = r.p("productId");
				Map<String, Object> product = id == null || id.isEmpty() ? null : product(id);
				if (product == null) {
					product = Views.map("id", "p" + store.newId(), "itemId", shop.get("itemId"));
					products.add(0, product);
				}
				product.put("name", r.p("name"));
				product.put("desc", r.p("desc"));
				product.put("price", Double.parseDouble(r.p("price")));
				product.put("stock", r.i("stock"));
				product.put("productType", r.i("type"));
				product.put("groupPrice", r.p("groupPrice"));
				product.put("groupLimit", r.i("groupLimit"));
				product.put("deliveryArea", r.p("deliveryArea"));
				return product;
			}
		});
		server.on("productInfo", r -> product(r.p("productId")));
		server.on("productList", r -> Views.map("items", page(products, r.i("offset"), r.p("size"),
				p -> p.get("itemId").equals(r.p("itemId")))));
		// A column's products: all shops' products of the product type asked for (all when blank); a group column's group-buys.
		server.on("getProductClip", r -> Views.map("items", page(products, r.i("offset"), r.p("size"),
				p -> r.p("productType") == null || r.p("productType").isEmpty() || String.valueOf(p.get("productType")).equals(r.p("productType")))));
		server.on("getGroupClip", r -> Views.map("items", page(products, r.i("offset"), r.p("size"),
				p -> Integer.valueOf(1).equals(p.get("productType")))));
		server.on("orderPlace", this::place);
		// type 0: the orders of the user's shops; 1: the user's own orders.
		server.on("getOrderOrders", r -> {
			String user = r.user().id;
			return Views.map("items", page(orders, r.i("offset"), r.p("size"),
					o -> user.equals(o.get("0".equals(r.p("type")) ? "ownerId" : "buyerId"))));
		});
		server.on("createCoupon", r -> {
			synchronized (store) {
				Map<String, Object> shop = own(r, r.p("shopItemId"));
				Map<String, Object> coupon = Views.map("id", "c" + store.newId(), "shopItemId", shop.get("itemId"),
						"ownerId", shop.get("ownerId"), "title", r.p("title"), "desc", r.p("desc"), "from", r.p("from"),
						"to", r.p("to"), "total", r.i("total"), "takes", 0);
				coupons.add(0, coupon);
				return coupon;
			}
		});
		server.on("getCouponInfo", r -> coupon(r.p("id")));
		// A customer takes one of the coupon, while some are left: it gets a code of its own.
		server.on("getCouponForCustomer", r -> {
			Store.User user = r.user();
			synchronized (store) {
				Map<String, Object> coupon = coupon(r.p("couponId"));
				for (Map<String, Object> take : takes) {
					if (take.get("id").equals(coupon.get("id")) && user.id.equals(take.get("userId"))) {
						throw new Req.Fail(400, "已领取");
					}
				}
				if ((Integer) coupon.get("takes") >= (Integer) coupon.get("total")) {
					throw new Req.Fail(400, "已领完");
				}
				coupon.put("takes", (Integer) coupon.get("takes") + 1);
				Map<String, Object> take = new java.util.LinkedHashMap<>(coupon);
				take.put("num", String.valueOf(store.newId()));
				take.put("userId", user.id);
				take.put("userName", user.name);
				take.put("used", 0);
				takes.add(0, take);
				return take;
			}
		});
		server.on("getCouponMy", r -> {
			String user = r.user().id;
			List<Map<String, Object>> mine = page(takes, r.i("offset"), "20", t -> user.equals(t.get("userId")));
			return Views.map("items", mine, "next", mine.size() < 20 ? "-1" : String.valueOf(r.i("offset") + mine.size()));
		});
		// The shop's owner sees who took a coupon, and checks a code a customer shows.
		server.on("getCouponUsers", r -> {
			String user = r.user().id;
			String id = r.p("couponId");
			return Views.map("items", page(takes, r.i("offset"), r.p("size"),
					t -> t.get("id").equals(id) && user.equals(t.get("ownerId"))));
		});
		server.on("verifyCoupon", r -> {
			String user = r.user().id;
			synchronized (store) {
				for (Map<String, Object> take : takes) {
					if (take.get("num").equals(r.p("couponNum")) && user.equals(take.get("ownerId"))) {
						if (Integer.valueOf(1).equals(take.get("used"))) {
							throw new Req.Fail(400, "已使用");
						}
						take.put("used", 1);
						return take;
					}
				}
				throw new Req.Fail(404, "无此优惠券");
			}
		});
		// Registered after ArticleApi and BannerApi: a group-buy column's feed (sub 6, GROUP) lists the group-buy products.
		ZhiyueServer.Handler feed = server.handlers.get("getClipNew");
		server.on("getClipNew", r -> {
			if (store.column(r.p("userId")) == null || store.column(r.p("userId")).path("sub").asInt() != 6) {
				return feed.handle(r);
			}
			List<Map<String, Object>> group = new ArrayList<>(products);
			group.removeIf(p -> !Integer.valueOf(1).equals(p.get("productType")));
			Map<String, Object> page = Views.page(group, r.p("direction"), p -> offer(p, r.p("userId"), r.optUser()));
			return Views.map("articles", page.get("items"), "next", page.get("next"));
		});
	}

	/** A group-buy product as a feed's article of category 6, whose entity is its shop, by the shop's owner. */
	@SuppressWarnings("unchecked")
	Map<String, Object> offer(Map<String, Object> product, String clipId, Store.User viewer) {
		Store.Article a = new Store.Article();
		a.id = (String) product.get("id");
		a.clipId = clipId;
		a.userId = (String) shop((String) product.get("itemId")).get("ownerId");
		a.title = (String) product.get("name");
		a.text = (String) product.get("desc");
		Map<String, Object> item = new Views(store).feedItem(a, viewer);
		((Map<String, Object>) item.get("article")).putAll(Views.map("cat", "6", "entity", product.get("itemId")));
		return item;
	}

	/**
	 * A signed-in user orders counts (amounts) of the shop's products (pids), comma-separated;
	 * cash on delivery places the order, any other way waits for a payment that never comes.
	 */
	Object place(Req r) {
		Store.User user = r.user();
		synchronized (store) {
			Map<String, Object> shop = shop(r.p("itemId"));
			String[] pids = r.p("pids").split(",");
			String[] amounts = r.p("amounts").split(",");
			double total = 0;
			for (int i = 0; i < pids.length; i++) {
				Map<String, Object> product = product(pids[i]);
				int count = Integer.parseInt(amounts[i].trim());
				if (count <= 0 || count > (Integer) product.get("stock")) {
					throw new Req.Fail(400, "库存不足");
				}
				Object group = product.get("groupPrice");
				total += count * (Integer.valueOf(1).equals(product.get("productType")) && group != null
						? Double.parseDouble((String) group) : (Double) product.get("price"));
			}
			boolean cash = "cash".equals(r.p("payMethod"));
			if (cash) {
				for (int i = 0; i < pids.length; i++) {
					Map<String, Object> product = product(pids[i]);
					product.put("stock", (Integer) product.get("stock") - Integer.parseInt(amounts[i].trim()));
				}
			}
			Map<String, Object> order = Views.map("orderId", "o" + store.newId(), "itemId", shop.get("itemId"),
					"title", shop.get("title"), "amount", String.format("%.2f", total), "status", cash ? 1 : 0,
					"buyerId", user.id, "ownerId", shop.get("ownerId"), "data", r.p("data"));
			orders.add(0, order);
			return order;
		}
	}

	Map<String, Object> shop(String id) {
		synchronized (store) {
			for (Map<String, Object> shop : store.shops) {
				if (shop.get("itemId").equals(id)) {
					return shop;
				}
			}
		}
		throw new Req.Fail(404, "店铺不存在");
	}

	/** The shop, which must be the signed-in user's. */
	Map<String, Object> own(Req r, String id) {
		Map<String, Object> shop = shop(id);
		if (!r.user().id.equals(shop.get("ownerId"))) {
			throw new Req.Fail(400, "不是你的店铺");
		}
		return shop;
	}

	Map<String, Object> product(String id) {
		return find(products, "id", id, "商品不存在");
	}

	Map<String, Object> coupon(String id) {
		return find(coupons, "id", id, "优惠券不存在");
	}

	Map<String, Object> find(List<Map<String, Object>> list, String key, String id, String missing) {
		synchronized (store) {
			for (Map<String, Object> item : list) {
				if (item.get(key).equals(id)) {
					return item;
				}
			}
		}
		throw new Req.Fail(404, missing);
	}

	List<Map<String, Object>> page(List<Map<String, Object>> list, int offset, String size, Predicate<Map<String, Object>> keep) {
		int count = size == null || size.isEmpty() ? 20 : Integer.parseInt(size);
		List<Map<String, Object>> page = new ArrayList<>();
		synchronized (store) {
			list.stream().filter(keep).skip(offset).limit(count).forEach(page::add);
		}
		return page;
	}

	List<Map<String, Object>> after(List<Map<String, Object>> list, String key, String pos, int size, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> page = new ArrayList<>();
		synchronized (store) {
			boolean on = pos == null || pos.isEmpty();
			for (Map<String, Object> item : list) {
				if (on && keep.test(item) && page.size() < size) {
					page.add(item);
				}
				on = on || item.get(key).equals(pos);
			}
		}
		return page;
	}
}
