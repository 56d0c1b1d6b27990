// Server stand-in: what people find, keep, order and review among the local services (ServiceApi's providers and products) — getSpCats, listCategories, listProducts, listReviews, listRecommendedProducts (周边), productsCanFavor/DoFavor/UndoFavor, listFavors, listAddress, createAddress, createServiceOrder, listServiceOrders, postReview.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ServiceShopApi {

	final Store store;
	final ServiceApi service;
	/** The products each user keeps: user id to product ids, in the order kept. */
	final Map<String, Set<String>> favors = new HashMap<>();
	/** The addresses and the service orders of all users, oldest first. */
	final List<Map<String, Object>> addresses = new ArrayList<>();
	final List<Map<String, Object>> orders = new ArrayList<>();

	ServiceShopApi(Store store, ServiceApi service) {
		this.store = store;
		this.service = service;
	}

	/** Registered after ServiceApi: listReviews answers as listProductReviews does. */
	void register(ZhiyueServer server) {
		// The categories of the shops and services, from the data file.
		server.on("getSpCats", r -> Views.map("items", store.app.path("serviceCategories")));
		server.on("listCategories", r -> {
			List<Object> data = new ArrayList<>();
			for (JsonNode category : store.app.path("serviceCategories")) {
				data.add(Views.map("category_id", category.path("id").asText(), "name", category.path("name").asText()));
			}
			return Views.map("code", 0, "data", data);
		});
		// All products offered, newest first, page (from 1) of size.
		server.on("listProducts", r -> {
			List<Object> all = new ArrayList<>();
			for (Map<String, Object> product : service.products.values()) {
				all.add(0, service.productView(product));
			}
			return Views.map("code", 0, "data", ServiceApi.page(all, r.i("page"), r.i("size")));
		});
		server.on("listReviews", server.handlers.get("listProductReviews"));
		// 周边: the other products whose provider gives a place, the nearest to the user's place first.
		server.on("listRecommendedProducts", r -> {
			double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
			List<Map<String, Object>> near = new ArrayList<>();
			for (Map<String, Object> product : service.products.values()) {
				JsonNode place = (JsonNode) service.provider((String) product.get("provider_id")).get("detail");
				if (!product.get("product_id").equals(r.p("productId")) && place != null && place.path(0).has("location_latitude")) {
					near.add(product);
				}
			}
			near.sort(java.util.Comparator.comparingDouble(product -> {
				JsonNode place = ((JsonNode) service.provider((String) product.get("provider_id")).get("detail")).path(0);
				return Math.hypot(place.path("location_latitude").asDouble() - lat, (place.path("location_longitude").asDouble() - lng) * Math.cos(Math.toRadians(lat)));
			}));
			List<Object> data = new ArrayList<>();
			near.forEach(product -> data.add(service.productView(product)));
			return Views.map("code", 0, "data", data);
		});
		server.on("productsCanFavor", r -> Views.map("code", 0, "data",
				Views.map("can_favor", !kept(r.user()).contains(r.p("productId")))));
		server.on("productsDoFavor", r -> {
			if (!service.products.containsKey(r.p("productId"))) {
				return Views.action(1, "服务不存在", null);
			}
			kept(r.user()).add(r.p("productId"));
			return Views.action(0, null, null);
		});
		server.on("productsUndoFavor", r -> Views.action(kept(r.user()).remove(r.p("productId")) ? 0 : 1, null, null));
		// The products the user keeps, last kept first, page curPage (from 1) of perPage.
		server.on("listFavors", r -> {
			List<Object> all = new ArrayList<>();
			for (String id : kept(r.user())) {
				if (service.products.containsKey(id)) {
					all.add(0, service.productView(service.products.get(id)));
				}
			}
			return Views.map("code", 0, "data", ServiceApi.page(all, r.i("curPage"), r.i("perPage")));
		});
		server.on("listAddress", r -> Views.map("code", 0, "data", mine(addresses, r.user())));
		// content is the AddressDetailMeta: name, phone and address.
		server.on("createAddress", r -> {
			JsonNode content = ZhiyueServer.JSON.readTree(r.p("content"));
			Map<String, Object> address = Views.map("address_id", store.newId(), "user_id", r.user().id,
					"name", content.path("name").asText(), "phone", content.path("phone").asText(), "address", content.path("address").asText());
			addresses.add(address);
			return Views.action(0, null, (String) address.get("address_id"));
		});
		// content is the CreateOrderMeta: the product, how many (at least 1) and one of the user's addresses.
		server.on("createServiceOrder", r -> {
			Store.User user = r.user();
			JsonNode content = ZhiyueServer.JSON.readTree(r.p("content"));
			Map<String, Object> product = service.products.get(content.path("product_id").asText());
			int count = content.path("count").asInt();
			if (product == null || count < 1) {
				return Views.map("code", 1, "message", "服务不存在");
			}
			if (!ownAddress(user, content.path("address_id").asText())) {
				return Views.map("code", 1, "message", "请选择地址");
			}
			float price = ((Number) product.getOrDefault("price", 0)).floatValue();
			orders.add(Views.map("order_id", store.newId(), "user_id", user.id, "product_id", product.get("product_id"),
					"product_title", product.get("title"), "count", count, "total_price", price * count, "address_id", content.path("address_id").asText()));
			return Views.map("code", 0, "message", "下单成功");
		});
		// The user's service orders, newest first, page cur (from 1) of per.
		server.on("listServiceOrders", r -> {
			List<Object> all = new ArrayList<>();
			for (Object order : mine(orders, r.user())) {
				all.add(0, order);
			}
			return Views.map("code", 0, "data", ServiceApi.page(all, r.i("cur"), r.i("per")));
		});
		// content is the PostReviewMeta: one of the user's orders, its rating and text; the review goes to the order's product.
		server.on("postReview", r -> {
			Store.User user = r.user();
			JsonNode content = ZhiyueServer.JSON.readTree(r.p("content"));
			for (Map<String, Object> order : orders) {
				if (order.get("order_id").equals(content.path("order_id").asText()) && order.get("user_id").equals(user.id)) {
					service.reviews.add(Views.map("product_id", order.get("product_id"), "user_id", user.id,
							"text", content.path("text").asText(), "rate", content.path("rate").asInt(), "images", null));
					return Views.action(0, null, null);
				}
			}
			return Views.action(1, "订单不存在", null);
		});
	}

	Set<String> kept(Store.User user) {
		return favors.computeIfAbsent(user.id, id -> new LinkedHashSet<>());
	}

	static List<Object> mine(List<Map<String, Object>> all, Store.User user) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> item : all) {
			if (item.get("user_id").equals(user.id)) {
				list.add(item);
			}
		}
		return list;
	}

	boolean ownAddress(Store.User user, String addressId) {
		for (Object address : mine(addresses, user)) {
			if (((Map<?, ?>) address).get("address_id").equals(addressId)) {
				return true;
			}
		}
		return false;
	}
}
