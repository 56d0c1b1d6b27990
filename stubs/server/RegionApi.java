// Server stand-in: regions, the second-hand search and the portal — searchSecondHands (the second-hand items of a column whose title or text holds the keyword).
package server;

import java.util.ArrayList;
import java.util.List;

class RegionApi {

	final Store store;
	final Views views;

	RegionApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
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
}
