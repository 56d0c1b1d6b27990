// Server stand-in: the article lists of the search, hot-articles and liker screens — posts whose title or text holds a keyword (in any case), a column's most liked and commented posts of the last days, and the users who liked a post.
package server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ArticleListApi {

	final Store store;
	final Views views;

	ArticleListApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		// ZhiyueService.search sends the keyword as ad and the page cursor as lbs (VoSearchResult).
		server.on("search", r -> {
			String keyword = r.p("ad") == null ? "" : r.p("ad").trim();
			List<Store.Article> found = store.posts(a -> !keyword.isEmpty()
					&& (contains(a.title, keyword) || contains(a.text, keyword)));
			return Views.page(found, r.p("lbs"), a -> views.article(a, r.optUser(), false));
		});
		// The column's posts of the last num days (0: the last day), most liked and commented first (TopicListMainBean).
		server.on("getHotArticles", r -> {
			long since = Store.now() - Math.max(1, r.i("num")) * 86400L;
			List<Store.Article> hot = store.posts(a -> a.clipId != null && a.clipId.equals(r.p("id")) && a.time >= since);
			hot.sort(Comparator.comparingInt((Store.Article a) -> a.agrees.size() + store.commentsOf(a.id).size()).reversed());
			Map<String, Object> feed = views.feed(hot, null, r.optUser());
			return Views.map("items", feed.get("articles"), "next", "-1");
		});
		// The users who liked the post (or the comment, whose likers the comment rows open), a page from the offset (AgreeUsersMeta).
		server.on("getArticleAgreeUsers", r -> {
			Store.Article a = store.articles.get(r.p("id"));
			Store.Comment c = store.comments.get(r.p("id"));
			if ((a == null || a.deleted) && c == null) {
				throw new Req.Fail(404, "文章不存在或已被删除");
			}
			Map<String, Object> page = Views.page(new java.util.ArrayList<>(c != null ? c.likes : a.agrees), r.p("offset"), id -> {
				Store.User user = store.users.get(id);
				return Views.map("userId", user.id, "avatar", user.avatar, "name", user.name);
			});
			return Views.map("users", page.get("items"), "next", page.get("next"));
		});
	}

	static boolean contains(String text, String keyword) {
		return text != null && text.toLowerCase().contains(keyword.toLowerCase());
	}
}
