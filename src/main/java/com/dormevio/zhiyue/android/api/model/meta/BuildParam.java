/*
 * Carries this app build's settings from the startup reply. It holds the build's identity (id,
 * name, icon, intro, QR), app type and list style, theme, several int switches, two further
 * strings and the runtime map. AppStartup holds one, and every field is a getter and setter pair
 * with no logic.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.Map;

/**
 * Build settings of this app. The int switches are on when 1. runtime holds further string
 * settings by key ("ad", "debug", "sms", "navi", ...).
 */
public class BuildParam implements Serializable {
	/**
	 * Stored as a long, unlike the string ids elsewhere, so it holds values beyond int range.
	 */
	private long id;
	private String name;
	private String icon;
	private String intro;
	private String qr;
	private int appType;
	private int listStyle;
	private String theme;
	private int userUpload;
	private int full;
	private int defaultShare;
	/**
	 * This int switch is separate from the "ad" key in runtime, which is a string. The two are
	 * read through different getters, and nothing here keeps them in step.
	 */
	private int ad;
	private String tingyunAndroid;
	private String androidAdSlot;
	/**
	 * Values are strings, so a flag here is compared as text. get on a missing key returns null,
	 * and the whole map reads null until set.
	 */
	private Map<String, String> runtime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getQr() {
		return qr;
	}

	public void setQr(String qr) {
		this.qr = qr;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getListStyle() {
		return listStyle;
	}

	public void setListStyle(int listStyle) {
		this.listStyle = listStyle;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getUserUpload() {
		return userUpload;
	}

	public void setUserUpload(int userUpload) {
		this.userUpload = userUpload;
	}

	public int getFull() {
		return full;
	}

	public void setFull(int full) {
		this.full = full;
	}

	public int getDefaultShare() {
		return defaultShare;
	}

	public void setDefaultShare(int defaultShare) {
		this.defaultShare = defaultShare;
	}

	public int getAd() {
		return ad;
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	public String getTingyunAndroid() {
		return tingyunAndroid;
	}

	public void setTingyunAndroid(String tingyunAndroid) {
		this.tingyunAndroid = tingyunAndroid;
	}

	public String getAndroidAdSlot() {
		return androidAdSlot;
	}

	public void setAndroidAdSlot(String androidAdSlot) {
		this.androidAdSlot = androidAdSlot;
	}

	public Map<String, String> getRuntime() {
		return runtime;
	}

	public void setRuntime(Map<String, String> runtime) {
		this.runtime = runtime;
	}
}
