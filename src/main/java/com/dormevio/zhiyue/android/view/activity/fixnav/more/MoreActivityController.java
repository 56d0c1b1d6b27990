/*
 * Builds and drives the list on a "more" menu screen. onCreate reads the app's clip entries
 * through buildData, drops the ones that should not show, and attaches an inner Adapter to the
 * ListView with id dt. The Adapter chooses each row's icon, label and click action from the
 * entry's type code. When regions apply, it adds one extra last row that shows the user's region.
 * Results from screens started here come back through onActivityResult, which sends region results
 * to the Adapter and share-bind results to ShareAppController, and continues the points-mall flow
 * after login or phone binding. The constructor builds one MenuAction and one ShareAppController,
 * and the controller and the Adapter both use them.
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
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class MoreActivityController extends ActivityController {

	/**
	 * Becomes true only after onCreate has attached the adapter. If buildData returned null it
	 * stays false, and isCreated reports that value.
	 */
	private boolean created = false;
	/**
	 * The row whose index equals this value gets the cuttor divider in getView. addItems sets it
	 * to the number of entries it puts at the front. At the default of 0 the divider sits on the
	 * first row.
	 */
	private int newItemCount = 0;

	/**
	 * These three request codes are handed to ShareAppController. onActivityResult forwards any
	 * result with one of them back to it, so they must differ from the codes 8, 9, 200 and 201
	 * declared below.
	 */
	final static int BIND_SINA_FOR_SHARE_FLAG = 11;
	final static int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 12;
	final static int BIND_RENREN_FOR_SHARE_FLAG = 13;
    /**
     * When a result arrives with this code and RESULT_FIRST_USER, onActivityResult opens
     * OrderDetailEditActivity with null and 0.
     */
    private final static int REQUEST_LOGIN_FOR_ORDER = 8;
    /**
     * Request code used when the region row starts PortalRegionListActivity. The controller's
     * onActivityResult and Adapter.onActivityResult both test for it.
     */
    private final static int REQUEST_CODE_CHANGE_REGION = 9;
    /**
     * setPoints passes these two codes to MenuAction.gotoPointsShop. On RESULT_OK,
     * onActivityResult uses them to go on to phone binding or to the points mall.
     */
    private final static int ACTIVITY_MORE_REQUESTCODE_BIND_PHONE = 200;
    private final static int ACTIVITY_MORE_REQUESTCODE_LOGIN = 201;



	private ZhiyueApplication application;
	private ZhiyueModel zhiyueModel;
    private MenuAction menuAction;
    ShareAppController shareAppController ;


	public MoreActivityController(Activity context, View container) {
		super(context, container);
        // One MenuAction, built on this Reloader, is shared by the Adapter's click handlers and by
        // onActivityResult, which reads getPointUrl from it.
        final Reloader imp = new Reloader(context);
        menuAction = new MenuAction(context, imp,
                1, 4, 3, 5, 6, 7, 8, 10);
        // ShareAppController is given the same three bind codes that onActivityResult later
        // matches when it forwards results to it.
        shareAppController = new  ShareAppController(context,
              BIND_SINA_FOR_SHARE_FLAG,
                BIND_QQ_WEIBO_FOR_SHARE_FLAG,
                BIND_RENREN_FOR_SHARE_FLAG);
	}

	@Override
	public boolean onCreate(Bundle savedInstance, Object obj) {
		super.onCreate(savedInstance, obj);
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		// buildData returns null when the model has no app clips. onCreate then returns false
		// before any adapter is set, and created stays false.
		ArrayList<MoreItemMeta> moreItem = buildData(application);
		if (moreItem == null) {
			return false;
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		// The user is read once, here. The Adapter keeps this reference to decide on the region
		// row and to fill it.
		Adapter adapter = new Adapter(activity, menuAction, inflater,
				moreItem, application.getZhiyueModel().getUser(),shareAppController);

		// onActivityResult and onReEntry look up this same ListView id later, so it must match the
		// layout this controller is given.
		ListView lv = (ListView) findViewById(R.id.dt);
		lv.setAdapter(adapter);
		created = true;
		return true;
	}


	//草稿箱，黑名单，商家功能 菜单
	private void addItems(ArrayList<MoreItemMeta> moreItem) {
		// The built-in entries go in at index 0, ahead of the server clips. Their count becomes
		// newItemCount, so the divider falls on the first server clip row. For example, with only
		// the draft and block-list entries, newItemCount is 2 and the divider shows at position 2.
		List<MoreItemMeta> items = constructItem();
        moreItem.addAll(0, items);
        newItemCount = items.size();
	}

    //手动创建item
	private List<MoreItemMeta> constructItem() {
        List<MoreItemMeta> items=new ArrayList<MoreItemMeta>();
        ClipMeta meta=new ClipMeta();
        meta.setName("草稿箱");
        // The negative item ids are the keys that Adapter.set matches to pick an icon and a click
        // target. Type 38 sends these rows to set in setView.
        meta.setItemId("-100");
        meta.setType(38);
        items.add(new MoreItemMeta(meta));

        meta=new ClipMeta();
        meta.setName("黑名单");
        meta.setItemId("-101");
        meta.setType(38);
        items.add(new MoreItemMeta(meta));

		// When ordering is off, only the draft and block-list entries are returned.
		if (!application.getAppContext().isOrderEnabled()) {
			return items;
		}

		User user = zhiyueModel.getUser();
		//app，用户已登录，并且有权限
		if (user != null && application.getAppContext().isOrderEnabled()) {
			//已入驻，验证过店铺
			if (user.getShop() == User.USER_HAVE_CREATED_SHOP || user.getCoupon() == User.USER_HAVE_VERIFY_COUPON) {
				meta = new ClipMeta();
				meta.setName("优惠券管理");
				meta.setType(38);
				meta.setItemId("-103");
				items.add(new MoreItemMeta(meta));
			}
		}

        // The shop entry is added to the list first and named afterwards, according to the user's
        // shop state.
        meta=new ClipMeta();
        meta.setItemId("-102");
        meta.setType(38);
		items.add(new MoreItemMeta(meta));

		//未入驻
		if(zhiyueModel.getUser().getShop() == 0){
			meta.setName("开店");
		}else{//已入驻，显示我的店铺
			meta.setName("我的店铺");
		}

		meta=new ClipMeta();
		meta.setItemId("-104");
		meta.setType(38);
        meta.setName("收到的订单");
        items.add(new MoreItemMeta(meta));
        return items;
	}

	/**
	 * The list is built only in onCreate. Nothing here rebuilds it when the screen resumes.
	 */
	@Override
	public void onResume(Object obj, boolean fromReEntry) {
	}

	private ArrayList<MoreItemMeta> buildData(ZhiyueApplication application) {
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		ClipMetaList clipList = zhiyueModel.getAppClips();
		if (clipList == null) {
			return null;
		}
		// Clips of type 15, which setView draws with setPublish, are kept only when showPublish is
		// true.
		boolean contributeEnabled = application.showPublish();

		// The capacity of 3 is only a starting size; the list grows as clips are added.
		ArrayList<MoreItemMeta> data = new ArrayList<MoreItemMeta>(3);
		ArrayList<ClipMeta> clips = clipList.getMoreClip();
		// Clips keep the order getMoreClip returns. For example, types [0, 15, 13] with publishing
		// off give two items, of types 0 and 13.
		for (ClipMeta meta : clips) {
			MoreItemMeta item = new MoreItemMeta(meta);
			if (item.getType() == 15 && !contributeEnabled)
				continue;
			data.add(item);
		}
		return data;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// A login-for-order result opens the order editor only when it comes back with
		// RESULT_FIRST_USER. Other result codes for this request are ignored.
		if (requestCode == REQUEST_LOGIN_FOR_ORDER
				&& resultCode == Activity.RESULT_FIRST_USER) {

			OrderDetailEditActivity.start(getActivity(), null, 0);
		} else if (requestCode == REQUEST_CODE_CHANGE_REGION) {
            // The result code is not checked here. Adapter.onActivityResult checks for RESULT_OK
            // and non-null data before it changes the region label.
            ListView listView = (ListView) findViewById(R.id.dt);
            ListAdapter adapter = listView.getAdapter();
            // The instanceof test also rejects null, and it skips any list that is not using this
            // Adapter.
            if (adapter != null && adapter instanceof Adapter) {
                Adapter actionAdapter = (Adapter) adapter;
                actionAdapter.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == BIND_SINA_FOR_SHARE_FLAG || requestCode == BIND_QQ_WEIBO_FOR_SHARE_FLAG ||
                requestCode == BIND_RENREN_FOR_SHARE_FLAG) {
            // A result from binding a share account goes back to the controller that started it,
            // with all three values passed through unchanged.
            shareAppController.onActivityResult(requestCode, resultCode, data);

        } else if(requestCode == ACTIVITY_MORE_REQUESTCODE_LOGIN  && resultCode == Activity.RESULT_OK) {

            // After a successful login, the user is read again from the application model. A user
            // with no phone is sent to bind one, and that result returns through the last branch.
            // A user with a phone goes straight to the points mall at menuAction.getPointUrl().
            User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
            if (user != null) {
                if ( TextUtils.isEmpty(user.getPhone())) {
                    VipBindPhoneActivity.startForResult(activity, ACTIVITY_MORE_REQUESTCODE_BIND_PHONE, "", "bind");
                } else{
                    ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
                }
            }

		} else if (requestCode == ACTIVITY_MORE_REQUESTCODE_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            // Once the phone is bound, the points mall opens with the same URL the login branch
            // uses. Any other code, or a code without RESULT_OK, does nothing.
            ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
        }

	}

	@Override
	public void onReEntry() {
		// Coming back to this screen scrolls the list to its first row. This assumes onCreate has
		// already found the ListView.
		super.onReEntry();
		((ListView) findViewById(R.id.dt)).setSelection(0);
	}

	/**
	 * Adapter for the more list. It renders moreData, adds one region row at the end when hasMore
	 * is true, and sends each row's click to MenuAction, ShareAppController or a started activity.
	 */
	public class Adapter extends BaseAdapter {

		final Activity context;
		final MenuAction menuAction;
		final LayoutInflater inflater;


        ArrayList<MoreItemMeta> moreData;

		User user;
		ShareAppController shareAppController ;

		/**
		 * When true, getCount adds one row and getView returns moreView at index moreData.size().
		 */
		boolean hasMore;
		/**
		 * The region whose name the region row shows. The row's click handler recomputes it before
		 * opening the picker.
		 */
		PortalRegion region;

		/**
		 * Every share-app row uses this one listener. It hands the controller's ShareAppController
		 * to MenuAction.gotoShareApp.
		 */
		final private View.OnClickListener shareAppListener = new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
                VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				menuAction.gotoShareApp(shareAppController);
				NBSEventTraceEngine.onClickEventExit();
			}
		};

        /**
         * Set when the fix-nav type is 2. It switches icons to the *_more drawables, and setView
         * hides the search, settings and QR-scan rows.
         */
        private boolean district = false;
        //init视图数据适配器
        public Adapter(final Activity context, final MenuAction menuAction,
                final LayoutInflater inflater,
                final ArrayList<MoreItemMeta> data, final User user,
                final ShareAppController shareAppController ) {
            this.context = context;
            this.menuAction = menuAction;
            this.inflater = inflater;
            this.moreData = data;
            this.user = user;
            this.shareAppController = shareAppController;
            ZhiyueApplication application = (ZhiyueApplication) context
                    .getApplication();
            // The region row appears when the app type is 3 or regions are enabled. A user with a
            // region shows that region. Without one, the row shows only if regions are enabled,
            // using a placeholder PortalRegion built from the app id and the "undefined" string.
            // App type 3 with regions disabled and no user region gives no row.
            if (application.getBaseAppParams().appType() == 3
                    || application.getAppParams().isRegionEnabled()) {
                if (user != null && user.getRegion() != null) {
                    hasMore = true;
                    region = user.getRegion();
                    moreView = createOtherView();
                } else if (application.getAppParams().isRegionEnabled()) {
                    hasMore = true;
                    region = new PortalRegion(application.getAppId(),
                            context.getString(R.string.undefined));
                    moreView = createOtherView();
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            if (application.getFixNavType() == 2) {
                district = true;
            }
        }

		@Override
		public int getCount() {
			// For example, 5 entries plus the region row gives a count of 6.
			return hasMore ? moreData.size() + 1 : moreData.size();
		}

		@Override
		public Object getItem(int position) {
			// The region row's position, moreData.size(), has no backing entry, so it returns
			// null.
			if (position >= moreData.size()) {
				return null;
			}
			return moreData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The region row is one View built in the constructor and returned as is. It is never
			// passed through createView.
			if (position == moreData.size() && hasMore) {
				return moreView;
			}
			// createView reuses convertView only if it carries a ViewHolder tag. The region row
			// has no tag, so it is never reused as a normal row.
			View moreView = createView(convertView);
            ViewHolder viewHolder = (ViewHolder) moreView.getTag();
            MoreItemMeta model = moreData.get(position);
            // Only the row at index newItemCount shows the divider. The else branch matters
            // because a recycled row may still show a divider from its last position.
            if (newItemCount == position) {
				moreView.findViewById(R.id.cuttor).setVisibility(View.VISIBLE);
			} else {
				moreView.findViewById(R.id.cuttor).setVisibility(View.GONE);
			}
            setView(model, viewHolder);
            // The badge is registered after setView has filled the row, using the entry's
            // ClipMeta.
            BadgeRegister.registerMenuItemBadge(context, (ViewGroup) moreView, model.getMeta());
            return moreView;
        }

        public void setView(MoreItemMeta model, ViewHolder viewHolder) {
            // Visibility is reset first because a recycled row may have been hidden by case 5, 13
            // or 16 for an earlier entry.
            viewHolder.root.setVisibility(View.VISIBLE);
            if (model.getType() == 38){
                set(model,viewHolder);
            }
            // The type code picks the setter. Several clip types share setGotoClip, and types with
            // no case of their own fall through to set.
            switch (model.getType()) {
                case 0:
                case 37:
                case 21:
                case 23:
                case 25:
                    setGotoClip(model, viewHolder);
                    break;
                case 1:
                    setPlugin(model, viewHolder);
                    break;
				case 3:
					setMyLiked(model,viewHolder);
					break;
                case 4:
                    setContrib(model, viewHolder);
                    break;
                case 5:
					// Under fix-nav type 2, search rows stay in the list and keep their position
					// but are set to GONE. Cases 13 and 16 do the same.
					if (((ZhiyueApplication) context.getApplication()).getFixNavType() == 2) {
						viewHolder.root.setVisibility(View.GONE);
					} else {
						setSearch(model, viewHolder);
					}
					break;
                case 6:
                    setChatting(model, viewHolder);
                    break;
                case 10:
                    setPost(model, viewHolder);
                    break;
                case 11:
                    setPrivated(model, viewHolder);
                    break;
                case 12:
                    setArticle(model, viewHolder);
                    break;

                case 13:
					if (((ZhiyueApplication) context.getApplication()).getFixNavType() == 2) {
						viewHolder.root.setVisibility(View.GONE);
					} else {
						setSetting(model, viewHolder);
					}
					break;
                case 14:
                    setUserCenter(model, viewHolder);
                    break;
                case 15:
                    setPublish(model, viewHolder);
                    break;
                case 16:
					if (((ZhiyueApplication) context.getApplication()).getFixNavType() == 2) {
						viewHolder.root.setVisibility(View.GONE);
					} else {
						setQrScan(model, viewHolder);
					}
					break;
                case 17:
                    setOrder(model, viewHolder);
                    break;
                case 19:
                    setSp(model, viewHolder);
                    break;
                case 20:
                    setShareApp(model, viewHolder);
                    break;
				case 26:
					setPoints(model, viewHolder);
					break;
                default:
                    set(model, viewHolder);
                    break;
            }
        }

        private void set(final MoreItemMeta model, ViewHolder holder) {
            // set handles the built-in negative-id entries. Item ids it does not match get a label
            // and a click handler but no icon change, so the recycled row keeps whatever image it
            // had.
            holder.text.setText(model.getMeta().getName());


			final ClipMeta meta =model.getMeta();
			// The item id is stored on the row, and the click handler reads it back from the
			// clicked view at click time.
			holder.root.setTag(meta.getItemId());


			if("-100".equals(meta.getItemId())){
				holder.img.setImageResource(R.drawable.iv_draft_icon);
			}else if("-101".equals(meta.getItemId())){
				holder.img.setImageResource(R.drawable.iv_black_person_icon);
			}else if("-103".equals(meta.getItemId())){
                holder.img.setImageResource(R.drawable.iv_draft_icon);
            }else if("-102".equals(meta.getItemId())){
                holder.img.setImageResource(R.drawable.iv_myshop_icon);
            }else if("-104".equals(meta.getItemId()))
				holder.img.setImageResource(R.drawable.iv_my_shop_order_icon);


            if (meta != null) {
				holder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Only a String tag is acted on. Ids outside the matched set do nothing.
                        Object tag = v.getTag();
						if (tag instanceof String) {
							String itemId = (String) tag;
							if("-100".equals(itemId)){
								DraftActivityFactory.start(getActivity());
							}else if("-101".equals(itemId)){
								Intent it = new Intent(getActivity(), BlockListActivity.class);
								getActivity().startActivity(it);
							}else if("-103".equals(itemId)){
								MyCouponActivity.start(getActivity());
							}else if("-102".equals(itemId)){
                                // The shop state is read again from the application model at click
                                // time, so the tap follows the current user rather than the state
                                // when the row was built.
                                ZhiyueModel zhiyueModell = ZhiyueApplication.getApplication()
                                        .getZhiyueModel();
								//未入驻
								if(zhiyueModell.getUser().getShop() == 0){
                                    menuAction.gotoPublishOrder();
								}else{//已入驻，显示我的店铺
									OrderListActivity.start(getActivity());
								}
							}else if("-104".equals(itemId)){
								// Received orders open with the arguments "0" and 0.
								OrderPlacedListActivity.start(getActivity(),"0",0);
							}
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
            }
        }

        /**
         * Like most setters below, this one picks the *_more icon when district is set and the
         * nav_fix icon otherwise, then sets the label and a click handler.
         */
        private void setQrScan(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.qrscan_more));
            }else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_qrappscan_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The QR scan receives the clip's URL, id and name.
                    menuAction.gotoQrScan(model.getMeta().getUrl(), model
                            .getMeta().getId(), model.getMeta().getName());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setPrivated(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.privated_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_privated_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Private clips and general clips both open through gotoClip with true.
                    menuAction.gotoClip(model.getMeta(), true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setGotoClip(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.plugin_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    menuAction.gotoClip(model.getMeta(), true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setPlugin(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.plugin_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Plugins also receive the clip's template along with its URL, id and name.
                    menuAction.gotoPlugin(model.getMeta().getUrl(), model
                                    .getMeta().getId(), model.getMeta().getName(),
                            model.getMeta().getTemplate());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setMyLiked(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.like_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_like_cancel));
            }
            final ClipMeta meta = model.getMeta();
            holder.text.setText(meta.getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The ClipMeta is captured once when the row is bound, and the click passes it
                    // to gotoMyLike.
                    menuAction.gotoMyLike(meta, true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setContrib(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.community_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_community_cancel));
            }
            final ClipMeta contrib = model.getMeta();
            holder.text.setText(contrib.getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoContriblist(contrib, true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setSearch(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.search_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_search_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoSearch();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setChatting(MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.chatting_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_chatting_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Chat opens with a null argument, the same for every chat entry.
                            menuAction.gotoChatting(null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        }

        private void setOrder(MoreItemMeta model, ViewHolder holder) {
            // Order rows use one icon whatever the district setting, and open
            // MenuAction.gotoPublishOrder, the same target as the "开店" entry.
            holder.img.setImageResource(getImgResId(R.drawable.order_more));
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoPublishOrder();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setSp(final MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.sp_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.find_near));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Here the item id, not the clip id, is passed along with the name.
                    menuAction.gotoSp(model.getMeta().getItemId(), model
                            .getMeta().getName());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setPost(MoreItemMeta model, ViewHolder holder) {

            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.tougao_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_tougao_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoTougao();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setArticle(final MoreItemMeta model, ViewHolder holder) {
            holder.img.setImageResource(getImgResId(R.drawable.nav_fix_article_cancel));
            final ClipMeta tougao = model.getMeta();
            holder.text.setText(tougao.getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The article row hands its ClipMeta to gotoUserFeed, with true.
                    menuAction.gotoUserFeed(tougao, true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setUserCenter(final MoreItemMeta model, ViewHolder holder) {

            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.vip_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_vip_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ZhiyueApplication application = (ZhiyueApplication) context
                            .getApplication();
                    // Anonymity is checked at click time. An anonymous user goes to login and
                    // anyone else goes to the VIP info screen.
                    if (application.getZhiyueModel().isUserAnonymous()) {
                        menuAction.gotoLogin();
                    } else {
                        menuAction.gotoShowVipInfo(null);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setSetting(MoreItemMeta model, ViewHolder holder) {
            holder.img.setImageResource(getImgResId(R.drawable.nav_fix_setting_cancel));
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoSetting();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setPublish(MoreItemMeta model, ViewHolder holder) {
            if (district) {
                holder.img.setImageResource(getImgResId(R.drawable.publish_more));
            } else {
                holder.img.setImageResource(getImgResId(R.drawable.nav_fix_publish_cancel));
            }
            holder.text.setText(model.getMeta().getName());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    menuAction.gotoPublish();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private void setShareApp(MoreItemMeta model, ViewHolder holder) {
            holder.img.setImageResource(getImgResId(R.drawable.nav_fix_shareapp_cancel));
            holder.text.setText(model.getMeta().getName());
            // This reuses the shared shareAppListener instead of making a new listener for each
            // bind.
            holder.root.setOnClickListener(shareAppListener);
        }

		private void setPoints(final MoreItemMeta model, ViewHolder holder) {
			holder.img.setImageResource(getImgResId(R.drawable.nav_fix_shareapp_cancel));
			holder.text.setText(model.getMeta().getName());
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The two request codes are passed along so that the login and phone-bind
					// results return to the controller's onActivityResult, which then opens the
					// mall.
					menuAction.gotoPointsShop(model.getMeta().getUrl(),
							ACTIVITY_MORE_REQUESTCODE_BIND_PHONE, ACTIVITY_MORE_REQUESTCODE_LOGIN);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

        private int getImgResId(int id) {
            // Each icon id goes through ThemeUtils.themingResInFrame with this context, and the
            // returned id is used as is.
            int resId = ThemeUtils.themingResInFrame(context, id);
            return resId;
        }

        private View createView(View convertView) {
            // A new row is inflated when there is nothing to recycle or the recycled view has no
            // ViewHolder tag. The holder is attached as the tag, so later calls can skip the view
            // lookups.
            if(null == convertView || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)){
                convertView = inflater.inflate(R.layout.nav_fix_more_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return convertView;
        }

        /**
         * Holds the row's root, icon and label, found once for each inflated row.
         */
        class ViewHolder {
            final View root;
            final ImageView img;
            final TextView text;
            ViewHolder(View v) {
                this.root=v;
                img = (ImageView) v.findViewById(R.id.img);
                text = (TextView) v.findViewById(R.id.desc);
            }
        }


        /**
         * Built only when hasMore is set, and left null otherwise. getView and onActivityResult
         * use it.
         */
        private View moreView;

        // Extra row showing the current region; tapping it opens the region picker
        private View createOtherView () {
            // The label is filled from region at build time, and Adapter.onActivityResult changes
            // it later.
            View region_show = inflater.inflate(R.layout.region_show, null);
            final TextView textView = (TextView) region_show.findViewById(R.id.text_region);
            textView.setText(region.getName());
            region_show.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ZhiyueApplication application = (ZhiyueApplication) context
                            .getApplication();
                    // Before opening the picker, the click recomputes the region with the same
                    // rules as the constructor, so the picker gets the current region's id.
                    if (user != null && user.getRegion() != null) {
                        region = user.getRegion();
                    } else if (application.getAppParams().isRegionEnabled()) {
                        region = new PortalRegion(application.getAppId(),
                                context.getString(R.string.undefined));
                    }
                    PortalRegionListActivity.startForResult(context,
                            REQUEST_CODE_CHANGE_REGION, null,
                            region.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return region_show;
        }


        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (requestCode == REQUEST_CODE_CHANGE_REGION
                    && resultCode == Activity.RESULT_OK && data != null) {
                // The picked region is read from the result Intent. A null region leaves both the
                // label and the user unchanged.
                PortalRegion region = PortalRegionListActivity
                        .getPortalRegionForResult(data);
                if (region != null) {
                    // This local region hides the field of the same name, so only the label and
                    // the user object get the new region.
                    TextView textView = (TextView) moreView
                            .findViewById(R.id.text_region);
                    textView.setText(region.getName());
                    ZhiyueApplication application = (ZhiyueApplication) context
                            .getApplication();
                    // The region is saved on the user and the application is told the user
                    // changed. With no user, only the label changes.
                    if (application.getZhiyueModel().getUser() != null) {
                        application.getZhiyueModel().getUser().setRegion(region);
                        application.onUserChanged();
                    }
                }
            }
        }
    }
}
