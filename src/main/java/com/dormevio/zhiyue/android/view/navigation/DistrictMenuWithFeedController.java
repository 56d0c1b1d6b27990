/*
 * Runs a home screen made of a load-more list of mixed feed cards under one inflated header, which
 * holds a headline carousel or title image, a paged menu grid and an empty-list placeholder. The
 * constructor starts background loads for vendor data and app clips, and onCreate then builds the
 * header, menu and list controller and wires the search and message buttons. Refreshes go through
 * update(), which fetches startup data and the first page of portal items off the main thread,
 * rebuilds the header and refills the list; loadMoreItems() fetches further pages. The callbacks
 * share listController, headerView, pinCount, userDynamicAtom, articleDetail and currentUserId, so
 * every change to them happens on their completion paths.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsNewManager;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.AppResLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleMixFeedTypeSwitchHandle;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.DistrictSplitMenuPapersController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.DragGifImageView;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.okhttplib.callback.SimpleCallbackOk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

@NBSInstrumented
public class DistrictMenuWithFeedController extends ActivityController
		implements IReLoadableMainActivity, ArticleActivityFrame.GotoArticle, ClipNavigator {

	static final String TAG = "DistrictMenuWithFeedController";

	protected ZhiyueApplication application;
	private final ZhiyueModel zhiyueModel;
	protected ZhiyueScopedImageFetcher scopedImageFetcher;

	/**
	 * Request codes handled in onActivityResult for the point-shop flow: a login result leads to
	 * phone binding or the score mall, and a bind result leads to the score mall.
	 */
	public static final int ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE = 200;
	public static final int ACTIVITY_REQUESTCODE_BIND_PHONE = 201;

	/**
	 * Private request codes handed to MenuAction and AttachedVenderCheckCallback so that their
	 * started activities report back through onActivityResult here; each value must stay distinct
	 * from the others and from the literal codes 0 and 101 checked there.
	 */
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_FOR_REGION = 10;
	private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_LOGIN_FOR_ORDER = 9;
	private static final int REQUEST_LOGIN_FOR_SHAREAPP = 11;
	private static final int REQUEST_LOGIN_FOR_VIPCENTER = 12;

	/**
	 * Screen density from the activity's display metrics, used to turn dp sizes into pixels in
	 * initHeadline.
	 */
	float density;

	protected MenuAction menuAction;

	private MainMeta metaData;

	/**
	 * The constructor already assigns menuAction, so the lazy branch runs only if the field has
	 * been cleared; that fallback passes this controller as the reloading target instead of a
	 * Reloader.
	 */
	public MenuAction getMenuAction() {
		if (menuAction == null) {
			menuAction = new MenuAction(getActivity(), this, REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
					REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
					REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);
		}
		return menuAction;
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return metaData;
	}

	/**
	 * Reads the application, model and a scoped image fetcher once; the views are not touched
	 * until onCreate.
	 */
	public DistrictMenuWithFeedController(Activity activity, View root) {
		super(activity, root);
		this.application = (ZhiyueApplication) activity.getApplication();
		this.zhiyueModel = application.getZhiyueModel();
		this.scopedImageFetcher = application.createScopedImageFetcher();
		density = activity.getResources().getDisplayMetrics().density;
		menuAction = new MenuAction(activity, new Reloader(activity), REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
				REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);
		// Starts background loads as soon as the controller exists, before onCreate builds any
		// view.
		loadData();
	}

	protected boolean created = false;

	/**
	 * Back needs two presses within 2000 ms to exit, unless the application asks to finish on
	 * back, in which case false lets the default back handling run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (((ZhiyueApplication) getApplication()).finishOnBack())
				return false;
			// Example: a press at t=0 shows the exit notice and stores t; a press at t=1500
			// finishes the app, while a press at t=2500 only shows the notice again and restarts
			// the window.
			if (System.currentTimeMillis() - tmpTime > 2000) {
				Notice.notifyReadyToExit(getActivity());
				tmpTime = System.currentTimeMillis();
			} else
				((ZhiyueApplication) getApplication()).finish(getActivity());
			return true;
		}
		return false;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	/**
	 * Card whose user-dynamic item was last bound, kept so disappearFriendDynamicItem can blank it
	 * after a user change or a request-101 result.
	 */
	private CardMetaAtom userDynamicAtom;

	/**
	 * One holder object shared by every MixFeedItemViewFactory created while binding rows; it is
	 * created lazily on the first bind.
	 */
	private MixFeedItemViewFactory.MixHold hold;
	/**
	 * User id the list was last loaded for; onResume compares it with the model's id to detect a
	 * login switch, and update's callback refreshes it.
	 */
	String currentUserId;

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object o) {
		super.onCreate(savedInstanceState, o);
		currentUserId = zhiyueModel.getUserId();
		initHeadline();
		initMenu();
		initAd();
		final LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.main_list);

		// Removes the deleted feed item by object identity, building a new list, and only then
		// sends the delete to the model, so the row disappears whatever the server answers.
		MixFeedItemViewFactory.IDynamicDelete dynamicDelete = new MixFeedItemViewFactory.IDynamicDelete() {
			@Override
			public void onDelete(MixFeedItemBvo dy) {
				List<CardMetaAtom> listData = listController.getData();
				ArrayList<CardMetaAtom> newData = new ArrayList<>();
				if (listData != null && listData.size() > 0) {
					for (CardMetaAtom cardMetaAtom : listData) {
						if (cardMetaAtom.getMixFeedItemBvo() != dy) {
							newData.add(cardMetaAtom);
						}
					}
				}
				listController.setData(newData);
				ZhiyueApplication.getApplication().getZhiyueModel().userkillNewFeed(this, dy.getDynamic().getKid(),
						new SimpleCallbackOk<VoActionResult>() {});
			}
		};
		// The list controller owns the header view as its top view and calls update() for
		// pull-to-refresh and loadMoreItems() for the footer.
		listController = new GenericLoadMoreListController<CardMetaAtom>(getActivity(), listView, getHeaderView(),
				new SimpleSetViewCallBack<CardMetaAtom>() {

					@Override
					public void setData(View v, CardMetaAtom data, GenericListController.ViewStamp viewStamp) {
						if (data instanceof CardMetaAtom) {
							MixFeedItemBvo mixFeedItemBvo = ((CardMetaAtom) data).getMixFeedItemBvo();
							if (mixFeedItemBvo != null) {
								mixFeedItemBvo.setFrom("feed");
								// Stamps the item with its list position, or 0 when no view stamp
								// is given, before the view factory binds it.
								mixFeedItemBvo.setPostion(viewStamp == null ? 0 : viewStamp.getPosition());
								if (hold == null) {
									hold = new MixFeedItemViewFactory.MixHold();
								}
								new MixFeedItemViewFactory(activity, new SimpleMixFeedTypeSwitchHandle() {

									@Override
									public void articleHandle(VoArticleDetail articleDetail, ClipMeta clipMeta, FeedInfoBvo feedInfoBvo) {
										ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
										DistrictMenuWithFeedController.this.articleDetail = articleDetail;
										ViewArticleCommiter.ViewArticleStamp stamp;
										// Pinned articles are numbered by raw list position, and
										// the rest by position after the pinned block.
										if (articleDetail.getPin() > 0) {
											int pi = viewStamp.getPosition() + 1;
											stamp = ViewArticleCommiter.buildPinArticleStamp(
													ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(),
													articleDetail.getId(), pi,
													ViewArticleCommiter.getCatByArticleBvo(articleDetail));
										} else {
											// Example: with pinCount 2, the unpinned article at
											// position 4 is reported as number 4 + 1 - 2 = 3.
											int pi = viewStamp.getPosition() + 1 - pinCount;
											stamp = ViewArticleCommiter.buildClipArticleStamp(
													ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(),
													articleDetail.getId(), pi,
													ViewArticleCommiter.getCatByArticleBvo(articleDetail));
										}
										StatisticalUtil.articleViewCommit(stamp);
									}

									@Override
									public void userDynamic(UserDynamic dynamic) {
										super.userDynamic(dynamic);
										// Remembers this card so that its dynamic can later be
										// removed from the list without a reload.
										userDynamicAtom = (CardMetaAtom) data;
									}

									@Override
									public void tabloid(TabloidFeedBvo tabloidFeedBvo) {
										super.tabloid(tabloidFeedBvo);
									}
								}, null, dynamicDelete).setData(v, mixFeedItemBvo, viewStamp, hold);
							}
						}
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean fromCache) {
						update(fromCache);
					}

					@Override
					public void loadMore(List<Object> list) {
						loadMoreItems();
					}
				}) {
			@Override
			protected int getLayoutItemId(CardMetaAtom data) {
				// A null card falls back to the invalid-item layout; otherwise the feed item type
				// picks the layout.
				int layoutId = R.layout.feed_item_invalid;
				if (data != null) {
					MixFeedItemBvo mixFeedItemBvo = ((CardMetaAtom) data).getMixFeedItemBvo();
					layoutId = MixFeedItemViewFactory.getLayoutId(mixFeedItemBvo);
				}
				return layoutId;
			}

			@Override
			public GenericListController.BaseHolderView genericHolderView(View v, int layoutItemId) {
				return new MixFeedItemViewFactory(activity).getViewHolder(v, layoutItemId);
			}
		};
		// Hides the load-more footer until update() learns from the first page whether more exist.
		listController.resetFooter(false);
		initSearchView(listView);
		AppResource res = application.getZhiyueModel().getAppResource();
		// Fetches the app resource again when none is cached or the startup call did not succeed,
		// so the header can still show headlines.
		if (res == null || !application.isAppStartupSuccess()) {
			reloadAppRes();
		}
		MixFeedItemBvo adFeedItemBvo = zhiyueModel.getSquareAD();

		if (adFeedItemBvo != null && adFeedItemBvo.getShow() != null
				&& StringUtils.isNotBlank(adFeedItemBvo.getShow().getItemId())) {
			UserSettings userSettings = zhiyueModel.getSystemManagers().getUserSettings();
			String newMd5Id = adFeedItemBvo.getShow().getMd5();
			String oldSquareAdId = userSettings.getSquareAdId();
			// The dialog shows only when the ad's md5 differs from the stored one; storing the new
			// md5 afterwards means each distinct ad is shown once, and it is stored even when
			// messageNotice declines to show it.
			if (!StringUtils.equals(oldSquareAdId, newMd5Id)) {
				messageNotice(adFeedItemBvo);
				userSettings.setSquareAdId(newMd5Id);
			}
		}
		if (o != null && o instanceof MainMeta) {
			// Uses the metaData field rather than o, so setMetaData must be called before onCreate
			// whenever a MainMeta is passed.
			getMenuAction().logEnterClip(metaData.getClipId());
			attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG,
					REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);
			MainAttatchedEventController mainAttatchedEventController = new MainAttatchedEventController(
					(MainMeta) o, getActivity(), this, DistrictMenuWithFeedController.this, attachedVenderCheckCallback);
			mainAttatchedEventController.tryJump();
			Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());
		}
		// Marks creation complete only after the whole view setup has run; isCreated reports this
		// flag.
		created = true;
		return true;
	}

	/**
	 * Time of the last first back press, compared in onKeyDown.
	 */
	long tmpTime = 0;

	ArticleRecommend articleRecommend;
	/**
	 * Both search views open the same search screen with no transition animation, and both the
	 * message entry and its badge open the VIP message center.
	 */
	private void initSearchView(LoadMoreListView listView) {

		findViewById(R.id.tv_dml_search_in).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				SquareSearchActivity.start(getActivity());
				getActivity().overridePendingTransition(0, 0);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		findViewById(R.id.ll_dml_search).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				SquareSearchActivity.start(getActivity());
				getActivity().overridePendingTransition(0, 0);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.ll_dml_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				gotoVipMessageCenter();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		Button btn = (Button) findViewById(R.id.cue_number);
		BadgeRegister.resisterUserCenterMessage(getActivity(), btn, 0);
		findViewById(R.id.cue_number).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				gotoVipMessageCenter();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		articleRecommend = new ArticleRecommend(activity, (ViewGroup) root);
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Glide image requests pause while the list is flung or dragged and resume once it
				// settles, so images do not load during scrolling.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						Glide.with(activity).pauseRequests();

						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Glide.with(activity).pauseRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						Glide.with(activity).resumeRequests();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwards every scroll to the article recommendation view so it can react to the
				// visible range.
				articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/**
	 * Slides outV horizontally by fractions of its own width from oX to nX while fading from oA to
	 * nA over 200 ms; the end state follows the direction, for example oX=0, nX=1 leaves outV gone
	 * and inV visible, while oX=1, nX=0 leaves outV visible and inV gone.
	 */
	private void methodIn(final View outV, float oX, float nX, final View inV, float oA, float nA) {
		final float start = oX;
		final float end = nX;
		TranslateAnimation translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, oX,
				Animation.RELATIVE_TO_SELF, nX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

		AlphaAnimation aa = new AlphaAnimation(oA, nA);

		AnimationSet animationSetIn = new AnimationSet(true);
		animationSetIn.addAnimation(translateAnimationIn);
		animationSetIn.addAnimation(aa);
		animationSetIn.setDuration(200);
		animationSetIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (start > end) {
					outV.setVisibility(View.VISIBLE);
					inV.setVisibility(View.GONE);
				} else {
					outV.setVisibility(View.GONE);
					inV.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		outV.startAnimation(animationSetIn);
	}

	private void gotoVipMessageCenter() {
		VipMessageCenterActivity.startForResult(getActivity(), FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
	}

	@Override
	public void onResume(Object o, boolean isAttaching) {
		mainListHeadLine.onResume();
		if (!waitRegionResult) {
		}
		// A region change reloads with startup data and clears the flag, so the reload happens
		// once per change.
		if (application.isRegionChanged()) {
			update(true);
			application.setRegionChanged(false);
		} else {
			// When a different user is now logged in, the previous user's dynamic card is blanked
			// before the reload.
			if (!StringUtils.equals(currentUserId, zhiyueModel.getUserId())) {
				disappearFriendDynamicItem();
				update(true);
			}

		}
		if (articleRecommend != null)
			articleRecommend.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mainListHeadLine.onPause();
	}

	boolean waitRegionResult = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG) {
			// Result code 1 from the chat login resumes the attached vendor check as a logged-in
			// user.
			if (resultCode == 1) {
				attachedVenderCheckCallback.onNotAnonymous(null);
				return;
			}
		} else if (requestCode == REQUEST_FOR_REGION) {

			waitRegionResult = false;
			if (resultCode == Activity.RESULT_OK) {
				if (application.isRegionChanged()) {
					update(true);
					application.setRegionChanged(false);
				}
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
			TougaoActivity.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());
		} else if (requestCode == ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE) {
			if (resultCode == Activity.RESULT_OK) {
				User vipUser = application.getZhiyueModel().getUser();
				if (vipUser != null) {
					// A user without a phone must bind one first; the bind result then arrives
					// under ACTIVITY_REQUESTCODE_BIND_PHONE and opens the score mall.
					if (TextUtils.isEmpty(vipUser.getPhone())) {
						VipBindPhoneActivity.startForResult(activity, ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
					} else {
						ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
					}
				}
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_BIND_PHONE) {
			if (resultCode == Activity.RESULT_OK) {
				ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_VIPCENTER) {
			if (resultCode == 1) {
				gotoVipMessageCenter();
			}
		} else if (requestCode == 101) {
			if (resultCode == -1) {
				disappearFriendDynamicItem();
			}
		}else if(requestCode == 0 && data != null){
			boolean isAgree = data.getBooleanExtra("ARTICLE_IS_AGREE", false);
			int count = data.getIntExtra("ARTICLE_AGREED_COUNT",0);
			if (articleDetail != null) {
				articleDetail.setAgreed(isAgree);
				articleDetail.getStat().setAgrees(count);
			}
		}

	}

	/**
	 * Last article opened through the feed's articleHandle; request-0 results update it.
	 */
	VoArticleDetail articleDetail;
	/**
	 * The card stays in the list with no feed item, so setData skips binding it; clearing the
	 * reference makes a repeated call do nothing.
	 */
	private void disappearFriendDynamicItem() {
		if (userDynamicAtom != null) {
			userDynamicAtom.setMixFeedItemBvo(null);
			listController.notifyDataSetChanged();
			userDynamicAtom = null;
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onSaveInstanceState(Bundle state) {

	}

	GenericLoadMoreListController listController;
	protected AttachedVenderCheckCallback attachedVenderCheckCallback;

	View headerView;

	protected void initAd() {
	}

	/**
	 * Inflates the header once and caches it; update() clears headerView to force a fresh inflate.
	 */
	private View getHeaderView() {
		if (headerView != null)
			return headerView;
		headerView = View.inflate(getActivity(), R.layout.nav_district_menu_pager_with_headline, null);
		// The listener is never removed, so it runs on every layout pass and keeps the grab icon
		// placed against the header's current height.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				AppCounts.PacketInfo packetInfo;
				ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
				if (model != null) {
					AppCountsManager appCountsManager = model.getAppCountsManager();
					if (appCountsManager != null) {
						packetInfo = appCountsManager.getPacketInfo();
						// The grab icon is shown only when the packet info's grab flag is the
						// string "1".
						if (packetInfo != null && "1".equals(packetInfo.getGrab())) {
							DragGifImageView dragGifTV = (DragGifImageView) findViewById(R.id.gif_dml);
							dragGifTV.setVisibility(View.VISIBLE);

							RelativeLayout.LayoutParams layoutParams =
									(RelativeLayout.LayoutParams) dragGifTV.getLayoutParams();
							// The icon sits 120 px above the header's bottom edge, for example at
							// 480 px for a 600 px header.
							layoutParams.topMargin = headerView.getHeight()-120;
							dragGifTV.setOnClickListener(new View.OnClickListener() {

								@Override
								@Instrumented
								public void onClick(View view) {
									VdsAgent.onClick(this, view);
									NBSEventTraceEngine.onClickEventEnter(view, this);
									NBSEventTraceEngine.onClickEventExit();
								}
							});

							// A press released within 200 ms counts as a tap and opens the grab
							// screen; longer presses are left as drags. Returning false lets the
							// view's own touch handling run as well.
							dragGifTV.setOnTouchListener(new View.OnTouchListener() {
								long currTime = 0;
								@Override
								public boolean onTouch(View view, MotionEvent motionEvent) {
									switch(motionEvent.getAction()){
										case MotionEvent.ACTION_DOWN:
											currTime = System.currentTimeMillis();
											break;
										case MotionEvent.ACTION_UP:
											if (System.currentTimeMillis() - currTime < 200) {
												// click
												GrabActivity.start(getActivity(), null, null, false);
												break;
											}
											break;
									}
									return false;
								}
							});
						}
					}
				}

			}
		});
		return headerView;
	}

	DistrictSplitMenuPapersController paperController;

	/**
	 * Builds the menu pager inside the current header, so it must run again whenever the header is
	 * re-inflated.
	 */
	protected void initMenu() {
		UninterceptableViewPager papers = (UninterceptableViewPager) getHeaderView()
				.findViewById(R.id.nav_grid_pager);
		LinearLayout navFooter = (LinearLayout) getHeaderView().findViewById(R.id.nav_footer);
		papers.setRequestEventView(((LoadMoreListView) findViewById(R.id.main_list)).getRefreshableView());
		paperController = new DistrictSplitMenuPapersController(activity, papers, navFooter, menuAction);

	}

	MainListHeadLine mainListHeadLine;

	/**
	 * Sets the headline area to a fixed height of 117 dp, for example 351 px at density 3.0. The
	 * carousel is created once and re-attached to each new header.
	 */
	protected void initHeadline() {
		ViewGroup headlineRoot = (ViewGroup) getHeaderView().findViewById(R.id.headline_root);
		float aspect = 0f;
		int height = (int) (density * 117);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		headlineRoot.setLayoutParams(lp);
		if (mainListHeadLine == null) {

			mainListHeadLine = new MainListHeadLine(getActivity(), application.getDisplayMetrics().widthPixels,
					aspect, 4000, new MainListHeadLine.Listerner() {

				@Override
				public void onPageScrollStateChanged(int state, int currentPosition) {

				}

				@Override
				public void onPageClick(CardMetaAtom data, int idx) {

					if (data.getMixFeedItemBvo() != null) {

						// A feed-item banner opens its link tagged as a banner and logs either a
						// feed view or an article view, reported with 1-based position idx + 1.
						LinkJumper.jump(activity, data.getMixFeedItemBvo(), "banner", idx);

						if (data.getMixFeedItemBvo().getFeedInfo() != null)
							StatisticalUtil.feedView(data.getMixFeedItemBvo().getFeedInfo().getFeedId(),
									data.getMixFeedItemBvo().getFeedInfo().getPosition(),
									data.getMixFeedItemBvo().getType(), data.getMixFeedItemBvo().getLinkId(), "1");
						else if (data.getMixFeedItemBvo().getLink() != null)
							StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(
									ViewArticleCommiter.HeadLineClip.HOME_PAGE, data.getMixFeedItemBvo().getLink().getId(),
									idx + 1, ViewArticleCommiter.CatType.UNKNOW));
					} else {
						// A plain article banner takes its like, share, comment and general-view
						// switches from fields equal to 1.
						boolean isLikeEnable = data.getArticle().getLikeAble() == 1;
						boolean isShareEnable = data.getArticle().getShare() == 1;
						int playerId = data.getArticle().getAction();
						String title = data.getArticle().getTitle();
						boolean isShowGeneral = data.getArticle().getHref() == 1;
						boolean isCommentEnable = data.getArticle().getCmtAble() == 1;
						String clipId = data.getArticle().getClipId();
						// When the article has no clip id, the card's clip id is used instead.
						if (StringUtils.isBlank(clipId) && data.getClip() != null && data.getClip().getMeta() != null) {
							clipId = data.getClip().getMeta().getId();
						}

						ArticleActivityFactory.start(getActivity(), application.getAppChName(), data, isLikeEnable,
								isShareEnable, isShowGeneral, isCommentEnable, true, clipId, playerId);
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(
								ViewArticleCommiter.HeadLineClip.HOME_PAGE, data.getArticle().getId(), idx + 1,
								ViewArticleCommiter.getCatByArticle(data.getArticle())));

					}

				}
			});
		}
		mainListHeadLine.getPager()
				.setRequestEventView(((LoadMoreListView) findViewById(R.id.main_list)).getRefreshableView());
		headlineRoot.addView(mainListHeadLine.getView());

		AppResource res = application.getZhiyueModel().getAppResource();

		onGotAppResource(res);
	}

	/**
	 * Headlines, when present, take priority over the title image; with neither, the whole
	 * headline area is hidden.
	 */
	private void onGotAppResource(AppResource res) {

		ImageView imgBg = (ImageView) getHeaderView().findViewById(R.id.nav_grid_bg);
		ViewGroup headlineRoot = (ViewGroup) getHeaderView().findViewById(R.id.headline_root);
		boolean needsHead = true;

		if (res != null) {
			List<HeadLine> headlines = res.getHeadLines();
			if (headlines != null && headlines.size() > 0) {

				mainListHeadLine.setData(headlines);

				imgBg.setVisibility(View.GONE);
				mainListHeadLine.getView().setVisibility(View.VISIBLE);
				headlineRoot.setVisibility(View.VISIBLE);
				needsHead = false;
			}
		}
		if (needsHead) {
			mainListHeadLine.getView().setVisibility(View.GONE);
			imgBg.setVisibility(View.VISIBLE);
			if (res != null && StringUtils.isNotBlank(res.getNaviTitleImg())) {
				scopedImageFetcher.loadImage(res.getNaviTitleImg(), imgBg);
				headlineRoot.setVisibility(View.VISIBLE);
			} else {
				headlineRoot.setVisibility(View.GONE);
			}
		}
	}

	private void onAdGotAppRes(AppResource res) {
		if (res != null) {
			res.getAd();
		}
	}



	// =================================================Data===============================

	boolean isExtract = true;

	/**
	 * The background task fetches startup data only when fromCache is true, swallowing its errors
	 * so the first page of portal items is still requested.
	 */
	private void update(final boolean fromCache) {
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				if (fromCache) {
					try {

						result.result = application.getZhiyueModel().appStartup("build;version;user;navi;counts;itemsnew;resnew", false, application.isNav(), application.isFixNav());
					} catch (Exception x) {
					}
				}

				AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel()
						.getAppPortalItemsNewManager();
				appPortalItemsNewManager.getNew(false, false);

			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, AppStartup result, int count) {
				// Ends the loading state before anything else, so the refresh indicator clears
				// even on failure.
				listController.destoryLoading();
				currentUserId = zhiyueModel.getUserId();
				if (application.getNewMessageChecker() != null) {
					application.getNewMessageChecker().onAppCountChange();
				}

				// The header is rebuilt from scratch: the carousel is detached from the old
				// headline root, headerView is cleared so getHeaderView inflates anew, and the
				// menu and carousel are set into the new header before it replaces the list's top
				// view.
				if (fromCache) {
					AppResource resource = application.getZhiyueModel().getAppResource();
					onGotAppResource(resource);
					onAdGotAppRes(resource);
					if (headerView != null) {
						ViewGroup headlineRoot = (ViewGroup) headerView.findViewById(R.id.headline_root);
						headlineRoot.removeAllViews();
						headerView = null;
					}
					initHeadline();

					initMenu();
					listController.setTopView(headerView);

				}
				AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel()
						.getAppPortalItemsNewManager();
				AppPortalItems mPortalItems = appPortalItemsNewManager.getAppPortalItemsNew();
				// An empty or missing first page leaves the old list data in place; pinCount and
				// the footer change only when items arrived.
				if (mPortalItems != null && mPortalItems.getAppPortalItems() != null
						&& mPortalItems.getAppPortalItems().size() > 0) {

					listController.setData(mPortalItems.getAppPortalItems());
					pinCount = mPortalItems.getPinCount();
					// A next cursor of "-1" means no further page, so the load-more footer is
					// hidden.
					if (!StringUtils.equals(mPortalItems.getNext(), "-1"))
						listController.resetFooter(true);
					else
						listController.resetFooter(false);
				}
				// The placeholder in the header shows whenever the list holds no rows.
				setNoneItem(listController.getDataCount() <= 0);
			}

		}).execute();

	}

	/**
	 * Number of pinned items at the head of the list, used to number unpinned articles from 1.
	 */
	int pinCount;

	private void setNoneItem(boolean flag) {
		if (flag) {
			getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.VISIBLE);
		} else {
			getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.GONE);
		}
	}

	/**
	 * Only items of type "any" that have show data produce a dialog; confirming follows the item's
	 * link.
	 */
	private void messageNotice(MixFeedItemBvo adFeedItemBvo) {
		if (adFeedItemBvo == null
				|| !adFeedItemBvo.isType("any")
				|| adFeedItemBvo.getShow() == null) {
			return;
		}
		// With no image a text dialog with a cancel button is shown; with an image, the image-only
		// dialog is used when both title and description are blank, otherwise the full dialog.
		if (StringUtils.isBlank(adFeedItemBvo.getShow().getImageId())) {
			CuttDialog.createStandardDialog(getActivity(), adFeedItemBvo.getShow().getTitle(),
					adFeedItemBvo.getShow().getDesc(), getString(R.string.btn_cancel), new CuttDialog.ConfirmCallback() {
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this, view);
							NBSEventTraceEngine.onClickEventEnter(view, this);
							LinkJumper.jump(getActivity(), adFeedItemBvo.getLink());
							NBSEventTraceEngine.onClickEventExit();
						}
					}, null);
		} else {
			if (!StringUtils.isNotBlank(adFeedItemBvo.getShow().getTitle())
					&& !StringUtils.isNotBlank(adFeedItemBvo.getShow().getDesc())) {
				CuttDialog.createStandardImgDialog(getActivity(), adFeedItemBvo.getShow().getImageId(),
						new CuttDialog.ConfirmCallback() {
							@Override
							@Instrumented
							public void onClick(View view) {
								VdsAgent.onClick(this, view);
								NBSEventTraceEngine.onClickEventEnter(view, this);
								LinkJumper.jump(getActivity(), adFeedItemBvo.getLink());
								NBSEventTraceEngine.onClickEventExit();
							}
						});
			} else {
				CuttDialog.createStandardImgDialog(getActivity(), adFeedItemBvo.getShow().getTitle(),
						adFeedItemBvo.getShow().getDesc(), adFeedItemBvo.getShow().getImageId(),
						getString(R.string.btn_cancel), new CuttDialog.ConfirmCallback() {
							@Override
							@Instrumented
							public void onClick(View view) {
								VdsAgent.onClick(this, view);
								NBSEventTraceEngine.onClickEventEnter(view, this);
								LinkJumper.jump(getActivity(), adFeedItemBvo.getLink());
								NBSEventTraceEngine.onClickEventExit();
							}
						}, null);
			}
		}
	}

	/**
	 * Asks the manager for the next page in the background and then resets the list to the
	 * manager's current item list.
	 */
	private void loadMoreItems() {
		final AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel()
				.getAppPortalItemsNewManager();
		new GenericAsyncTask<AppPortalItems>() {

			@Override
			protected void query(Result result) throws Exception {
				int count = appPortalItemsNewManager.getMore(false, false);
				result.count = count;
				AppPortalItems mItems = appPortalItemsNewManager.getAppPortalItemsNew();
				result.result = mItems;
			}
		}.setCallback(new GenericAsyncTask.Callback<AppPortalItems>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, AppPortalItems result, int count) {
				listController.destoryLoading();
				// A negative count or missing result leaves the list as it was; the footer check
				// then hides load-more when the result is missing.
				if (count >= 0 && result != null) {
					listController.setData(appPortalItemsNewManager.getAppPortalItemsNew().getAppPortalItems());
					pinCount = appPortalItemsNewManager.getAppPortalItemsNew().getPinCount();

				}
				if (result != null && !StringUtils.equals(result.getNext(), "-1"))
					listController.resetFooter(true);
				else
					listController.resetFooter(false);

				setNoneItem(listController.getDataCount() <= 0);

			}

		}).execute();

	}

	/**
	 * Queries vendor data only when no user is cached, and loads the app clips only when none are
	 * cached, local copy first.
	 */
	private void loadData() {

		final User vipUser = application.getZhiyueModel().getUser();
		if (vipUser == null) {
			VendorQueryTask procTask = new VendorQueryTask(getActivity());
			procTask.setCallback(new VendorQueryTask.Callback() {
				public void success() {
				}
			});
			Void[] procParams = new Void[0];
			// Both branches run the task; the AsyncTask branch goes through the performance
			// library's wrapper so the task is traced.
			if (!(procTask instanceof AsyncTask)) {
				procTask.execute(procParams);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) procTask, procParams);
			}
		}

		if (application.getZhiyueModel().getAppClips() == null) {

			AppClipsLoader getMenuItemsTask = new AppClipsLoader(application.getZhiyueModel(),
					ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav(),application.isFixNav(),false).setCallback(new AppClipsLoader.Callback() {
				@Override
				public void handle(Exception e, ClipMetaList meta) {
					// Both error kinds are reported to the event trace with the same message, and
					// the loaded clips are not handled here.
					if (e != null || meta == null) {
						if (e != null) {
							if (e instanceof NetworkUnusableException
									|| e instanceof HttpException) {
								ZhiyueEventTrace.startException(getActivity(),
										"Menu getAppClips - " + e.getMessage());
							} else {
								ZhiyueEventTrace.startException(getActivity(),
										"Menu getAppClips - " + e.getMessage());
							}
						}
					}
				}
			});
			Void[] clipParams = new Void[0];
			if (!(getMenuItemsTask instanceof AsyncTask)) {
				getMenuItemsTask.execute(clipParams);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) getMenuItemsTask, clipParams);
			}
		}

	}

	/**
	 * Delegates to a new Reloader for this activity rather than reloading this list in place.
	 */
	@Override
	public void reload(int page, String title, IReLoadableMainActivity.DataType dataType, String id, String excluded,
					   String tabName, int subHistory, boolean isSaveToHistory, boolean preferCached, boolean goNext, List<ClipMeta.Tag> tags,
					   boolean isSubscribe, Map<String, String> option) {
		Reloader reloader = new Reloader(activity);
		reloader.reload(page, title, dataType, id, excluded, tabName, subHistory, isSaveToHistory, preferCached, goNext,
				tags, isSubscribe, option);
	}

	private void reloadAppRes() {
		AppResLoader appResLoader = new AppResLoader(application);
		appResLoader.setCallback(new AppResLoader.Callback() {

			@Override
			public void handle(Exception ex, AppResource meta) {
				// On failure only logs; the header keeps whatever it already shows.
				if (ex != null) {
					Log.e(TAG, ex);
					return;
				}

				onGotAppResource(meta);
				onAdGotAppRes(meta);
			}
		});
		Void[] resParams = new Void[0];
		if (!(appResLoader instanceof AsyncTask)) {
			appResLoader.execute(resParams);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) appResLoader, resParams);
		}
	}

	@Override
	public void finish() {

	}

	/**
	 * Does nothing until the app clips have loaded.
	 */
	@Override
	public void gotoClip(String clipId, boolean isAnima) {
		ClipMetaList meta = application.getZhiyueModel().getAppClips();
		if (meta != null) {
			ClipMeta clipMeta = meta.getClip(clipId);
			menuAction.gotoClip(clipMeta, isAnima);
		}

	}

	@Override
	public void gotoArticle(CardMetaAtom atom) {
		boolean isShowGeneral = atom.getArticle().getHref() == 1;
		// Sharing is enabled for any nonzero share value, while the other switches require exactly
		// 1.
		boolean isShareEnable = atom.getArticle().getShare() != 0;
		boolean isCommentEnable = atom.getArticle().getCmtAble() == 1;
		boolean isLikeEnable = atom.getArticle().getLikeAble() == 1;
		int playerId = atom.getArticle().getAction();
		String clipId = atom.getArticle().getClipId();
		if (StringUtils.isBlank(clipId) && atom.getClip() != null && atom.getClip().getMeta() != null) {
			clipId = atom.getClip().getMeta().getId();
		}

		boolean isFullSucc = ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom,
				isLikeEnable, isShareEnable, isShowGeneral, isCommentEnable, true, clipId, playerId);
		// A start that reports failure shows an article-data error notice.
		if (!isFullSucc) {
			Notice.notice(getActivity(), R.string.error_article_data);
		}

	}

	@Override
	public void onReEntry() {
		super.onReEntry();
		// Starts a refresh only when neither a load nor a refresh is already running, so
		// re-entering does not stack requests.
		if (!listController.isDataLoading() && !listController.isRefreshing()) {
			listController.setRefreshing();
		}
	}

}
