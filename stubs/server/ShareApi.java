// Server stand-in: the app's, a user's and a level's share info (getShareShareApp, with its picture; the app's QR picture is served too), the reports of user and app shares, and the pages on the stand-in's own address that shares and social sign-ins open — the app's download page, an article's page (i/<id>), a user's page (u/<id>), the talent rules page (talent), the pin price (ding) and share-for-points rule (shareExtScore) pages, the score mall (mall) and the sign-in page of a social vendor (sns/login/<target>), which redirects to auth0/<vendor>/<token>.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

class ShareApi {

	final Store store;
	/** Binds the vendor accounts that the sign-in pages sign in. */
	MemberCenterApi members;

	/** The app's QR and share art is not at hand: each is a plain solid placeholder, as the banners' pictures are. */
	ShareApi(Store store) throws IOException {
		this.store = store;
		for (String id : new String[] { store.app.path("buildParam").path("qr").asText(), store.app.path("shareApp").path("image").asText() }) {
			if (!id.isEmpty()) {
				store.images.put(id, BannerApi.placeholder(300, 300));
			}
		}
	}

	void register(ZhiyueServer server) {
		server.on("getShareShareApp", r -> shareApp());
		server.on("shareUser", r -> {
			Store.User user = store.users.get(r.p("userId"));
			if (user == null) {
				throw new Req.Fail(404, "no such user");
			}
			user.shares++;
			return Views.action(0, null, null);
		});
		server.on("shareApp", r -> {
			store.appShares++;
			return Views.action(0, null, null);
		});
		// the share of the user's level (a UserGradeShareMeta), with the user's page
		server.on("getUserGradeShareInfo", r -> {
			Store.User user = r.user();
			int level = Views.level(user);
			return Views.map("title", "我在" + store.app.path("buildParam").path("name").asText() + "升到了Lv." + level,
					"desc", user(store, user).get("text"), "url", userUrl(store, user), "image", user.avatar);
		});
	}

	/** A SocialShare: the app's name and intro from the data file, with its download page and picture. */
	Map<String, Object> shareApp() {
		JsonNode app = store.app.path("buildParam");
		return Views.map("title", app.path("name").asText(null), "desc", app.path("intro").asText(null), "url", downloadUrl(store),
				"image", store.app.path("shareApp").path("image").asText(null));
	}

	/** The app's download page on the stand-in's address. */
	static String downloadUrl(Store store) {
		return store.address + "download";
	}

	/** An article's page on the stand-in's address. */
	static String articleUrl(Store store, Store.Article a) {
		return store.address + "i/" + a.id;
	}

	/** A user's page on the stand-in's address. */
	static String userUrl(Store store, Store.User user) {
		return store.address + "u/" + user.id;
	}

	/** The share of a user's profile (a UserShareMeta): the name, the intro (the app's name without one) and the page. */
	static Map<String, Object> user(Store store, Store.User user) {
		String text = user.desc != null && !user.desc.isEmpty() ? user.desc : store.app.path("buildParam").path("name").asText();
		return Views.map("title", user.name, "text", text, "url", userUrl(store, user));
	}

	/** The page at the path, null when the path is none of these pages; an unknown item fails with 404. */
	String page(String path, Req r) {
		if (path.equals("/download")) {
			JsonNode app = store.app.path("buildParam");
			return html(app.path("name").asText(), app.path("intro").asText() + " " + store.app.path("version").path("version").asText());
		}
		if (path.startsWith("/i/")) {
			Store.Article a = store.articles.get(path.substring(3));
			if (a == null || a.deleted) {
				throw new Req.Fail(404, "no such article");
			}
			return html(a.title == null ? "" : a.title, a.text == null ? "" : a.text.replaceAll("<[^>]*>", ""));
		}
		if (path.startsWith("/u/")) {
			Store.User user = store.users.get(path.substring(3));
			if (user == null) {
				throw new Req.Fail(404, "no such user");
			}
			return html(user.name == null ? "" : user.name, user(store, user).get("text") + " 帖子 "
					+ store.posts(a -> a.userId.equals(user.id)).size());
		}
		// the page of the talent rules (AppStartup's talentRuleUrl), from the data file
		if (path.equals("/talent")) {
			JsonNode rule = store.app.path("talentRule");
			return html(rule.path("title").asText(), rule.path("text").asText());
		}
		// the pages of 积分置顶's price (bizTryDing's url) and of the share-for-points rule (an article's urls.shareExtScore), from the data file
		if (path.equals("/ding") || path.equals("/shareExtScore")) {
			JsonNode rule = store.app.path(path.substring(1));
			return html(rule.path("title").asText(), rule.path("text").asText());
		}
		// the score mall's page (getScoreMallRecommend's url), its goods from the data file
		if (path.equals("/mall")) {
			StringBuilder goods = new StringBuilder();
			for (JsonNode item : store.app.path("scoreMall").path("items")) {
				goods.append(item.path("title").asText()).append(' ').append(item.path("score").asInt()).append("积分 ");
			}
			return html("积分商城", goods.toString().trim());
		}
		if (path.startsWith("/sns/login/")) {
			JsonNode vendor = vendor(path.substring(11));
			if (vendor == null || !store.appId.equals(r.p("app"))) {
				throw new Req.Fail(404, "no such vendor");
			}
			// The vendor's own sign-in is its service, which is not run here: the page stands for it done. The device's account
			// at the vendor is bound to the user of the device's session, else signs in its own user; the page redirects to
			// auth0/<vendor>/<a token of that user>, which the app's web view takes
			r.ex.getResponseHeaders().set("Location", store.address + "auth0/" + vendor.path("provider").asText() + "/"
					+ store.login(members.bind(vendor.path("provider").asText() + ":" + r.p("device"), store.userOfToken(store.sessions.get(r.p("device"))))));
			return html("使用" + vendor.path("name").asText() + "账号登录", store.app.path("buildParam").path("name").asText());
		}
		return null;
	}

	JsonNode vendor(String provider) {
		for (JsonNode vendor : store.app.path("vendors")) {
			if (vendor.path("provider").asText().equals(provider)) {
				return vendor;
			}
		}
		return null;
	}

	static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + SocialApi.escape(title) + "</title></head><body><h1>"
				+ SocialApi.escape(title) + "</h1><p>" + SocialApi.escape(text) + "</p></body></html>";
	}
}
