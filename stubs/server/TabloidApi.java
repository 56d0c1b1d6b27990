// Server stand-in: the tabloid — issues of articles the data file's editor wrote, each with a vote; the issue shown, its votes and its readers, past issues, one tabloid article, a comment's talk.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TabloidApi {

	static class Issue {
		long id;
		String issue, title;
		final List<Item> items = new ArrayList<>();
	}

	static class Item {
		long id;
		String articleId, voteDesc;
		/** Taken out of the tabloid by its editor (the data file's "withdrawn"); its article stays. */
		boolean withdrawn;
		final List<Option> options = new ArrayList<>();
	}

	static class Option {
		long id;
		String text;
		final Set<String> voters = new LinkedHashSet<>();
	}

	final Store store;
	final Views views;
	/** Oldest issue first. */
	final List<Issue> issues = new ArrayList<>();

	/** The data file's tabloids: its editor, and per issue the articles and their votes. */
	TabloidApi(Store store) {
		this.store = store;
		this.views = new Views(store);
		JsonNode tabloids = store.app.path("tabloids");
		if (tabloids.isMissingNode()) {
			return;
		}
		Store.User editor = new Store.User();
		editor.id = tabloids.path("editor").path("id").asText();
		editor.name = tabloids.path("editor").path("name").asText();
		store.users.put(editor.id, editor);
		for (JsonNode i : tabloids.path("issues")) {
			Issue issue = new Issue();
			issue.id = i.path("id").asLong();
			issue.issue = i.path("issue").asText();
			issue.title = i.path("title").asText();
			for (JsonNode it : i.path("items")) {
				Store.Article a = new Store.Article();
				a.id = it.path("articleId").asText();
				a.userId = editor.id;
				a.clipId = "0";
				a.title = it.path("title").asText();
				a.text = it.path("text").asText();
				store.articles.put(a.id, a);
				Item item = new Item();
				item.id = it.path("id").asLong();
				item.articleId = a.id;
				item.voteDesc = it.path("vote").path("desc").asText();
				item.withdrawn = it.path("withdrawn").asBoolean();
				for (JsonNode o : it.path("vote").path("options")) {
					Option option = new Option();
					option.id = o.path("id").asLong();
					option.text = o.path("text").asText();
					item.options.add(option);
				}
				issue.items.add(item);
			}
			issues.add(issue);
		}
	}

	void register(ZhiyueServer server) {
		// A blank or 0 id asks for the latest issue; nextId is the issue before it, -1 for none.
		server.on("getTabloidDetail", r -> {
			int at = index(r.p("tabloidId"));
			if (at < 0) {
				throw new Req.Fail(404, "报纸不存在");
			}
			return detail(issues.get(at), at > 0 ? issues.get(at - 1).id : -1, r.optUser());
		});
		// The app sends the option voted for as clipId; one vote per user and item.
		server.on("toTabloidArticleVote", r -> {
			Store.User user = r.user();
			for (Issue issue : issues) {
				for (Item item : issue.items) {
					for (Option option : item.options) {
						if (String.valueOf(option.id).equals(r.p("clipId"))) {
							if (item.options.stream().anyMatch(o -> o.voters.contains(user.id))) {
								return Views.action(1, "您已经投过票了", null);
							}
							option.voters.add(user.id);
							return Views.action(0, null, null);
						}
					}
				}
			}
			return Views.action(1, "投票不存在", null);
		});
		server.on("getTabloidHistoryList", r -> {
			List<Issue> newestFirst = new ArrayList<>(issues);
			java.util.Collections.reverse(newestFirst);
			Map<String, Object> page = Views.page(newestFirst, r.p("offset"),
					i -> Views.map("tabloidId", i.id, "issue", i.issue, "title", i.title));
			return Views.map("items", page.get("items"), "next", page.get("next"));
		});
		// A comment's talk: the comment and the replies that lead back to it, oldest first. The app
		// sends the comment's id as direction, the last one it shows as ddates and the page size as arg.
		server.on("getTabloidArticleCommentList", r -> {
			Store.Comment first = store.comments.get(r.p("direction"));
			if (first == null) {
				throw new Req.Fail(404, "评论不存在");
			}
			List<Store.Comment> talk = new ArrayList<>();
			talk.add(first);
			for (Store.Comment c : store.commentsOf(first.articleId)) {
				for (Store.Comment q = c; q.replyTo != null && store.comments.containsKey(q.replyTo); q = store.comments.get(q.replyTo)) {
					if (q.replyTo.equals(first.id)) {
						talk.add(c);
						break;
					}
				}
			}
			int from = 0;
			for (int i = 0; i < talk.size(); i++) {
				if (talk.get(i).id.equals(r.p("ddates"))) {
					from = i + 1;
				}
			}
			int size = r.i("arg") > 0 ? r.i("arg") : Views.PAGE;
			List<Object> items = new ArrayList<>();
			for (Store.Comment c : talk.subList(from, Math.min(talk.size(), from + size))) {
				items.add(views.comment(c, r.optUser()));
			}
			String next = from + size < talk.size() ? talk.get(from + size - 1).id : "-1";
			return Views.map("items", items, "next", next, "total", String.valueOf(talk.size()));
		});
		// The app sends the tabloid item's id as articleId; result 1 when the item was withdrawn
		// from the tabloid or its article was removed.
		server.on("getTabloidArticleDetail", r -> {
			for (Issue issue : issues) {
				for (Item item : issue.items) {
					if (String.valueOf(item.id).equals(r.p("articleId"))) {
						Store.Article a = store.articles.get(item.articleId);
						if (item.withdrawn || a.deleted) {
							return Views.map("result", 1, "tabloidItemId", item.id, "articleId", Long.parseLong(a.id));
						}
						return Views.map("result", 0, "tabloidItemId", item.id, "articleId", Long.parseLong(a.id), "title", a.title,
								"article", views.article(a, r.optUser(), true), "vote", vote(item, r.optUser()));
					}
				}
			}
			throw new Req.Fail(404, "文章不存在");
		});
	}

	int index(String tabloidId) {
		if (tabloidId == null || tabloidId.isEmpty() || "0".equals(tabloidId)) {
			return issues.size() - 1;
		}
		for (int i = 0; i < issues.size(); i++) {
			if (String.valueOf(issues.get(i).id).equals(tabloidId)) {
				return i;
			}
		}
		return -1;
	}

	/** The issue as a TabloidBean: its readers, as each item's participants, are those who voted on or commented its articles. */
	Map<String, Object> detail(Issue issue, long nextId, Store.User viewer) {
		Set<String> readers = new LinkedHashSet<>();
		List<Object> items = new ArrayList<>();
		for (Item item : issue.items) {
			Store.Article a = store.articles.get(item.articleId);
			if (a.deleted) {
				continue;
			}
			List<Store.Comment> comments = store.commentsOf(a.id);
			// the item's participants: those who commented on it (the issue's readers also count its voters)
			Set<String> participants = new LinkedHashSet<>();
			comments.forEach(c -> participants.add(c.userId));
			readers.addAll(participants);
			item.options.forEach(o -> readers.addAll(o.voters));
			comments.sort(Comparator.comparingInt((Store.Comment c) -> c.likes.size()).reversed());
			List<Object> hot = new ArrayList<>();
			for (Store.Comment c : comments.subList(0, Math.min(3, comments.size()))) {
				hot.add(views.comment(c, viewer));
			}
			items.add(Views.map("tabloidItemId", item.id, "articleId", Long.parseLong(a.id), "title", a.title,
					"count", participants.size(), "hotComments", hot, "vote", vote(item, viewer)));
		}
		List<String> avatars = new ArrayList<>();
		for (String id : readers) {
			if (store.users.get(id).avatar != null) {
				avatars.add(store.users.get(id).avatar);
			}
		}
		return Views.map("issue", issue.issue, "title", issue.title, "count", readers.size(), "avatars", avatars,
				"items", items, "nextId", nextId);
	}

	Map<String, Object> vote(Item item, Store.User viewer) {
		List<Object> options = new ArrayList<>();
		for (Option o : item.options) {
			options.add(Views.map("optionId", o.id, "text", o.text, "count", o.voters.size(),
					"voted", viewer != null && o.voters.contains(viewer.id)));
		}
		return Views.map("voteDesc", item.voteDesc, "options", options);
	}
}
