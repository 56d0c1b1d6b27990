// Server stand-in: the app's startup and configuration requests — appStartup, buildParam, appResource, getAppClips, getClipTags, appVersion, getCss, getScoreRules, getAllSecondHandTypes, getHost, getAppCounts, getAppPortalItemsNew, appAppStatusChange and the reports (statistics, push tokens, locations).
package server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class AppApi {

	/** The sections of an AppStartup; the app names those it wants in its startup query. */
	static final Set<String> ALL = new HashSet<>(Arrays.asList("build", "version", "user", "navi", "counts", "itemsnew", "resnew", "css", "score"));

	final Store store;
	final Views views;

	AppApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		server.on("appStartup", r -> views.startup(r.optUser(), null, r.p("uuid") == null ? ALL : new HashSet<>(Arrays.asList(r.p("uuid").split(";")))));
		server.on("buildParam", r -> ofApp(r.p("appId"), "buildParam"));
		server.on("appResource", r -> ofApp(r.p("appId"), "resources"));
		server.on("getAppClips", r -> store.app.get("columns"));
		// The tag groups that the data file gives a column (its "tags"), none for a column without.
		server.on("getClipTags", r -> {
			for (com.fasterxml.jackson.databind.JsonNode column : store.app.path("columns")) {
				if (column.path("id").asText().equals(r.p("clipId")) && column.has("tags")) {
					return column.get("tags");
				}
			}
			return java.util.Collections.emptyList();
		});
		server.on("appVersion", r -> store.app.get("version"));
		server.on("getCss", r -> Views.map("article", store.app.path("css").asText()));
		server.on("getScoreRules", r -> store.app.get("scoreRules"));
		server.on("getAllSecondHandTypes", r -> store.app.get("secondHandTypes"));
		// The app keeps using the address it reached this server at.
		server.on("getHost", r -> Views.map("host", "http://" + r.header("Host") + "/"));
		server.on("getAppCounts", r -> views.counts(r.user(), r.p("unreadTime")));
		server.on("getAppPortalItemsNew", r -> {
			Store.User viewer = r.optUser();
			return views.feed(ArticleApi.unhidden(store.posts(a -> !r.b("follow") || viewer != null && viewer.follows.contains(a.userId)), viewer), r.p("mark"), viewer);
		});
		server.on("appAppStatusChange", r -> {
			store.lastSeen.put(r.p("device"), Store.now());
			return Views.action(0, null, null);
		});
		// Reports of what the person did (statistics, push tokens, the phone's location): kept, in the order they came.
		for (String report : new String[] { "commitToken", "commitUserClick", "commitUserShow", "viewArticle", "viewClip", "traceSMS", "commitSetting", "traceLbs" }) {
			server.on(report, r -> {
				store.reports.add(Views.map("report", report, "device", r.p("device"), "params", new java.util.TreeMap<>(r.params)));
				return Views.action(0, null, null);
			});
		}
	}

	/** A section of the data file for the app it describes; another app id is unknown here. */
	Object ofApp(String appId, String section) {
		if (appId != null && !appId.equals(store.appId)) {
			throw new Req.Fail(404, "unknown app " + appId);
		}
		return store.app.get(section);
	}
}
