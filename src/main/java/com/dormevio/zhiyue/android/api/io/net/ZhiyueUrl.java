package com.dormevio.zhiyue.android.api.io.net;

/**
 * The URLs of the app's server. Its address is a setting that AppContext hands to setServer at
 * start; every URL below is built on it. A request of ZhiyueService goes to api/&lt;name&gt;, the
 * name being the service method's (e.g. api/login, api/getAppCounts).
 */
public class ZhiyueUrl {

	private static String server;

	/**
	 * The base address, e.g. http://127.0.0.1:8090/; a missing trailing slash is added.
	 */
	public static void setServer(String url) {
		server = url.endsWith("/") ? url : url + "/";
	}

	public static String getServer() {
		return server;
	}

	public static String api(String name) {
		return server + "api/" + name;
	}

	/**
	 * The image of that id as stored; an id "drawable://&lt;resource id&gt;" names one of the app's
	 * own pictures (a default avatar), which loads from the app's resources.
	 */
	public static String genImageUrl0(String imageId) {
		if (imageId != null && imageId.startsWith("drawable://")) {
			return "android.resource://com.dormevio.zhiyue.android/" + imageId.substring("drawable://".length());
		}
		return server + "img/" + imageId;
	}

	/**
	 * The image scaled to the size; 0 leaves that side to the image's aspect.
	 */
	public static String genImageUrl0(String imageId, int width, int height) {
		if (imageId != null && imageId.startsWith("drawable://")) {
			return genImageUrl0(imageId);
		}
		return genImageUrl0(imageId) + "?w=" + width + "&h=" + height;
	}

	/**
	 * The recording of the voice comment of that id.
	 */
	public static String genAudioUrl(String audioId) {
		return server + "audio/" + audioId;
	}

	/**
	 * The page that logs the user in with the vendor (Vender tag); it ends on auth0() with the new
	 * token.
	 */
	public static String getSnsLoginUrl(String target, String appId, String deviceId) {
		return server + "sns/login/" + target + "?app=" + appId + "&device=" + deviceId;
	}

	/**
	 * The page of the app column (plugin) of that id.
	 */
	public static String genAppColumnUrl(String id) {
		return server + "column/" + id;
	}

	/**
	 * Article pages link their pictures under this base.
	 */
	public static String viewImageUrlBase() {
		return server + "viewimage/";
	}

	/**
	 * The site of article links: domain() + "i/" + id opens an article, "p/" + id a post.
	 */
	public static String domain() {
		return server;
	}

	/**
	 * jsapi() + "/" + the call's parts runs a JsApi of the page.
	 */
	public static String jsapi() {
		return server + "jsapi";
	}

	/**
	 * Where an authorisation page ends: auth0() + "/" + vendor + "/" + new token [+ "?targetId=…"].
	 */
	public static String auth0() {
		return server + "auth0";
	}

	/**
	 * Where an authorisation page ends without a token.
	 */
	public static String auth1() {
		return server + "auth1";
	}

	/**
	 * Map pages, which the web view loads itself.
	 */
	public static String baiduUMap() {
		return server + "umap";
	}

	public static String weixin() {
		return "weixin://";
	}

	public static String tel() {
		return "tel:";
	}
}
