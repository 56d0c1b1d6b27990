/*
 * Resolves the app's display, navigation, sharing, push and key settings by layering sources. The
 * first source is a BuildParam fetched lazily from the ZhiyueModel, read through its fields and
 * its runtime string map. When useDefault is set, string resources bundled with the app come next,
 * and hard-coded values are the last fallback. Most getters go through buildParam(), which loads
 * once and then caches, so the first getter call fixes the values later calls see. Getters differ
 * in when they fall back: some only when no BuildParam exists, others whenever the runtime value
 * is blank or the literal "null". The static overloads judge navigation for a given BuildParam
 * without touching resources.
 */
package com.dormevio.zhiyue.android;

import android.content.Context;
import android.support.annotation.IntDef;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.BuildConfig;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AppParams {
	static final String TAG = "AppParams";
	/**
	 * Used for every resource lookup and for asset reads in getAbout and complierClips.
	 */
	final Context context;
	/**
	 * Source of the BuildParam; replacing it does not clear an already cached buildParam.
	 */
	ZhiyueModel zhiyueModel;
	/**
	 * Lazily filled cache; null means either not yet loaded or the last load failed, and
	 * buildParam() retries in both cases.
	 */
	BuildParam buildParam;
	/**
	 * When false, string resources are skipped and getters drop straight to their hard-coded
	 * fallbacks.
	 */
	boolean useDefault;
	/**
	 * Value that getRuntimeParam("forceGetui") or the forceGetui resource must equal for
	 * forceGetui() to return true.
	 */
	static final String FORCE_GETUI_PUSH_PARAM = "1";

	public AppParams(Context context, ZhiyueModel aModel) {
		this.context = context;
		this.zhiyueModel = aModel;
		buildParam = null;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}

	public void setZhiyueModel(ZhiyueModel model) {

		this.zhiyueModel = model;
	}

	/**
	 * BuildParam list styles 0 to 9 are returned as they are; any other style, e.g. 12, falls
	 * through to the list_style resource, and without useDefault or a matching resource the result
	 * is 1.
	 */
	public int showType() {

		int thisType = 1;

		BuildParam bp = this.buildParam();
		if (bp != null) {
			switch (bp.getListStyle()) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			default:
				break;
			}
		}

		if (this.useDefault) {
			String listtype = context.getString(R.string.list_style);
			if (listtype.equalsIgnoreCase("0")) {
				thisType = 0;
			} else if (listtype.equalsIgnoreCase("1")) {
				thisType = 1;

			} else if (listtype.equalsIgnoreCase("2")) {
				thisType = 2;
			} else if (listtype.equalsIgnoreCase("3")) {
				thisType = 3;
			} else if (listtype.equalsIgnoreCase("4")) {
				thisType = 4;
			} else if (listtype.equalsIgnoreCase("5")) {
				thisType = 5;
			} else if (listtype.equalsIgnoreCase("6")) {
				thisType = 6;
			} else if (listtype.equalsIgnoreCase("7")) {
				thisType = 7;
			} else if (listtype.equalsIgnoreCase("8")) {
				thisType = 8;
			} else if (listtype.equalsIgnoreCase("9")) {
				thisType = 9;
			}

		}

		return thisType;
	}

	/**
	 * Reads the field rather than buildParam(), so it only sees a BuildParam loaded by an earlier
	 * getter. Summaries show only for list style 0; with no BuildParam and useDefault off the
	 * result stays true.
	 */
	public boolean needSummary() {
		boolean showSummary = true;
		BuildParam bp = this.buildParam;
		if (bp != null) {
			if (bp.getListStyle() != 0) {
				showSummary = false;
			}
		} else {

			if (this.useDefault) {
				String listtype = context.getString(R.string.list_style);
				if (listtype == null || !listtype.equalsIgnoreCase("0")) {
					showSummary = false;
				}
			}

		}

		return showSummary;
	}

	/**
	 * A blank theme from either source, e.g. an empty getTheme(), is replaced by "grey_st01".
	 */
	public String theme() {
		BuildParam bp = this.buildParam();
		String theme;
		if (bp != null) {
			theme = bp.getTheme();
		} else {
			if (this.useDefault) {
				theme = context.getString(R.string.theme);
			} else {
				theme = "grey_st01";
			}
		}
		if (StringUtils.isBlank(theme)) {
			theme = "grey_st01";
		}
		return theme;
	}

	boolean isVipSystem() {
		return true;
	}

	/**
	 * Returns "" when there is no BuildParam and useDefault is off.
	 */
	public String appChName() {
		String chname = "";
		BuildParam bp = this.buildParam();
		if (bp != null) {
			chname = bp.getName();
		} else {
			if (this.useDefault) {
				chname = context.getString(R.string.app_name);
			}
		}
		return chname;
	}

	/**
	 * Types at or above APP_TYPE_MAX are rejected at each stage, e.g. a BuildParam type of 7 moves
	 * on to the app_type resource. If that resource is also 5 or more, APP_TYPE_VIP is returned.
	 */
	public int appType() {
		int type = APP_TYPE_VIP;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			type = bp.getAppType();
			if (type < APP_TYPE_MAX) {
				return type;
			}
		}
		if (this.useDefault) {
			String appType = context.getString(R.string.app_type);
			type = Integer.parseInt(appType);
			if (type < APP_TYPE_MAX) {
				return type;
			}
		}
		return APP_TYPE_VIP;// 废弃不用的id，默认vip
	}

	/**
	 * BuildParam flags count as on only when equal to 1; resource flags only when the string is
	 * "true" in any case.
	 */
	public boolean userUpload() {
		boolean userupload = true;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			userupload = (bp.getUserUpload() == 1);
		} else {
			if (this.useDefault) {
				userupload = string2Boolean(R.string.user_upload);
			}
		}
		return userupload;
	}

	public boolean isFull() {
		boolean full = false;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			full = (bp.getFull() == 1);
		} else {
			if (this.useDefault) {
				full = string2Boolean(R.string.full);
			}
		}
		return full;
	}

	/**
	 * Fixed at false; no configuration source is consulted.
	 */
	boolean needPost() {
		boolean post = false;

		return post;
	}

	boolean defaultAutoShare() {
		boolean autoshare = false;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			autoshare = (bp.getDefaultShare() == 1);
		} else {
			if (this.useDefault) {
				autoshare = string2Boolean(R.string.autoshare);
			}
		}
		return autoshare;
	}

	/**
	 * Returns the BuildParam intro when one is loaded. Otherwise, with useDefault, it returns the
	 * UTF-8 text of the raw/about.txt asset. If the read fails or useDefault is off, the
	 * never-filled StringBuilder yields "".
	 */
	String getAbout(Context context) {
		StringBuilder sb = new StringBuilder();
		BuildParam bp = this.buildParam();
		if (bp != null) {
			return bp.getIntro();
		} else {
			if (this.useDefault) {
				InputStream input = null;
				try {
					input = context.getAssets().open("raw/about.txt"); //$NON-NLS-1$
					return IOUtils.toString(input, "UTF-8"); //$NON-NLS-1$
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Ignores BuildParam entirely and works only with useDefault: it parses the raw/columns asset
	 * as a JSON array of ClipMeta. It returns null when useDefault is off, the asset cannot be
	 * read, or parsing throws.
	 */
	List<ClipMeta> complierClips(Context context) {
		String columns = null;
		if (this.useDefault) {
			InputStream input = null;
			try {
				input = context.getAssets().open("raw/columns");
				columns = IOUtils.toString(input, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (columns != null) {
				try {
					return JsonParser.getArrayEx(columns, ClipMeta.class);
				} catch (DataParserException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static final int AD_TYPE_UMENG = 0;
	public static final int AD_TYPE_BAIDU = 1;
	public static final int AD_TYPE_OTHER = 2;

	/**
	 * Defaults to true, so ads are on unless a BuildParam sets getAd() to something other than 1
	 * or the need_ad resource is not "true".
	 */
	boolean needAd() {
		boolean needad = true;

		BuildParam bp = this.buildParam();
		if (bp != null) {
			needad = (bp.getAd() == 1);
		} else {
			if (this.useDefault) {
				needad = string2Boolean(R.string.need_ad);
			}
		}
		return needad;
	}

	/**
	 * The runtime "ad" entry maps as follows: missing or blank gives AD_TYPE_BAIDU, "0" gives
	 * AD_TYPE_UMENG, "1" gives AD_TYPE_BAIDU, and any other text, e.g. "3", gives AD_TYPE_OTHER.
	 */
	int getAdType() {

		if (buildParam() == null || buildParam().getRuntime() == null || StringUtils.isBlank(buildParam().getRuntime().get("ad"))) {
			return AD_TYPE_BAIDU;
		} else {
			String adType = buildParam().getRuntime().get("ad");
			if (adType.equals("0")) {
				return AD_TYPE_UMENG;
			} else if (adType.equals("1")) {
				return AD_TYPE_BAIDU;
			} else {
				return AD_TYPE_OTHER;
			}
		}
	}

	/**
	 * Falls back to the qr resource whenever the BuildParam value is blank, regardless of
	 * useDefault.
	 */
	public String getQr() {
		String qr = null;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			qr = bp.getQr();
		}
		if (StringUtils.isBlank(qr)) {
			qr = context.getString(R.string.qr);
		}
		return qr;
	}

	/**
	 * The literal "null" counts as absent both in the BuildParam value and in the tingyunAndroid
	 * resource. If both are "null", the method returns real null.
	 */
	String getTingYunAndroid() {
		String ting = null;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			ting = bp.getTingyunAndroid();
		}
		if (StringUtils.isBlank(ting) || ting.equalsIgnoreCase("null")) {
			ting = context.getString(R.string.tingyunAndroid);
		}
		if (ting.equalsIgnoreCase("null")) {
			ting = null;
		}
		return ting;
	}

	/**
	 * With useDefault off, the BuildParam slot is returned even when blank or null.
	 */
	String slotId() {
		String slotid = null;
		BuildParam bp = this.buildParam();
		if (bp != null) {
			slotid = bp.getAndroidAdSlot();
		}
		if (this.useDefault) {
			if (StringUtils.isBlank(slotid)) {
				slotid = context.getString(R.string.slot_id);
			}
		}
		return slotid;
	}

	/**
	 * The runtime value is inverted: "0" shows the note user and any other integer hides it. A
	 * non-numeric value is treated as missing, so the shownoteuser resource decides.
	 */
	boolean showNoteUser() {
		boolean show = false;
		Integer retValue = getIntegerRuntimeParam("shownoteuser");
		if (retValue != null) {
			if (retValue == 0) {
				show = true;
			}
		} else {
			if (this.useDefault) {
				show = this.string2Boolean(R.string.shownoteuser);// string配置，是string配的。。
			}
		}
		return show;
	}

	/**
	 * In debug builds it returns a fixed literal without reading any configuration. Otherwise a
	 * blank or "null" runtime wxKey falls back to the wxkey resource when useDefault is set, and
	 * the result is null if nothing usable is found.
	 */
	public String getWxKey() {
		if (BuildConfig.DEBUG) {
			return "YOUR_WX_APP_ID";
		}
		String k = getRuntimeParam("wxKey");

		if (!StringUtils.isNotBlank(k) || k.equals("null")) {

			if (this.useDefault) {
				k = context.getString(R.string.wxkey);
				if (StringUtils.isNotBlank(k) && !k.equals("null")) {
					Log.d(TAG, "configParam wxKey = " + k);
				} else {

					Log.d(TAG, "wxKey is null");
					k = null;

				}
			} else {
				Log.d(TAG, "wxKey is null");
				k = null;
			}

		} else {
			Log.d(TAG, "runtimeParam wxKey = " + k);
		}

		return k;
	}

	/**
	 * True only for NAV_TYPE_CUBE; horizontal-bar navigation counts as not nav here because
	 * getNavType checks it first.
	 */
	public boolean isNav() {
		return getNavType() == NAV_TYPE_CUBE;
	}

	/**
	 * 导航类型：hnav为1或者2时为横条导航，否则由navi决定，没有有效值时为菜单导航。
	 */
	@NavType
	public int getNavType() {

		// A horizontal bar from hnav overrides whatever navi says.
		if (isFixNav()) {
			return NAV_TYPE_FIX;
		}

		String naviStr = getRuntimeParam("navi");
		// 运行时参数为空时使用配置文件中的值
		if (this.useDefault && StringUtils.isBlank(naviStr)) {
			naviStr = context.getString(R.string.navi);
		}
		// navi "1" yields NAV_TYPE_CUBE; non-numeric text such as "x" is caught and, like values
		// outside 0 to 2, ends as NAV_TYPE_MENU.
		if (StringUtils.isNotBlank(naviStr)) {
			try {
				int value = Integer.parseInt(naviStr);
				switch (value) {
				case 0:
					return NAV_TYPE_MENU;
				case 1:
					return NAV_TYPE_CUBE;
				case 2:
					return NAV_TYPE_FIX;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return NAV_TYPE_MENU;
	}

	/**
	 * When useDefault is set and no BuildParam was loaded, the article_share_stat resource
	 * replaces the runtime value. "0" and "2" pass through, and anything else, including blank or
	 * "null", becomes 1.
	 */
	@ArticleShareStat
	public int articleShareStat() {
		int shareType = 1;
		// 获取字符串
		String key = "share";
		String val = getRuntimeParam(key);
		// 默认配置文件中的值
		if (this.useDefault && buildParam == null) {
			val = context.getString(R.string.article_share_stat);
		}

		if (StringUtils.isBlank(val) || val.equals("null")) {
			shareType = 1;
		} else {
			if (val.equals("0")) {
				shareType = 0;
			} else if (val.equals("2")) {
				shareType = 2;
			} else {
				shareType = 1;
			}
		}
		return shareType;
	}

	/**
	 * Never returns null. A non-blank runtime secret is returned as is; otherwise the secret
	 * resource is used when useDefault is set, and a blank or "null" result becomes "".
	 */
	public String getSecret() {
		String s = null;

		String key = "secret";

		s = getRuntimeParam(key);

		if (!StringUtils.isNotBlank(s)) {

			if (this.useDefault) {
				s = context.getString(R.string.secret);
				if (!StringUtils.isNotBlank(s) || s.equals("null")) {
					s = "";
				}
			} else {
				s = "";
			}
		}
		return s;

	}

	/**
	 * 审核版的推送开关，默认是false 当返回true时，表示开启审核版推送功能
	 */
	public boolean isDebugPush() {
		boolean open = false;

		if (buildParam() == null || buildParam().getRuntime() == null || StringUtils.isBlank(buildParam().getRuntime().get("debug"))) {
			open = false;
		} else {
			open = StringUtils.equals(buildParam().getRuntime().get("debug"), "1");
		}

		return open;
	}

	/**
	 * The entry is inverted: SMS stays enabled when "sms" is missing or blank, or when it equals
	 * "0". Any other value, e.g. "1", disables it.
	 */
	public boolean enableSMS() {
		boolean sms = true;
		if (buildParam() == null || buildParam().getRuntime() == null || StringUtils.isBlank(buildParam().getRuntime().get("sms"))) {
			sms = true;
		} else {
			sms = StringUtils.equals(buildParam().getRuntime().get("sms"), "0");
		}
		return sms;
	}

	/**
	 * Returns null without a runtime map, and also when the map has no "addr" key.
	 */
	public String getAddrText() {
		if (buildParam() != null && buildParam().getRuntime() != null) {
			return buildParam().getRuntime().get("addr");
		}
		return null;
	}

	/**
	 * Returns "" only when BuildParam or its runtime map is missing; a map without "kf" still
	 * yields null.
	 */
	public String getKF() {
		return buildParam() == null || buildParam().getRuntime() == null ? "" : buildParam().getRuntime().get("kf");
	}

	/**
	 * Same pattern as getKF, but for the "codePhone" key.
	 */
	public String getVerifyHot() {
		if (buildParam() != null && buildParam().getRuntime() != null) {
			return buildParam().getRuntime().get("codePhone");
		}
		return "";
	}

	public String getTrace() {
		return buildParam() == null || buildParam().getRuntime() == null ? null : buildParam().getRuntime().get("trace");
	}

	public String getVoiceCode() {
		return buildParam() == null || buildParam().getRuntime() == null ? null : buildParam().getRuntime().get("voiceCode");
	}

	public String getVoiceMsg() {
		return buildParam() == null || buildParam().getRuntime() == null ? null : buildParam().getRuntime().get("voiceMsg");
	}

	/**
	 * Both flags are on only when their runtime entry is exactly "1"; there is no resource
	 * fallback.
	 */
	public boolean openGrowingIO() {
		return buildParam() != null && buildParam().getRuntime() != null && StringUtils.equals(buildParam().getRuntime().get("growingio"), "1");
	}
	
	public boolean isOverseaApp() {
		return buildParam() != null && buildParam().getRuntime() != null && StringUtils.equals(buildParam().getRuntime().get("overseaApp"), "1");
	}

	// 横条导航：hnav为1或2时开启，其他不开启
	public boolean isFixNav() {
		boolean isFix = false;

		Integer value = getIntegerRuntimeParam("hnav");
		if (value != null) {
			if (value == 1 || value == 2) {
				isFix = true;
			}
		} else {
			if (this.useDefault) {
				value = getIntConfig(R.string.hnav);
				if (value != null && (value == 1 || value == 2)) {
					isFix = true;
				}
			}
		}
		return isFix;
	}

	/**
	 * Applies the hnav 1-or-2 test to the given BuildParam only. It returns false when the param
	 * or its map is null or when the value fails to parse, e.g. "" or " 1".
	 */
	public static boolean isFixNav(BuildParam runtimeParam) {
		boolean isFix = false;
		if (runtimeParam != null && runtimeParam.getRuntime() != null) {
			String value = runtimeParam.getRuntime().get("hnav");
			if (value != null) {
				try {
					Integer sValue = new Integer(Integer.parseInt(value));
					if (sValue != null) {
						if (sValue == 1 || sValue == 2) {
							isFix = true;
						}
					}
				} catch (Exception e) {
				}

			}
		}
		return isFix;
	}

	/**
	 * True only when hnav is not 1 or 2 and navi parses to 1. A navi of "0", "2", a missing key or
	 * unparsable text all give false.
	 */
	public static boolean isNav(BuildParam runtimeParam) {
		boolean navi = false;
		if (runtimeParam != null && runtimeParam.getRuntime() != null) {
			int type = NAV_TYPE_MENU;
			if (isFixNav(runtimeParam)) {
				type = NAV_TYPE_FIX;
			} else {

				String naviStr = runtimeParam.getRuntime().get("navi");
				if (naviStr != null) {
					try {
						int value = Integer.parseInt(naviStr);
						switch (value) {
						case 0:
							type = NAV_TYPE_MENU;
							break;
						case 1:
							type = NAV_TYPE_CUBE;
							break;
						case 2:
							type = NAV_TYPE_FIX;
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			switch (type) {
			case NAV_TYPE_MENU:
			case NAV_TYPE_FIX:
				navi = false;
				break;

			case NAV_TYPE_CUBE:
				navi = true;
				break;

			default:
				break;
			}
		}

		return navi;
	}

	// 导航有3种 0，1，2，其中2 是横条导航，又有2种style
	public int getFixNavType() {
		int type = FIX_NAV_TYPE_NO;

		Integer value = getIntegerRuntimeParam("hnav");
		if (value != null) {
			type = value;
		} else {
			if (this.useDefault) {
				value = getIntConfig(R.string.hnav);
				if (value != null) {
					type = value;
				}
			}
		}
		return type;
	}

	/**
	 * Enabled only by an integer equal to 1, taken from the runtime map or, if that is absent and
	 * useDefault is set, from the order resource.
	 */
	public boolean isOrderEnabled() {
		boolean isOrderEnabled = false;
		Integer value = getIntegerRuntimeParam("order");
		if (value != null) {
			isOrderEnabled = value == 1;
		} else {
			if (this.useDefault) {
				isOrderEnabled = Integer.valueOf(1).equals(getIntConfig(R.string.order));
			} else {
				isOrderEnabled = false;
			}
		}
		return isOrderEnabled;
	}

	/**
	 * Same rule as isOrderEnabled, using the "region" key and resource.
	 */
	public boolean isRegionEnabled() {
		boolean isEnabled = false;
		Integer value = getIntegerRuntimeParam("region");
		if (value != null) {
			isEnabled = value == 1;
		} else {
			if (this.useDefault) {
				isEnabled = Integer.valueOf(1).equals(getIntConfig(R.string.region));
			} else {
				isEnabled = false;
			}
		}
		return isEnabled;
	}

	/**
	 * Reads the runtime map only; a missing or non-numeric "pay" entry means disabled.
	 */
	public boolean isPayEnabled() {
		boolean isEnabled = false;
		Integer value = getIntegerRuntimeParam("pay");
		if (value != null) {
			isEnabled = value == 1;
		} else {
			isEnabled = false;
		}
		return isEnabled;
	}

	// 导航style ，正常、分组、横排 0/1/2
	@NavBlockType
	public int getBlockType() {

		// The parsed value serves as an index into s, so 0, 1 and 2 map to the three block types.
		// The runtime value is used only while a BuildParam is cached; otherwise the blockType
		// resource is tried.
		int blockType = BLOCK_TYPE_NORMAL;
		Integer value = getIntegerRuntimeParam("blockType");
		Integer[] s = new Integer[] { BLOCK_TYPE_NORMAL, BLOCK_TYPE_VERTICAL, BLOCK_TYPE_HORIZONTAL };
		if (buildParam != null && value != null && value < s.length) {
			blockType = s[value];
		} else {
			if (this.useDefault) {

				value = getIntConfig(R.string.blockType);
				if (value != null && value < s.length) {
					blockType = s[value];
				}
			}
		}
		return blockType;
	}

	/**
	 * Location shows by default; only an integer 0 hides it, from the runtime map first and then
	 * the showLoc resource.
	 */
	public boolean communityShowLoc() {
		boolean showLoc = true;
		Integer value = getIntegerRuntimeParam("showLoc");
		if (value != null) {
			if (value == 0) {
				showLoc = false;
			}
		} else {
			if (this.useDefault) {
				value = getIntConfig(R.string.showLoc);
				if (value != null && value == 0) {
					showLoc = false;
				}
			}
		}
		return showLoc;
	}

	/**
	 * Fixed at true; no configuration source is consulted.
	 */
	public boolean isMpList() {
		boolean isMplist = true;

		return isMplist;
	}

	/**
	 * A non-blank runtime qqKey is returned even if it is "null". The resource fallback, by
	 * contrast, turns blank or "null" into "".
	 */
	public String qqKey() {
		String k = getRuntimeParam("qqKey");

		if (!StringUtils.isNotBlank(k)) {
			if (this.useDefault) {
				k = context.getString(R.string.qqkey);
				if (StringUtils.isNotBlank(k) && !k.equalsIgnoreCase("null")) {
				} else {
					k = "";
				}
			} else {
				k = "";
			}
		}

		return k;

	}

	public boolean forceGetui() {

		// True if either the runtime entry or, with useDefault, the forceGetui resource equals
		// FORCE_GETUI_PUSH_PARAM.
		return StringUtils.equals(getRuntimeParam("forceGetui"), FORCE_GETUI_PUSH_PARAM) || (useDefault && StringUtils.equals(context.getString(R.string.forceGetui), FORCE_GETUI_PUSH_PARAM));
	}

	/**
	 * Reads the resource regardless of useDefault; blank or "null" yields "".
	 */
	public String getMiPushAppId() {
		String appId = context.getString(R.string.mi_appId);
		if (!StringUtils.isNotBlank(appId) || appId.equalsIgnoreCase("null")) {
			Log.i(TAG, "get MiPushAppId is fail ");
			appId = "";
		} else {
			Log.i(TAG, "get MiPushAppId from strings file");
		}
		return appId;
	}

	public String getMiPushAppKey() {
		String appKey = context.getString(R.string.mi_appKey);
		if (!StringUtils.isNotBlank(appKey) || appKey.equalsIgnoreCase("null")) {
			Log.i(TAG, "get MiPushAppKey is fail ");
			appKey = "";
		} else {
			Log.i(TAG, "get MiPushAppKey from strings file");
		}
		return appKey;
	}

	/**
	 * Same resource-only rule as getMiPushAppId, applied to huawei_appId.
	 */
	public String getHWPushAppId() {
		String appid = context.getString(R.string.huawei_appId);
		if (!StringUtils.isNotBlank(appid) || appid.equalsIgnoreCase("null")) {
			Log.i(TAG, "get MiPushAppKey is fail ");
			appid = "";
		} else {
			Log.i(TAG, "get HWPushAppId from configs file");
		}
		return appid;
	}

	/**
	 * Uses the same fallback pattern as qqKey, but with the "barURL" key and the barUrl resource.
	 */
	public String getBarUrl() {
		String url;

		url = getRuntimeParam("barURL");

		if (!StringUtils.isNotBlank(url)) {

			if (this.useDefault) {
				url = context.getString(R.string.barUrl);
				if (StringUtils.isNotBlank(url) && !url.equalsIgnoreCase("null")) {
				} else {
					url = "";
				}
			} else {
				url = "";
			}
		}
		return url;

	}

	/**
	 * Uses the same fallback pattern as qqKey, but with the androidSplashAdSlot key and resource.
	 */
	public String getWelcomeSlotId() {
		String codeId;

		codeId = getRuntimeParam("androidSplashAdSlot");

		if (!StringUtils.isNotBlank(codeId)) {

			if (this.useDefault) {
				codeId = context.getString(R.string.androidSplashAdSlot);
				if (StringUtils.isNotBlank(codeId) && !codeId.equalsIgnoreCase("null")) {
				} else {
					codeId = "";
				}
			} else {
				codeId = "";
			}
		}
		return codeId;

	}

	/**
	 * 控制是否显示首页带广告title的logo
	 */
	public boolean showLogo() {

		// Any non-blank runtime "logo" value enables the logo, including "0".
		String logo = getRuntimeParam("logo");
		return StringUtils.isNotBlank(logo);
	}

	/**
	 * Returns "" when no BuildParam can be loaded.
	 */
	public String getIcon() {
		BuildParam bp = this.buildParam();
		return bp != null ? bp.getIcon() : "";
	}

	@PushType
	public int getPushType() {

		int pushType = PUSH_TYPE_GETUI;
		// Once a BuildParam is loaded, the resource is never read. A missing or out-of-range
		// runtime pushType, e.g. 9, leaves PUSH_TYPE_GETUI.
		if (buildParam() != null) {
			Integer value = getIntegerRuntimeParam("pushType");
			if (value != null) {
				Log.d("push", "push type from rumtime: " + value);
				switch (value) {
				case 0:
					pushType = PUSH_TYPE_GETUI;
					break;
				case 1:
					pushType = PUSH_TYPE_BAIDU;
					break;
				case 2:
					pushType = PUSH_TYPE_XIAOMI;
					break;
				case 3:
					pushType = PUSH_TYPE_HUAWEI;
					break;
				case 4:
					pushType = PUSH_TYPE_UMENG;
					break;
				case 5:
					pushType = PUSH_TYPE_NULL;
					break;
				default:
					Log.d("push", "push type from rumtime  getui ");
					break;
				}
			} else {
				Log.d("push", "push type from rumtime  getui ");
			}
		} else {
			// Without a BuildParam, the pushType resource maps 0 to 5 onto the same constants when
			// useDefault is set.
			if (this.useDefault) {
				Integer type = getIntConfig(R.string.pushType);
				Log.d("push", "push type use default: " + type);
				if (type != null) {
					switch (type) {
					case 0:
						pushType = PUSH_TYPE_GETUI;
						break;
					case 1:
						pushType = PUSH_TYPE_BAIDU;
						break;
					case 2:
						pushType = PUSH_TYPE_XIAOMI;
						break;
					case 3:
						pushType = PUSH_TYPE_HUAWEI;
						break;
					case 4:
						pushType = PUSH_TYPE_UMENG;
						break;
					case 5:
						pushType = PUSH_TYPE_NULL;
						break;
					default:
						Log.d("push", "push type getui ");
						break;
					}
				} else {
					Log.d("push", "push type getui ");
				}
			} else {
				Log.d("push", "push type getui ");
			}

		}
		return pushType;
	}

	/**
	 * May return null, either when useDefault is off and no runtime key exists or when the
	 * resource lookup yields nothing.
	 */
	public String getPushKey() {
		String k = getRuntimeParam("pushKey");

		if (!StringUtils.isNotBlank(k)) {

			if (this.useDefault) {
				k = context.getString(R.string.pushKey);
			}
		}
		return k;
	}

	/**
	 * Triggers the lazy load; once a BuildParam is cached, calling this does not refresh it.
	 */
	public void updateBuildParam() {
		this.buildParam();
	}

	/**
	 * Returns null when there is no BuildParam, no runtime map, or no entry for the key.
	 */
	private String getRuntimeParam(String key) {
		BuildParam bp = buildParam();
		if (bp != null) {
			Map<String, String> runtime = bp.getRuntime();
			if (runtime != null) {
				return runtime.get(key);
			}
		}
		return null;
	}

	/**
	 * Parse failures are swallowed and reported as null. For example, "abc" and " 1" both give
	 * null, because parseInt does not trim.
	 */
	private Integer getIntegerRuntimeParam(String key) {
		String value = getRuntimeParam(key);
		if (value != null) {
			try {
				return new Integer(Integer.parseInt(value));
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * The literal "null" and unparsable resource text both yield null.
	 */
	private Integer getIntConfig(int configId) {
		Integer type = null;
		String value = context.getString(configId);
		if (value != null && !value.equals("null")) {
			try {
				type = new Integer(Integer.parseInt(value));
			} catch (Exception e) {
			}
		}
		return type;
	}

	/**
	 * True only for the text "true" in any letter case; "1" or "yes" give false.
	 */
	private boolean string2Boolean(int configId) {
		String value = context.getString(configId);
		return value != null && value.equalsIgnoreCase("true");
	}

	/**
	 * The fetch happens only while the cache is null and a model is set. Exceptions are logged and
	 * leave the cache null, so the next getter tries again.
	 */
	private BuildParam buildParam() {
		if (buildParam == null) {
			if (zhiyueModel != null) {
				try {
					buildParam = zhiyueModel.fetchLocalBuildParam();
				} catch (Exception e) {
					Log.d(TAG, "getLocalBuildParam() " + e.getMessage());
				}

			}
		}
		return buildParam;
	}

	public String getMochuangAndroidKey() {
		String key = getRuntimeParam("mochuangAndroidKey");
		if (!StringUtils.isNotBlank(key) || StringUtils.equals("null", key)) {
			if (this.useDefault) {
				key = context.getString(R.string.mochuangAndroidKey);
			}
			if (!StringUtils.isNotBlank(key) || StringUtils.equals("null", key)) {
				key = null;
			}
		}
		return key;
	}

	/**
	 * 文章分享状态：0、1、2
	 */
	@IntDef(flag = true, value = { 0, 1, 2 })
	public @interface ArticleShareStat {
	}

	/**
	 * 导航类型
	 *
	 * @see AppParams#NAV_TYPE_MENU
	 * @see AppParams#NAV_TYPE_CUBE
	 * @see AppParams#NAV_TYPE_FIX
	 */
	@IntDef(flag = true, value = { NAV_TYPE_MENU, NAV_TYPE_CUBE, NAV_TYPE_FIX })
	public @interface NavType {
	}

	/** 菜单导航 */
	public static final int NAV_TYPE_MENU = 0;

	/** 方块导航 */
	public static final int NAV_TYPE_CUBE = 1;

	/** 横条导航，有分类文字导航、无分类文字导航 */
	public static final int NAV_TYPE_FIX = 2;

	/**
	 * 横条导航类型
	 *
	 * @see AppParams#FIX_NAV_TYPE_NO
	 * @see AppParams#FIX_NAV_TYPE_NORMAL
	 * @see AppParams#FIX_NAV_TYPE_DISTRICT
	 */
	@IntDef(flag = true, value = { FIX_NAV_TYPE_NO, FIX_NAV_TYPE_NORMAL, FIX_NAV_TYPE_DISTRICT })
	public @interface FixNavType {
	}

	public static final int FIX_NAV_TYPE_NO = 0;// 不需要横条导航
	public static final int FIX_NAV_TYPE_NORMAL = 1;// 横条导航，无分类文字。 直接进入频道
	public static final int FIX_NAV_TYPE_DISTRICT = 2;// 横条导航，有分类文字。 点击后进入分类，进入频道

	/**
	 * 导航style
	 *
	 * @see AppParams#BLOCK_TYPE_NORMAL
	 * @see AppParams#BLOCK_TYPE_VERTICAL
	 * @see AppParams#BLOCK_TYPE_HORIZONTAL
	 */
	@IntDef(flag = true, value = { BLOCK_TYPE_NORMAL, BLOCK_TYPE_VERTICAL, BLOCK_TYPE_HORIZONTAL })
	public @interface NavBlockType {
	}

	public static final int BLOCK_TYPE_NORMAL = 0;// 普通类型
	public static final int BLOCK_TYPE_VERTICAL = 1;// 分组，竖排
	public static final int BLOCK_TYPE_HORIZONTAL = 2;// 分组，横排

	public static final int SHARE_STST_ALL_CLOSE = 0;// 不显示分享按钮，整站不分享
	public static final int SHARE_STST_NOMAL = 1;// 正常，全部用户都有分享功能
	public static final int SHARE_STST_VIP_CLOSE = 2;// vip不可见，只有注册用户可接

	/**
	 * Exclusive upper bound on app types accepted by appType(); valid values are 0 to 4.
	 */
	public static final int APP_TYPE_MAX = 5;

	public static final int APP_TYPE_MEDIA = 0;// 媒体类型 只一次转向，没有接口
	public static final int APP_TYPE_COMMUNITY = 1;// 社区类型 只一次转向，没有接口
	public static final int APP_TYPE_VIP = 2;// vip用户为主要角色
	public static final int APP_TYPE_REGION = 3;// 地方站
	public static final int APP_TYPE_PORTAL = 4;// 门户

	/**
	 * 0、个推推送 1、百度推送 2、小米推送 3、华为推送 4、友盟推送 5、不启用推送
	 */
	@IntDef(flag = true, value = { PUSH_TYPE_GETUI, PUSH_TYPE_BAIDU, PUSH_TYPE_XIAOMI, PUSH_TYPE_HUAWEI, PUSH_TYPE_UMENG, PUSH_TYPE_NULL })
	public @interface PushType {
	}

	public static final int PUSH_TYPE_GETUI = 0;// 个推推送
	public static final int PUSH_TYPE_BAIDU = 1;// 百度推送：
	public static final int PUSH_TYPE_XIAOMI = 2;// 小米推送：
	public static final int PUSH_TYPE_HUAWEI = 3;// 华为推送：
	public static final int PUSH_TYPE_UMENG = 4;// 友盟推送：Umengpushparams
	public static final int PUSH_TYPE_NULL = 5;// 不启用推送：

	/**
	 * 广告类型，只在源码中保留
	 */
	@IntDef(flag = true, value = { AD_TYPE_UMENG, AD_TYPE_BAIDU, AD_TYPE_OTHER })
	@Retention(RetentionPolicy.SOURCE)
	public @interface AdType {
	}

}
