// Server stand-in: people and points — follows, friends among the phone's contacts, daily sign-in, a user's posts and liked posts, second-hand posts, hot search words and the search result page.
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SocialApi {

	final Store store;
	final Views views;
	final ArticleApi articles;

	SocialApi(Store store) {
		this.store = store;
		this.views = new Views(store);
		this.articles = new ArticleApi(store);
	}

	void register(ZhiyueServer server) {
		server.on("userFollow", r -> follow(r.user(), r.p("targetId"), true));
		server.on("userUnFollow", r -> follow(r.user(), r.p("targetId"), false));
		server.on("userSign", r -> sign(r.user()));
		server.on("userSignInfo", r -> {
			Store.User user = r.user();
			return Views.map("code", signedToday(user) ? 1 : 0, "signScore", store.points("signIn"), "userScore", score(user));
		});
		// Both forms of getUserPosts share the path: the cursor comes as direction or as offset.
		server.on("getUserPosts", r -> views.page(store.posts(a -> a.userId.equals(r.p("userId"))),
				r.p("direction") != null ? r.p("direction") : r.p("offset"), a -> views.article(a, r.optUser(), false)));
		server.on("getMyLiked", r -> views.page(starred(r.p("userId") == null ? r.user() : store.users.get(r.p("userId"))),
				r.p("direction"), a -> views.article(a, r.optUser(), false)));
		server.on("postSecondHand", r -> {
			Store.Article a = new Store.Article();
			for (String field : new String[] { "typeId", "tradeType", "salePrice", "oldPrice", "qualityLevel" }) {
				a.extra.put(field, String.valueOf(r.p(field)));
			}
			return articles.post(r, a);
		});
		server.on("tradeArticle", r -> {
			Store.Article a = ArticleApi.own(r.user(), articles.article(r.p("id")));
			a.extra.put("sold", r.b("status") ? "1" : "0");
			return views.article(a, r.user(), false);
		});
		// The posts of those the user follows, newest first, newer than createTime (seconds) when given.
		server.on("friendNewPosts", r -> {
			Store.User user = r.p("userId") == null ? r.user() : store.users.get(r.p("userId"));
			long since = r.p("createTime") == null || r.p("createTime").isEmpty() ? 0 : Long.parseLong(r.p("createTime"));
			return views.feed(store.posts(a -> user != null && user.follows.contains(a.userId) && a.time > since),
					r.p("offset"), r.optUser());
		});
		server.on("getHotKeywords", r -> hotWords());
		server.on("getPhoneFriends", r -> {
			Store.User user = r.user();
			user.contacts.clear();
			for (com.fasterxml.jackson.databind.JsonNode contact : ZhiyueServer.JSON.readTree(r.p("localContactMeta")).path("contact")) {
				for (com.fasterxml.jackson.databind.JsonNode phone : contact.path("phoneNumbers")) {
					user.contacts.put(phone.asText().replaceAll("[^0-9]", ""), contact.path("name").asText());
				}
			}
			// the app reads the answer as a list of NewFriendsMeta groups
			return java.util.Collections.singletonList(friends(user, false));
		});
		server.on("getNewFriends", r -> Views.map("users", java.util.Collections.singletonList(friends(r.user(), true)), "viewNewFriendTime", Store.now()));
		// a removed new friend (by number) stays out of the user's new friends
		server.on("removeNewFriend", r -> {
			Store.User user = r.user();
			return user.contacts.containsKey(r.p("newFriendId")) && user.removedFriends.add(r.p("newFriendId"))
					? Views.action(0, null, null) : Views.action(1, "该好友不在新的朋友中", null);
		});
	}

	Map<String, Object> follow(Store.User user, String targetId, boolean on) {
		Store.User target = store.users.get(targetId);
		if (target == null || target == user) {
			return Views.action(1, "不能关注该用户", null);
		}
		ArticleApi.toggle(user.follows, target.id, on);
		ArticleApi.toggle(target.fans, user.id, on);
		return Views.action(0, null, null);
	}

	/**
	 * The user's phone contacts as a NewFriendsMeta: those who are users (only they when usersOnly)
	 * with their name and whether they are followed, the others without a user id, to invite; the
	 * new friends (usersOnly) without those the user removed.
	 */
	Map<String, Object> friends(Store.User user, boolean usersOnly) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map.Entry<String, String> contact : user.contacts.entrySet()) {
			Store.User friend = store.userByPhone(contact.getKey());
			if (friend != user && (friend != null || !usersOnly) && !(usersOnly && user.removedFriends.contains(contact.getKey()))) {
				items.add(Views.map("userId", friend == null ? "" : friend.id, "mobile", contact.getKey(), "icon", friend == null ? null : friend.avatar,
						"head", friend == null ? contact.getValue() : friend.name, "bottom", contact.getValue(),
						"focus", friend != null && user.follows.contains(friend.id) ? "1" : "0"));
			}
		}
		return Views.map("sortkey", "", "items", items);
	}

	static LocalDate day(long seconds) {
		return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	boolean signedToday(Store.User user) {
		return user.signTime > 0 && day(user.signTime).equals(day(Store.now()));
	}

	Map<String, Object> score(Store.User user) {
		return Views.map("score", user.score, "signTime", user.signTime);
	}

	/** One sign-in a day, each earning the sign-in points of the data file. */
	Map<String, Object> sign(Store.User user) {
		if (signedToday(user)) {
			return Views.map("code", 1, "message", "今天已经签到过了", "signScore", 0, "userScore", score(user));
		}
		int points = store.points("signIn");
		user.score += points;
		user.signTime = Store.now();
		user.signs.add(user.signTime);
		return Views.map("code", 0, "message", "签到成功", "signScore", points, "userScore", score(user));
	}

	List<Store.Article> starred(Store.User user) {
		List<Store.Article> list = new ArrayList<>();
		for (String id : user.stars) {
			Store.Article a = store.articles.get(id);
			if (a != null && !a.deleted) {
				list.add(0, a);
			}
		}
		return list;
	}

	/** The ten words searched most often. */
	List<String> hotWords() {
		List<String> words = new ArrayList<>(store.searches.keySet());
		words.sort((a, b) -> store.searches.get(b) - store.searches.get(a));
		return words.subList(0, Math.min(10, words.size()));
	}

	/**
	 * The search result page (plugins/search/searchIndex, or columnIndex with clipId): the posts whose
	 * title or text holds the keyword, each linking to its article (i/&lt;id&gt;). The word counts
	 * towards the hot words.
	 */
	String searchPage(Req r) {
		String keyword = r.p("keyword") == null ? "" : r.p("keyword").trim();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(keyword)).append("</title></head><body>");
		if (!keyword.isEmpty()) {
			store.searches.merge(keyword, 1, Integer::sum);
			for (Store.Article a : articles.inColumn(r.p("clipId"), null)) {
				String text = (a.title == null ? "" : a.title) + " " + (a.text == null ? "" : a.text.replaceAll("<[^>]*>", ""));
				if (text.contains(keyword)) {
					html.append("<p><a href=\"http://").append(r.header("Host")).append("/i/").append(a.id).append("\">")
							.append(escape(text.trim())).append("</a></p>");
				}
			}
		}
		return html.append("</body></html>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
