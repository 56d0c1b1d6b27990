/*
 * Bundles what the app needs at launch or after login into one reply. It carries the auth state
 * and token, the signed-in user, columns, style, feed and ad content, build settings, resources,
 * score rules, pay options, badge counts, settings and the newest version. It extends
 * ResultMessage, so the members inherited from there travel with these. Every field here is a
 * plain getter and setter pair, and none of them is checked or derived.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

/**
 * Reply of app startup and of every login call. auth 0 means the user is signed in. Each section is
 * null when the reply leaves it out; digest is a JSON map of section names to content digests.
 */
public class AppStartup extends ResultMessage {
	/**
	 * An int field starts at 0, and 0 is the signed-in value, so a reply object that never sets
	 * auth reads as signed in.
	 */
	private int auth;
	/**
	 * Holds the user token the reply hands back, kept as a String. BindUser and
	 * ActionMessageWithToken also carry a String token.
	 */
	private String token;
	private VoUserMe user;
	private List<ClipMeta> columns;
	private VoCss css;
	private MixFeedItemBvo ad;
	private VoUserFeeds feed;
	private ContribWithUserBvo contrib;
	private BuildParam buildParam;
	/**
	 * Typed as the server form AppResourceBvo. Since that class extends AppResource, the value can
	 * be passed wherever an AppResource is expected.
	 */
	private AppResourceBvo resources;
	private List<ScoreRuleItem> scoreRules;
	private MixFeedBvo items;
	private List<AppPayItem> pay;
	/**
	 * This is the same AppCounts used for badges, and its nested parts may each be null as well,
	 * so null checks go one level deeper.
	 */
	private AppCounts counts;
	private VoSetting setting;
	/**
	 * Kept as raw JSON text rather than a map, so a caller parses it before looking up a section's
	 * digest.
	 */
	private String digest;
	private String talentRuleUrl;
	private String downloadUrl;
	private AppVersion version;

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<ClipMeta> columns) {
		this.columns = columns;
	}

	public VoCss getCss() {
		return css;
	}

	public void setCss(VoCss css) {
		this.css = css;
	}

	public MixFeedItemBvo getAd() {
		return ad;
	}

	public void setAd(MixFeedItemBvo ad) {
		this.ad = ad;
	}

	public VoUserFeeds getFeed() {
		return feed;
	}

	public void setFeed(VoUserFeeds feed) {
		this.feed = feed;
	}

	public ContribWithUserBvo getContrib() {
		return contrib;
	}

	public void setContrib(ContribWithUserBvo contrib) {
		this.contrib = contrib;
	}

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public void setBuildParam(BuildParam buildParam) {
		this.buildParam = buildParam;
	}

	public AppResourceBvo getResources() {
		return resources;
	}

	public void setResources(AppResourceBvo resources) {
		this.resources = resources;
	}

	public List<ScoreRuleItem> getScoreRules() {
		return scoreRules;
	}

	public void setScoreRules(List<ScoreRuleItem> scoreRules) {
		this.scoreRules = scoreRules;
	}

	public MixFeedBvo getItems() {
		return items;
	}

	public void setItems(MixFeedBvo items) {
		this.items = items;
	}

	public List<AppPayItem> getPay() {
		return pay;
	}

	public void setPay(List<AppPayItem> pay) {
		this.pay = pay;
	}

	public AppCounts getCounts() {
		return counts;
	}

	public void setCounts(AppCounts counts) {
		this.counts = counts;
	}

	public VoSetting getSetting() {
		return setting;
	}

	public void setSetting(VoSetting setting) {
		this.setting = setting;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTalentRuleUrl() {
		return talentRuleUrl;
	}

	public void setTalentRuleUrl(String talentRuleUrl) {
		this.talentRuleUrl = talentRuleUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public AppVersion getVersion() {
		return version;
	}

	public void setVersion(AppVersion version) {
		this.version = version;
	}
}
