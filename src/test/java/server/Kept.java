package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the server stand-in keeps, read by the tests: the reports the app sent (push tokens, statistics, shares of the app and of a user) and a balance a test gives. */
public class Kept {

	/** The params of each report of the kind, in the order they came. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> reports(ZhiyueServer server, String report) {
		List<Map<String, String>> found = new ArrayList<>();
		synchronized (server.store) {
			for (Map<String, Object> r : server.store.reports) {
				if (report.equals(r.get("report"))) {
					found.add((Map<String, String>) r.get("params"));
				}
			}
		}
		return found;
	}

	/** When the device last told the server the app came to the foreground, or null. */
	public static Long lastSeen(ZhiyueServer server, String device) {
		synchronized (server.store) {
			return server.store.lastSeen.get(device);
		}
	}

	/** How often the app was shared. */
	public static int appShares(ZhiyueServer server) {
		synchronized (server.store) {
			return server.store.appShares;
		}
	}

	/** How often the phone's user's profile was shared. */
	public static int userShares(ZhiyueServer server, String phone) {
		synchronized (server.store) {
			return server.store.userByPhone(phone).shares;
		}
	}

	/** Whether the server holds a live token of the phone's user. */
	public static boolean signedIn(ZhiyueServer server, String phone) {
		synchronized (server.store) {
			Store.User user = server.store.userByPhone(phone);
			return user != null && server.store.tokens.containsValue(user.id);
		}
	}

	/** Gives the phone's user a name that another user may hold already, as names given before they were kept apart. */
	public static void name(ZhiyueServer server, String phone, String name) {
		synchronized (server.store) {
			server.store.userByPhone(phone).name = name;
		}
	}

	/** A test's way to give the phone's user a balance: adds the amount to the user's account (the stand-in books no payments of its own). */
	public static void credit(ZhiyueServer server, String phone, float amount) {
		synchronized (server.store) {
			server.account.account(server.store.userByPhone(phone)).amount += amount;
		}
	}
}
