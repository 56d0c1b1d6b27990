/*
 * Runs the main content screen. A MainMeta names the clip, data type, show type, sub type and tag
 * to show. Around it the class builds the header buttons, an optional sliding menu and a
 * horizontal tag bar (SubColumn), and hands the content area to one IMainFrameEvent picked from
 * that meta. onCreate must run first: it restores metaData from saved state when none was set,
 * creates the shared MainFrameContext, CardLinkFetcher and contentRoot, then calls reload. reload
 * rewrites metaData, redraws the header and then swaps or reloads the frame event.
 * getCurFrameEvent creates one event per sub type or show type on first use and caches it, and
 * activity results, back presses and lifecycle calls are routed to the current event.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.card.MainCardFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.grid.MainGridFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.CommunityClipEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.CouponEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.ForumEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.GroupEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.OrderEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.ProductEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.SpEvent;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetController;
import com.dormevio.zhiyue.android.view.activity.region.SecondSearchActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.LoadingView;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.Map;

/**
 * Main Activity Controller
 */
public class MainActivityController extends ActivityController implements IReLoadableMainActivity, ClipNavigator {

	protected static final String TAG = "MainActivityController";

	/**
	 * Sliding menu, or null when metaData does not need a slide. Every use below checks for null
	 * first.
	 */
	SlidingMenu menu;

	protected ViewGroup contentRoot;

	/**
	 * Second-hand publish popup. showSecondHandPop creates it on first use and shows the same
	 * instance every time after that.
	 */
	public PopupWindow pop;

	/**
	 * Becomes true only at the end of a successful onCreate. isCreated reports it.
	 */
	boolean created = false;

	MenuAction menuAction;

	public MenuAction getMenuAction() {
		// MenuAction is built on first use and gets this controller's request codes as plain ints.
		// Logins started from the menu therefore come back to onActivityResult with codes that
		// match the ones this controller checks.
		if (menuAction == null) {
			menuAction = new MenuAction(getActivity(), this, REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
					REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
					REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);
		}
		return menuAction;
	}

	MainMenuController mainMenuController;

	@Override
	public void gotoClip(String clickClipId, boolean isRemote) {
		// If the app clip list is not loaded yet, a null clip is passed on, and MenuAction decides
		// what to do with it.
		ClipMetaList clipMetas = zhiyueModel.getAppClips();
		getMenuAction().gotoClip(clipMetas == null ? null : clipMetas.getClip(clickClipId), isRemote);
	}
	
	@Override
	public boolean isCreated() {
		return created;
	}

	protected ImageButton rightHeaderView;
	protected LoadingView loadingView;
	/**
	 * Request code for article screens opened from the content. It is passed into MainFrameContext
	 * and SpEvent and checked with several result codes in onActivityResult.
	 */
	protected int ARTICLE_STATUS_CHANGE = 1;

	protected MainFrameContext context;
	protected CardLinkFetcher dataFetcher;

	protected MainAttatchedEventController attatchedEventController;
	AttachedVenderCheckCallback attachedVenderCheckCallback;

	/**
	 * Default request codes. The three-argument constructor replaces each one with returnRequest
	 * plus the same offset, so the community codes stay consecutive from VIEW to POST, as the
	 * range check in onActivityResult needs.
	 */
	protected int REQUEST_LOGIN_FOR_CHATTING = 2;
	protected int REQUEST_LOGIN_FOR_PUBLISH = 4;
	protected int REQUEST_LOGIN_FOR_TOUGAO = 5;
	protected int REQUEST_FOR_VIPCENTER_FLAG = 6;
	protected int REQUEST_LOGIN_FOR_CHAT_FLAG = 3;
	protected int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	protected int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 8;
	protected int REQUEST_FOR_CONTRIB_FLAG = 9;
	protected int REQUEST_LOGIN_FOR_FOLLOW = 10;
	protected int REQUEST_LOGIN_FOR_ORDER = 11;
	protected int REQUEST_COMMUNITY_CLIP_FOR_VIEW = 12;
	protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = 13;
	protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO = 14;
	protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = 15;
	protected int REQUEST_COMMUNITY_CLIP_FOR_COMMENT = 16;
	protected int REQUEST_COMMUNITY_CLIP_FOR_LOGIN = 17;
	protected int REQUEST_COMMUNITY_CLIP_FOR_POST = 18;
	protected int REQUEST_CREATE_ORDER = 19;
	protected int REQUEST_VIEW_COUPON = 20;
	/** 注册用于分享推广功能 */
	private static final int REQUEST_LOGIN_FOR_SHAREAPP = 21;
	/** 成功添加拼团 */
	private static final int REQUEST_ADD_PRODUCT_GROUP = 22;
	/** 添加门店 */
	private static final int REQUEST_ADD_SHOP = 23;
	/** 发布二手 */
	private static final int REQUEST_POST_SECONDHAND = 24;
	
	
	/**
	 * Login codes for posting a second-hand sale, a want, or a general second-hand draft. In
	 * onActivityResult, result 1 opens the matching draft editor and result 2 shows a
	 * login-required notice.
	 */
	protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE = 25;
	protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT = 26;
	protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHAND = 27;
	

	/**
	 * True while onCreate runs. Because of it, the first reload always counts as a change of type,
	 * so the event is loaded fresh rather than reused.
	 */
	private boolean initializing = true;

	public MainActivityController(Activity activity) {
		super(activity, null);
	}

	public MainActivityController(Activity activity, View root) {
		super(activity, root);
	}

	/**
	 * Each code is shifted by returnRequest. For example, returnRequest 100 gives
	 * ARTICLE_STATUS_CHANGE 101, REQUEST_LOGIN_FOR_CHATTING 102 and REQUEST_VIEW_COUPON 120. The
	 * static codes 21 to 24 are not changed.
	 */
	public MainActivityController(Activity activity, View root, int returnRequest) {
		super(activity, root);

		ARTICLE_STATUS_CHANGE = returnRequest + 1;
		REQUEST_LOGIN_FOR_CHATTING = returnRequest + 2;
		REQUEST_LOGIN_FOR_PUBLISH = returnRequest + 4;
		REQUEST_LOGIN_FOR_TOUGAO = returnRequest + 5;
		REQUEST_FOR_VIPCENTER_FLAG = returnRequest + 6;
		REQUEST_LOGIN_FOR_CHAT_FLAG = returnRequest + 3;
		REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = returnRequest + 7;
		REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = returnRequest + 8;
		REQUEST_FOR_CONTRIB_FLAG = returnRequest + 9;
		REQUEST_LOGIN_FOR_FOLLOW = returnRequest + 10;
		REQUEST_LOGIN_FOR_ORDER = returnRequest + 11;
		REQUEST_COMMUNITY_CLIP_FOR_VIEW = returnRequest + 12;
		REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = returnRequest + 13;
		REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO = returnRequest + 14;
		REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = returnRequest + 15;
		REQUEST_COMMUNITY_CLIP_FOR_COMMENT = returnRequest + 16;
		REQUEST_COMMUNITY_CLIP_FOR_LOGIN = returnRequest + 17;
		REQUEST_COMMUNITY_CLIP_FOR_POST = returnRequest + 18;
		REQUEST_CREATE_ORDER = returnRequest + 19;
		REQUEST_VIEW_COUPON = returnRequest + 20;

		REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE = returnRequest + 25;
		REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT = returnRequest + 26;

	}

