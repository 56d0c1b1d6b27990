// Server stand-in: accounts — SMS codes (written to the log, where the person reads them), code and password login, registration, logout, the user's profile and its edits.
package server;

import java.security.SecureRandom;
import java.util.Map;

class UserApi {

	/** AppStartup.auth of a wrong phone or password, UpdateUserResult.result of a taken name. */
	static final int AUTH_WRONG = 100, NAME_TAKEN = 78;

	final Store store;
	final Views views;
	final SecureRandom random = new SecureRandom();

	UserApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		server.on("memberSendSms", r -> sendCode(r.p("phone"), r.p("voiceCode")));
		server.on("memberCodeLogin", r -> codeLogin(r.p("phone"), r.p("code")));
		server.on("memberVerify", r -> store.codeIs(r.p("phone"), r.p("code")) ? Views.result(0, null) : Views.result(1, "验证码错误"));
		server.on("memberSetPwd", r -> setPassword(r.p("phone"), r.p("code"), r.p("password")));
		server.on("memberChgPwd", r -> changePassword(r.user(), r.p("old"), r.p("password")));
		server.on("memberCreate", r -> create(r.p("phone"), r.p("nick"), r.p("password"), r.p("code"), r.p("avatar")));
		server.on("memberChangePhone", r -> {
			Map<String, Object> refused = changePhone(r.user(), r.p("phone"), r.p("code"));
			return refused != null ? refused : signOut(r);
		});
		server.on("login", r -> login(r.p("phone"), r.p("psw")));
		server.on("logout", this::signOut);
		server.on("userMe", r -> views.me(r.user(), r.user()));
		// the IM token comes back in the message
		server.on("rcToken", r -> Views.result(0, r.user().imToken));
		server.on("getUser", r -> views.me(user(r.p("id")), r.optUser()));
		server.on("userUpdate", r -> update(r.user(), r.p("name"), r.p("imgUrl"), r.p("gender"), r.p("birth")));
		server.on("updateUserDesc", r -> {
			r.user().desc = r.p("desc");
			return Views.action(0, null, null);
		});
		server.on("updateUserAddr", r -> {
			r.user().addr = r.p("address");
			return Views.result(0, null);
		});
	}

	Store.User user(String id) {
		Store.User user = store.users.get(id);
		if (user == null) {
			throw new Req.Fail(404, "no such user " + id);
		}
		return user;
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** A real server sends the code by SMS (or a voice call); this one writes it to its log. */
	Map<String, Object> sendCode(String phone, String voice) {
		if (!isPhone(phone)) {
			return Views.result(1, "请输入正确的手机号");
		}
		String code = String.format("%04d", random.nextInt(10000));
		store.codes.put(phone, code);
		System.out.println("[sms] " + ("1".equals(voice) || "voice".equals(voice) ? "voice " : "") + "code for " + phone + ": " + code);
		return Views.result(0, null);
	}

	/** A code login signs in the phone's user, or registers the phone as a new user. */
	Map<String, Object> codeLogin(String phone, String code) {
		if (!store.useCode(phone, code)) {
			return Views.map("result", 1, "auth", AUTH_WRONG, "message", "验证码错误");
		}
		Store.User user = store.userByPhone(phone);
		return signIn(user != null ? user : store.newUser(phone));
	}

	Map<String, Object> signIn(Store.User user) {
		return views.startup(user, store.login(user), AppApi.ALL);
	}

	Map<String, Object> login(String phone, String password) {
		Store.User user = store.userByPhone(phone);
		if (user == null || user.password == null || !user.password.equals(Store.hash(password))) {
			return Views.map("result", 1, "auth", AUTH_WRONG, "message", "账号或密码错误");
		}
		return signIn(user);
	}

	Map<String, Object> create(String phone, String nick, String password, String code, String avatar) {
		if (store.userByPhone(phone) != null) {
			return Views.map("result", 1, "auth", 1, "message", "该手机号已注册");
		}
		if (store.nameTaken(nick, null)) {
			return Views.map("result", NAME_TAKEN, "auth", 1, "message", "昵称已被使用");
		}
		if (!store.useCode(phone, code)) {
			return Views.map("result", 1, "auth", AUTH_WRONG, "message", "验证码错误");
		}
		Store.User user = store.newUser(phone);
		user.name = nick;
		user.avatar = avatar;
		user.password = Store.hash(password);
		return signIn(user);
	}

	Map<String, Object> setPassword(String phone, String code, String password) {
		Store.User user = store.userByPhone(phone);
		if (password == null || password.isEmpty()) {
			return Views.action(1, "请输入新密码", null);
		}
		if (user == null || !store.useCode(phone, code)) {
			return Views.action(1, user == null ? "该手机号未注册" : "验证码错误", null);
		}
		user.password = Store.hash(password);
		return Views.action(0, null, null);
	}

	Map<String, Object> changePassword(Store.User user, String old, String password) {
		if (user.password != null && !user.password.equals(Store.hash(old))) {
			return Views.action(1, "原密码错误", null);
		}
		user.password = Store.hash(password);
		return Views.action(0, null, null);
	}

	/** Ends the request's session: its token and the device's session go, and the startup's user is anonymous. */
	Map<String, Object> signOut(Req r) {
		store.tokens.remove(r.header("X-Token"));
		store.sessions.remove(r.p("device"));
		Map<String, Object> startup = views.startup(null, null, AppApi.ALL);
		startup.put("user", Views.map("anonymous", 1, "vendors", store.app.get("vendors")));
		return startup;
	}

	/** A changed phone ends the session, as a logout does; a refusal comes back, success gives null. */
	Map<String, Object> changePhone(Store.User user, String phone, String code) {
		if (store.userByPhone(phone) != null) {
			return Views.map("result", 1, "auth", 0, "message", "该手机号已被绑定");
		}
		if (!store.useCode(phone, code)) {
			return Views.map("result", 1, "auth", 0, "message", "验证码错误");
		}
		user.phone = phone;
		return null;
	}

	/** Changes what is given; completing the profile the first time earns the profile points. */
	Map<String, Object> update(Store.User user, String name, String avatar, String gender, String birth) {
		if (store.nameTaken(name, user)) {
			return Views.result(NAME_TAKEN, "昵称已被使用");
		}
		boolean first = user.name == null;
		user.name = name != null ? name : user.name;
		user.avatar = avatar != null ? avatar : user.avatar;
		user.gender = gender != null ? gender : user.gender;
		user.birth = birth != null ? birth : user.birth;
		int score = first && user.name != null ? store.points("profile") : 0;
		user.score += score;
		return Views.map("result", 0, "score", score);
	}
}
