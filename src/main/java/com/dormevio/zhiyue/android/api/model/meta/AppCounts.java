/*
 * Groups the badge counters that AppStartup carries into parts. UserCount covers the user's own
 * sections, UserExtCount covers visitor activity and PacketInfo holds the red packet flag. The
 * order map, a MyFeedback and two flat new-item counts sit beside them. Each nested part is a
 * separate object reached through its getter and reads null until set, so callers check it before
 * reading inside. The int counters start at 0 by Java default until a setter runs.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.Map;

/**
 * New-item counts for the badges. order maps an order status code to its count.
 */
public class AppCounts implements Serializable {
	private UserCount user;
	private UserExtCount userExt;
	/**
	 * Both keys and counts are strings, so a caller parses a value before doing arithmetic with
	 * it. Looking up a status that is not in the map returns null from get, not 0.
	 */
	private Map<String, String> order;
	private MyFeedback contrib;
	/**
	 * These are plain ints, unlike the string map above, so they read 0 when never set.
	 */
	private int mpNewCount;
	private int contribNewCount;
	private PacketInfo packetInfo;

	public UserCount getUser() {
		return user;
	}

	public void setUser(UserCount user) {
		this.user = user;
	}

	public UserExtCount getUserExt() {
		return userExt;
	}

	public void setUserExt(UserExtCount userExt) {
		this.userExt = userExt;
	}

	public Map<String, String> getOrder() {
		return order;
	}

	public void setOrder(Map<String, String> order) {
		this.order = order;
	}

	public MyFeedback getContrib() {
		return contrib;
	}

	public void setContrib(MyFeedback contrib) {
		this.contrib = contrib;
	}

	public int getMpNewCount() {
		return mpNewCount;
	}

	public void setMpNewCount(int mpNewCount) {
		this.mpNewCount = mpNewCount;
	}

	public int getContribNewCount() {
		return contribNewCount;
	}

	public void setContribNewCount(int contribNewCount) {
		this.contribNewCount = contribNewCount;
	}

	public PacketInfo getPacketInfo() {
		return packetInfo;
	}

	public void setPacketInfo(PacketInfo packetInfo) {
		this.packetInfo = packetInfo;
	}

	/**
	 * Holds per-section counters for the user. Each int reads 0 until its setter runs, so 0 also
	 * stands for a count that was never sent.
	 */
	public static class UserCount implements Serializable {
		private int messages;
		private int orders;
		private int myService;
		private int shops;
		private int level;

		public int getMessages() {
			return messages;
		}

		public void setMessages(int messages) {
			this.messages = messages;
		}

		public int getOrders() {
			return orders;
		}

		public void setOrders(int orders) {
			this.orders = orders;
		}

		public int getMyService() {
			return myService;
		}

		public void setMyService(int myService) {
			this.myService = myService;
		}

		public int getShops() {
			return shops;
		}

		public void setShops(int shops) {
			this.shops = shops;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}

	/**
	 * Times are seconds since the epoch, 0 when there is nothing new.
	 */
	public static class UserExtCount implements Serializable {
		private int viewMeTotal;
		private String viewMeIcons;
		/**
		 * Kept as a long, unlike the int viewMeTotal, so values counted in seconds since the epoch
		 * fit.
		 */
		private long viewMeTime;
		private long viewNewFriendTime;

		public int getViewMeTotal() {
			return viewMeTotal;
		}

		public void setViewMeTotal(int viewMeTotal) {
			this.viewMeTotal = viewMeTotal;
		}

		public String getViewMeIcons() {
			return viewMeIcons;
		}

		public void setViewMeIcons(String viewMeIcons) {
			this.viewMeIcons = viewMeIcons;
		}

		public long getViewMeTime() {
			return viewMeTime;
		}

		public void setViewMeTime(long viewMeTime) {
			this.viewMeTime = viewMeTime;
		}

		public long getViewNewFriendTime() {
			return viewNewFriendTime;
		}

		public void setViewNewFriendTime(long viewNewFriendTime) {
			this.viewNewFriendTime = viewNewFriendTime;
		}
	}

	/**
	 * grab is "1" while a red packet can be grabbed.
	 */
	public static class PacketInfo implements Serializable {
		/**
		 * Compare grab with "1" by calling equals on the literal, since the field is a String that
		 * reads null until set.
		 */
		private String grab;

		public String getGrab() {
			return grab;
		}

		public void setGrab(String grab) {
			this.grab = grab;
		}
	}
}
