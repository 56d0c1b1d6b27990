package com.dormevio.zhiyue.android.model.meta.user;

/**
 * A login vendor (social network) of the app, with the keys of its open platform. id is one of
 * the *_TAG values.
 */
public class Vender {
	public static final String SINA_WEIBO_TAG = "weibo";
	public static final String TENGXUN_WEIBO_TAG = "tqq";
	public static final String QQ_TAG = "qq";
	public static final String RENREN_TAG = "renren";
	public static final String WEIXIN_TAG = "weixin";

	private String id;
	private Key key;

	public Vender() {
	}

	public Vender(String id, Key key) {
		this.id = id;
		this.key = key;
	}

	/**
	 * The weibo and Renren logins run in the internal browser on the vendor's own web pages, which
	 * keep their session in cookies; QQ and WeChat log in through their apps.
	 */
	public static boolean needCookie(String tag) {
		return SINA_WEIBO_TAG.equals(tag) || TENGXUN_WEIBO_TAG.equals(tag) || RENREN_TAG.equals(tag);
	}

	/**
	 * The app key (token) and secret of the vendor's open platform.
	 */
	public static class Key {
		private String token;
		private String secret;

		public Key() {
		}

		public Key(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		public String getToken() {
			return token;
		}

		public String getSecret() {
			return secret;
		}
	}

	public String getId() {
		return id;
	}

	public Key getKey() {
		return key;
	}
}
