/*
 * Immutable holder of eight icon drawable ids for the built-in menu items, set once by the
 * constructor and read through getters.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * The icon drawables of the built-in menu items.
 */
public class ItemImgResIds {
	private int userFeed;
	private int myLiked;
	private int discuss;
	private int chatting;
	private int postnew;
	private int qr;
	private int order;
	private int shareApp;

	/**
	 * qr sits between postnew and order, so an ItemBgResIds argument list cannot be reused here. A
	 * swapped int still compiles but shows the wrong icon.
	 */
	public ItemImgResIds(int userFeed, int myLiked, int discuss, int chatting, int postnew, int qr, int order, int shareApp) {
		this.userFeed = userFeed;
		this.myLiked = myLiked;
		this.discuss = discuss;
		this.chatting = chatting;
		this.postnew = postnew;
		this.qr = qr;
		this.order = order;
		this.shareApp = shareApp;
	}

	public int getUserFeed() {
		return userFeed;
	}

	public int getMyLiked() {
		return myLiked;
	}

	public int getDiscuss() {
		return discuss;
	}

	public int getChatting() {
		return chatting;
	}

	public int getPostnew() {
		return postnew;
	}

	public int getQr() {
		return qr;
	}

	public int getOrder() {
		return order;
	}

	public int getShareApp() {
		return shareApp;
	}
}
