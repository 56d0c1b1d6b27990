// Server stand-in: what people find, keep, order and review among the local services (ServiceApi's providers and products) — getSpCats, listCategories.
package server;

class ServiceShopApi {

	final Store store;
	final ServiceApi service;

	ServiceShopApi(Store store, ServiceApi service) {
		this.store = store;
		this.service = service;
	}

	void register(ZhiyueServer server) {
		// The categories of the shops and services, from the data file; a provider names none, so each lists them all.
		server.on("getSpCats", r -> Views.map("items", store.app.path("serviceCategories")));
	}
}
