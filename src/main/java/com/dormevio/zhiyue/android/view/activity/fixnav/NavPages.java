package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivityController;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivityController;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController;
import com.dormevio.zhiyue.android.view.navigation.DistrictMenuWithFeedController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The pages behind the fixed navigation's tabs, above the tab bar of FixNavActivity. Each tab's
 * page is the first commit's controller for it on its layout, created when first shown and then
 * kept: the column feed (ARTICLE, MAIN), the district home (SQUARE), topics, the member center,
 * chat, the discussion board and "more". Tabs without a page of their own (post, search, plugin,
 * QR scan, share, order, shops, street, group, services) start their screen instead. The pages
 * take request codes from requestCodeBase + 10 on, 30 each; the tab actions those below.
 */
public class NavPages {

	/**
	 * What a login page shown in place of a tab learns: the tab the user came from.
	 */
	public static class LoginContext {
		public final NavType oldType;

		public LoginContext(NavType oldType) {
			this.oldType = oldType;
		}
	}

	static class Page {
		final ActivityController controller;
		final View view;

		Page(ActivityController controller, View view) {
			this.controller = controller;
			this.view = view;
		}
	}

	final Activity activity;
	final MainMeta mainMeta;
	final List<ClipMeta> fixClips;
	final Navigation navigation;
	final int requestCodeBase;
	final ViewGroup container;
	final MenuAction menuAction;
	final ShareAppController shareAppController;
	final Map<NavType, Page> pages = new EnumMap<NavType, Page>(NavType.class);
	Page current;

	public NavPages(Activity activity, MainMeta mainMeta, List<ClipMeta> fixClips, Navigation navigation,
			int requestCodeBase) {
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.fixClips = fixClips;
		this.navigation = navigation;
		this.requestCodeBase = requestCodeBase;
		// The pages fill the screen above the tab bar.
		View bar = activity.findViewById(R.id.lay_nav_fix_footer);
		RelativeLayout root = (RelativeLayout) bar.getParent();
		container = new FrameLayout(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ABOVE, R.id.lay_nav_fix_footer);
		root.addView(container, 0, lp);
		// Chat, contribution and member-center logins come back to FixNavActivity's own codes;
		// the others to the codes onActivityResult handles.
		menuAction = new MenuAction(activity, new Reloader(activity), FixNavActivity.REQUEST_LOGIN_FOR_CHATTING, 1,
				requestCodeBase + 8, FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER, requestCodeBase + 1,
				requestCodeBase + 2, requestCodeBase + 3, requestCodeBase + 4);
		shareAppController = new ShareAppController(activity, requestCodeBase + 5, requestCodeBase + 6,
				requestCodeBase + 7);
	}

	public MenuAction getMenuAction() {
		return menuAction;
	}

	/**
	 * The tab of the app's home feed: the district home for fix-nav type 2, else the column feed.
	 */
	public NavType getMainNavType() {
		return ((ZhiyueApplication) activity.getApplication()).getFixNavType() == 2 ? NavType.SQUARE
				: NavType.ARTICLE;
	}

	/**
	 * What the home feed page shows now, or the start meta before it exists.
	 */
	public MainMeta getMainMetaData() {
		Page page = pages.get(getMainNavType());
		if (page != null && page.controller instanceof MainActivityController) {
			return ((MainActivityController) page.controller).getMetaData();
		}
		if (page != null && page.controller instanceof DistrictMenuWithFeedController) {
			return ((DistrictMenuWithFeedController) page.controller).getMetaData();
		}
		return mainMeta;
	}

	public ActivityController getPage(NavType type) {
		Page page = pages.get(type);
		return page == null ? null : page.controller;
	}

	public ActivityController getCurrentPage() {
		return current == null ? null : current.controller;
	}

	public void show(NavType type, Object meta) {
		show(type, meta, null);
	}

	/**
	 * A feed page shown with another column's meta is built anew for it.
	 */
	public void show(NavType type, Object meta, Bundle savedInstanceState) {
		if (startScreen(type, meta)) {
			return;
		}
		Page page = pages.get(type);
		if (page != null && meta instanceof MainMeta && page.controller instanceof MainActivityController
				&& !sameFeed((MainMeta) meta, ((MainActivityController) page.controller).getMetaData())) {
			destroy(page);
			pages.remove(type);
			page = null;
		}
		if (page == null) {
			page = createPage(type, meta);
			if (page == null) {
				return;
			}
			pages.put(type, page);
			container.addView(page.view);
			page.controller.onCreate(savedInstanceState, meta);
		}
		if (current != null && current != page) {
			current.controller.onPause();
			current.view.setVisibility(View.GONE);
		}
		page.view.setVisibility(View.VISIBLE);
		current = page;
		if (page.controller.isCreated()) {
			page.controller.onResume(meta, false);
		}
	}

	private static boolean sameFeed(MainMeta a, MainMeta b) {
		return b != null && a.dataType == b.dataType
				&& (a.clipId == null ? b.clipId == null : a.clipId.equals(b.clipId));
	}

