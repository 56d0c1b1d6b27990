// Server stand-in: the member centre's requests — binding a phone (memberBind) or a social vendor's account (userBind), the shop's app key and salt (getTokenInShop), the profile ad, the score mall's goods, the sign-in record, the balance records and withdrawal applications.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberCenterApi {

	final Store store;
	final Views views;
	final AccountApi accounts;
	final SecureRandom random = new SecureRandom();
	/** The user each vendor account (provider:id) is bound to. */
	final Map<String, String> bound = new HashMap<>();

	MemberCenterApi(Store store, AccountApi accounts) {
		this.store = store;
		this.accounts = accounts;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		server.on("memberBind", r -> bindPhone(r.user(), r.p("phone"), r.p("code")));
		server.on("userBind", r -> bindVendor(r, r.p("provider"), r.p("user"), r.p("openId"), r.p("token")));
		server.on("getTokenInShop", r -> {
			r.user();
			String appKey = hex(), salt = hex();
			store.salts.put(appKey, salt);
			return Views.map("appKey", appKey, "salt", salt);
		});
		server.on("userAdSave", r -> {
			Store.User user = r.user();
			if (r.p("title") == null || r.p("title").trim().isEmpty()) {
				return Views.action(1, "请输入标题", null);
			}
			user.ad = Views.map("title", r.p("title"), "content", r.p("content"), "phone", r.p("phone"), "image", r.p("image"),
					"urlType", r.i("urlType"), "url", r.p("url"));
			return Views.action(0, null, null);
		});
		server.on("userAdDel", r -> {
			Store.User user = r.user();
			boolean had = user.ad != null;
			user.ad = null;
			return had ? Views.action(0, null, null) : Views.action(1, "没有个人广告", null);
		});
		server.on("getScoreMallRecommend", r -> mall(r.user(), r.i("count")));
		server.on("getUserSignLogs", r -> signLogs(r.user(), r.i("num")));
		server.on("getUserSignLog", r -> {
			Map<String, String> days = new LinkedHashMap<>();
			for (Long time : r.user().signs) {
				if (day(time).startsWith(String.valueOf(r.p("month")))) {
					days.put(day(time), String.valueOf(store.points("signIn")));
				}
			}
			return days;
		});
		// No payment is ever made here: the records stay empty.
		server.on("getAccountHistory", r -> {
			r.user();
			return Views.page(new ArrayList<Object>(), r.p("offset"), x -> x);
		});
		server.on("withdrawApply", r -> withdraw(r.user(), r.p("itemId"), r.p("amount"), r.p("password")));
	}

	/**
	 * An AccountInfoMeta: the amount is taken from the balance of the card sent, which must be the
	 * user's bound card (else code 100, the card to be verified again), with the user's password,
	 * at least the data file's minimum and at most the balance.
	 */
	Map<String, Object> withdraw(Store.User user, String card, String amount, String password) {
		AccountApi.Account a = accounts.account(user);
		float value = amount == null || !amount.matches("[0-9.]+") ? 0 : Float.parseFloat(amount);
		float least = store.app.path("withdraw").path("minAmount").floatValue();
		if (a.account == null || !a.account.equals(card)) {
			return Views.map("code", "100", "message", "请重新验证银行卡");
		}
		if (value <= 0) {
			return Views.map("code", "1", "message", "请输入提现金额");
		}
		if (password == null || user.password == null || !user.password.equals(Store.hash(password))) {
			return Views.map("code", "1", "message", "密码错误");
		}
		if (value < least || value > a.amount) {
			return Views.map("code", "1", "message", value > a.amount ? "余额不足" : store.app.path("withdraw").path("intro").asText(),
					"amount", a.amount);
		}
		a.amount -= value;
		return accounts.info(a);
	}

	String hex() {
		return String.format("%032x", new java.math.BigInteger(128, random));
	}

	static String day(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/** An ActionMessageWithToken: the phone sent a code is bound to the user, with a new token. */
	Map<String, Object> bindPhone(Store.User user, String phone, String code) {
		Store.User other = store.userByPhone(phone);
		if (other != null && other != user) {
			return Views.map("code", 1, "message", "该手机号已被绑定");
		}
		// the code stays good for the bank card that the wallet binds with it next
		if (!store.codeIs(phone, code)) {
			return Views.map("code", 1, "message", "验证码错误");
		}
		user.phone = phone;
		return Views.map("code", 0, "token", store.login(user));
	}

	/**
	 * A BindUser: the account that a vendor of the data file handed the app a token for (WeChat
	 * names the app's key) is bound to the signed-in user, or signs in the user bound to it (a new
	 * user for a new account); with a token of that user's.
	 */
	Map<String, Object> bindVendor(Req r, String provider, String app, String openId, String token) {
		JsonNode vendor = null;
		for (JsonNode v : store.app.path("vendors")) {
			vendor = v.path("provider").asText().equals(provider) ? v : vendor;
		}
		if (vendor == null || token == null || token.isEmpty() || vendor.has("token") && !vendor.path("token").asText().equals(app)) {
			return Views.result(1, "登录失败");
		}
		String account = provider + ":" + (openId == null || openId.isEmpty() || "weixin".equals(provider) ? token : openId);
		Store.User user = bind(account, r.optUser());
		Map<String, Object> answer = Views.result(0, null);
		answer.put("user", views.me(user, user));
		answer.put("token", store.login(user));
		return answer;
	}

	/** The vendor account bound to the user, or without one the user it is bound to (a new user for a new account). */
	Store.User bind(String account, Store.User user) {
		if (user == null) {
			user = bound.containsKey(account) ? store.users.get(bound.get(account)) : store.newUser(null);
		}
		bound.put(account, user.id);
		return user;
	}

	/** A ScoreMallRecommend: the data file's mall goods the user's points reach first, then the rest. */
	Map<String, Object> mall(Store.User user, int count) {
		List<Object> items = new ArrayList<>();
		for (JsonNode item : store.app.path("scoreMall").path("items")) {
			if (count <= 0 || items.size() < count) {
				items.add(item.path("score").asInt() <= user.score ? 0 : items.size(), Views.map("title", item.path("title").asText(),
						"score", item.path("score").asInt(), "url", store.address + "mall?item=" + item.path("id").asText()));
			}
		}
		return Views.map("url", store.address + "mall", "items", items);
	}

	List<Object> signLogs(Store.User user, int num) {
		List<Object> logs = new ArrayList<>();
		for (int i = user.signs.size() - 1; i >= 0 && (num <= 0 || logs.size() < num); i--) {
			logs.add(Views.map("date", day(user.signs.get(i)), "score", store.points("signIn")));
		}
		return logs;
	}
}
