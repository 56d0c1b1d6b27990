// Server stand-in: people and messages — who follows whom, who agreed with whom, who viewed whose profile, the blocks a user set, a user's comments, liked posts and topics, the discover lists of the chat list, and the messages and comment replies to a user.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PeopleApi {

	/** A visit of viewer to user's profile, or an agree of viewer with user, at time. */
	static class Visit {
		String viewerId, userId;
		long time = Store.now();
	}

	final Store store;
	final Views views;
	/** Profile views, newest last; one per viewer and user. */
	final List<Visit> profileViews = new ArrayList<>();
	final List<Visit> agrees = new ArrayList<>();
	/** The users each user blocked. */
	final Map<String, Set<String>> blocks = new LinkedHashMap<>();
	/** When each user last read the list of their viewers. */
	final Map<String, Long> viewsRead = new LinkedHashMap<>();

	PeopleApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		// a profile opened by another signed-in user counts as a view; the profile tells the
		// viewer's agree and block and the user's agrees, topics and comments
		ZhiyueServer.Handler getUser = server.handlers.get("getUser");
		server.on("getUser", r -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> user = (Map<String, Object>) getUser.handle(r);
			Store.User viewer = r.optUser();
			String id = r.p("id");
			if (viewer != null && !viewer.id.equals(id)) {
				profileViews.removeIf(v -> v.viewerId.equals(viewer.id) && v.userId.equals(id));
				Visit v = new Visit();
				v.viewerId = viewer.id;
				v.userId = id;
				profileViews.add(v);
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> ext = (Map<String, Object>) user.get("extInfo");
			ext.put("agreeCnt", String.valueOf(visits(agrees, id).size()));
			ext.put("userAgree", viewer != null && has(agrees, viewer.id, id) ? "1" : "0");
			// the counts of the lists subjectFollows and getUserComments give
			ext.put("subject", String.valueOf(store.posts(a -> a.userId.equals(id)).stream()
					.flatMap(a -> SubjectApi.topics(a).stream()).distinct().count()));
			ext.put("reply", String.valueOf(store.comments.values().stream().filter(c -> c.userId.equals(id)
					&& store.articles.get(c.articleId) != null && !store.articles.get(c.articleId).deleted).count()));
			user.put("block", viewer != null && blocked(viewer).contains(id) ? 1 : 0);
			return user;
		});
		// the counts tell the viewers of the user's profile since the user last read the list:
		// how many, their pictures and when the latest came
		ZhiyueServer.Handler getAppCounts = server.handlers.get("getAppCounts");
		server.on("getAppCounts", r -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> counts = (Map<String, Object>) getAppCounts.handle(r);
			long read = viewsRead.getOrDefault(r.user().id, 0L);
			List<Visit> fresh = new ArrayList<>();
			for (Visit v : visits(profileViews, r.user().id)) {
				if (v.time >= read) {
					fresh.add(v);
				}
			}
			StringBuilder icons = new StringBuilder();
			for (Visit v : fresh) {
				String avatar = store.users.get(v.viewerId).avatar;
				icons.append(avatar == null ? "" : (icons.length() > 0 ? "," : "") + avatar);
			}
			counts.put("userExt", Views.map("viewMeTotal", fresh.size(), "viewMeIcons", icons.toString(),
					"viewMeTime", fresh.isEmpty() ? 0 : fresh.get(0).time));
			return counts;
		});
		// the viewers of the user's profile, newest first: p 0 their count, p 1 a page of them (read from now on)
		server.on("getWhoViewMe", r -> {
			Store.User user = r.user();
			List<Visit> list = visits(profileViews, user.id);
			if ("0".equals(r.p("p"))) {
				return Views.map("count", list.size());
			}
			viewsRead.put(user.id, Store.now() + 1);
			Map<String, Object> page = Views.page(list, r.p("offset"),
					v -> Views.map("user", views.info(store.users.get(v.viewerId), user), "time", v.time));
			return Views.map("count", list.size(), "items", page.get("items"), "next", page.get("next"));
		});
		// catId 1 the user's followers, 0 those the user follows; direction is the cursor
		server.on("getUserFollowMetaList", r -> {
			Store.User user = new UserApi(store).user(r.p("userId"));
			List<Store.User> list = users("1".equals(r.p("catId")) ? user.fans : user.follows);
			return Views.page(list, r.p("direction"), u -> views.info(u, r.optUser()));
		});
		server.on("userAgree", r -> {
			Store.User user = r.user();
			Store.User target = new UserApi(store).user(r.p("userId"));
			if (target == user || has(agrees, user.id, target.id)) {
				return Views.action(1, "已经赞过了", null);
			}
			Visit v = new Visit();
			v.viewerId = user.id;
			v.userId = target.id;
			agrees.add(v);
			return Views.action(0, null, null);
		});
		// those who agreed with the user (sent as clipId), newest first; giveLikes is the cursor
		server.on("userAgreeUsers", r -> Views.page(visits(agrees, r.p("clipId")), r.p("giveLikes"),
				v -> views.info(store.users.get(v.viewerId), r.optUser())));
		// the comments of the user (id), newest first, each with its post; offset is how many were sent before
		server.on("getUserComments", r -> {
			List<Object> list = new ArrayList<>();
			for (Store.Comment c : store.comments.values()) {
				Store.Article a = store.articles.get(c.articleId);
				if (c.userId.equals(r.p("id")) && a != null && !a.deleted) {
					list.add(0, Views.map("id", c.id, "text", c.text, "createTime", c.time, "articleId", a.id,
							"articleTitle", a.title != null && !a.title.isEmpty() ? a.title : a.text));
				}
			}
			int from = Math.min(list.size(), Math.max(0, r.i("offset")));
			return list.subList(from, Math.min(list.size(), from + Views.PAGE));
		});
		server.on("getUserLiked", r -> views.page(new SocialApi(store).starred(new UserApi(store).user(r.p("userId"))),
				r.p("entry"), a -> views.article(a, r.optUser(), false)));
		// the topics of the user's posts
		server.on("subjectFollows", r -> {
			Map<String, List<Store.Article>> topics = new LinkedHashMap<>();
			for (Store.Article a : store.posts(a -> a.userId.equals(r.p("userId")))) {
				for (String topic : SubjectApi.topics(a)) {
					topics.computeIfAbsent(topic, t -> new ArrayList<>()).add(a);
				}
			}
			List<Object> items = new ArrayList<>();
			topics.forEach((title, posts) -> items.add(Views.map("subjectId", title, "clipId", posts.get(0).clipId, "title", title,
					"dynamicCount", posts.size(), "actionCount", posts.stream().map(a -> a.userId).distinct().count())));
			return Views.map("items", items);
		});
		server.on("contribBlock", r -> block(r.user(), r.p("userId"), true));
		server.on("contribRemoveBlock", r -> block(r.user(), r.p("userId"), false));
		// the users the user blocked, as VoUserMe; direction is the cursor
		server.on("getBlockedUserList", r -> Views.page(users(blocked(r.user())), r.p("direction"), u -> views.me(u, r.user())));
		// the discover lists of the chat list and its discover page: the newest users, and those who post
		server.on("getChattingTasks", r -> Views.map("discover", discover(r.user())));
		server.on("getDiscoverDiscover", r -> Views.map("items", discover(r.user())));
		server.on("getDiscoverUsers", r -> Views.page(discoverUsers(r.user(), r.p("type")), r.p("offset"), u -> views.info(u, r.user())));
		// those who posted from a place, nearest to loc ("lng,lat") first
		server.on("getDiscoverNearbyUser", r -> {
			double[] here = lngLat(r.p("loc"));
			if (here == null) {
				throw new Req.Fail(400, "无法获取位置");
			}
			Map<Store.User, Double> near = new LinkedHashMap<>();
			for (Store.Article a : store.posts(a -> lngLat(a.loc) != null && !a.userId.equals(r.user().id))) {
				double[] there = lngLat(a.loc);
				near.putIfAbsent(store.users.get(a.userId), Math.hypot(there[0] - here[0], there[1] - here[1]));
			}
			List<Store.User> list = new ArrayList<>(near.keySet());
			list.sort((x, y) -> Double.compare(near.get(x), near.get(y)));
			return Views.page(list, r.p("offset"), u -> views.info(u, r.user()));
		});
		// to the user: the follows and agrees of others (messages), and the comments of others on
		// the user's posts and the replies to the user's comments (comments), newest first
		server.on("getMessages2Me", r -> {
			Store.User user = r.user();
			List<Object[]> list = new ArrayList<>();
			for (String fan : user.fans) {
				list.add(0, new Object[] { store.users.get(fan), "关注了你" });
			}
			for (Visit v : visits(agrees, user.id)) {
				list.add(new Object[] { store.users.get(v.viewerId), "赞了你" });
			}
			Map<String, Object> page = Views.page(list, r.p("offset"), m -> Views.map("user", views.info((Store.User) m[0], user),
					"text", ((Store.User) m[0]).name + " " + m[1]));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
		server.on("getComments2Me", r -> {
			Store.User user = r.user();
			List<Store.Comment> list = new ArrayList<>();
			for (Store.Comment c : store.comments.values()) {
				Store.Article a = store.articles.get(c.articleId);
				Store.Comment quoted = c.replyTo == null ? null : store.comments.get(c.replyTo);
				if (a != null && !c.userId.equals(user.id) && (a.userId.equals(user.id) || quoted != null && quoted.userId.equals(user.id))) {
					list.add(0, c);
				}
			}
			Map<String, Object> page = Views.page(list, r.p("offset"), c -> Views.map("commentId", Long.parseLong(c.id),
					"articleId", Long.parseLong(c.articleId), "name", store.users.get(c.userId).name, "text", c.text, "createTime", c.time,
					"articleTitle", store.articles.get(c.articleId).title));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
	}

	/** Of the visits (views or agrees), those to the user, newest first. */
	static List<Visit> visits(List<Visit> all, String userId) {
		List<Visit> list = new ArrayList<>();
		for (Visit v : all) {
			if (v.userId.equals(userId)) {
				list.add(0, v);
			}
		}
		return list;
	}

	static boolean has(List<Visit> all, String viewerId, String userId) {
		return all.stream().anyMatch(v -> v.viewerId.equals(viewerId) && v.userId.equals(userId));
	}

	/** The users of the ids, latest first. */
	List<Store.User> users(Set<String> ids) {
		List<Store.User> list = new ArrayList<>();
		for (String id : ids) {
			list.add(0, store.users.get(id));
		}
		return list;
	}

	Set<String> blocked(Store.User user) {
		return blocks.computeIfAbsent(user.id, id -> new LinkedHashSet<>());
	}

	Map<String, Object> block(Store.User user, String userId, boolean on) {
		if (!store.users.containsKey(userId) || user.id.equals(userId)) {
			return Views.action(1, "没有这个用户", null);
		}
		if (on == blocked(user).contains(userId)) {
			return Views.action(1, on ? "已在黑名单中" : "不在黑名单中", null);
		}
		ArticleApi.toggle(blocked(user), userId, on);
		return Views.action(0, null, null);
	}

	/** The discover lists (DiscoverTypes): 1 the newest users, 2 those who post; each with how many it holds. */
	List<Object> discover(Store.User user) {
		List<Object> list = new ArrayList<>();
		list.add(Views.map("id", 1, "title", "新来的邻居", "count", discoverUsers(user, "1").size(), "newCount", 0));
		list.add(Views.map("id", 2, "title", "爱发帖的邻居", "count", discoverUsers(user, "2").size(), "newCount", 0));
		return list;
	}

	List<Store.User> discoverUsers(Store.User user, String type) {
		List<Store.User> list = new ArrayList<>();
		for (Store.User u : store.users.values()) {
			if (u != user && u.name != null && ("1".equals(type) || "2".equals(type) && !store.posts(a -> a.userId.equals(u.id)).isEmpty())) {
				list.add(0, u);
			}
		}
		return list;
	}

	static double[] lngLat(String loc) {
		if (loc == null || !loc.matches("-?[0-9.]+,-?[0-9.]+")) {
			return null;
		}
		String[] parts = loc.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}
}
