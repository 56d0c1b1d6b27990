// Server stand-in: posts and what hangs on them — image upload and serving, posting and editing articles, column feeds (less what a user dismissed), topic column feeds, a recommended post, article detail, link cards of its article pages, comments and replies (a shop's and a grab's too), agrees, likes and stars, shares (for points where the data file says), 积分置顶.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

class ArticleApi {

	final Store store;
	final Views views;
	/** Each user:post shared for points. */
	final java.util.Set<String> sharedForPoints = new java.util.HashSet<>();

	ArticleApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		server.on("getQiniuInfo", r -> {
			String token = UUID.randomUUID().toString();
			store.uploadTokens.put(token, r.user().id);
			return Views.map("token", token);
		});
		server.on("uploadQiniuImage", r -> upload(r.p("token"), r.p("key"), r.files.get("file")));
		server.on("uploadRotate", r -> {
			r.user();
			return store.rotate(r.p("uid"), r.i("degrees")) ? Views.action(0, null, r.p("uid")) : Views.action(1, "图片不存在", null);
		});
		server.on("postArticle", r -> post(r, new Store.Article()));
		server.on("updateArticle", r -> update(r.user(), article(r.p("itemId")), r));
		server.on("userRemoveItem", r -> {
			own(r.user(), article(r.p("itemId"))).deleted = true;
			return Views.action(0, null, null);
		});
		// a picture post deleted from the picture viewer, its item id as contribId; the author's only
		server.on("destoryContrib", r -> {
			own(r.user(), article(r.p("contribId"))).deleted = true;
			return Views.action(0, null, null);
		});
		server.on("userkillNewFeed", r -> {
			r.user().hidden.add(r.p("clickId"));
			return Views.result(0, null);
		});
		// The post most agreed with and commented on, or none before anything was posted.
		server.on("recommendArticle", r -> store.posts(a -> true).stream()
				.max(java.util.Comparator.comparingInt(a -> a.agrees.size() + store.commentsOf(a.id).size()))
				.map(a -> (Object) views.article(a, r.optUser(), false)).orElse(null));
		// The app sends the column's id as userId, the page cursor as direction and the tag as mark (getClip: tagId);
		// tags holds the tag filters chosen in the column's tag selector (comma separated), each post being of one of them.
		server.on("getClipNew", r -> views.feed(unhidden(inColumn(r.p("userId"), r.p("mark")).stream()
				.filter(a -> r.p("tags") == null || r.p("tags").isEmpty() || java.util.Arrays.asList(r.p("tags").split(",")).contains(a.tagId))
				.collect(java.util.stream.Collectors.toList()), r.optUser()), r.p("direction"), r.optUser()));
		server.on("getClip", r -> views.page(inColumn(r.p("userId"), r.p("tagId")), r.p("direction"), a -> views.article(a, r.optUser(), false)));
		// A topic column: its clip (ctime of its newest post) and no headlines, as none are kept (SubjectApi
		// adds its hot topics as the recommended ones); its posts sorted by type: new newest first, hot most commented and
		// agreed first, ding only the agreed ones, most agreed first, each with its recent comments. The cursor comes as direction.
		server.on("subjectIndex", r -> Views.map("clip", clip(r.p("clipId")), "headlines", new ArrayList<>(),
				"recommendSubs", new ArrayList<>()));
		server.on("subjectItems", r -> {
			java.util.List<Store.Article> posts = inColumn(r.p("clipId"), null);
			if ("hot".equals(r.p("type"))) {
				posts.sort(java.util.Comparator.comparingInt((Store.Article a) -> a.agrees.size() + store.commentsOf(a.id).size()).reversed());
			} else if ("ding".equals(r.p("type"))) {
				posts.removeIf(a -> a.agrees.isEmpty());
				posts.sort(java.util.Comparator.comparingInt((Store.Article a) -> a.agrees.size()).reversed());
			}
			// each post as a topic row (subjectArticle): its topic, and its article with its recent comments, the newest three
			Map<String, Object> page = Views.page(posts, r.p("direction"), a -> {
				Map<String, Object> article = views.article(a, r.optUser(), false);
				java.util.List<Object> recent = new ArrayList<>();
				for (Store.Comment c : store.commentsOf(a.id)) {
					recent.add(0, views.comment(c, r.optUser()));
				}
				article.put("comments", recent.subList(0, Math.min(3, recent.size())));
				String topic = SubjectApi.topics(a).stream().findFirst().orElse(null);
				return Views.map("type", "subjectArticle", "itemId", a.id, "subject", Views.map("subjectId", topic, "clipId", a.clipId,
						"title", topic, "articleBvo", article), "feedInfo", Views.map("feedId", a.id));
			});
			return Views.map("clip", clip(r.p("clipId")), "items", page.get("items"), "next", page.get("next"));
		});
		server.on("getArticleDetailJSONFromId", r -> views.article(article(r.p("id")), r.optUser(), true));
		server.on("getArticleDetailJSONFromItemId", r -> views.article(article(r.p("id")), r.optUser(), true));
		server.on("resolveUrl", r -> resolve(r.p("url")));
		// tag is the page cursor (the id of the last comment shown), userId the author whose comments alone are wanted, order 0 newest first.
		server.on("getArticleComments", r -> views.comments(commented(r.p("articleId")), r.p("tag"), r.i("order"), r.p("userId"), r.optUser()));
		server.on("commentArticle", this::comment);
		server.on("userRemoveComment", r -> removeComment(r.user(), r.p("commentId")));
		server.on("likeComment", r -> {
			Store.Comment comment = store.comments.get(r.p("commentId"));
			if (comment == null) {
				throw new Req.Fail(404, "no such comment");
			}
			toggle(comment.likes, r.user().id, r.i("isLike") == 1);
			return Views.map("code", 0, "message", String.valueOf(comment.likes.size()));
		});
		server.on("agreeArticle", r -> {
			toggle(article(r.p("articleId")).agrees, r.user().id, "1".equals(r.p("action")));
			return Views.action(0, null, null);
		});
		server.on("starArticle", r -> star(r.user(), r.p("article"), "1".equals(r.p("action"))));
		server.on("likeArticle", r -> star(r.user(), r.p("id"), true));
		server.on("dislikeArticle", r -> star(r.user(), r.p("id"), false));
		server.on("resetArticle", r -> star(r.user(), r.p("id"), false));
		server.on("shareArticle", r -> {
			Store.Article a = article(r.p("articleId"));
			a.shares++;
			// a post that the data file's share-for-points rule names earns its sharer the points, once
			Store.User user = r.optUser();
			if (user != null && views.shareExtScore(a) && sharedForPoints.add(user.id + ":" + a.id)) {
				user.score += store.app.path("shareExtScore").path("score").asInt();
			}
			return Views.action(0, null, null);
		});
		// 积分置顶 (type 0) of one's own post: the price from the data file, in the user's points; type 1 is a column member's pin.
		server.on("bizTryDing", r -> {
			Store.User user = r.user();
			own(user, article(r.p("itemId")));
			int price = store.app.path("ding").path("score").asInt();
			return Views.map("code", "0", "message", "置顶需要" + price + "积分，你现有" + user.score + "积分", "data",
					Views.map("url", store.address + "ding"));
		});
		// a pinned post leads its column.
		server.on("bizDing", r -> {
			Store.User user = r.user();
			Store.Article a = own(user, article(r.p("itemId")));
			int price = store.app.path("ding").path("score").asInt();
			if ("1".equals(r.p("type")) || a.pinned || user.score < price) {
				return Views.map("code", "1", "message", "1".equals(r.p("type")) ? "你不是栏目会员" : a.pinned ? "帖子已置顶" : "积分不足");
			}
			user.score -= price;
			a.pinned = true;
			return Views.map("code", "0");
		});
	}

	Map<String, Object> clip(String clipId) {
		com.fasterxml.jackson.databind.JsonNode column = store.column(clipId);
		java.util.List<Store.Article> posts = inColumn(clipId, null);
		return Views.map("clipId", clipId, "name", column == null ? null : column.path("name").asText(),
				"ctime", posts.isEmpty() ? 0 : posts.get(0).time, "updateTime", posts.isEmpty() ? 0 : posts.get(0).updateTime);
	}

	Store.Article article(String id) {
		Store.Article article = id == null ? null : store.articles.get(id);
		if (article == null || article.deleted) {
			throw new Req.Fail(404, "文章不存在或已被删除");
		}
		return article;
	}

	/** A post, a shop (order item, its owner as the writer) or a grab (its maker as the writer), whose comments are kept as a post's are. */
	Store.Article commented(String id) {
		for (Map<String, Object> shop : store.shops) {
			if (shop.get("itemId").equals(id)) {
				Store.Article a = new Store.Article();
				a.id = id;
				a.userId = (String) shop.get("ownerId");
				return a;
			}
		}
		MineApi.Grab g = store.grab(id);
		if (g != null) {
			Store.Article a = new Store.Article();
			a.id = id;
			a.userId = g.userId;
			return a;
		}
		return article(id);
	}

	static Store.Article own(Store.User user, Store.Article article) {
		if (!article.userId.equals(user.id)) {
			throw new Req.Fail(401, "只能修改自己的帖子");
		}
		return article;
	}

	static void toggle(java.util.Set<String> set, String id, boolean on) {
		if (on) {
			set.add(id);
		} else {
			set.remove(id);
		}
	}

	/** Stores the image under the key, once per upload token of getQiniuInfo. */
	Map<String, Object> upload(String token, String key, byte[] file) {
		if (store.uploadTokens.remove(token) == null) {
			throw new Req.Fail(401, "invalid upload token");
		}
		if (key == null || key.isEmpty() || file == null || store.images.containsKey(key)) {
			throw new Req.Fail(400, "an image needs a new key and a file");
		}
		store.images.put(key, file);
		return Views.map("key", key);
	}

	/** The column's posts (all columns for a blank id), the pinned first, newest first, of a tag when one is given. */
	java.util.List<Store.Article> inColumn(String clipId, String tag) {
		java.util.List<Store.Article> posts = store.posts(a -> (clipId == null || clipId.isEmpty() || clipId.equals(a.clipId))
				&& (tag == null || tag.isEmpty() || tag.equals(a.tagId)));
		posts.sort(java.util.Comparator.comparing(a -> !a.pinned));
		return posts;
	}

	/** The posts without those the viewer dismissed from their feeds. */
	static java.util.List<Store.Article> unhidden(java.util.List<Store.Article> posts, Store.User viewer) {
		if (viewer != null) {
			posts.removeIf(a -> viewer.hidden.contains(a.id));
		}
		return posts;
	}

	/**
	 * A new post: to a column of the app, or with column "0" to no column (a topic). Its images are
	 * the uploaded ids of imageId; the text names them in img tags. The poster earns the post points.
	 */
	Map<String, Object> post(Req r, Store.Article a) {
		Store.User user = r.user();
		a.clipId = r.p("clipId");
		// the post screens send clipId "0" with the column as target
		if ("0".equals(a.clipId) && r.p("target") != null && !r.p("target").isEmpty()) {
			a.clipId = r.p("target");
		}
		if (a.clipId == null || !"0".equals(a.clipId) && store.column(a.clipId) == null) {
			return Views.action(1, "栏目不存在", null);
		}
		a.text = r.p("text");
		if ((a.text == null || a.text.trim().isEmpty()) && (r.p("imageId") == null || r.p("imageId").isEmpty())) {
			return Views.action(1, "内容不能为空", null);
		}
		a.id = store.newId();
		a.userId = user.id;
		a.title = r.p("title");
		a.loc = r.p("loc");
		a.address = r.p("address");
		link(a, r.p("linkUrl"));
		a.tagId = r.p("tagId");
		// the topic chosen on the topic post screen, whose text then leaves out its #topic#
		a.issueId = r.p("issueId");
		// needContact 1: the post shows the contact the server keeps for the poster (their name, address and phone)
		if (r.i("needContact") == 1) {
			a.contactName = user.name;
			a.contactAddress = user.addr;
			a.contactPhone = user.phone;
		}
		if (r.p("imageId") != null && !r.p("imageId").isEmpty()) {
			a.imageIds = new ArrayList<>(Arrays.asList(r.p("imageId").split(",")));
		}
		store.articles.put(a.id, a);
		user.score += store.points("post");
		// data: the new article, as the post screens read it (TougaoActionMessage)
		Map<String, Object> answer = Views.action(0, "发布成功", a.id);
		answer.put("data", Views.map("itemId", a.id, "articleId", a.id, "title", a.title, "shareText", Views.summary(a),
				"cuttURL", ShareApi.articleUrl(store, a), "imageId", a.imageIds.isEmpty() ? null : a.imageIds.get(0)));
		return answer;
	}

	/** The post's link, with the title of the link's card, as resolveUrl made it for the post screen. */
	void link(Store.Article a, String url) {
		a.linkUrl = url;
		a.linkTitle = url == null || url.isEmpty() ? null : (String) resolve(url).get("linkTitle");
	}

	/**
	 * The link card (ItemLink) of a pasted URL. Only this server's own article pages (.../i/&lt;id&gt;)
	 * can be read here; any other URL is refused.
	 */
	Map<String, Object> resolve(String url) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("/i/(\\w+)$").matcher(url == null ? "" : url.trim());
		Store.Article a = m.find() ? store.articles.get(m.group(1)) : null;
		if (a == null || a.deleted) {
			throw new Req.Fail(400, "无法解析该链接");
		}
		String text = a.text == null ? "" : a.text.replaceAll("<[^>]*>", "");
		return Views.map("linkUrl", url.trim(), "linkTitle", a.title, "linkDesc", text,
				"linkImg", a.imageIds.isEmpty() ? null : a.imageIds.get(0), "linkType", 0);
	}

	/** An edit: title and text, a link when it sends one, and the contact (name, address, phone) when it sends one. */
	Map<String, Object> update(Store.User user, Store.Article a, Req r) {
		own(user, a);
		a.title = r.p("title") != null ? r.p("title") : a.title;
		a.text = r.p("text") != null ? r.p("text") : a.text;
		if (r.p("linkUrl") != null && !r.p("linkUrl").isEmpty()) {
			link(a, r.p("linkUrl"));
		}
		if (r.p("name") != null || r.p("address") != null || r.p("phone") != null) {
			a.contactName = r.p("name");
			a.contactAddress = r.p("address");
			a.contactPhone = r.p("phone");
		}
		a.updateTime = Store.now();
		return Views.action(0, null, a.id);
	}

	/**
	 * A comment or a reply. The app sends the article id as articleId, the text under sts, the
	 * comment replied to under source, the uploaded image ids under contact and the kind under
	 * peerId. The commenter earns the comment points.
	 */
	Map<String, Object> comment(Req r) throws java.io.IOException {
		Store.User user = r.user();
		Store.Article a = commented(r.p("articleId"));
		String text = r.p("sts"), images = r.p("contact");
		if ((text == null || text.trim().isEmpty()) && (images == null || images.isEmpty())) {
			return Views.action(1, "评论内容不能为空", null);
		}
		Store.Comment c = new Store.Comment();
		c.id = store.newId();
		c.articleId = a.id;
		c.userId = user.id;
		c.text = text;
		c.images = images == null || images.isEmpty() ? null : images.replace(',', ';');
		c.replyTo = store.comments.containsKey(r.p("source")) ? r.p("source") : null;
		c.floor = store.commentsOf(a.id).size() + 1;
		store.comments.put(c.id, c);
		user.score += store.points("comment");
		// The app reads the new comment from extra (an ArticleComment), to show it at once.
		Map<String, Object> made = views.comment(c, user);
		made.put("creater", c.userId);
		made.put("userName", user.name);
		made.put("userImageId", user.avatar);
		made.put("images", c.images == null ? null : c.images.split(";"));
		Map<String, Object> message = Views.action(0, null, ZhiyueServer.JSON.writeValueAsString(made));
		message.put("cmts", views.comments(a, null, 0, null, user));
		return message;
	}

	Map<String, Object> removeComment(Store.User user, String commentId) {
		Store.Comment c = store.comments.get(commentId);
		if (c == null) {
			throw new Req.Fail(404, "no such comment");
		}
		Store.Article a = store.articles.get(c.articleId);
		if (!c.userId.equals(user.id) && (a == null || !a.userId.equals(user.id))) {
			throw new Req.Fail(401, "只能删除自己的评论");
		}
		store.comments.remove(commentId);
		return Views.action(0, null, null);
	}

	Map<String, Object> star(Store.User user, String articleId, boolean on) {
		toggle(user.stars, article(articleId).id, on);
		return Views.action(0, null, null);
	}
}
