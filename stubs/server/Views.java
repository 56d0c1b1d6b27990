// Server stand-in: turns what the Store keeps into the JSON shapes of the app's data classes (VoUserMe, UserInfo, VoArticleDetail, CommentBvo, MixFeedItemBvo, ...).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Views {

	static final int PAGE = 20;

	final Store store;

	Views(Store store) {
		this.store = store;
	}

	/** A JSON object of name/value pairs; null values are left out. */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return map;
	}

	/** An ActionMessage / LikeResult. */
	static Map<String, Object> action(int code, String message, String extra) {
		return map("code", code, "message", message, "extra", extra);
	}

	/** A ResultMessage (VoSendSmsResult, MemberVerifyMeta, ...). */
	static Map<String, Object> result(int result, String message) {
		return map("result", result, "message", message);
	}

	/**
	 * One page of a list: items from the cursor (the offset, blank for the first page) on, and the
	 * next cursor, "-1" at the end.
	 */
	static <T> Map<String, Object> page(List<T> all, String cursor, Function<T, Object> view) {
		int from = cursor == null || cursor.isEmpty() ? 0 : Math.max(0, Integer.parseInt(cursor));
		List<Object> items = new ArrayList<>();
		for (int i = from; i < all.size() && i < from + PAGE; i++) {
			items.add(view.apply(all.get(i)));
		}
		int next = from + items.size();
		return map("items", items, "next", next < all.size() ? String.valueOf(next) : "-1", "total", all.size());
	}

	static int level(Store.User user) {
		return 1 + user.score / 100;
	}

	/** The user as VoUserMe, with the profile ad, whether a talent, the profile's share and nickStatus 1 when another user holds the name (to rename); the phone, functions, the app's login vendors and the IM token only for the user themself. */
	Map<String, Object> me(Store.User user, Store.User viewer) {
		boolean self = viewer != null && viewer.id.equals(user.id);
		int posts = store.posts(a -> a.userId.equals(user.id)).size();
		return map("userId", user.id, "name", user.name, "avatar", user.avatar, "gender", user.gender, "birth", user.birth,
				"desc", user.desc, "addr", user.addr, "phone", self ? user.phone : null, "vip", 1, "anonymous", 0,
				"createTime", user.createTime, "level", level(user),
				"nickStatus", store.nameTaken(user.name, user) ? 1 : 0,
				"following", viewer != null && viewer.follows.contains(user.id) ? 1 : 0,
				"stat", map("posts", posts, "followed", user.fans.size(), "follows", user.follows.size()),
				"extInfo", map("posts", String.valueOf(posts), "followed", String.valueOf(user.fans.size()),
						"follows", String.valueOf(user.follows.size())),
				"score", map("score", user.score, "signTime", user.signTime),
				"shop", store.shops.stream().anyMatch(s -> user.id.equals(s.get("ownerId"))) ? 1 : 0,
				"functions", self ? store.app.get("functions") : null, "vendors", self ? store.app.get("vendors") : null,
				"role", named("admins", user) ? 1 : 0, "userAd", user.ad, "isTalent", named("talents", user) ? 1 : 0,
				"imToken", self ? user.imToken : null, "shareUser", ShareApi.user(store, user));
	}

	/** Whether the data file names the user's phone in the list (the app's admins, its talents). */
	boolean named(String list, Store.User user) {
		for (com.fasterxml.jackson.databind.JsonNode phone : store.app.path(list)) {
			if (phone.asText().equals(user.phone)) {
				return true;
			}
		}
		return false;
	}

	/** The user as UserInfo (article creators, comment authors), with whether a talent. */
	Map<String, Object> info(Store.User user, Store.User viewer) {
		return map("userId", user.id, "name", user.name, "avatar", user.avatar, "gender", user.gender, "level", level(user),
				"following", viewer != null && viewer.follows.contains(user.id) ? 1 : 0, "isTalent", named("talents", user) ? 1 : 0);
	}

	/** Whether sharing the post earns points: its column is one of the data file's share-for-points rule. */
	boolean shareExtScore(Store.Article a) {
		for (com.fasterxml.jackson.databind.JsonNode column : store.app.path("shareExtScore").path("columns")) {
			if (column.asText().equals(a.clipId)) {
				return true;
			}
		}
		return false;
	}

	List<Map<String, Object>> images(List<String> ids) {
		List<Map<String, Object>> images = new ArrayList<>();
		for (String id : ids) {
			int[] size = store.size(id);
			images.add(map("imageId", id, "width", size[0], "height", size[1]));
		}
		return images;
	}

	/** The post's text without its pictures' tags, as its summary and share text carry it. */
	static String summary(Store.Article a) {
		return a.text == null ? null : a.text.replaceAll("<[^>]*>", "").trim();
	}

	/** The article as VoArticleDetail, pin 1 when pinned, its link as itemLink, canEdit 1 for its writer; with comments the first page of them as cmts, and the writer's contact. */
	Map<String, Object> article(Store.Article a, Store.User viewer, boolean withComments) {
		Store.User creator = store.users.get(a.userId);
		List<Map<String, Object>> agreeUsers = new ArrayList<>();
		for (String id : a.agrees) {
			agreeUsers.add(map("userId", id, "avatar", store.users.get(id).avatar));
		}
		com.fasterxml.jackson.databind.JsonNode column = store.column(a.clipId);
		Map<String, Object> detail = map("id", a.id, "itemId", a.id, "title", a.title, "content", a.text, "clipId", a.clipId,
				"clipName", column == null ? null : column.path("name").asText(), "articleTime", a.time, "updateTime", a.updateTime,
				"imageId", a.imageIds.isEmpty() ? null : a.imageIds.get(0), "imageIds", a.imageIds, "images", images(a.imageIds),
				"creator", info(creator, viewer), "cat", a.extra.isEmpty() ? "0" : "9", "cmtAble", 1, "likeAble", 1, "share", 1,
				"stat", map("agrees", a.agrees.size(), "comments", store.commentsOf(a.id).size(), "shares", a.shares),
				"agreed", viewer != null && a.agrees.contains(viewer.id), "agreeUsers", agreeUsers,
				"summary", summary(a));
		if (shareExtScore(a)) {
			detail.putAll(map("shareExtScore", 1, "shareExtScoreText", store.app.path("shareExtScore").path("text").asText(),
					"urls", map("shareExtScore", store.address + "shareExtScore")));
		}
		detail.put("shareUrl", ShareApi.articleUrl(store, a));
		detail.put("shareText", detail.get("summary"));
		detail.putAll(map("address", a.address, "pin", a.pinned ? 1 : null, "canEdit", viewer != null && viewer.id.equals(a.userId) ? 1 : null,
				"itemLink", a.linkUrl == null || a.linkUrl.isEmpty() ? null : map("linkUrl", a.linkUrl, "linkTitle", a.linkTitle)));
		// a second-hand item's price and whether it is offered (0) or wanted (1)
		for (String field : new String[] { "salePrice", "tradeType" }) {
			if (String.valueOf(a.extra.get(field)).matches("-?[0-9.]+")) {
				detail.put(field, a.extra.get(field));
			}
		}
		if (withComments) {
			detail.put("cmts", comments(a, null, 1, null, viewer));
			if (a.contactName != null || a.contactAddress != null || a.contactPhone != null) {
				detail.put("contact", map("name", a.contactName, "address", a.contactAddress, "phone", a.contactPhone));
			}
		}
		return detail;
	}

	/**
	 * A page of the article's comments as CommentBvos: order 0 newest first, author only that
	 * user's; the cursor is the id of the last comment the app shows (blank for the first page).
	 */
	Map<String, Object> comments(Store.Article a, String cursor, int order, String author, Store.User viewer) {
		List<Store.Comment> list = new ArrayList<>();
		int from = 0;
		for (Store.Comment c : store.commentsOf(a.id)) {
			if (author == null || author.isEmpty() || author.equals(c.userId)) {
				list.add(order == 0 ? 0 : list.size(), c);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			from = list.get(i).id.equals(cursor) ? i + 1 : from;
		}
		Map<String, Object> page = page(list, String.valueOf(from), c -> comment(c, viewer));
		page.put("total", String.valueOf(list.size()));
		page.put("users", list.stream().map(c -> c.userId).distinct().count());
		return page;
	}

	Map<String, Object> comment(Store.Comment c, Store.User viewer) {
		Store.User user = store.users.get(c.userId);
		Store.Comment quoted = c.replyTo == null ? null : store.comments.get(c.replyTo);
		Map<String, Object> quote = quoted == null ? null : map("userId", quoted.userId, "name", store.users.get(quoted.userId).name,
				"message", quoted.text, "floor", String.valueOf(quoted.floor));
		return map("id", c.id, "articleId", c.articleId, "userId", c.userId, "name", user.name, "avatar", user.avatar,
				"user", info(user, viewer), "text", c.text, "type", c.type, "seconds", c.seconds, "images", c.images, "liked",
				viewer != null && c.likes.contains(viewer.id) ? 1 : 0, "likes", c.likes.size(), "quote", quote,
				"floor", String.valueOf(c.floor), "createTime", c.time, "parentCommentId", c.replyTo,
				"replies", store.comments.values().stream().filter(r -> c.id.equals(r.replyTo)).count());
	}

	/** The article as an item of a feed (MixFeedItemBvo of type article). */
	Map<String, Object> feedItem(Store.Article a, Store.User viewer) {
		return map("type", "article", "article", article(a, viewer, false), "clipId", a.clipId, "itemId", a.id,
				"id", a.id, "feedInfo", map("feedId", a.id));
	}

	/** A page of articles as a MixFeedBvo (articles, next). */
	Map<String, Object> feed(List<Store.Article> list, String cursor, Store.User viewer) {
		Map<String, Object> page = page(list, cursor, a -> feedItem(a, viewer));
		return map("articles", page.get("items"), "next", page.get("next"));
	}

	/**
	 * An AppStartup with the asked sections: auth 0 and the user when signed in (token is set for
	 * a new login), the app's columns, build param, resources, version and score rules from the
	 * data file, the user's counts, the first page of posts and the address of the talent rules page;
	 * always the app's download page.
	 */
	Map<String, Object> startup(Store.User user, String token, java.util.Set<String> parts) {
		Map<String, Object> startup = map("result", 0, "auth", user == null ? 1 : 0, "token", token,
				"talentRuleUrl", store.address + "talent");
		startup.put("downloadUrl", ShareApi.downloadUrl(store));
		if (parts.contains("user") && user != null) {
			startup.put("user", me(user, user));
		}
		if (parts.contains("navi")) {
			startup.put("columns", store.app.get("columns"));
		}
		if (parts.contains("build")) {
			startup.put("buildParam", store.app.get("buildParam"));
		}
		if (parts.contains("resnew")) {
			startup.put("resources", store.app.get("resources"));
		}
		if (parts.contains("version")) {
			startup.put("version", store.app.get("version"));
		}
		if (parts.contains("counts") && user != null) {
			startup.put("counts", counts(user, null));
		}
		if (parts.contains("itemsnew")) {
			startup.put("items", feed(store.posts(a -> true), null, user));
		}
		if (parts.contains("css")) {
			startup.put("css", map("article", store.app.path("css").asText()));
		}
		if (parts.contains("score")) {
			startup.put("scoreRules", store.app.get("scoreRules"));
		}
		return startup;
	}

	/**
	 * AppCounts: messages are the comments of others on the user's posts and the replies to the
	 * user's comments since unreadTime (seconds or milliseconds; none counts all).
	 */
	Map<String, Object> counts(Store.User user, String unreadTime) {
		long since = unreadTime == null || unreadTime.isEmpty() ? 0 : Long.parseLong(unreadTime);
		long sinceSeconds = since > 100000000000L ? since / 1000 : since;
		int messages = 0;
		for (Store.Comment c : store.comments.values()) {
			Store.Article a = store.articles.get(c.articleId);
			Store.Comment quoted = c.replyTo == null ? null : store.comments.get(c.replyTo);
			boolean toUser = a != null && (a.userId.equals(user.id) || quoted != null && quoted.userId.equals(user.id));
			if (toUser && !c.userId.equals(user.id) && c.time > sinceSeconds) {
				messages++;
			}
		}
		return map("user", map("messages", messages, "level", level(user)), "mpNewCount", 0, "contribNewCount", 0);
	}
}
