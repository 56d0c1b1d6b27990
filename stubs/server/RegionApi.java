// Server stand-in: regions, the second-hand search and the portal — getPortalRegions and portalSetRegion (the data file's regions; a user's choice comes back in userMe), searchSecondHands (the second-hand items of a column whose title or text holds the keyword), getPortalAll (the data file's portal apps by category).
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RegionApi {

	final Store store;
	final Views views;
	/** The region each user chose: user id to region id. */
	final Map<String, String> chosen = new HashMap<>();

	RegionApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	/** Registered after UserApi: userMe carries the region the user chose. */
	@SuppressWarnings("unchecked")
	void register(ZhiyueServer server) {
		// The regions of the data file, size from offset.
		server.on("getPortalRegions", r -> {
			List<Object> items = new ArrayList<>();
			JsonNode regions = store.app.path("regions");
			for (int i = r.i("offset"); i < regions.size() && items.size() < r.i("size"); i++) {
				items.add(region(regions.get(i)));
			}
			return Views.map("items", items);
		});
		// The user (when signed in) takes the region; the answer is the region.
		server.on("portalSetRegion", r -> {
			JsonNode region = regionOf(r.p("id"));
			if (region == null) {
				throw new Req.Fail(404, "no such region " + r.p("id"));
			}
			Store.User user = r.optUser();
			if (user != null) {
				chosen.put(user.id, r.p("id"));
			}
			return region(region);
		});
		server.on("getPortalAll", r -> Views.map("items", store.app.path("portalApps")));
		ZhiyueServer.Handler userMe = server.handlers.get("userMe");
		server.on("userMe", r -> {
			Object me = userMe.handle(r);
			Store.User user = r.optUser();
			if (me instanceof Map && user != null && chosen.containsKey(user.id)) {
				((Map<String, Object>) me).put("region", region(regionOf(chosen.get(user.id))));
			}
			return me;
		});
		// The column's second-hand items, newest first, whose title or text holds the keyword; size from offset.
		server.on("searchSecondHands", r -> {
			String word = String.valueOf(r.p("keyword"));
			List<Store.Article> found = store.posts(a -> a.clipId != null && a.clipId.equals(r.p("clipId")) && !a.extra.isEmpty()
					&& (String.valueOf(a.title).contains(word) || String.valueOf(a.text).contains(word)));
			List<Object> items = new ArrayList<>();
			for (int i = r.i("offset"); i < found.size() && items.size() < r.i("size"); i++) {
				items.add(views.article(found.get(i), r.optUser(), false));
			}
			return Views.map("items", items);
		});
	}

	JsonNode regionOf(String id) {
		for (JsonNode region : store.app.path("regions")) {
			if (region.path("id").asText().equals(id)) {
				return region;
			}
		}
		return null;
	}

	/** A region of the data file as PortalRegion: served by its own app when it names one, else by this app. */
	Map<String, Object> region(JsonNode region) {
		return Views.map("id", region.path("id").asText(), "appId", region.path("appId").asText(store.appId), "name", region.path("name").asText());
	}
}
