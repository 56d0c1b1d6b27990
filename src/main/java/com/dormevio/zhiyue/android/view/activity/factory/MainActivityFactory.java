/*
 * Builds the meta describing the main screen's first column and starts the main activity chosen by
 * the app's type and navigation type. buildMeta derives a MainMeta from the application's clip
 * list. The buildIntent methods serialize it to JSON under MAIN_META. The started activity
 * recovers it with readMeta, which prefers a saved Bundle over the intent and rebuilds the default
 * meta when neither yields one. onSaveInstanceState writes the same key, so a recreated activity
 * reads back the meta it had.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.SplitMenuWithHeadLineActivity;
import com.dormevio.zhiyue.android.view.navigation.VerticalMenuActivity;

public class MainActivityFactory {

	/**
	 * Shared key for the MainMeta JSON string, used both as an intent extra and as a Bundle entry
	 * by the builders, onSaveInstanceState and readMeta.
	 */
	public static final String MAIN_META = "MAIN_META";
	/**
	 * Extra key for the splash Uri, added only on the fixed-navigation path and only when the Uri
	 * is non-null.
	 */
	public static final String SPLASH_INTENT_DATA = "SPLASH_INTENT_DATA";

	/**
	 * 启动应用框架
	 * 
	 * @param context
	 * @param mainMeta
	 */
	public static void startMainFrameOnlyPush(Context context, MainMeta mainMeta) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, true));
	}

	public static void startMainFrameNotOnlyPush(Context context,
			MainMeta mainMeta) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, false));
	}

	/**
	 * Unlike the two-argument form, this goes through the five-argument buildIntent, which writes
	 * isRemote into the caller's MainMeta before serializing it.
	 */
	public static void startMainFrameNotOnlyPush(Context context,
			MainMeta mainMeta, boolean isRemote) {
		context.startActivity(buildMainFrameIntent(context, mainMeta, false,
				isRemote));
	}

	/**
	 * reqCode comes back to the given activity's onActivityResult when the main frame finishes.
	 */
	public static void startMainFrameNotOnlyPushForResult(Activity context,
			MainMeta mainMeta, boolean isRemote, int reqCode) {
		context.startActivityForResult(buildMainFrameIntent(context, mainMeta,
				false, isRemote), reqCode);
	}

	/**
	 * Scans in list order and returns the first clip whose column type is neither 38 nor 7, or
	 * null when every clip has one of them; for example types [7, 38, 3] yield the third clip.
	 */
	private static ClipMeta findFirstClip(final ClipMetaList appClips) {
		ClipMeta f = null;
		for (int i = 0; i < appClips.size(); i++) {
			ClipMeta m = appClips.get(i);
			int t = m.getColumnType();
			if (t == 38 || t == 7) {
				//暂时跳过
			} else {
				f = m;
				break;
			}
		}
		return f;
	}

	/**
	 * Has three outcomes: with no clips, id "1001" with the app name and the app's default show
	 * type; when every clip is skipped, the same but with show type 1; otherwise the first usable
	 * clip decides. Every outcome returns a non-null meta.
	 */
	private static MainMeta buildMeta(ZhiyueApplication ZhiyueApplication,
			PushVO pushVO, String noticeType, String draft) {
		ClipMetaList appClips = ZhiyueApplication.getZhiyueModel()
				.getAppClips();
		MainMeta m;

		if (appClips == null || appClips.size() == 0) {
			m = new MainMeta("1001",
					ZhiyueApplication.getAppChName(),
					ZhiyueApplication.getMainDefaultDataType(),
					ZhiyueApplication.getDefaultShowType(), true, false, null,
					null);
		} else {
			ClipMeta f = findFirstClip(appClips);
			if (f == null) {
				m = new MainMeta("1001",
						ZhiyueApplication.getAppChName(),
						ZhiyueApplication.getMainDefaultDataType(), 1, true,
						false, null, null);
			} else {
				int columnType = f.getColumnType();
				
				int appType = ZhiyueApplication.getAppType();
				
				// Because && binds tighter than ||, this reads (app type 0 or 2 and nav type 2) or
				// column type 0. For example app type 1, nav type 2 and column type 0 is true,
				// while app type 0, nav type 1 and column type 5 is false.
				if ((appType == 0
						|| appType == 2)
						&& ZhiyueApplication.getNavType() == 2
						|| columnType == 0) {

					IReLoadableMainActivity.DataType dataType = ZhiyueApplication.getMainDefaultDataType();
					int defaultShowType = 1;
					// A first clip with id "1001" keeps the app's default data type and show type
					// 1. Any other id switches to CLIP_FEED, with a show type from
					// CardLink.getType on the clip's template, given the app's default show type
					// as its second argument.
					if (!"1001".equalsIgnoreCase(f.getId())) {
						dataType = IReLoadableMainActivity.DataType.CLIP_FEED;
						defaultShowType = CardLink.getType(f.getTemplate(), ZhiyueApplication.getDefaultShowType());
					}
					m = new MainMeta(f.getId(),
							f.getName(),
							dataType,
							defaultShowType,
							true, false, f.getTags(), f.getParams());
					// Only this branch also copies the clip's first tag; the branch below copies
					// sub and lbs but not the tag.
					m.setSub(f.getSub());
					m.setLbs(f.isLbs());
					m.setTag(f.getFirstTag());
				} else {
					// The meta keeps the id "1001" and the app name but still carries the first
					// clip's tags, params, sub and lbs.
					m = new MainMeta("1001",
							ZhiyueApplication.getAppChName(),
							ZhiyueApplication.getMainDefaultDataType(), 1,
							true, false, f.getTags(), f.getParams());
					m.setSub(f.getSub());
					m.setLbs(f.isLbs());
				}
			}
		}

		// These are set after every branch, so draft, push and notice type reach the activity
		// whichever meta was chosen.
		m.setDraft(draft);
		m.setPushVO(pushVO);
		m.setNoticeType(noticeType);
		return m;
	}

	public static void supperStart(Context context, ZhiyueApplication ZhiyueApplication,
			PushVO pushVO, String noticeType, String draft, Uri splashIntentData) {
		MainMeta meta = buildMeta(ZhiyueApplication, pushVO, noticeType, draft);
		if (meta != null) {
			supperStart(context, ZhiyueApplication, meta, splashIntentData);
		} else {
			Notice.notice(context, "缺少栏目数据，无法启动");
		}
	}

	public static void supperStart(Context context,
			ZhiyueApplication ZhiyueApplication, MainMeta meta, Uri splashIntentData) {
		// App types 0 and 2 dispatch on nav type, type 4 opens AppSquareActivity without any meta,
		// and other app types start nothing.
		switch (ZhiyueApplication.getAppType()) {
		case 0:
		case 2:
			final int navType = ZhiyueApplication.getNavType();
			switch (navType) {
			case 0:
				// The main flag is set before the intent is built, so it is inside the serialized
				// JSON.
				meta.setMain(true);
				MainActivityFactory.startMainFrameOnlyPush(context, meta);
				break;
			case 1:
				final int blockType = ZhiyueApplication.getBlockType();
				context.startActivity(MainActivityFactory.buildCubeNavIntent(
						context, meta, blockType));
				break;
			case 2:
				context.startActivity(MainActivityFactory.buildFixNavIntent(
						context, meta, splashIntentData));
				break;
			default:
				break;
			}
			break;
		case 4:
			Intent intent = new Intent(context, AppSquareActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * When the meta is null or serialization throws, the key stays absent. readMeta then sees a
	 * non-null Bundle without it and rebuilds the default meta instead of reading the intent.
	 */
	public static void onSaveInstanceState(MainMeta mainMeta,
			Bundle outState) {
		if (mainMeta != null) {
			try {
				String value = JsonWriter.writeValue(mainMeta);
				outState.putString(MAIN_META, value);
			} catch (JsonFormaterException e) {
			}
		}
	}

	/**
	 * The saved Bundle wins whenever it is non-null; the intent extra is read only on a first
	 * launch.
	 */
	public static MainMeta readMeta(Activity context, Bundle savedInstanceState,
			ZhiyueApplication ZhiyueApplication) {
		String mmeta = null;
		if (savedInstanceState != null) {
			mmeta = savedInstanceState.getString(MAIN_META);
		} else {
			mmeta = context.getIntent().getStringExtra(MAIN_META);
		}

		MainMeta mainMeta = null;
		if (mmeta != null) {
			try {
				mainMeta = JsonParser.getValue(
						JsonObjectMapper.getObjectMapper(), mmeta,
						MainMeta.class);
			} catch (DataParserException e) {
				// A parse failure leaves mainMeta null, so the default meta is rebuilt below.
				e.printStackTrace();
			}
		}
		if (mainMeta == null) {
			// The rebuilt meta has no push, notice type or draft; those survive recreation only
			// through the JSON.
			mainMeta = buildMeta(ZhiyueApplication, null, null, null);
		}
		return mainMeta;
	}

	private static Intent buildFixNavIntent(Context context, MainMeta meta,
			Uri splashIntentData) {
		Intent intent = buildIntent(FixNavActivity.class, context, meta, true);
		if (intent != null && splashIntentData != null) {
			intent.putExtra(SPLASH_INTENT_DATA, splashIntentData);
		}
		return intent;
	}

	/**
	 * Block type 1 gives the vertical menu, 0 the grid and 2 the split menu with headline; any
	 * other value returns null.
	 */
	private static Intent buildCubeNavIntent(Context context, MainMeta meta,
			@AppParams.NavBlockType int blockType) {
		Intent intent = null;
		switch (blockType) {
		case 1:
			intent = buildIntent(VerticalMenuActivity.class, context, meta,
					true);
			break;
		case 0:
			intent = buildIntent(GridMenuActivity.class, context, meta, true);
			break;
		case 2:
			intent = buildIntent(SplitMenuWithHeadLineActivity.class, context,
					meta, true);
		default:
			break;
		}
		return intent;
	}

	private static Intent buildIntent(Class mainActivityClass, Context context,
			MainMeta mainMeta, boolean onlyPush) {
		Intent intent = new Intent(context, mainActivityClass);
		try {
			// If serialization throws, the intent goes out without MAIN_META and the receiving
			// activity's readMeta builds the default meta.
			final String value = JsonWriter.writeValue(mainMeta);
			intent.putExtra(MAIN_META, value);
		} catch (JsonFormaterException e) {
		}
		return intent;
	}

	private static Intent buildMainFrameIntent(Context context,
			MainMeta mainMeta, boolean onlyPush) {
		return buildIntent(MainFrameActivity.class, context, mainMeta, onlyPush);
	}

	private static Intent buildMainFrameIntent(Context context,
			MainMeta mainMeta, boolean onlyPush, boolean isRemote) {
		return buildIntent(MainFrameActivity.class, context, mainMeta,
				onlyPush, isRemote);
	}

	private static Intent buildIntent(Class mainActivityClass, Context context,
			MainMeta mainMeta, boolean onlyPush, boolean isRemote) {
		Intent intent = new Intent(context, mainActivityClass);
		try {
			// The remote flag is set before serializing so it is carried inside the JSON extra.
			mainMeta.setRemote(isRemote);
			String valReq = JsonWriter.writeValue(mainMeta);
			intent.putExtra(MainActivityFactory.MAIN_META, valReq);
		} catch (JsonFormaterException e) {
		}
		return intent;
	}
}
