// Server stand-in: what is the signed-in user's own — the grabs they applied for (running, or ended by their end time) and their second-hand items offered or wanted.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MineApi {

	static class Grab {
		String id, userId, title, desc;
		long time = Store.now(), endTime;
		/** The users who took part from its post (commentGrab). */
		final java.util.Set<String> grabbers = new java.util.LinkedHashSet<>();

		/** Whether its end time has passed (0: it runs on). */
		boolean ended() {
			return endTime > 0 && endTime <= Store.now();
		}
	}

	final Store store;
	final Views views;

	MineApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		// A grab applied for: its title, what it is about (prefix) and its end (endTime, seconds).
		server.on("applyGrab", r -> {
			Grab g = new Grab();
			g.id = store.newId();
			g.userId = r.user().id;
			g.title = r.p("title");
			g.desc = r.p("prefix");
			g.endTime = r.p("endTime") != null && r.p("endTime").matches("[0-9]+") ? Long.parseLong(r.p("endTime")) : 0;
			store.grabs.add(0, g);
			return Views.action(0, null, g.id);
		});
		// The user's grabs, newest first: type 0 those running, 1 those ended; offset is the cursor.
		server.on("getMyGrabMetas", r -> {
			Store.User user = r.user();
			List<Grab> mine = new ArrayList<>();
			for (Grab g : store.grabs) {
				if (g.userId.equals(user.id) && g.ended() == "1".equals(r.p("type"))) {
					mine.add(g);
				}
			}
			Map<String, Object> page = Views.page(mine, r.p("offset"), g -> Views.map("id", g.id, "itemId", g.id, "title", g.title,
					"content", g.desc, "articleTime", g.time, "creator", views.info(user, user)));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
		// The second-hand items of the user id, newest first: status 0 those offered, 1 those wanted
		// (their trade type); pos is the cursor.
		server.on("userMySecondHand", r -> {
			List<Store.Article> mine = store.posts(a -> a.userId.equals(r.p("id")) && !a.extra.isEmpty()
					&& String.valueOf(r.p("status")).equals("1".equals(a.extra.get("tradeType")) ? "1" : "0"));
			Map<String, Object> page = Views.page(mine, r.p("pos"), a -> views.article(a, r.optUser(), false));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
	}
}
