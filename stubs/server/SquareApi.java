// Server stand-in: the square's feed (getAppPortalItemsNew) — on its first page, ahead of the posts, the latest tabloid issue and the user's friends' posts.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SquareApi {

	final Store store;

	SquareApi(Store store) {
		this.store = store;
	}

	@SuppressWarnings("unchecked")
	void register(ZhiyueServer server) {
		ZhiyueServer.Handler posts = server.handlers.get("getAppPortalItemsNew");
		server.on("getAppPortalItemsNew", r -> {
			Map<String, Object> feed = (Map<String, Object>) posts.handle(r);
			if (r.p("mark") == null || r.p("mark").isEmpty()) {
				List<Object> items = new ArrayList<>();
				JsonNode issues = store.app.path("tabloids").path("issues");
				if (issues.size() > 0) {
					JsonNode latest = issues.get(issues.size() - 1);
					items.add(Views.map("type", "tabloid", "tabloidBvo", Views.map("tabloidId", latest.path("id").asLong(),
							"name", store.app.path("tabloids").path("editor").path("name").asText(), "title", latest.path("title").asText(),
							"issue", latest.path("issue").asText())));
				}
				Store.User viewer = r.optUser();
				List<Store.Article> friends = store.posts(a -> viewer != null && viewer.follows.contains(a.userId));
				if (!friends.isEmpty()) {
					Store.User latest = store.users.get(friends.get(0).userId);
					items.add(Views.map("type", "userDynamic", "userDynamicBvo", Views.map("name", latest.name, "avatar", latest.avatar,
							"count", friends.size())));
				}
				items.addAll((List<Object>) feed.get("articles"));
				feed.put("articles", items);
			}
			return feed;
		});
	}
}