	/**
	 * A tab that starts a screen: true when it did.
	 */
	private boolean startScreen(NavType type, Object meta) {
		ClipMeta clip = meta instanceof ClipMeta ? (ClipMeta) meta : null;
		switch (type) {
		case POST:
			menuAction.gotoTougao();
			return true;
		case SEACH:
			menuAction.gotoSearch();
			return true;
		case PLUGIN:
		case QRSCAN:
			menuAction.gotoClip(clip, false);
			return true;
		case SHAREAPP:
			menuAction.gotoShareApp(shareAppController);
			return true;
		case ORDER:
			menuAction.gotoPublishOrder();
			return true;
		case SP:
			menuAction.gotoSp(null, navigation.getCurNavData() == null ? "" : navigation.getCurNavData().getTitle());
			return true;
		case SERVICEAROUND:
			menuAction.gotoServiceAround();
			return true;
		case STREET:
		case GROUP:
			ClipMeta fix = fixClip(type == NavType.STREET ? 21 : 23);
			if (fix != null) {
				menuAction.gotoClip(fix, false);
			}
			return true;
		default:
			return false;
		}
	}

	private ClipMeta fixClip(int columnType) {
		for (ClipMeta clip : fixClips) {
			if (clip.getColumnType() == columnType) {
				return clip;
			}
		}
		return null;
	}

	private Page createPage(NavType type, Object meta) {
		int base = requestCodeBase + 10 + type.ordinal() * 30;
		View view;
		ActivityController controller;
		switch (type) {
		case ARTICLE:
		case MAIN: {
			view = inflate(R.layout.main_frame);
			MainActivityController main = new MainActivityController(activity, view, base);
			main.setMetaData((meta instanceof MainMeta ? (MainMeta) meta : mainMeta).clone());
			controller = main;
			break;
		}
		case SQUARE: {
			view = inflate(R.layout.nav_district_menu_with_feed);
			DistrictMenuWithFeedController square = new DistrictMenuWithFeedController(activity, view);
			square.setMetaData((meta instanceof MainMeta ? (MainMeta) meta : mainMeta).clone());
			controller = square;
			break;
		}
		case TOPIC:
			view = inflate(R.layout.activity_topic_main);
			controller = new TopicMainActivityController(activity, view);
			break;
		case VIPCENTER:
			view = inflate(R.layout.activity_vip_center);
			controller = new VipCenterActivityController(activity, view, base);
			break;
		case CHATTING:
			view = inflate(R.layout.chatting_list);
			controller = new ChattingTaskListActivityController(activity, view, base);
			break;
		case COMMUNITY:
			view = inflate(R.layout.activity_community);
			controller = new CommunityActivity.Controller(activity, view);
			break;
		case MORE:
			view = inflate(R.layout.layout_more);
			controller = new MoreActivityController(activity, view);
			break;
		default:
			return null;
		}
		return new Page(controller, view);
	}

	private View inflate(int layout) {
		return activity.getLayoutInflater().inflate(layout, container, false);
	}

	private void destroy(Page page) {
		page.controller.onPause();
		page.controller.onDestroy();
		container.removeView(page.view);
		if (current == page) {
			current = null;
		}
	}

	/**
	 * The tab of the page showing was tapped again.
	 */
	public void reEntryPage() {
		if (current != null) {
			current.controller.onReEntry();
		}
	}

	/**
	 * The user has logged in: the pages seen so far are built again for them when shown next.
	 */
	public void pageHandleLoginIn() {
		for (Page page : pages.values()) {
			if (page != current) {
				destroy(page);
			}
		}
		pages.values().retainAll(Collections.singleton(current));
	}

	/**
	 * After a login asked for by a tab's action (result 1) the action goes on; the other results
	 * go to the pages.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode >= requestCodeBase + 5 && requestCode <= requestCodeBase + 7) {
			shareAppController.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == requestCodeBase + 8) {
			PublishActivity.onBindSnsActivityResult(activity, resultCode, menuAction);
			return;
		}
		if (requestCode == requestCodeBase + 3 || requestCode == requestCodeBase + 4) {
			if (resultCode == 1) {
				if (requestCode == requestCodeBase + 3) {
					menuAction.gotoPublishOrder();
				} else {
					menuAction.gotoShareApp(shareAppController);
				}
			}
			return;
		}
		for (Page page : pages.values()) {
			page.controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (current != null) {
			current.controller.onSaveInstanceState(outState);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (current == null) {
			return false;
		}
		ActivityController page = current.controller;
		if (page.onKeyDownChild(keyCode, event)) {
			return true;
		}
		if (page instanceof MainActivityController) {
			return ((MainActivityController) page).onKeyDown(keyCode, event);
		}
		if (page instanceof DistrictMenuWithFeedController) {
			return ((DistrictMenuWithFeedController) page).onKeyDown(keyCode, event);
		}
		return false;
	}

	public void onResume() {
		if (current != null && current.controller.isCreated()) {
			current.controller.onResume(null, false);
		}
	}

	public void onPause() {
		if (current != null) {
			current.controller.onPause();
		}
	}

	public void finish() {
		for (Page page : pages.values()) {
			page.controller.finish();
		}
	}

	public void onDestroy() {
		for (Page page : pages.values()) {
			page.controller.onDestroy();
		}
		pages.clear();
		current = null;
	}
}
