// Server stand-in: the grab column — getGrabList pages the grabs applied for (MineApi) as posts of cat 7, and an article request for a grab's id answers that post; commentGrab takes part in one, kept as a comment of that post.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GrabApi {

	final Store store;
	final Views views;

	GrabApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	/** Registered after ArticleApi: a grab's id asked as an article answers the grab's post. */
	void register(ZhiyueServer server) {
		// All users' grabs, newest first: type 0 those running, 1 those ended; offset is the cursor.
		server.on("getGrabList", r -> {
			List<MineApi.Grab> list = new ArrayList<>();
			for (MineApi.Grab g : store.grabs) {
				if (g.ended() == "1".equals(r.p("type"))) {
					list.add(g);
				}
			}
			Map<String, Object> page = Views.page(list, r.p("offset"), g -> post(g, r.optUser()));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
		// The grab button under a grab post takes part in it (no text is sent): once a user, while it runs. The grab is kept
		// as a comment of the grab's post with the grab's words (its desc) as its text; the answer has the post's
		// comments, oldest first as its page lists them.
		server.on("commentGrab", r -> {
			Store.User user = r.user();
			MineApi.Grab g = store.grab(r.p("grabId"));
			if (g == null) {
				throw new Req.Fail(404, "no such grab");
			}
			if (g.ended()) {
				return Views.action(1, "活动已结束", null);
			}
			if (!g.grabbers.add(user.id)) {
				return Views.action(1, "已经抢过了", null);
			}
			Store.Comment c = new Store.Comment();
			c.id = store.newId();
			c.articleId = g.id;
			c.userId = user.id;
			c.text = g.desc;
			c.floor = store.commentsOf(g.id).size() + 1;
			store.comments.put(c.id, c);
			Store.Article a = new Store.Article();
			a.id = g.id;
			Map<String, Object> answer = Views.action(0, null, g.id);
			answer.put("cmts", views.comments(a, null, 1, null, user));
			return answer;
		});
		ZhiyueServer.Handler article = server.handlers.get("getArticleDetailJSONFromId");
		server.on("getArticleDetailJSONFromId", r -> {
			MineApi.Grab g = store.grab(r.p("id"));
			return g != null ? post(g, r.optUser()) : article.handle(r);
		});
	}

	/** The grab as a VoArticleDetail of cat 7 (a grab post): its title, what it is about, its time and its maker. */
	Map<String, Object> post(MineApi.Grab g, Store.User viewer) {
		return Views.map("id", g.id, "itemId", g.id, "title", g.title, "content", g.desc, "summary", g.desc, "articleTime", g.time,
				"updateTime", g.time, "creator", views.info(store.users.get(g.userId), viewer), "cat", "7", "cmtAble", 1, "share", 0,
				"stat", Views.map("agrees", 0, "comments", store.commentsOf(g.id).size(), "shares", 0));
	}
}
