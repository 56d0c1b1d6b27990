package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * App resources as the server sends them: splash image (size in px, time in s), title image,
 * headlines and ad.
 */
public class AppResourceBvo implements Serializable {
	private String splash;
	private int splashWidth;
	private int splashHeight;
	private int splashTime;
	private String naviTitleImg;
	private List<HeadLine> headLines;
	private MixFeedItemBvo ad;

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public int getSplashWidth() {
		return splashWidth;
	}

	public void setSplashWidth(int splashWidth) {
		this.splashWidth = splashWidth;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

	public void setSplashHeight(int splashHeight) {
		this.splashHeight = splashHeight;
	}

	public int getSplashTime() {
		return splashTime;
	}

	public void setSplashTime(int splashTime) {
		this.splashTime = splashTime;
	}

	public String getNaviTitleImg() {
		return naviTitleImg;
	}

	public void setNaviTitleImg(String naviTitleImg) {
		this.naviTitleImg = naviTitleImg;
	}

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<HeadLine> headLines) {
		this.headLines = headLines;
	}

	public MixFeedItemBvo getAd() {
		return ad;
	}

	public void setAd(MixFeedItemBvo ad) {
		this.ad = ad;
	}
}