	/**
	 * Frame event caches, one per show type or sub type. getCurFrameEvent fills them on first use,
	 * and the same instance is reused on every later switch back to that type.
	 */
	protected MainListFrameEvent listPicLeftFrameEvent = null;
	protected MainListFrameEvent listPicRightFrameEvent = null;
	protected MainListFrameEvent listSpTopicFrameEvent = null;
	protected MainListFrameEvent listPicRightFeedFrameEvent = null;
	protected MainListFrameEvent listSpTopicFeedFrameEvent = null;
	
	protected CommunityClipEvent communityClipEvent = null;
	protected ForumEvent forumEvent = null;
	protected SecondHandEvent secondHandEvent;
	protected MainCardFrameEvent cardFrameEvent = null;
	protected MainGridFrameEvent gridFrameEvent = null;
	protected MainGridFrameEvent gridNoTitlteFrameEvent = null;
	protected OrderEvent orderFrameEvent = null;
	protected SpEvent spEvent = null;
	protected SubColumn subColumn = null;
	protected CouponEvent couponEvent = null;
	protected ProductEvent productEvent = null;
	protected GroupEvent groupEvent = null;
	/**
	 * Status object shared by every frame event. goRefresh uses it to decide whether a refresh may
	 * start.
	 */
	private IMainFrameStatus frameStatus = new IMainFrameStatus();

