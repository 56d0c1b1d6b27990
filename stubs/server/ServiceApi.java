// Server stand-in: the local services people offer — their providers (shops), products and reviews: updateProvider, getProvider, getSpItemList, createServiceProduct, getProduct, listProviderProducts, addReview, listProductReviews.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

	static final int PAGE = 20;

	final Store store;
	/** The providers, newest first; a user keeps one, as its service account. */
	final List<Map<String, Object>> providers = new ArrayList<>();
	final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
	/** The reviews of the products, oldest first. */
	final List<Map<String, Object>> reviews = new ArrayList<>();

	ServiceApi(Store store) {
		this.store = store;
	}

	void register(ZhiyueServer server) {
		// The signed-in user opens or changes their provider: content is its ProviderMeta (name,
		// avatar image, detail with phones, address and coordinates) and its category_id.
		server.on("updateProvider", r -> {
			Store.User user = r.user();
			Map<String, Object> provider = ofUser(user.id);
			if (provider == null) {
				provider = Views.map("provider_id", store.newId(), "app_customer_id", user.id);
				providers.add(0, provider);
			}
			JsonNode content = ZhiyueServer.JSON.readTree(r.p("content"));
			provider.put("name", content.path("name").asText(user.name));
			provider.put("avatar_image_url", content.path("avatar_image_url").asText(user.avatar));
			provider.put("detail", content.get("detail"));
			provider.put("category_id", content.path("category_id").asText(null));
			return Views.action(0, null, (String) provider.get("provider_id"));
		});
		server.on("getProvider", r -> {
			Map<String, Object> provider = provider(r.p("providerId"));
			return provider == null ? Views.map("code", 1, "message", "服务者不存在") : Views.map("code", 0, "data", providerView(provider));
		});
		// A page of the shops of a category of the data file (catId, as SpCatsActivity sends), or
		// of all for a shop list column (its own id), as SpItems from the offset on.
		server.on("getSpItemList", r -> {
			boolean byCategory = store.app.path("serviceCategories").findValuesAsText("id").contains(r.p("catId"));
			List<Map<String, Object>> listed = new ArrayList<>(providers);
			listed.removeIf(p -> byCategory && !r.p("catId").equals(p.get("category_id")));
			List<Map<String, Object>> items = new ArrayList<>();
			for (int i = r.i("offset"); i < listed.size() && items.size() < PAGE; i++) {
				Map<String, Object> provider = listed.get(i);
				JsonNode detail = (JsonNode) provider.get("detail");
				items.add(Views.map("id", provider.get("provider_id"), "name", provider.get("name"), "imageId",
						provider.get("avatar_image_url"), "address", detail == null ? null : detail.path(0).path("location_where").asText(null)));
			}
			return Views.map("items", items);
		});
		// The provider's owner offers a product: content is its ProductMeta (title, description,
		// images, price, service range and time).
		server.on("createServiceProduct", r -> {
			Map<String, Object> provider = ofUser(r.user().id);
			if (provider == null) {
				return Views.map("code", 1, "message", "请先开通服务");
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> product = ZhiyueServer.JSON.readValue(r.p("content"), Map.class);
			product.put("product_id", store.newId());
			product.put("provider_id", provider.get("provider_id"));
			products.put((String) product.get("product_id"), product);
			return Views.map("code", 0, "data", productView(product));
		});
		server.on("getProduct", r -> {
			Map<String, Object> product = products.get(r.p("productId"));
			return product == null ? Views.map("code", 1, "message", "服务不存在") : Views.map("code", 0, "data", productView(product));
		});
		// The provider's products, page curPage (from 1) of perPage.
		server.on("listProviderProducts", r -> {
			List<Object> all = new ArrayList<>();
			for (Map<String, Object> product : products.values()) {
				if (product.get("provider_id").equals(r.p("providerId"))) {
					all.add(productView(product));
				}
			}
			return Views.map("code", 0, "data", page(all, r.i("curPage"), r.i("perPage")),
					"page", Views.map("cur_page", r.i("curPage"), "total", all.size()));
		});
		// A signed-in user reviews a product they ordered.
		server.on("addReview", r -> {
			Store.User user = r.user();
			if (!products.containsKey(r.p("productId"))) {
				return Views.action(1, "服务不存在", null);
			}
			reviews.add(Views.map("product_id", r.p("productId"), "user_id", user.id, "text", r.p("review"),
					"rate", r.i("rate"), "images", r.p("images")));
			return Views.action(0, null, null);
		});
		// The product's reviews, newest first, page (from 1) of size.
		server.on("listProductReviews", r -> {
			List<Object> all = new ArrayList<>();
			for (Map<String, Object> review : reviews) {
				if (review.get("product_id").equals(r.p("productId"))) {
					Store.User author = store.users.get(review.get("user_id"));
					all.add(0, Views.map("author", author.name, "avatar_image_url", author.avatar, "text", review.get("text")));
				}
			}
			return Views.map("code", 0, "data", page(all, r.i("page"), r.i("size")));
		});
	}

	Map<String, Object> ofUser(String userId) {
		for (Map<String, Object> provider : providers) {
			if (provider.get("app_customer_id").equals(userId)) {
				return provider;
			}
		}
		return null;
	}

	Map<String, Object> provider(String providerId) {
		for (Map<String, Object> provider : providers) {
			if (provider.get("provider_id").equals(providerId)) {
				return provider;
			}
		}
		return null;
	}

	/** A provider as ProviderMeta: its own data, and its owner's gender and level. */
	Map<String, Object> providerView(Map<String, Object> provider) {
		Store.User owner = store.users.get(provider.get("app_customer_id"));
		Map<String, Object> view = new LinkedHashMap<>(provider);
		view.put("sex", owner.gender);
		view.put("level", Views.level(owner));
		return view;
	}

	/** A product as ProductMeta: as its provider offered it, with the count of its reviews. */
	Map<String, Object> productView(Map<String, Object> product) {
		Map<String, Object> view = new LinkedHashMap<>(product);
		view.put("total_review", reviews.stream().filter(review -> review.get("product_id").equals(product.get("product_id"))).count());
		return view;
	}

	static List<Object> page(List<Object> all, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}
}
