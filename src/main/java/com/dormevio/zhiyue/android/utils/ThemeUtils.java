package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import java.util.Locale;

/**
 * A themed variant of a resource is named after the default one plus "__" and the theme, taken
 * from the app's theme style "cuttThemeStyle_X" (e.g. iOS7_a and iOS7_a__district).
 */
public class ThemeUtils {
	private static final String THEME_STYLE_PREFIX = "cuttThemeStyle_";

	/**
	 * The id of the current theme's variant of resId, or resId itself when the theme has none.
	 */
	public static int themingResInFrame(Context context, int resId) {
		Resources res = context.getResources();
		String theme = themeName(context, res);
		if (theme == null) {
			return resId;
		}
		try {
			int themed = res.getIdentifier(res.getResourceEntryName(resId) + "__" + theme,
					res.getResourceTypeName(resId), res.getResourcePackageName(resId));
			return themed != 0 ? themed : resId;
		} catch (Resources.NotFoundException e) {
			return resId;
		}
	}

	private static String themeName(Context context, Resources res) {
		Context app = context.getApplicationContext();
		if (!(app instanceof ZhiyueApplication)) {
			return null;
		}
		try {
			String style = res.getResourceEntryName(((ZhiyueApplication) app).getThemeRes());
			if (style.startsWith(THEME_STYLE_PREFIX)) {
				return style.substring(THEME_STYLE_PREFIX.length()).toLowerCase(Locale.US);
			}
		} catch (Resources.NotFoundException e) {
			// no theme style set
		}
		return null;
	}
}
