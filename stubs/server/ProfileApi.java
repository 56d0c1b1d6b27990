// Server stand-in: a user's profile pages — the user's activities (their posts), newest first, a page at a time.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProfileApi {

	final Store store;
	final Views views;

	ProfileApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		// between names the kinds ("post", "post;subject"); every post here is of the kind post.
		server.on("userActivitys", r -> activities(r.p("userId"), r.i("offset"), r.i("length"), r.optUser()));
	}

	/** An ItemTypeMetas: the posts from offset on, and the offset of the next page or "-1". */
	Map<String, Object> activities(String userId, int offset, int length, Store.User viewer) {
		List<Store.Article> posts = store.posts(a -> a.userId.equals(userId));
		List<Object> items = new ArrayList<>();
		for (int i = offset; i < posts.size() && i < offset + Math.max(length, 1); i++) {
			items.add(views.feedItem(posts.get(i), viewer));
		}
		int next = offset + items.size();
		return Views.map("items", items, "next", next < posts.size() ? String.valueOf(next) : "-1");
	}
}