	/**
	 * Must be set before onCreate, or onCreate must receive a MainMeta as savedState. Methods
	 * other than onCreate read it without a null check, so they assume onCreate succeeded.
	 */
	private MainMeta metaData;

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return metaData;
	}

	/**
	 * needAppHeader, needHeader and needFooter are read only when onCreate builds
	 * MainMenuController for the main screen. Setting them later has no effect on the menu.
	 */
	public void setNeedAppHeader(boolean needAppHeader) {
		this.needAppHeader = needAppHeader;
	}

	private boolean needAppHeader = false;

	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	public void setNeedHeader(boolean needHeader) {
		this.needHeader = needHeader;
	}

	private boolean needHeader = true;
	private boolean needFooter = true;

	public void clearMenu() {
		// Sets the sliding menu's touch mode to 2, the same value getCurFrameEvent uses as the
		// list touch model when the open-menu button is hidden. recoveMenu puts it back to 0.
		if (menu != null) {
			menu.setTouchModeAbove(2);
		}
	}
	
	/**
	 * Read at the end of resetHeadTitle. There it decides whether btn_header_left is visible,
	 * after the isHideOpenMenu setting has been applied, so this flag wins.
	 */
	public void setHeadBackActionVisable(boolean showing) {
		this.showHeader = showing;
	}
	
	private boolean showHeader = true;

	public void recoveMenu() {
		if (menu != null) {
			menu.setTouchModeAbove(0);
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object savedState) {
		super.onCreate(savedInstanceState, savedState);
		initializing = true;
		this.savedInstanceState = savedInstanceState;
		final ZhiyueApplication app = (ZhiyueApplication) getApplication();
		ZhiyueScopedImageFetcher imageFetcher = app.createScopedImageFetcher();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zhiyueModel = app.getZhiyueModel();

		// With no preset meta, a clone of the saved MainMeta is used. If there is neither, the
		// method returns false before any view, context or event is built.
		if (metaData == null) {
			if (savedState == null)
				return false;
			metaData = ((MainMeta) savedState).clone();
		}
		
		// A main screen gets a full SlidingMenu driven by MainMenuController. Other slide screens
		// get the menu from MenuSetter and have no controller, so mainMenuController stays null
		// for them.
		if (!metaData.isNeedSlide()) {
			menu = null;
		} else {
			if (metaData.isMain()) {
				menu = new SlidingMenu(getActivity());
				mainMenuController = new MainMenuController(getActivity(), menu, getMenuAction(), needHeader,
						needFooter, needAppHeader);
			} else {
				menu = new MenuSetter(getActivity()).initSlidingMenu();
			}
		}

		// rightHeaderView is assigned only in reloadHeadButton, which the reload call further down
		// runs. That call hands the refresh button to this LoadingView through setRefreshView.
		loadingView = new LoadingView(rightHeaderView, (ProgressBar) findViewById(R.id.header_progress));

		// Bundles the shared dependencies that each frame event receives. mainMenuController is
		// null here unless this is the main screen.
		context = new MainFrameContext(getActivity(), app, imageFetcher, inflater, zhiyueModel, getActivity()
				.getResources(), ARTICLE_STATUS_CHANGE, mainMenuController, loadingView);

		dataFetcher = new CardLinkFetcher(zhiyueModel);

		contentRoot = (ViewGroup) findViewById(R.id.main_content);

		// Picking a tag in the tag bar stores its id in metaData and reloads the current event
		// with load(true, true): the same event type, fetched remotely. It reports the click as
		// handled.
		subColumn = new SubColumn(activity.getLayoutInflater(),
				(RelativeLayout) findViewById(R.id.sub_column_layout),
				(ViewGroup) findViewById(R.id.sub_column_root), 
				(ImageView) findViewById(R.id.sub_column_right_img),
				new SubColumn.Callback() {
					@Override
					public boolean onClicked(String id) {
						metaData.setTag(id);

						IMainFrameEvent curFrameEvent = getCurFrameEvent();
						if (curFrameEvent != null) {
							curFrameEvent.load(true, true);
						}
						return true;
					}
				});

		// Must come after subColumn is created, because resetHeadTitle calls subColumn.reset.
		initHeader();

		if (metaData.isMain()) {
			BadgeRegister.registerMenuHome(context.context,
					(ImageView) findViewById(R.id.header).findViewById(R.id.cue));
		}

		boolean isremote = metaData.isRemote();
		// First load of the content, built from the stored meta. hideOpenMenu is passed as false,
		// so reload writes false into metaData whatever the restored value was.
		reload(metaData.getShowType(), metaData.getTitle(), metaData.getDataType(), metaData.getClipId(),
				metaData.getTag(), metaData.getSort(), metaData.getSub(), metaData.isLbs(), metaData.isPrivated(),
				isremote, metaData.getTags(), false, metaData.getParams());
		
		attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG,
				REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);

		// Main screen only. The attached-event controller is created after reload, so
		// getCurFrameEvent hands it the event that was just loaded before tryJump runs.
		if (metaData.isMain()) {
			// 记录首页进入记录
			getMenuAction().logEnterClip(metaData.getClipId());
			attatchedEventController = new MainAttatchedEventController((MainMeta) savedState, getActivity(),
					getCurFrameEvent(), this, attachedVenderCheckCallback);
			attatchedEventController.tryJump();
			Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());

			app.checkNewVersion(getActivity());
			// 启动拉去消息标记
			app.startNewMessageChecker();
		}
		
		/** 总返回主页面按钮 */
		View applicationHomeBtn = findViewById(R.id.btn_app_home);
		if (app.needReturnHome()) {
			applicationHomeBtn.setVisibility(View.VISIBLE);
			applicationHomeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(), app.getSupperActivity());
					// 清除activity栈
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 重用activity实例
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(intent);
				}
			});
		} else {
			applicationHomeBtn.setVisibility(View.GONE);
		}

		// On the main screen this button toggles the menu. Elsewhere initHeader gives it a back
		// arrow and it finishes the activity.
		findViewById(R.id.btn_open_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (metaData.isMain()) {
					openMenu();
				} else {
					getActivity().finish();
				}
			}
		});

		((HorizontalScrollView) findViewById(R.id.sub_column_view)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The arrows are updated only on ACTION_MOVE. The left arrow appears once scrollX
				// is above 0. The right arrow hides once scrollX reaches content width minus
				// viewport width; for example, content 900 and view 600 give a maximum of 300.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (((HorizontalScrollView) v).getScrollX() > 0) {
						((ImageView) getActivity().findViewById(R.id.sub_column_left_img)).setVisibility(View.VISIBLE);
					} else {
						((ImageView) getActivity().findViewById(R.id.sub_column_left_img)).setVisibility(View.INVISIBLE);
					}
					int maxwidth = ((View) getActivity().findViewById(R.id.sub_column_root)).getMeasuredWidth()
							- v.getWidth();
					if (((HorizontalScrollView) v).getScrollX() >= maxwidth) {
						((ImageView) getActivity().findViewById(R.id.sub_column_right_img))
								.setVisibility(View.INVISIBLE);
					} else {
						((ImageView) getActivity().findViewById(R.id.sub_column_right_img)).setVisibility(View.VISIBLE);
					}
				}
				// The scroll view still handles the event itself, so scrolling keeps working.
				return v.onTouchEvent(event);
			}
		});

		// 获取我的内容回路Id
		if (zhiyueModel.getMyArticleReverseManager().myArticleReverse == null) {
			// Fetched in the background only when the data is not loaded yet. The task result is
			// not used here.
			new GenericAsyncTask<Boolean>() {

				@Override
				protected void query(Result result) throws Exception {
					zhiyueModel.getMyArticleReverseManager().grabMyArticleReverse();
				}
			}.execute();
		}

		initializing = false;
		
		created = true;

		// The upload receiver is registered only for show type 7. The flag lets onDestroy
		// unregister it only when it was registered.
		if (metaData.showType == 7) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("post.intent.action.UiUpdateService");
			activity.registerReceiver(uploadStatReceiver, filter);
			isRegisterReceiver = true;
		}
		
		return true;
	}

	private boolean isFirst = true;
	
	/**
	 * Show type 9 with the param "+" equal to "1" opens the general second-hand draft editor.
	 * isFirst limits this to the first focus change that meets the condition for this controller;
	 * hasFocus itself is not checked.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		Map<String, String> params = metaData.getParams();
		if (metaData.getShowType() == 9 && isFirst 
				&& params != null && StringUtils.equals(params.get("+"), "1")) {
			isFirst = false;
			gotoSecondHandTougao();
		}
	}

	/**
	 * Kept so that SpEvent receives it when it is first created. onDestroy clears it.
	 */
	Bundle savedInstanceState = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes metaData through MainActivityFactory and lets the SP event, if one exists, add
		// its own state.
		MainActivityFactory.onSaveInstanceState(metaData, outState);
		if (spEvent != null) {
			spEvent.onSaveInstanceState(outState);
		}
	}

	ZhiyueModel zhiyueModel;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Branches are tested in order and the first match wins. ARTICLE_STATUS_CHANGE is acted on
		// only for these result and type pairs: result 1 for MYLIKE_FEED, result 5 for show types
		// 7 and 8, and result 2 for show types 7 to 9.
		if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 1
				&& metaData.dataType == DataType.MYLIKE_FEED) {
				getCurFrameEvent().onArticleStatChanged();
		} else if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 5
				&& (metaData.showType == 7 || metaData.showType == 8)) {
			// 同步评论
			getCurFrameEvent().onArticleStatChanged();
		} else if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 2
				&& (metaData.showType == 7 
				|| metaData.showType == 8
				|| metaData.showType == 9)) {
			getCurFrameEvent().refresh(false);
		} else if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
			ChattingActivityFactory.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());

		} else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
			PublishActivity.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO && resultCode == 1) {

			// After a successful login for posting, a new draft is opened for the current clip
			// with an empty tag. If JsonFormaterException is thrown, nothing opens.
			try {
				TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "", 0, "", "20001", null);
				PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(), draft, metaData.getClipId(), "");
			} catch (JsonFormaterException e) {
			}

		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE) {
			// Result 1 opens a sale draft (kind 0), result 2 shows the login-required notice, and
			// any other result is ignored. The want branch below uses kind 1, and the general one
			// uses -1.
			if(resultCode == 1) {
				try {
					SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), 0, "20001");
					PublishActivityFactory.startSecondHandSaleDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				// 匿名登入提示
				Notice.notice(context.getContext(), "必须登录才允许进入");
			}
			
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT) {
			if(resultCode == 1) {
				try {
					SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), 1, "20001");
					PublishActivityFactory.startSecondHandWantDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				// 匿名登入提示
				Notice.notice(context.getContext(), "必须登录才允许进入");
			}
			
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHAND) {
			if (resultCode == 1) {
				try {
					SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), -1, "20001");
					PublishActivityFactory.startSecondHandDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				// 匿名登入提示
				Notice.notice(context.getContext(), "必须登录才允许进入");
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_ORDER && resultCode == 1) {
			// Completes the shop order flow that the order header button started for an anonymous
			// user.
			OrderDetailEditActivity.start(getActivity(), null, metaData.getClipId(), metaData.getTag(),
					REQUEST_CREATE_ORDER);
		} else if (requestCode == REQUEST_CREATE_ORDER && resultCode == Activity.RESULT_OK) {
			getCurFrameEvent().onArticleStatChanged();
		} else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG && resultCode == 1) {
			this.attachedVenderCheckCallback.onNotAnonymous(null);
		} else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG && resultCode == 1) {
			mainMenuController.refreshMenuItem();
		} else if (requestCode == REQUEST_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
		} else if (requestCode == REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
			User user = zhiyueModel.getUser();
			if (user != null && user.isVip()) {
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_FOLLOW) {
			// 登录动作已结束
		} else if (requestCode >= REQUEST_COMMUNITY_CLIP_FOR_VIEW && 
				requestCode <= REQUEST_COMMUNITY_CLIP_FOR_POST) {
			// 圈子会话处理
			if (getCurFrameEvent() != null && 
					getCurFrameEvent() instanceof CommunityClipEvent) {
				// 圈子事件处理
				communityClipEvent.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == REQUEST_VIEW_COUPON) {
			// The coupon event gets the result only while it is current.
			if (getCurFrameEvent() != null && 
					getCurFrameEvent() instanceof CouponEvent) {
				// 优惠券事件(刷新处理)
				couponEvent.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == REQUEST_POST_SECONDHAND) {
			// The second-hand event gets the result only while it is current.
			if (getCurFrameEvent() != null && 
					getCurFrameEvent() instanceof SecondHandEvent) {
				// 二手事件(刷新处理)
				secondHandEvent.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 1 && data != null) {
			boolean isAgree = data.getBooleanExtra("ARTICLE_IS_AGREE", false);
			int agreeCount = data.getIntExtra("ARTICLE_AGREED_COUNT", 0);

			if (articleDetail != null) {
				articleDetail.setAgreed(isAgree);
				articleDetail.getStat().setAgrees(agreeCount);
			}
		}
	}

	/**
	 * Set through the TransmitArticleData callbacks that the forum and second-hand events receive
	 * in getCurFrameEvent.
	 */
	VoArticleDetail articleDetail;

	private void initHeader() {

		// The app name is shown first, but resetHeadTitle below then sets the title text to
		// metaData's title.
		if (metaData.isMain()) {
			ZhiyueApplication app = (ZhiyueApplication) getApplication();
			((TextView) findViewById(R.id.header_title)).setText(app.getAppChName());
		} else {
			ImageButton openMenuBtn = (ImageButton) findViewById(R.id.btn_open_menu);
			openMenuBtn.setImageResource(ThemeUtils.themingResInFrame(getActivity(), R.drawable.ico_arrowleft));
		}

		resetHeadTitle(metaData.getTitle(), metaData.getTags());

		ImageView headerImg = (ImageView) findViewById(R.id.header_title_img);
		if (headerImg != null) {
			headerImg.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume(Object saveState, boolean isParentOnStart) {

		/* 更新state */
		if (metaData.isMain()) {
			// Main screen only. When the app reports that the user changed, the menu items are
			// redrawn.
			mainMenuController.navigate(5, 2);

			if (context.getApplication().isUserChanged()) {
				mainMenuController.refreshMenuItem();
			}
		}

		if (spEvent != null) {
			spEvent.onResume();
		}

		if (getCurFrameEvent() != null) {
			getCurFrameEvent().resumeHeadLine();
		}

		// Private feeds and liked feeds depend on the user, so they refresh after a user change.
		if ((metaData.isPrivated() || metaData.dataType == DataType.MYLIKE_FEED)
				&& context.getApplication().isUserChanged() && getCurFrameEvent() != null) {
			getCurFrameEvent().refresh(true);
		}

		// cleanup states
		if (context.getApplication().isUserChanged()) {
			context.getApplication().clearUserChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (spEvent != null) {
			spEvent.onPause();
		}
		
		if (getCurFrameEvent() != null) {
			getCurFrameEvent().pauseHeadLine();
		}
	}

	@Override
	public boolean onKeyDownChild(int keyCode, KeyEvent event) {
		// Only back-key presses on the main screen are handled. The result is true when the menu
		// was open and has just been closed, and false otherwise.
		if (metaData.isMain()
				&& (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {

			// 关闭菜单
			if (mainMenuController != null && mainMenuController.closeMenu()) {

				return true;
			} else {
				// 交给上级处理
				return false;
			}
		}
		return false;
	}

	long tmpTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the main screen first closes the menu. If finishOnBack is set, returning false
		// leaves the default back handling in place.
		if (metaData.isMain()
				&& (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {

			// 关闭菜单
			if (mainMenuController != null && mainMenuController.closeMenu()) {

				return true;
			}
			// 强制退出
			else if (((ZhiyueApplication) getApplication()).finishOnBack()) {

				return false;
			} else {
				// Two presses close together exit the app. For example, a press at t=10000 shows
				// the notice and stores 10000; a press at 11500 is within 2000 ms and calls
				// doubleBack. tmpTime starts at 0, so the first press always shows the notice.
				if (System.currentTimeMillis() - tmpTime > 2000) {
					Notice.notifyReadyToExit(getActivity());
					tmpTime = System.currentTimeMillis();
				} else {
					((ZhiyueApplication) getApplication()).doubleBack();
				}

				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		savedInstanceState = null;
		if (spEvent != null) {
			spEvent.onDestroy();
		}

		// destroy(false) is called on the current event only.
		IMainFrameEvent curFrameEvent = getCurFrameEvent();
		
		if (curFrameEvent != null)
			curFrameEvent.destroy(false);

		ImageWorker.recycleImageViewChilds(contentRoot);
		// For these user-data types, the data held by the user-data manager is cleared when the
		// screen goes away.
		switch (metaData.dataType) {
		case CUTT_USER_DATA_LIKE:
		case CUTT_USER_DATA_COMMENT:
		case CUTT_USER_DATA_POST:
			zhiyueModel.getCuttUserDataManager().clear();
			break;

		default:
			break;
		}

		if (isRegisterReceiver) {
			this.activity.unregisterReceiver(uploadStatReceiver);
			isRegisterReceiver = false;
		}
	}

	private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on this action, and only for uploads whose clip id matches the shown clip.
			// Upload states 2 and 4 refresh the current list without reusing the fetch.
			if (StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService") 
					&& StringUtils.equals(metaData.getClipId(), DraftActivityFactory.getIntentClipId(intent))) {
				int uploadStat = DraftActivityFactory.getIntentUploadStat(intent);
				Log.d("uploadstat", uploadStat + "");
				switch (uploadStat) {
				case 2:
					getCurFrameEvent().refresh(false);
					break;

				case 4:
					getCurFrameEvent().refresh(false);
					break;

				default:
					break;
				}
			}
		}
	};

	private boolean isRegisterReceiver = false;

	private void resetHeadTitle(String title, final List<ClipMeta.Tag> tags) {

		ImageView headerImg = (ImageView) findViewById(R.id.header_img);
		final ZhiyueApplication app = (ZhiyueApplication) getApplication();
		// The logo is shown only for the app's first clip, when the app shows a logo and is not a
		// sub-app. The title text is hidden whenever the logo shows.
		boolean isShowingLogo = isFirstClip() && app.showLogo() && !app.isSubApp();
		headerImg.setVisibility(isShowingLogo ? View.VISIBLE : View.GONE);

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(title);
		headerTitle.setVisibility(isShowingLogo ? View.GONE : View.VISIBLE);

		List<ClipMeta.Tag> tempTags = tags;

		// Only NO_SUB, ORDER and COUPON keep their tags. Every other sub type passes null, so
		// subColumn.reset gets no tags.
		if (!ClipMeta.toSubType(metaData.getSub()).equals(ClipMeta.SubType.NO_SUB)
				&& !ClipMeta.toSubType(metaData.getSub()).equals(ClipMeta.SubType.ORDER)
				&& !ClipMeta.toSubType(metaData.getSub()).equals(ClipMeta.SubType.COUPON)) {
			tempTags = null;
		}

		boolean isNonoAllColumn = false;

		ClipMetaList clipList = zhiyueModel.getAppClips();
		zhiyueModel.getGroupAppClips();

		ClipMeta currentClip = null;
		if (clipList != null) {
			currentClip = clipList.getClip(metaData.getClipId());
		}

		// Falls back to StreetController when the clip is not in the app clip list.
		if (currentClip == null) {
			currentClip = StreetController.getClipMeta(metaData.getClipId());
		}

		if (currentClip != null) {
			isNonoAllColumn = currentClip.isNoneAll();
		}

		// A non-blank selected tag forces isNonoAllColumn to true, whatever the clip says.
		if (StringUtils.isNotBlank(metaData.getTag())) {
			isNonoAllColumn = true;
		}

		boolean showSubColumn = true;
		
		// May build the event for the meta as it is now, since getCurFrameEvent creates events on
		// first use. Forum and second-hand lists hide the tag bar when no tag is chosen.
		if ((getCurFrameEvent() instanceof ForumEvent 
				|| getCurFrameEvent() instanceof SecondHandEvent
				)
				&& StringUtils.isBlank(metaData.getTag())) {
			showSubColumn = false;
		}
		
		subColumn.reset(tempTags, app.getSystemManager().getDisplayMetrics().widthPixels, isNonoAllColumn, showSubColumn,
				metaData.getTag());

		// 更新侧边栏分区信息
		if (menu != null) {

			// With tags present, the tag bar, title root and margin views are added as ignored
			// views of the sliding menu. Without tags they are removed again.
			if (tempTags != null && tempTags.size() > 0) {
				menu.addIgnoredView(findViewById(R.id.sub_column_location));
				menu.addIgnoredView(findViewById(R.id.header_title_root));
				menu.addIgnoredView(findViewById(R.id.sub_column_fake_margin));
			} else {
				menu.removeIgnoredView(findViewById(R.id.sub_column_location));
				menu.removeIgnoredView(findViewById(R.id.header_title_root));
				menu.removeIgnoredView(findViewById(R.id.sub_column_fake_margin));
			}
		}

		if (metaData.isHideOpenMenu()) {
			findViewById(R.id.btn_header_left).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		}

		if (metaData.isHideOpenMenu()) {
			clearMenu();
		} else {
			recoveMenu();
		}

		View headerPostButton = findViewById(R.id.btn_header_post);
		View headerOrderButton = findViewById(R.id.btn_header_post_order);
		View searchView = findViewById(R.id.btn_header_search);
		// Both post buttons are hidden first, and then only the one that matches the clip is shown
		// again below.
		headerPostButton.setVisibility(View.GONE);
		headerOrderButton.setVisibility(View.GONE);

		if (currentClip != null) {
			// Shop clips get the order button. An anonymous user goes to login with
			// REQUEST_LOGIN_FOR_ORDER, and onActivityResult opens the same order editor on result
			// 1.
			if (currentClip.isShop()) {
				headerOrderButton.setVisibility(View.VISIBLE);
				headerOrderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (zhiyueModel.getUser().isAnonymous()) {
								VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_ORDER);
							} else {
								OrderDetailEditActivity.start(getActivity(), null, metaData.getClipId(),
										metaData.getTag(), REQUEST_CREATE_ORDER);
							}
						} catch (Exception e) {
						}
					}
				});
			} else if (currentClip.getContrib() == 1
					&& ClipMeta.toSubType(currentClip.getSub()).equals(ClipMeta.SubType.NO_SUB)
					&& metaData.getShowType() != 9) {
				headThemeWhite();
				headerPostButton.setVisibility(View.VISIBLE);
				headerPostButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							// A null current tag becomes "", so the draft is posted to the whole
							// clip.
							String tagId = subColumn.getCurrentTagId();

							if (tagId == null) {
								tagId = "";
							}

							TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "", 0, "", "20001", null);
							draft.setTagInfoId(metaData.getTagInfoFilters());

							PublishActivityFactory.startTougaoAutoSaveToClip(activity, draft, metaData.getClipId(), tagId);

						} catch (JsonFormaterException e) {

						}

						new UserClickCommiter(app).commitPost("20001", metaData.getClipId());
					}
				});

			}
			// Product clips never show search. Other clips show it only when they have a clip id,
			// and show type 9 then replaces its handler with SecondSearchActivity.
			if(currentClip.isProduct()){
				searchView.setVisibility(View.GONE);
			} else {
				// 有分区时可搜索，否则隐藏搜索
				if (StringUtils.isNotBlank(metaData.getClipId())) {
					searchView.setVisibility(View.VISIBLE);
					searchView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    SquareSearchActivity.start(activity, metaData.getClipId());
						}
					});
				// Second-hand clips use the white header. Their post button opens the sell/want
				// popup instead of a plain draft.
				if (metaData.getShowType() == 9) {
					headThemeWhite();
					headerPostButton.setVisibility(View.VISIBLE);
					searchView.setVisibility(View.VISIBLE);
					searchView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SecondSearchActivity.start(context.getContext(), metaData.getClipId());
						}
					});
					headerPostButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							showSecondHandPop();
							new UserClickCommiter(app).commitPost("20001", metaData.getClipId());
						}
					});
				}
				}else{
					searchView.setVisibility(View.GONE);
				}
			}

			// Group clips swap search for a text button. Its flow is login if anonymous; otherwise
			// the user's defined orders are loaded and the next step depends on how many there
			// are.
			if (ClipMeta.toSubType(currentClip.getSub()).equals(ClipMeta.SubType.GROUP)) {
				View headerRightButton = findViewById(R.id.text_header_right);
				headerRightButton.setVisibility(View.VISIBLE);
				searchView.setVisibility(View.GONE);
				((TextView) headerRightButton).setText(context.getResources().getString(R.string.street_add_group));
				((TextView) headerRightButton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						try {
							if (zhiyueModel.getUser().isAnonymous()) {
								VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_ORDER);
							} else {
								OrderAsyncTask task = new OrderAsyncTask(zhiyueModel);
                                task.loadNewDefinedOrders(new OrderAsyncTask.DefinedOrderListCallback() {
                                    @Override
                                    public void onBegin() {
                                    	Notice.notice(context.getContext(), R.string.loading_location);
                                    }

                                    @Override
                                    public void handle(Exception ex, OrderItemMetas orders, int page, boolean hasMore) {
                                        if (ex == null && orders != null) {
                                            // Exactly one order opens the order list and then that
                                            // order's product editor. Several orders open the list
                                            // only. None starts shop creation.
                                            if (orders.size() == 1) {
                                                // 已创建主门店进入该店子门店列表
                                            	OrderListActivity.start(getActivity());
                                            	OrderItemMeta orderItem = orders.get(0);
                                            	OrderProductDetailEditActivity.start(getActivity(), null,
                                            			orderItem.getItemId(), orderItem.getOwnerAvatar(),
                                            			orderItem.getOwnerUserName(), orderItem.getSellStat().getSells() + "",
                                            			orderItem.getSellStat().getRate(), orderItem.canPay(),
                                            			orderItem.canCash(), true, REQUEST_ADD_PRODUCT_GROUP);

                                            } else if (orders.size() > 1) {
                                            	OrderListActivity.start(getActivity(), true);
                                            } else {
                                            	// 未创建进入门店创建流程
                                            	OrderDetailEditActivity.start(getActivity(), null, true, true, REQUEST_ADD_SHOP);
                                            }
                                        } else {
                                        	// A failed load or a null order list shows the failure
                                        	// text, plus the exception message when there is one.
                                        	notice(getString(R.string.load_data_failed) + ((ex != null) ? ex.getMessage() : ""));
                                        }
                                    }
                                }, false);
							}
						} catch (Exception e) {
						}

					}
				});
			} else {
				View headerRightButton = findViewById(R.id.text_header_right);
				if (headerRightButton != null) {
					headerRightButton.setVisibility(View.GONE);
				}
			}
		} else {
			searchView.setVisibility(View.GONE);
		}
		
		// Overrides the btn_header_left visibility set earlier in this method from isHideOpenMenu.
		if (showHeader) {
			findViewById(R.id.header).findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.header).findViewById(R.id.btn_header_left).setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * White header with dark icons and title. It is used for contributable clips and for
	 * second-hand clips.
	 */
	private void headThemeWhite() {
		findViewById(R.id.header).setBackgroundColor(0xffffffff);
		ImageButton imageView = (ImageButton) findViewById(R.id.btn_header_post);

		imageView.setImageResource(R.drawable.postnew__ios7__black);
		((ImageButton) findViewById(R.id.btn_open_menu)).setImageResource(R.drawable.article_back);
		((ImageButton) findViewById(R.id.btn_header_search)).setImageResource(R.drawable.nav_search__ios7_gray);
		((TextView) findViewById(R.id.header_title)).setTextColor(getResources().getColor(R.color.iOS7_a));
	}

