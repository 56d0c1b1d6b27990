// Server stand-in: one topic — its page (subjectDetail: the topic, whether the user follows it, and its posts), following it (subjectFollow, subjectUnFollow), and the search for topics (searchSubjectData).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TopicApi {

	final Store store;
	final Views views;
	final SubjectApi subjects;
	/** The topics each user follows (a topic's id is its title), by user id. */
	final Map<String, Set<String>> follows = new HashMap<>();

	TopicApi(Store store) {
		this.store = store;
		this.views = new Views(store);
		this.subjects = new SubjectApi(store);
	}

	void register(ZhiyueServer server) {
		// The topics of all posts whose title holds the keyword, those with the most posts first; none for a blank one.
		server.on("searchSubjectData", r -> {
			String key = r.p("keyword") == null ? "" : r.p("keyword").trim();
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> topic : subjects.hot(null, 0, Integer.MAX_VALUE)) {
				if (!key.isEmpty() && String.valueOf(topic.get("title")).contains(key)) {
					found.add(topic);
				}
			}
			int from = Math.min(Math.max(r.i("offset"), 0), found.size());
			int size = r.i("size") > 0 ? r.i("size") : Views.PAGE;
			return Views.map("items", found.subList(from, Math.min(from + size, found.size())));
		});
		// The topic with its counts and follow state, and a page of its posts, newest first, after the
		// post whose id is articleId (blank for the first page); no subject for a topic without posts.
		server.on("subjectDetail", r -> {
			Store.User viewer = r.optUser();
			String subject = r.p("subject");
			List<Store.Article> posts = posts(subject);
			if (posts.isEmpty()) {
				return Views.map("items", new ArrayList<>(), "next", "-1");
			}
			int from = 0;
			for (int i = 0; i < posts.size(); i++) {
				from = posts.get(i).id.equals(r.p("articleId")) ? i + 1 : from;
			}
			int size = r.i("size") > 0 ? r.i("size") : Views.PAGE;
			List<Map<String, Object>> items = new ArrayList<>();
			for (Store.Article a : posts.subList(from, Math.min(from + size, posts.size()))) {
				items.add(Views.map("type", "subjectArticle", "itemId", a.id, "subject", Views.map("subjectId", subject, "clipId", a.clipId,
						"title", subject, "articleBvo", views.article(a, viewer, false)), "feedInfo", Views.map("feedId", a.id)));
			}
			int next = from + items.size();
			String image = posts.stream().filter(a -> !a.imageIds.isEmpty()).map(a -> a.imageIds.get(0)).findFirst().orElse(null);
			return Views.map("subject", Views.map("subjectId", subject, "clipId", posts.get(0).clipId, "title", subject, "imageId", image,
					"actionCount", posts.stream().map(a -> a.userId).distinct().count(), "dynamicCount", posts.size(), "mustHaveImage", 0),
					"follow", viewer != null && follows.getOrDefault(viewer.id, new LinkedHashSet<>()).contains(subject) ? 1 : 0,
					"items", items, "next", next < posts.size() ? posts.get(next - 1).id : "-1");
		});
		server.on("subjectFollow", r -> follow(r.user(), r.p("subject"), true));
		server.on("subjectUnFollow", r -> follow(r.user(), r.p("subject"), false));
	}

	List<Store.Article> posts(String subject) {
		return store.posts(a -> subject != null && SubjectApi.topics(a).contains(subject));
	}

	Map<String, Object> follow(Store.User user, String subject, boolean on) {
		if (posts(subject).isEmpty()) {
			return Views.result(1, "话题不存在");
		}
		Set<String> topics = follows.computeIfAbsent(user.id, id -> new LinkedHashSet<>());
		if (on) {
			topics.add(subject);
		} else {
			topics.remove(subject);
		}
		return Views.result(0, null);
	}
}
