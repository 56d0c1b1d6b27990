/*
 * Builds a fixed bottom tab bar inside the activity's nav_fix_footer container and tracks which
 * tab is selected. The constructor reads the app's fixed clip list and asks a NavDataController
 * for a NavData per clip column type. It inflates one NavItemView per clip and tags each view with
 * its NavData. A tap goes to the SwitchListener, which must call back through DataCallBack before
 * the highlight moves. curNavData and curSelectView hold the selection shared by click handlers,
 * setSelected/setUnselected and GrowingIO page grouping. The context must be an Activity, and item
 * clicks also cast it to FixNavActivity.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;
import java.util.List;

public class Navigation {

	/**
	 * Passed to SwitchListener.swithTo for tabs that take selection; the listener calls
	 * onBackDataDo once the switch succeeds, and only then is the highlight moved.
	 */
	public interface DataCallBack {
		void onBackDataDo();
	}

	/**
	 * MORE is the fallback target of setSelected(NavType) and setUnselected(NavType) when the
	 * requested type has no tab of its own.
	 */
	public enum NavType {
		ARTICLE, COMMUNITY, VIPCENTER, CHATTING, MORE, LOGIN, MYLIKE, PRIVATED,PLUGIN,SEACH,POST, QRSCAN,ORDER,
		SQUARE,SP,SHAREAPP,STREET,GROUP,SERVICEAROUND,TOPIC,
		MAIN,MAX
	}

	/**
	 * Whitelist of column type codes, matched exactly: for example 2 and 38 return false while 37
	 * returns true.
	 */
	public static boolean supportedType(int columnType) {
		switch(columnType){
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 10:
			case 11:
			case 12:
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 23:
			case 25:
			case 27:
			case 37:
				return true;
		}
		return false;
	}

	/**
	 * Per-tab data stored as the view tag: icon resources or URLs, a string resource used when no
	 * clip text exists, the tab type, and a title taken from the clip's header text that becomes
	 * the GrowingIO page group.
	 */
	public static class NavData {
		SelectableRes res;
		int descResId;
		NavType type;

		String title;

		public NavData() {
			super();
		}

		public NavData(int descResId, SelectableRes res, NavType type) {
			super();
			this.descResId = descResId;
			this.res = res;
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public NavType getType() {
			return type;
		}

		public void setType(NavType type) {
			this.type = type;
		}

		public SelectableRes getRes() {
			return res;
		}

		public void setRes(SelectableRes res) {
			this.res = res;
		}

		public int getDescResId() {
			return descResId;
		}

		public void setDescResId(int descResId) {
			this.descResId = descResId;
		}

	}

	NavDataController navDataController;

	public interface CollectionClipListener {
		void gotoClip(ClipMeta clipMeta);
	}

	/**
	 * getNavData returning null drops that clip from the bar, and a non-null getMoreNavData
	 * switches the constructor to the layout with a trailing More tab. init runs once per built
	 * item, and swithFrom/swithTo run on each selection change.
	 */
	public interface NavDataController {
		NavData getNavData(int type);

		void init(NavItemView navItemView);

		void swithFrom(NavItemView navItemView);

		void swithTo(NavItemView navItemView);
		NavData getMoreNavData();
	}

	/**
	 * swithTo receives the previous type (null when nothing is selected), the tapped tab's data,
	 * its clip (null for the More tab) and a callback that is null for action-only types.
	 */
	public interface SwitchListener {
		void swithTo(NavType oldNavType, NavData navData, ClipMeta clipMeta,
				DataCallBack callback);

		void reEntry();// 重复入口

	}

	/**
	 * Resource ids are used only when the matching URL (checkIcon for selected, unCheckIcon for
	 * unselected) is empty; otherwise the URL is loaded through ImageLoaderZhiyue.
	 */
	public static class SelectableRes {
		int selectResId;
		int cancelResid;
		String checkIcon;
		String unCheckIcon;

		public SelectableRes() {
			super();
		}

		SelectableRes(int selectResId, int cancelResid) {
			super();
			this.selectResId = selectResId;
			this.cancelResid = cancelResid;
		}

		public int getSelectResId() {
			return selectResId;
		}

		public void setSelectResId(int selectResId) {
			this.selectResId = selectResId;
		}

		public int getCancelResid() {
			return cancelResid;
		}

		public void setCancelResid(int cancelResid) {
			this.cancelResid = cancelResid;
		}

		public String getCheckIcon() {
			return checkIcon;
		}

		public void setCheckIcon(String checkIcon) {
			this.checkIcon = checkIcon;
		}

		public String getUnCheckIcon() {
			return unCheckIcon;
		}

		public void setUnCheckIcon(String unCheckIcon) {
			this.unCheckIcon = unCheckIcon;
		}

	}

	/**
	 * Tab that opens a NavCollectionWindow anchored at itself instead of switching pages; it
	 * carries no NavData tag. It reads the outer context, collectionClipListener and application,
	 * so it must be built after the constructor sets them.
	 */
	public class NavCollectionView {
		View view;

		public View getView() {
			return view;
		}

		/**
		 * The layout is inflated with a null parent, so it usually has no layout params yet and
		 * setViewNavigationItem creates them.
		 */
		public NavCollectionView(int itemNavWidth) {
			this.view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.nav_fix_collection_item, null);
			// 添加样式
			setViewNavigationItem(itemNavWidth);
			final NavCollectionWindow navCollectionWindow = new NavCollectionWindow(
					(Activity) context);
			navCollectionWindow.init(collectionClipListener);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navCollectionWindow.showMoreWindow(v);
					// 积分用户点击事件
					new UserClickCommiter(application).commitAdd();
				}
			});

		}

		/**
		 * Fixes the width to one slot and fills the bar's height; existing params keep their
		 * height and only get the new width.
		 */
		private void setViewNavigationItem(int itemNavWidth) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(itemNavWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = itemNavWidth;
			}
		}
	}

	/**
	 * The four-argument constructor inflates and wires a tab; the single-view constructor only
	 * wraps an existing child so it can be handed to the controller without rebinding.
	 */
	public class NavItemView {
		View view;

		public View getView() {
			return view;
		}

		public NavItemView(ZhiyueApplication application, final ClipMeta clipMeta,
						   final NavData navData, int itemNavWidth) {
			LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
			// Fix-nav type 2 picks the white layout; setSelected uses the same check to choose the
			// selected text color.
			if (application.getFixNavType() == 2){
				// 白色
				this.view = layoutInflater.inflate(R.layout.nav_fix_item_white, null);
			} else {
				this.view = layoutInflater.inflate(R.layout.nav_fix_item, null);
			}

			setViewNavigationItem(application, clipMeta, navData, itemNavWidth);
		}

		public NavItemView(View view) {
			super();
			this.view = view;
		}

		private void setViewNavigationItem(final ZhiyueApplication
				application, final ClipMeta clipMeta, final NavData navData,
				int itemNavWidth) {
			// With null data the inflated view keeps no tag, size or click listener.
			if (navData == null) {
				return;
			}

			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(itemNavWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = itemNavWidth;
			}

			// contain, setSelected and setUnselected read this tag back to find a tab by type.
			view.setTag(navData);

			// 添加样式
			ImageView image = (ImageView) view.findViewById(R.id.img);
			if (TextUtils.isEmpty(navData.res.unCheckIcon)) {
				image.setImageResource(ThemeUtils.themingResInFrame(context,
						navData.res.cancelResid));
			} else {
				ImageLoaderZhiyue.getInstance()
						.displayImagePortrait60to60(
								navData.res.unCheckIcon, image);
			}

			TextView desc = (TextView) view.findViewById(R.id.desc);
			// The More tab is built with a null clip, so its label comes from descResId.
			if (clipMeta == null) {
				desc.setText(navData.descResId);
			} else {
				desc.setText(clipMeta.getHtext());
			}
			desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any open input view is hidden before the tap is handled.
					if (((FixNavActivity) context).getInputViewController().getRootViewIsVisible()) {
						((FixNavActivity) context).getInputViewController().setVisible(false);
					}

					// Tapping the tab that is already current only reports reEntry, so the page is
					// not rebuilt.
					if (curNavData != null && curNavData.type == navData.type) {
						if (switchListener != null) {
							switchListener.reEntry();
						}
						return;
					}

					// 这些类型只通知切换，不改变选中状态
					switch (navData.type) {
						case PLUGIN:
						case SEACH:
						case POST:
						case QRSCAN:
							if (switchListener != null) {
								switchListener.swithTo(curNavData != null ? curNavData.type : null, navData,
										clipMeta, null);
							}
							return;
						default:
							break;
					}

					NavType oldNavType = null;
					if (curNavData != null) {
						oldNavType = curNavData.type;
					}

					// With no listener the tap does nothing. Otherwise the highlight only changes
					// when the listener calls onBackDataDo, which clears the old tab, marks the
					// new one, hides the keyboard and records it as current.
					if (switchListener != null) {
						switchListener.swithTo(oldNavType, navData, clipMeta,
								new DataCallBack() {

									@Override
									public void onBackDataDo() {
										assert curSelectView != null;
										if (curNavData != null) {
											setUnselected(curNavData.type);
										}
										setSelected(navData.type);
										imm.hideSoftInputFromWindow(
												view.getWindowToken(), 0); // 强制隐藏键盘
										curNavData = navData;
										setGrowIoPageGroup();
									}
								});
					}
				}
			});
		}

		/**
		 * Toggles the item's bottom_line child; pass a View visibility constant.
		 */
		public void showLine(int visibility) {
			view.findViewById(R.id.bottom_line).setVisibility(visibility);
		}
	}

	/**
	 * Read when a tab is selected, to choose the text color for fix-nav type 2.
	 */
	ZhiyueApplication application;

	final Context context;

	/**
	 * Children appear in tab order, and the int overloads of setSelected/setUnselected index into
	 * them directly.
	 */
	final ViewGroup root;
	final InputMethodManager imm;
	final SwitchListener switchListener;
	final CollectionClipListener collectionClipListener;

	/**
	 * Stays null when the clip list is empty or the first slot was skipped.
	 */
	NavData curNavData; // nullable
	/**
	 * Passed to swithFrom on the next selection so the controller can restyle the tab being left.
	 */
	View curSelectView;
	View view;
	NavItemView navItemView;
	List<ClipMeta> fixClip;

	/**
	 * 根据主题获取颜色
	 */
	private int getColor(int resid){
		return context.getResources().getColor(
				ThemeUtils.themingResInFrame(context, resid));
	}

	public NavData getCurNavData() {
		return curNavData;
	}

	/**
	 * Restores the unchecked icon and the cancel text color only; the controller and curNavData
	 * are untouched. An index at or beyond the child count does nothing.
	 */
	public void setUnselected(int idx) {
		if (root.getChildCount() > idx) {
			View navigationView = root.getChildAt(idx);

			NavData navData = (NavData) navigationView.getTag();
			ImageView img = (ImageView) navigationView.findViewById(R.id.img);

			if (TextUtils.isEmpty(navData.res.unCheckIcon)) {
				img.setImageResource(ThemeUtils.themingResInFrame(context,
						navData.res.cancelResid));
			} else {
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(navData.res.unCheckIcon, img);
			}

			TextView textView = (TextView) navigationView
					.findViewById(R.id.desc);
			textView.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
		}
	}

	/**
	 * Applies the checked icon and selected color, then tells the controller to leave the previous
	 * view and enter this one before recording it as current. It does not unhighlight the old tab,
	 * so callers clear it first, as onBackDataDo does.
	 */
	public void setSelected(int idx) {
		if (root.getChildCount() > idx) {
			View navigationView = root.getChildAt(idx);

			NavData navData = (NavData) navigationView.getTag();
			ImageView img = (ImageView) navigationView.findViewById(R.id.img);

			if (TextUtils.isEmpty(navData.res.checkIcon)) {
				img.setImageResource(ThemeUtils.themingResInFrame(context,
						navData.res.selectResId));
			} else {
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(navData.res.checkIcon, img);
			}

			TextView textView = (TextView) navigationView
					.findViewById(R.id.desc);

			if(application.getFixNavType() == 2) {
				textView.setTextColor(getColor(R.color.iOS7_g__district));
			} else {
				textView.setTextColor(getColor(R.color.nav_fix_footer_font_select_black));
			}
			if (curSelectView != null) {
				navDataController.swithFrom(new NavItemView(curSelectView));
			}
			navDataController.swithTo(new NavItemView(navigationView));

			curNavData = navData;
			curSelectView = navigationView;
			setGrowIoPageGroup();
		}
	}

	/**
	 * Linear scan of the tags; children without a tag, such as the collection tab, never match.
	 */
	public boolean contain(NavType type) {
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View navigationView = root.getChildAt(i);

				NavData navData = (NavData) navigationView.getTag();
				if ((navData != null) && (navData.type == type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * If no tab has this type the call retries with MORE, and if that is missing too it falls back
	 * to the last child. For example ORDER with a More tab present unhighlights the More tab, and
	 * recursion goes at most one level deep.
	 */
	public void setUnselected(NavType type) {
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View navigationView = root.getChildAt(i);

				NavData navData = (NavData) navigationView.getTag();
				if ((navData != null) && (navData.type == type)) {
					setUnselected(i);
					return;
				}
			}

			if (type != NavType.MORE) {
				setUnselected(NavType.MORE);
				return;
			}
			setUnselected(count - 1);// 默认如果没有更多就是最后一个

		}

	}

	/**
	 * Same lookup and fallback as setUnselected(NavType), so selecting a type hidden behind More
	 * highlights the More tab.
	 */
	public void setSelected(NavType type) {
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View navigationView = root.getChildAt(i);

				NavData navData = (NavData) navigationView.getTag();
				if ((navData != null) && (navData.type == type)) {
					setSelected(i);
					return;
				}
			}

			if (type != NavType.MORE) {
				setSelected(NavType.MORE);
				return;
			}
			setSelected(count - 1);// 默认如果没有更多就是最后一个
		}
	}

	/**
	 * All four listeners and the root must be in place before the tab loop, because item views and
	 * click handlers read them.
	 */
	public Navigation(final Context context,
					  final NavDataController navDataController, SwitchListener switchListener,
					  CollectionClipListener collectionClipListener) {
		this.context = context;
		this.switchListener = switchListener;
		this.collectionClipListener = collectionClipListener;

		this.navDataController = navDataController;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = (Activity) context;
		root = (ViewGroup) activity.findViewById(R.id.nav_fix_footer);
		application = (ZhiyueApplication) (activity.getApplication());
		SystemManagers systemManagers = application.getSystemManager();
		DisplayMetrics displayMetrics = systemManagers.getDisplayMetrics();

		ClipMetaList clipMetaList = application.getZhiyueModel().getAppClips();
		fixClip = clipMetaList.getFixClip();
		// With no fixed clips the bar stays empty and nothing is selected.
		if (fixClip == null|| fixClip.size() == 0) {
			return;
		}

		// 添加样式
		// 获取屏幕的宽度

		NavData moreNavData = navDataController.getMoreNavData();
		int itemNavWidth = 0;

		// 现在按照最大5个展示
		int width = displayMetrics.widthPixels;
		// Using the shorter screen side keeps tab width the same in landscape.
		if (width > displayMetrics.heightPixels) {
			// 横屏判断
			width = displayMetrics.heightPixels;
		}
		// No More tab: slots are a fifth of the width each, for example 1080 / 5 = 216. With a
		// center clip, only up to the first five fixed clips are shown and the center clip itself
		// is not placed here. Without one, slot 2 becomes the collection tab and later slots read
		// one clip back.
		if (moreNavData == null) {
			boolean falg = false;// 是否有中间按钮
			itemNavWidth = width / NAV_COUNT;
			if (clipMetaList.getCenterClipMeta() != null) {
				falg = true;
			}

			// The bound size + 1 leaves room for the collection slot, capped at NAV_COUNT. With
			// three clips the slots are clip0, clip1, collection, clip2. With one clip the loop
			// breaks at slot 1, so no collection tab is added.
			for (int i = 0, size = fixClip.size(); i < (size + 1)
					&& i < NAV_COUNT; i++) {
				ClipMeta clipMeta;
				if (falg) {
					if (i >= size) {
						break;
					}
					clipMeta = fixClip.get(i);
				} else {
					if (i == NAV_CENTER_POS) {
						NavCollectionView navCollectionView=new NavCollectionView(itemNavWidth);
						root.addView(navCollectionView.getView());
						continue;
					} else if (i < NAV_CENTER_POS) {
						if (i >= size) {
							break;
						}
						clipMeta = fixClip.get(i);
					} else {
						clipMeta = fixClip.get(i - 1);
					}
				}

				// A skipped clip still uses a slot index, so the bar can end up with fewer tabs
				// than slots.
				int column_type = clipMeta.getColumnType();
				if (column_type == 38) {
					continue; // 不在导航中展示的类型
				}
				NavData navData = navDataController.getNavData(column_type);
				if (navData == null) {
					continue;
				}
				// Only this branch copies the clip's icon URLs into the NavData; the More branch
				// keeps whatever getNavData returned.
				navData.res.checkIcon = clipMeta.getCheckIcon();
				navData.res.unCheckIcon = clipMeta.getUnCheckIcon();
				navData.setTitle(clipMeta.getHtext());
				navItemView = new NavItemView(application, clipMeta, navData,
						itemNavWidth);
				navDataController.init(navItemView);
				view = navItemView.getView();

				// The first slot becomes current without calling setSelected, so its icon and text
				// keep the unselected styling and only the controller is told through swithTo.
				if (i == 0) {
					curNavData = navData;
					navDataController.swithTo(navItemView);
					curSelectView = view;
					setGrowIoPageGroup();
				}
				root.addView(view);


				// add NavBadge
				BadgeRegister.registerMenuItemBadge(context, (ViewGroup)view, clipMeta);
			}
		} else { // 有更多

			// Slots are shared by all fixed clips, the More tab and an optional center clip, with
			// integer division. For example 1080 / (4 + 1 + 1) = 180.
			itemNavWidth = width / (fixClip.size() + 1
					+ (clipMetaList.getCenterClipMeta() != null ? 1 : 0));

			ClipMeta centerClipMeta = clipMetaList.getCenterClipMeta();
			// One extra pass is added when a center clip exists, so every fixed clip plus the
			// center clip is visited.
			for (int i = 0; i < fixClip.size() + (centerClipMeta != null ? 1 : 0); i++) {
				ClipMeta clipMeta;
				// With a center clip, slot NAV_CENTER_POS takes it and later slots read one
				// fixClip entry back.
				if (centerClipMeta != null && i == NAV_CENTER_POS) {
					clipMeta = centerClipMeta;
				} else if (centerClipMeta != null && i > NAV_CENTER_POS){
					clipMeta = fixClip.get(i - 1);
				}
				else {
					clipMeta = fixClip.get(i);
				}

				int column_type = clipMeta.getColumnType();
				if (column_type == 38) {
					continue; // 不在导航中展示的类型
				}
				NavData navData = navDataController.getNavData(column_type);
				if (navData == null) {
					continue;
				}
				navData.setTitle(clipMeta.getHtext());
				navItemView = new NavItemView(application, clipMeta, navData, itemNavWidth);
				navDataController.init(navItemView);
				view = navItemView.getView();

				if (i == 0) {
					curNavData = navData;
					navDataController.swithTo(navItemView);
					curSelectView = view;
					setGrowIoPageGroup();
				}

				root.addView(view);

				//add NavBadge
				BadgeRegister.registerMenuItemBadge(context, (ViewGroup)view, clipMeta);
			}

			// The More tab is always appended last, which is why the fallback selects the last
			// child. Its badge is bound to the cue_round image rather than to a clip.
			NavItemView navMoreItem = new NavItemView(application, null,
					moreNavData, itemNavWidth);
			navDataController.init(navMoreItem);
			View navMoreView = navMoreItem.getView();

			//add NavBadge
			BadgeRegister.registerFixNavMore(context,
					(ImageView)navMoreView.findViewById(R.id.cue_round));
			root.addView(navMoreView);

		}

	}

	// 一行固定的几个tab
	private static final int NAV_COUNT = 5;

	/**
	 * Returns the same list reference the constructor read from the model.
	 */
	public List<ClipMeta> getFixClip() {
		return fixClip;
	}

	/**
	 * Only swaps the stored list; the tabs already built are not rebuilt.
	 */
	public void setFixClip(ArrayList<ClipMeta> fixClip) {
		this.fixClip = fixClip;
	}

	// 中间widget所在的位置
	private static final int NAV_CENTER_POS = 2;

	/**
	 * Sends the current tab title as the GrowingIO page group for this activity. A missing SDK
	 * instance, no current tab or a blank title leaves the previous group in place.
	 */
	private void setGrowIoPageGroup(){
		NavData curNavData1 = this.curNavData;
		GrowingIO instance = com.growingio.android.sdk.collection.GrowingIO.getInstance();
		if (instance != null && curNavData1 != null && StringUtils.isNotBlank(curNavData1.getTitle()))
			instance.setPageGroup((android.app.Activity)this.context, curNavData1.getTitle());
	}
}