private void showSecondHandPop() {
		
		// The popup content is built once. Tapping anywhere on the content view dismisses it. Each
		// option either starts login with its own code, which onActivityResult resolves, or opens
		// its draft directly, and then closes the popup.
		if (pop == null) {
			View contentView = View.inflate(context.getContext(), R.layout.secondhand_publish_pop, null);
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			contentView.findViewById(R.id.tv_sell).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (zhiyueModel.getUser().isAnonymous()) {
							VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE,
									TraceActionCommiterBuilder.RegEntryType.POST, metaData.getClipId());
						} else {
							SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), 0, "20001");
							PublishActivityFactory.startSecondHandSaleDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
						}
					} catch (JsonFormaterException e) {
						e.printStackTrace();
					}
					pop.dismiss();
				}
			});
			contentView.findViewById(R.id.tv_want).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (zhiyueModel.getUser().isAnonymous()) {
							VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT,
									TraceActionCommiterBuilder.RegEntryType.POST, metaData.getClipId());
						} else {
							SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), 1, "20001");
							PublishActivityFactory.startSecondHandWantDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
						}
					} catch (JsonFormaterException e) {
						e.printStackTrace();
					}
					pop.dismiss();
				}
			});
			pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.setTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(0);
		}
		PopupWindow popupWindow = pop;
		View anchor = findViewById(R.id.header_title_root);
		// The popup drops below the title root. Its inner content slides from 153dp above,
		// converted to pixels by DensityUtil, down to 0.
		popupWindow.showAsDropDown(anchor);
		new ObjectAnimator();
		ObjectAnimator objAnim = ObjectAnimator.ofFloat(pop.getContentView().findViewById(R.id.ll_content), "translationY", new float[] { -DensityUtil.dp2px(context.getContext(), 153f), 0f});
		objAnim.start();
	}
 	
	private void gotoSecondHandTougao() {
		try {
			// Kind -1 opens the general second-hand draft, unlike sale (0) and want (1).
			SecondHandTougaoDraft draft = new SecondHandTougaoDraft(System.currentTimeMillis(), "", 0, metaData.getClipId(), -1, "20001");
			PublishActivityFactory.startSecondHandDraft(getActivity(), draft, REQUEST_POST_SECONDHAND);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
	}

	private boolean isFirstClip() {
		// False when the clip list is missing or empty. Otherwise the ids are compared ignoring
		// case.
		boolean ret = false;

		ClipMetaList clipList = zhiyueModel.getAppClips();
		if (clipList != null && clipList.size() > 0) {
			ClipMeta firstClip = clipList.get(0);

			if (firstClip != null) {
				ret = firstClip.getId().equalsIgnoreCase(metaData.getClipId());
			}
		}

		return ret;
	}
	
	public void reload(MainMeta tempData) {
		// Reloads only when privacy differs, or when the data type changes into or out of
		// MYLIKE_FEED. For example, CLIP_FEED to USER_FEED with the same privacy does nothing.
		if (tempData.isPrivated() != metaData.isPrivated()
				|| (metaData.dataType != tempData.dataType && (tempData.dataType == DataType.MYLIKE_FEED || metaData.dataType == DataType.MYLIKE_FEED))) {

			reload(tempData.getShowType(),
					tempData.getTitle(), 
					tempData.getDataType(), 
					tempData.getClipId(),
					tempData.getTag(), 
					tempData.getSort(),
					tempData.getSub(),
					tempData.isLbs(), 
					tempData.isPrivated(), 
					tempData.isRemote,
					tempData.tags, 
					tempData.hideOpenMenu,
					tempData.params);
		}
	}

	private void reloadHeadButton(String clipId, DataType dataType) {

		// Shows the refresh button wired to goRefresh, hides the more button, and hands the
		// refresh button to loadingView.
		rightHeaderView = (ImageButton) findViewById(R.id.btn_header_refresh);

		/** 隐藏更多按钮 **/
		ImageButton btnHeaderActionMore = (ImageButton) findViewById(R.id.btn_header_action_more);
		btnHeaderActionMore.setVisibility(View.GONE);

		rightHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRefresh();
			}
		});
		rightHeaderView.setVisibility(View.VISIBLE);
		loadingView.setRefreshView(rightHeaderView);
	}
	
	
	@Override
	public void reload(int showType, String title, DataType dataType, String clipId, String tag, String sort,
			int sub, boolean isLbs, boolean privated, boolean isRemote, List<ClipMeta.Tag> tags, boolean hideOpenMenu, Map<String, String> params) {
		Log.d(TAG, "RELAOD title = " + title);
		Log.d(TAG, "RELAOD type = " + dataType);
		Log.d(TAG, "RELAOD clipId = " + clipId);
		Log.d(TAG, "RELAOD showType = " + showType);

		reloadHeadButton(clipId, dataType);

		// Captured before metaData.reset, because getCurFrameEvent chooses the event from
		// metaData.
		IMainFrameEvent oldFrameEvent = getCurFrameEvent();

		metaData.reset(clipId, tag, title, dataType, showType, privated, tags, sub, isLbs, params);
		metaData.setHideOpenMenu(hideOpenMenu);
		metaData.setSort(sort);

		resetHeadTitle(title, tags);
		
		IMainFrameEvent curFrameEvent = getCurFrameEvent();
		if (curFrameEvent != null) {
			// 类型切换，即替换掉实例引用
			boolean sameShowType = !initializing && oldFrameEvent != null && curFrameEvent == oldFrameEvent;

			Log.d(TAG, "sameShowType = " + sameShowType);

			// With the open-menu button hidden, list events get touch model 2, matching clearMenu.
			if (metaData.isHideOpenMenu() && getCurFrameEvent() instanceof MainListFrameEvent) {
				((MainListFrameEvent) curFrameEvent).setDefaultTouchModel(2);
			}

			if (oldFrameEvent != null) {
				oldFrameEvent.destroy(sameShowType);
			}
			curFrameEvent.load(sameShowType, isRemote);
		} else {
			// No event fits the sub type and show type, so the content is cleared and an
			// unsupported-type notice is shown.
			contentRoot.removeAllViews();
			Notice.notice(getActivity(), R.string.error_clip_type_not_support);
		}
	}
	
	
	public IMainFrameEvent getCurFrameEvent() {
		IMainFrameEvent ret = null;
		// Sub type comes first; only NO_SUB looks at show type. A sub type with no case here, or a
		// show type above 9, returns null. Each event is built on first request with the context,
		// contentRoot and frameStatus it needs, then cached.
		switch (ClipMeta.toSubType(metaData.getSub())) {
			case ORDER:
				if (orderFrameEvent == null) {
					orderFrameEvent = new OrderEvent(metaData, context, contentRoot, this.frameStatus);
				}
				ret = orderFrameEvent;
				break;
			case SP:
				if (spEvent == null) {
					spEvent = new SpEvent(menu, metaData, context, contentRoot, this.frameStatus, savedInstanceState,
							ARTICLE_STATUS_CHANGE);
				}
				ret = spEvent;
				break;
			case COUPON: {
				/**------判断券----*/
				if (couponEvent == null) {
					couponEvent = new CouponEvent(menu, metaData, context, contentRoot, this.frameStatus,
							REQUEST_VIEW_COUPON);
				}
				ret = couponEvent;
				
				break;
			}
			case PRODUCT:
			case NEW_PRODUCT: {
				/** ------拼订单控制---- */
				if (productEvent == null) {
					boolean isProductGroup = metaData.isProductGroup();
					productEvent = new ProductEvent(menu, metaData, context, contentRoot, this.frameStatus, isProductGroup);
				}
				ret = productEvent;
				break;
			}
				/** ------拼团控制---- */
			case GROUP:{
				if(groupEvent == null){
					groupEvent = new GroupEvent(menu, metaData, context, contentRoot, this.frameStatus);
				}
				ret = groupEvent;
				break;
			}
			case NO_SUB:
				// 2 when the open-menu button is hidden, otherwise 0. It applies only to list and
				// community events, and only when they are first built.
				boolean isForbiden = metaData.isHideOpenMenu();
				int defaultTouchModel = 0;
				if (isForbiden) {
					defaultTouchModel = 2;
				}

				if (metaData.getDataType() == DataType.USER_FEED) {
				}
				// 用户动态的独立列表未启用，始终使用普通列表
				boolean isUserFeed = false;

				switch (metaData.showType) {
					case 0:
						if (cardFrameEvent == null) {
							cardFrameEvent = new MainCardFrameEvent(dataFetcher, metaData, context, contentRoot,
									this.frameStatus);
						}
						ret = cardFrameEvent;
						break;
					case 1:
						if (listPicLeftFrameEvent == null) {
							listPicLeftFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot,
									this.frameStatus, defaultTouchModel, 
									3);
						}
						ret = listPicLeftFrameEvent;
						break;
					case 2:
						if (isUserFeed) {
							if (listPicRightFeedFrameEvent == null) {
								listPicRightFeedFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context,
										contentRoot, this.frameStatus, defaultTouchModel, 
										3);
							}
							ret = listPicRightFeedFrameEvent;
						} else {
							if (listPicRightFrameEvent == null) {
								listPicRightFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context,
										contentRoot, this.frameStatus, defaultTouchModel, 
										3);
							}
							ret = listPicRightFrameEvent;
						}
						break;
					case 3: {
						if (isUserFeed) {
							if (listSpTopicFeedFrameEvent == null) {
								listSpTopicFeedFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context,
										contentRoot, this.frameStatus, defaultTouchModel, 
										3);
							}
							ret = listSpTopicFeedFrameEvent;
						} else {
							if (listSpTopicFrameEvent == null) {
								listSpTopicFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context,
										contentRoot, this.frameStatus, defaultTouchModel, 
										3);
							}
							ret = listSpTopicFrameEvent;
						}
						break;
					}
					case 4:
						if (gridFrameEvent == null) {
							gridFrameEvent = new MainGridFrameEvent(dataFetcher, metaData, context, contentRoot,
									this.frameStatus, true);
						}
						ret = gridFrameEvent;
						break;
					case 5:
						if (gridNoTitlteFrameEvent == null) {
							gridNoTitlteFrameEvent = new MainGridFrameEvent(dataFetcher, metaData, context, contentRoot,
									this.frameStatus, false);
						}
						ret = gridNoTitlteFrameEvent;
						break;
					case 6:
						/** -------圈子事件监听(列表)----- **/
						if (communityClipEvent == null) {
							communityClipEvent = new CommunityClipEvent(menu, dataFetcher, metaData, context, contentRoot,
									this.frameStatus, defaultTouchModel, 3, 
									REQUEST_COMMUNITY_CLIP_FOR_VIEW,
									REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
									REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
									REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN,
									REQUEST_COMMUNITY_CLIP_FOR_COMMENT,
									REQUEST_COMMUNITY_CLIP_FOR_LOGIN,
									REQUEST_COMMUNITY_CLIP_FOR_POST);
						}
						
						ret = communityClipEvent;
						break;
					// Show types 7 and 8 share one forum event instance.
					case 7: /* falling through ... */
					case 8: 
						/** ------论坛(综合讨论列表) **/
						if (forumEvent == null) {
							forumEvent = new ForumEvent(dataFetcher, metaData, context, contentRoot, this.frameStatus, new MixFeedItemViewFactory.TransmitArticleData() {
								@Override
								public void onArticleData(VoArticleDetail article) {
									articleDetail = article;
								}
							});
						}
						
						ret = forumEvent;
						break;
					case 9:
						/** ------ 二手列表 **/
						if (secondHandEvent == null) {
							secondHandEvent = new SecondHandEvent(dataFetcher, metaData, context, contentRoot, this.frameStatus, new MixFeedItemViewFactory.TransmitArticleData() {
								@Override
								public void onArticleData(VoArticleDetail article) {
									articleDetail = article;
								}
							});
						}
						
						ret = secondHandEvent;
						break;

					default:
						ret = null;
				}
				break;
		}

		return ret;
	}

	private void openMenu() {
		if (metaData.isMain()) {			
			// Only the main screen has a MainMenuController, so other screens ignore this call.
			mainMenuController.toggleMenu();
		}
	}

	private void goRefresh() {
		IMainFrameEvent curFrameEvent = getCurFrameEvent();

		if (curFrameEvent != null) {
			// Checks and sets the refreshing flag in one call. A press while a refresh is already
			// running is ignored.
			if (frameStatus.ifNotRefreshingThenSetRefreshing()) {
				curFrameEvent.refresh(true);
			}
		}
	}

	public void finish() {
		if (!metaData.isMain()) {
		}
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
		// Coming back to the screen triggers the same guarded refresh as the refresh button.
		IMainFrameEvent curFrameEvent = getCurFrameEvent();
		if (curFrameEvent != null) {
			goRefresh();
		}
	}

	public void setNormal() {
		// Must be called before onCreate: the menu controller reads the header and footer flags
		// only when it is built.
		setNeedFooter(false);
		setNeedHeader(false);
		setNeedAppHeader(true);
		setHeadBackActionVisable(false);
	}

	public static MainMeta getMainMeta(ClipMeta clipMeta) {

		// Builds a non-main CLIP_FEED meta from a clip. The show type comes from the clip
		// template, with the app default as fallback. Column type 11 marks the meta private, and
		// the clip's first tag is preselected. A null clip gives null.
		if (clipMeta == null) {
			return null;
		}

		String clipId = clipMeta.getId();
		String title = clipMeta.getName();
		int columnType = clipMeta.getColumnType();
		int showType = CardLink.getType(clipMeta.getTemplate(), ZhiyueApplication.getApplication()
				.getDefaultShowType());
		MainMeta mainMeta = new MainMeta();
		mainMeta.setTitle(title);
		mainMeta.setDataType(DataType.CLIP_FEED);
		mainMeta.setShowType(showType);
		mainMeta.setClipId(clipId);
		mainMeta.setSub(clipMeta.getSub());
		mainMeta.setLbs(clipMeta.isLbs());
		mainMeta.setMain(false);
		mainMeta.setPrivated(columnType == 11);
		mainMeta.setTags(clipMeta.getTags());
		mainMeta.setUserId(null);
		mainMeta.setMain(false);
		mainMeta.setTag(clipMeta.getFirstTag());
		mainMeta.setParams(clipMeta.getParams());
		mainMeta.setSort(clipMeta.getSort());
		return mainMeta;
	}

	public void setClipMeta(ClipMeta clipMeta) {
		// A null clip leaves metaData null, so onCreate then depends on savedState.
		setMetaData(MainActivityController.getMainMeta(clipMeta));
	}
}
