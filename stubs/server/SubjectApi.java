// Server stand-in: topics — the #topic# tags of the posts and the topic a post was sent under; the hot topics of a column, also recommended at the top of a topic column.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SubjectApi {

	/** A topic in a post's text, as the app marks it. */
	static final Pattern TOPIC = Pattern.compile("#([^#]+?)#");

	final Store store;

	SubjectApi(Store store) {
		this.store = store;
	}

	void register(ZhiyueServer server) {
		// The topics of the column's posts (all columns for a blank clip), those with the most posts
		// first; a topic's id is its title. from and size page them.
		server.on("subjectList", r -> Views.map("items", hot(r.p("clip"), r.i("from"), r.i("size") > 0 ? r.i("size") : Views.PAGE)));
		// The column's top topic (the one with the most posts), which the recent-photos prompt posts under; none for a column without topics.
		server.on("getDefaultSubject", r -> hot(r.p("clipId"), 0, 1).stream().findFirst().orElse(Views.map()));
		// Registered after ArticleApi: the top of a topic column recommends its hot topics.
		ZhiyueServer.Handler index = server.handlers.get("subjectIndex");
		server.on("subjectIndex", r -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> top = (Map<String, Object>) index.handle(r);
			top.put("recommendSubs", hot(r.p("clipId"), 0, Views.PAGE));
			return top;
		});
	}

	/** The topics of a post: those its title and text name, and the one it was sent under. */
	static Set<String> topics(Store.Article a) {
		Set<String> topics = new LinkedHashSet<>();
		Matcher m = TOPIC.matcher((a.title == null ? "" : a.title) + " " + (a.text == null ? "" : a.text));
		while (m.find()) {
			topics.add(m.group(1).trim());
		}
		if (a.issueId != null && !a.issueId.isEmpty()) {
			topics.add(a.issueId);
		}
		return topics;
	}

	List<Map<String, Object>> hot(String clip, int from, int size) {
		Map<String, List<Store.Article>> posts = new LinkedHashMap<>();
		for (Store.Article a : store.posts(a -> clip == null || clip.isEmpty() || clip.equals(a.clipId))) {
			for (String topic : topics(a)) {
				posts.computeIfAbsent(topic, t -> new ArrayList<>()).add(a);
			}
		}
		List<String> titles = new ArrayList<>(posts.keySet());
		titles.sort((x, y) -> posts.get(y).size() - posts.get(x).size());
		List<Map<String, Object>> items = new ArrayList<>();
		for (String title : titles.subList(Math.min(from, titles.size()), Math.min(from + size, titles.size()))) {
			List<Store.Article> list = posts.get(title);
			String image = list.stream().filter(a -> !a.imageIds.isEmpty()).map(a -> a.imageIds.get(0)).findFirst().orElse(null);
			items.add(Views.map("subjectId", title, "clipId", clip, "title", title, "imageId", image,
					"actionCount", list.stream().map(a -> a.userId).distinct().count(), "dynamicCount", list.size(), "mustHaveImage", 0));
		}
		return items;
	}
}
