// Server stand-in: reports of posts and comments — the reasons the data file offers (informReasons) and the reports the app sends (infoComment), kept with the other reports.
package server;

class InformApi {

	final Store store;

	InformApi(Store store) {
		this.store = store;
	}

	void register(ZhiyueServer server) {
		server.on("informReasons", r -> store.app.get("informReasons"));
		// The app sends the item's id as id, its kind as targetType (3 a post, 2 a comment) and the reason as comment.
		server.on("infoComment", r -> {
			String id = r.p("id");
			boolean known = r.i("targetType") == 2 ? store.comments.containsKey(id)
					: store.articles.containsKey(id) && !store.articles.get(id).deleted;
			if (!known) {
				throw new Req.Fail(404, "举报的内容不存在");
			}
			boolean offered = false;
			for (com.fasterxml.jackson.databind.JsonNode reason : store.app.path("informReasons")) {
				offered |= reason.asText().equals(r.p("comment"));
			}
			if (!offered) {
				return Views.action(1, "请选择举报原因", null);
			}
			store.reports.add(Views.map("report", "infoComment", "device", r.p("device"), "params", new java.util.TreeMap<>(r.params)));
			return Views.action(0, "举报成功", null);
		});
	}
}
