/*
 * Builds and shows the "more" menu screen: a list of entry rows plus an optional region footer,
 * each row opening another screen when tapped. onCreate reads the server-supplied clip list and
 * filters it by the navigation mode and the login state. It then prepends locally built rows
 * (draft, block list and, when ordering is enabled, shop rows) and hands the result to the inner
 * Adapter. Row taps go through the static MenuAction and ShareAppController, which were created
 * with this activity's request codes. Their results come back to onActivityResult, which routes
 * each request code to the order, region, share or points-shop follow-up.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends FrameActivity {

	/**
	 * Static and replaced on every onCreate and again whenever a type-20 row is bound, so share
	 * results in onActivityResult reach whichever controller was assigned last.
	 */
	static ShareAppController shareAppController;
	/**
	 * Request codes given to ShareAppController; onActivityResult sends all three back to that
	 * controller.
	 */
	public static final int BIND_SINA_FOR_SHARE_FLAG = 11;
	public static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 12;
	public static final int BIND_RENREN_FOR_SHARE_FLAG = 13;
	/**
	 * Request codes 1 to 10 are given to MenuAction or used for the region picker. They differ
	 * from the share codes 11 to 13 and from 200 and 201, so each onActivityResult branch matches
	 * exactly one source.
	 */
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_LOGIN_FOR_ORDER = 8;
	private static final int REQUEST_CODE_CHANGE_REGION = 9;
	private static final int REQUEST_LOGIN_FOR_SHAREAPP = 10;

	private boolean created = false;
	/**
	 * Number of locally built rows placed at the head of the list. getView shows the divider on
	 * the row at this index, which is the first server-supplied row.
	 */
	private int newItemCount = 0;
	/**
	 * Item ids of the locally built rows. set() stores them as the row view's tag, and its click
	 * listener compares the tag with these constants to pick the screen to open.
	 */
	public static final String tag_more_drug = "-100";
	public static final String tag_more_black = "-101";
	public static final String tag_more_shop = "-102";
	public static final String tag_more_coupon = "-103";
	public static final String tag_more_shop_order = "-104";

	private ZhiyueApplication application;

	/**
	 * Handed to MenuAction.gotoPointsShop. onActivityResult chains them: login, then phone binding
	 * if the phone is empty, then the points mall.
	 */
	public static final int MORE_ACTIVITY_REQUESTCODE_BIND_PHONE = 200;
	public static final int MORE_ACTIVITY_REQUESTCODE_LOGIN = 201;

	private static MenuAction menuAction;
	private ZhiyueModel zhiyueModel;

	
	/**
	 * Plain start with no extras; onCreate rebuilds everything from the application model.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MoreActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = ZhiyueApplication.getApplication();
		zhiyueModel = application.getZhiyueModel();
		// menuAction is static. It is built here, bound to this activity, so the adapter's
		// results come back to this screen, also after recreation without start().
		menuAction = new MenuAction(this, new Reloader(this),
				REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG,
				REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER,
				REQUEST_LOGIN_FOR_SHAREAPP);
		shareAppController = new ShareAppController(this, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
		setContentView(R.layout.layout_more);
		initSlidingMenu();
		((TextView) findViewById(R.id.header_title)).setText(R.string.more);
		// Null when the model has no app clips yet; the list then gets no adapter and stays empty.
		ArrayList<MoreItemMeta> more = buildData(application);
		if (more != null) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			ArrayList<MoreItemMeta> arrayList = new ArrayList<MoreItemMeta>();
			Adapter adapter;
			// In fix-nav type 2, rows of types 16 and 5 are dropped for everyone and type 13 only
			// for a logged-in, non-anonymous user. For example, server types [5, 13, 0] give [0]
			// for a logged-in user but [13, 0] for an anonymous one.
			if (application.getFixNavType() == 2) {
				for (MoreItemMeta moreItemMeta : more) {
					// The user is re-read for each row, so one null or anonymous check decides the
					// filter for the whole loop.
					if (application.getZhiyueModel().getUser() == null || application.getZhiyueModel().getUser().isAnonymous()) {
						if (moreItemMeta.getType() != 16
								&& moreItemMeta.getType() != 5) {
							arrayList.add(moreItemMeta);
						}
					} else {
						if (moreItemMeta.getType() != 16
								&& moreItemMeta.getType() != 13
								&& moreItemMeta.getType() != 5) {
							arrayList.add(moreItemMeta);
						}
					}
				}
				// Local rows are added after filtering, so they are never removed by the type
				// checks above and always sit at the head of the list.
				addItems(arrayList);
				adapter = new Adapter(getActivity(), menuAction, inflater, arrayList, application.getZhiyueModel().getUser(), shareAppController);
			} else {
				addItems(more);
				adapter = new Adapter(getActivity(), menuAction, inflater, more, application.getZhiyueModel().getUser(), shareAppController);
			}
			// The Adapter gets the same list that addItems changed, so its positions include the
			// prepended local rows.
			ListView list = (ListView) findViewById(R.id.dt);
			list.setAdapter(adapter);
		}
	}

	
	
	/**
	 * Inserts the local rows at index 0 in their built order and records how many there are.
	 * Example: with ordering disabled, two rows are inserted and newItemCount becomes 2.
	 */
	private void addItems(ArrayList<MoreItemMeta> more) {
		List<MoreItemMeta> listItem = constructItem();
		more.addAll(0, listItem);
		newItemCount = listItem.size();
	}

	/**
	 * 构建入口
	 */
	private List<MoreItemMeta> constructItem() {
		// Builds the local rows in a fixed order: draft and block list always, then, when ordering
		// is enabled, coupon (only for qualifying users), shop and received orders. Every row gets
		// type 38 so setView sends it to set().
		List<MoreItemMeta> mets = new ArrayList<MoreItemMeta>();
		ClipMeta draft = new ClipMeta();
		draft.setName("草稿箱");
		draft.setItemId(tag_more_drug);
		draft.setType(38);
		mets.add(new MoreItemMeta(draft));
		// black list
		ClipMeta black = new ClipMeta();
		black.setName("黑名单");
		black.setItemId(tag_more_black);
		black.setType(38);
		mets.add(new MoreItemMeta(black));
		// 优惠券
		if (application.getAppContext().isOrderEnabled()) {
			// The coupon row needs a non-null user who either has created a shop or has a verified
			// coupon. Otherwise ordering mode yields four local rows instead of five.
			if(zhiyueModel.getUser() != null && application.getAppContext().isOrderEnabled() && (zhiyueModel.getUser().getShop() == User.USER_HAVE_CREATED_SHOP || zhiyueModel.getUser().getCoupon() == User.USER_HAVE_VERIFY_COUPON)) {
				ClipMeta coupon = new ClipMeta();
				coupon.setName("优惠券管理");
				coupon.setType(38);
				coupon.setItemId(tag_more_coupon);
				mets.add(new MoreItemMeta(coupon));
			}
			// The row is added before its name is set. This works because the list holds the same
			// ClipMeta object, so the name chosen below still shows.
			ClipMeta shopManager = new ClipMeta();
			shopManager.setItemId(tag_more_shop);
			shopManager.setType(38);
			mets.add(new MoreItemMeta(shopManager));
			// A null user or a shop value of 0 gives the "open shop" label. The click handler in
			// set() uses the same 0 check to choose between publishing an order and the shop's
			// order list.
			if (zhiyueModel.getUser() == null || zhiyueModel.getUser().getShop() == 0) {
				shopManager.setName("开店");
			} else {
				shopManager.setName("我的店铺");
			}
			ClipMeta shopOrder = new ClipMeta();
			shopOrder.setItemId(tag_more_shop_order);
			shopOrder.setType(38);
			shopOrder.setName("收到的订单");
			mets.add(new MoreItemMeta(shopOrder));
		}
		return mets;
	}

	/**
	 * Turns each clip of the app's "more" list into a MoreItemMeta, keeping server order. Returns
	 * null only when the model has no app clips at all.
	 */
	private ArrayList<MoreItemMeta> buildData(ZhiyueApplication application) {
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		ClipMetaList appClips = zhiyueModel.getAppClips();
		if (appClips == null)
			return null;
		boolean showPublish = application.showPublish();
		ArrayList<MoreItemMeta> more = new ArrayList<MoreItemMeta>(3);
		ArrayList<ClipMeta> moreClip = appClips.getMoreClip();
		for (ClipMeta meta : moreClip) {
			MoreItemMeta moreItemMeta = new MoreItemMeta(meta);
			// Type-15 rows are skipped when the application says publishing is hidden, so
			// setPublish never binds a row in that case.
			if (moreItemMeta.getType() == 15 && !showPublish) {
				continue;
			}
			more.add(moreItemMeta);
		}
		return more;

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Binds MoreItemMeta rows to recycled row views and may add one extra footer row for the
	 * region. The footer view is built once in the constructor and always returned as is.
	 */
	public class Adapter extends BaseAdapter {

		final Activity context;
		final MenuAction menuAction;
		final LayoutInflater inflater;
		ArrayList<MoreItemMeta> moreData;
		User user;
		ShareAppController shareAppController;
		View moreView;

		boolean hasMore;
		PortalRegion region;
		private boolean district = false;

		public Adapter(Activity context, MenuAction menuAction,
				LayoutInflater inflater, ArrayList<MoreItemMeta> more,
				User user, ShareAppController shareAppController) {
			this.context = context;
			this.menuAction = menuAction;
			this.inflater = inflater;
			this.moreData = more;
			this.user = user;
			this.shareAppController = shareAppController;

			// The region footer is considered only when the base app type is 3 or region support
			// is enabled. It is shown with the user's region, or with a placeholder region named
			// by R.string.undefined when the user has none and region support is on.
			ZhiyueApplication application = (ZhiyueApplication) context
					.getApplication();
			if (application.getBaseAppParams().appType() == 3
					|| application.getAppParams().isRegionEnabled()) {
				// With app type 3 but region support off, a user without a region gets no footer
				// at all.
				if (user == null || user.getRegion() == null) {
					if (application.getAppParams().isRegionEnabled()) {
						this.hasMore = true;
						region = new PortalRegion(application.getAppId(),
								context.getString(R.string.undefined));
						moreView = createOtherView();
					} else
						this.hasMore = false;
				} else {
					this.hasMore = true;
					this.region = user.getRegion();
					moreView = createOtherView();
				}
			} else {
				this.hasMore = false;
			}
			// district selects the *_more icon set in the row binders; otherwise most binders use
			// the nav_fix_*_cancel icons.
			if (application.getFixNavType() == 2) {
				this.district = true;
			}
			
		}

		@Override
		public int getCount() {
			// Counts one extra position for the footer, placed after every data row.
			return hasMore ? moreData.size() + 1 : moreData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the footer position because it has no MoreItemMeta.
			if (position >= moreData.size())
				return null;
			else
				return moreData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = null;
			// Position moreData.size() exists only when hasMore adds the footer, so this test
			// picks out the footer. All other positions index moreData directly.
			if (position == moreData.size() && hasMore) {
				retView = moreView;
			} else {
				View view = createView(convertView);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				// Only the row at index newItemCount shows the divider. Example: two local rows
				// put it on position 2. When there are no server rows this index is past the data
				// rows, so no row shows it.
				if (newItemCount == position) {
					view.findViewById(R.id.cuttor).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.cuttor).setVisibility(View.GONE);
				}
				MoreItemMeta moreMeta = moreData.get(position);
				setView(moreMeta, viewHolder);
				// Badges are registered for every data row after binding, using the row's
				// ClipMeta.
				BadgeRegister.registerMenuItemBadge(context, (ViewGroup) view, moreMeta.getMeta());
				retView = view;
			}
			return retView;

		}

		public void setView(MoreItemMeta meta, ViewHolder viewHolder) {

			// Type 38 marks the locally built rows and goes straight to set(). Server types go to
			// the matching binder, and unknown types also fall back to set().
			if (meta.getType() == 38) {
				set(meta, viewHolder);
			} else {
				int type = meta.getType();
				switch (type) {
				case 20:
					setShareApp(meta, viewHolder);
					break;
				case 13:
					setSetting(meta, viewHolder);
					break;
				case 15:
					setPublish(meta, viewHolder);
					break;
				case 10:
					setPost(meta, viewHolder);
					break;
				case 4:
					setContrib(meta, viewHolder);
					break;
				case 1:
					setPlugin(meta, viewHolder);
					break;
				case 5:
					// Types 5 and 16 are also removed in onCreate for fix-nav type 2, so this
					// hiding applies only to rows that reached the adapter by another path.
					if (((ZhiyueApplication) context.getApplication()).getFixNavType() == 2) {
						viewHolder.root.setVisibility(View.GONE);
					} else {
						setSearch(meta, viewHolder);
					}
					break;
				case 0:
				case 37:
					setGotoClip(meta, viewHolder);
					break;
				case 12:
					setArticle(meta, viewHolder);
					break;
				case 14:
					setUserCenter(meta, viewHolder);
					break;
				case 3:
					setMyLiked(meta, viewHolder);
					break;
				case 11:
					setPrivated(meta, viewHolder);
					break;
				case 6:
					setChatting(meta, viewHolder);
					break;
				case 16:
					if (((ZhiyueApplication) context.getApplication()).getFixNavType() == 2) {
						viewHolder.root.setVisibility(View.GONE);
					} else {
						setQrScan(meta, viewHolder);
					}
					break;
				case 26:
					setPoints(meta, viewHolder);
					break;
				case 17:
					setOrder(meta, viewHolder);
					break;
				case 21:
					setGroupClip(meta, viewHolder);
					break;
				case 19:
					setSp(meta, viewHolder);
					break;
				case 23:
					setGroupClip(meta, viewHolder);
					break;
				case 25:
					setGrabClip(meta, viewHolder);
					break;
				// Rows handled here show only their name. The icon and the click action are set
				// only when the item id equals one of the five local tags.
				default:
					set(meta, viewHolder);
					break;
				}

			}
		}

		private void set(final MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.text.setText(meta.getMeta().getName());
			final ClipMeta clipMeta = meta.getMeta();
			// The click listener reads this tag instead of the captured meta, so dispatch follows
			// whatever id the view carries when it is tapped.
			viewHolder.root.setTag(clipMeta.getItemId());
			if (tag_more_drug.equals(clipMeta.getItemId())) {
				viewHolder.img.setImageResource(R.drawable.iv_draft_icon);
			} else if (tag_more_black.equals(clipMeta.getItemId())) {
				viewHolder.img.setImageResource(R.drawable.iv_black_person_icon);
			} else if (tag_more_coupon.equals(clipMeta.getItemId())) {
				viewHolder.img.setImageResource(R.drawable.iv_coupon_icon);
			} else if (tag_more_shop.equals(clipMeta.getItemId())) {
				viewHolder.img.setImageResource(R.drawable.iv_myshop_icon);
			} else if (tag_more_shop_order.equals(clipMeta.getItemId())) {
				viewHolder.img.setImageResource(R.drawable.iv_my_shop_order_icon);
				// The received-orders row also registers a shop badge on its cue_number button.
				BadgeRegister.resisterUserCenterShops(getActivity(), (Button)viewHolder.root.findViewById(R.id.cue_number));	
			}
			if (clipMeta != null) {
				viewHolder.root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Non-string tags and ids that match no local tag leave the click without
						// effect.
						Object tag = v.getTag();
						if (tag instanceof String) {
							String tagStr = (String) tag;
							if (tag_more_drug.equals(tagStr)) {
								DraftActivityFactory.start(getActivity());
							} else if (tag_more_black.equals(tagStr)) {
								Intent intent = new Intent(getActivity(), BlockListActivity.class);
								getActivity().startActivity(intent);
							} else if (tag_more_coupon.equals(tagStr)) {
								MyCouponActivity.start(getActivity());
							} else if (tag_more_shop.equals(tagStr)) {
								ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
								// The user's shop state is read again from the model at click
								// time, not from the adapter's stored user.
								if (model.getUser().getShop() == 0) {
									menuAction.gotoPublishOrder();
								} else {
									OrderListActivity.start(MoreActivity.this);
								}
							} else if (tag_more_shop_order.equals(tagStr)) {
								// Opens the placed-order list with the fixed arguments "0" and 0.
								OrderPlacedListActivity.start(getActivity(), "0", 0);
							}
						}

					}
				});
			}
		}

		private void setPrivated(final MoreItemMeta meta, ViewHolder viewHolder) {
			// Types 11, 0/37 and 21/23 all open the clip through menuAction.gotoClip with true;
			// they differ only in the icon.
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.privated_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_privated_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoClip(meta.getMeta(), true);
				}
			});

		}

		private void setGotoClip(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.clip_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoClip(meta.getMeta(), true);
				}
			});

		}
		
		/**
		 * Both branches use street_more, so the district flag does not change this row.
		 */
		private void setGroupClip(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.street_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.street_more));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoClip(meta.getMeta(), true);
				}
			});

		}
		
		/**
		 * Sets no icon, so the row keeps whatever image its view already had.
		 */
		private void setGrabClip(final MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoClip(meta.getMeta(), true);
				}
			});

		}

		private void setPlugin(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.plugin_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));

			}

			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the clip's url, id, name and template to MenuAction, which decides
					// how the plugin opens.
					menuAction.gotoPlugin(meta.getMeta().getUrl(), meta
							.getMeta().getId(), meta.getMeta().getName(), meta
							.getMeta().getTemplate());
				}
			});

		}

		private void setMyLiked(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.like_more));

			} else {
				viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_like_cancel));

			}
			final ClipMeta clipMeta = meta.getMeta();
			viewHolder.text.setText(clipMeta.getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoMyLike(clipMeta, true);
				}
			});

		}

		private void setContrib(final MoreItemMeta meta,
				ViewHolder viewHolder) {
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.community_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_community_cancel));

			}
			final ClipMeta clipMeta = meta.getMeta();
			viewHolder.text.setText(clipMeta.getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoContriblist(clipMeta, true);
				}
			});

		}

		private void setSearch(MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.search_more));

			} else {
				viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_search_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					menuAction.gotoSearch();
				}
			});
		}

		private void setChatting(MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.chatting_more));

			} else {
				viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_chatting_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes null to gotoChatting; any login request uses
					// REQUEST_LOGIN_FOR_CHATTING, given to MenuAction in onCreate.
					menuAction.gotoChatting(null);
				}
			});
		}

		private void setOrder(MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.img
					.setImageResource(getImgResId(R.drawable.order_more));
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoPublishOrder();
				}
			});
		}

		private void setSp(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.sp_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.find_near));

			}

			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoSp(meta.getMeta().getItemId(), meta
							.getMeta().getName());
				}
			});

		}
		
		private void setPost(MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.tougao_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_tougao_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoTougao();
				}
			});
		}

		private void setArticle(final MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_article_cancel));
			final ClipMeta clipMeta = meta.getMeta();
			viewHolder.text.setText(clipMeta.getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoUserFeed(clipMeta, true);
				}
			});
		}

		private void setUserCenter(MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.vip_more));
			} else {
				viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_vip_cancel));
			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Anonymity is checked at click time, so a login made after the list was bound
					// leads to the VIP info screen.
					ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
					if (application.getZhiyueModel().isUserAnonymous()) {
						menuAction.gotoLogin();
					} else {
						menuAction.gotoShowVipInfo(null);
					}
				}
			});
		}

		private void setSetting(MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.img
					.setImageResource(getImgResId(R.drawable.nav_fix_setting_cancel));
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoSetting();
				}
			});
		}

		private void setPublish(MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.publish_more));

			} else {
				viewHolder.img
						.setImageResource(getImgResId(R.drawable.nav_fix_publish_cancel));

			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoPublish();
				}
			});
		}
		
		private void setShareApp(MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.img
					.setImageResource(getImgResId(R.drawable.nav_fix_shareapp_cancel));
			viewHolder.text.setText(meta.getMeta().getName());
			// A new controller is built each time a type-20 row is bound. The click reads this
			// adapter field, which shadows the activity's static one; both are set to the same controller.
			shareAppController = MoreActivity.shareAppController = new ShareAppController(context, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the adapter field that setShareApp assigned, which is the same object
					// onActivityResult later uses for share results.
					menuAction.gotoShareApp(shareAppController);
				}
			});
		}

		private void setQrScan(final MoreItemMeta meta, ViewHolder viewHolder) {
			if (district) {
				viewHolder.img.setImageResource(getImgResId(R.drawable.qrscan_more));
			} else {
				viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_qrappscan_cancel));
			}
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoQrScan(meta.getMeta().getUrl(), meta.getMeta().getId(), meta.getMeta().getName());
				}
			});
		}

		private void setPoints(final MoreItemMeta meta, ViewHolder viewHolder) {
			viewHolder.img
					.setImageResource(getImgResId(R.drawable.nav_fix_shareapp_cancel));
			viewHolder.text.setText(meta.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// MenuAction receives the clip's url and both points-shop request codes;
					// onActivityResult finishes the login and phone-binding chain.
					menuAction.gotoPointsShop(meta.getMeta().getUrl(), MORE_ACTIVITY_REQUESTCODE_BIND_PHONE, MORE_ACTIVITY_REQUESTCODE_LOGIN);
				}
			});
		}

		/**
		 * Every icon goes through ThemeUtils.themingResInFrame with the activity, so the given
		 * drawable acts as the default for the theme lookup.
		 */
		private int getImgResId(int fixNavDefault) {
			return ThemeUtils.themingResInFrame(context, fixNavDefault);
		}

		/**
		 * Reuses convertView only when its tag is a ViewHolder. The footer view has no such tag,
		 * so if it comes back as convertView a fresh row is inflated instead of being misused.
		 */
		private View createView(View v) {
			if (v == null) {
				v = inflater.inflate(R.layout.nav_fix_more_item, null);
				ViewHolder viewHolder = new ViewHolder(v);
				v.setTag(viewHolder);
			} else {
				Object tag = v.getTag();
				if (tag == null || !(tag instanceof ViewHolder)) {
					v = inflater.inflate(R.layout.nav_fix_more_item, null);
					ViewHolder viewHolder = new ViewHolder(v);
					v.setTag(viewHolder);
				}
			}
			return v;
		}

		/**
		 * Inflates the footer and shows the current region's name. The click rebuilds the region
		 * from the stored user or the placeholder and opens the region list with its id.
		 */
		private View createOtherView() {
			View view = inflater.inflate(R.layout.region_show, null);
			((TextView) view.findViewById(R.id.text_region)).setText(region
					.getName());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZhiyueApplication application = (ZhiyueApplication) context
							.getApplication();
					// When the user has no region and region support is off, region keeps the
					// value set in the constructor.
					if (user != null && user.getRegion() != null) {
						region = user.getRegion();
					} else if (application.getAppParams().isRegionEnabled()) {
						region = new PortalRegion(application.getAppId(),
								context.getString(R.string.undefined));
					}
					// Started from the activity with REQUEST_CODE_CHANGE_REGION, so the answer
					// reaches MoreActivity.onActivityResult, which forwards it to this adapter.
					PortalRegionListActivity.startForResult(context,
							REQUEST_CODE_CHANGE_REGION, null, region.getId());

				}
			});
			return view;
		}

		/**
		 * Caches the row's root, icon and label so recycled views skip findViewById. createView
		 * stores it as the view's tag.
		 */
		class ViewHolder {
			final View root;
			final ImageView img;
			final TextView text;

			ViewHolder(View root) {
				this.root = root;
				this.img = (ImageView) root.findViewById(R.id.img);
				this.text = (TextView) root.findViewById(R.id.desc);
			}
		}

		/**
		 * Handles only a successful region pick that returned data. Any other result leaves the
		 * footer and the user unchanged.
		 */
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (requestCode == REQUEST_CODE_CHANGE_REGION
					&& resultCode == Activity.RESULT_OK && data != null) {
				PortalRegion region = PortalRegionListActivity
						.getPortalRegionForResult(data);
				// A null region from the result intent is ignored. Otherwise the footer label
				// always updates, even with no user.
				if (region != null) {
					((TextView) moreView.findViewById(R.id.text_region))
							.setText(region.getName());
					ZhiyueApplication application = (ZhiyueApplication) context
							.getApplication();
					// The region is saved on the model's current user, and onUserChanged tells the
					// application about it. A null user gets only the label change.
					if (application.getZhiyueModel().getUser() != null) {
						application.getZhiyueModel().getUser()
								.setRegion(region);
						application.onUserChanged();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Here resultCode 1 is the success value checked for the order login. It then opens the
		// order editor with null and 0.
		if (requestCode == REQUEST_LOGIN_FOR_ORDER
				&& resultCode == 1) {
			OrderDetailEditActivity.start(getActivity(), null, 0);
		} else if (requestCode == REQUEST_CODE_CHANGE_REGION) {
			// Region results are forwarded to the list's adapter only when it is this Adapter.
			// When buildData returned null there is none, and the result is dropped.
			ListView list = (ListView) findViewById(R.id.dt);
			ListAdapter adapter = list.getAdapter();
			if (adapter != null && adapter instanceof Adapter) {
				Adapter moreAdapter = (Adapter) adapter;
				moreAdapter.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == BIND_SINA_FOR_SHARE_FLAG 
				|| requestCode == BIND_QQ_WEIBO_FOR_SHARE_FLAG
				|| requestCode == BIND_RENREN_FOR_SHARE_FLAG) {
			// Share bind results and the share-app login result both go to the static controller,
			// which the most recent type-20 binding replaced.
			shareAppController.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_LOGIN_FOR_SHAREAPP){
			shareAppController.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == MoreActivity.MORE_ACTIVITY_REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK) {
			// After a successful login, a user without a phone is sent to bind one. A user with a
			// phone goes straight to the points mall URL held by menuAction.
			User modelUser = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
			if (modelUser != null) {
				if (TextUtils.isEmpty(modelUser.getPhone())) {
					VipBindPhoneActivity.startForResult(this,
							MoreActivity.MORE_ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
				} else {
					ScoreMallBrowserFactory.start(this, "", menuAction.getPointUrl());
				}
			}
		} else if (requestCode == MoreActivity.MORE_ACTIVITY_REQUESTCODE_BIND_PHONE && resultCode == Activity.RESULT_OK) {
			// Successful phone binding ends the chain by opening the points mall with the URL from
			// menuAction.
			ScoreMallBrowserFactory.start(this, "", menuAction.getPointUrl());
		}
	}

}
