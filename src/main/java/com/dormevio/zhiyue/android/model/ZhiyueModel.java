/*
 * Serves as the app's central model. Most methods forward to the ZhiyueApi instance configured in
 * the constructor, and the rest hand out manager objects that are built on first use, cached, and
 * passed to one another as constructor arguments. Startup-shaped responses from app startup,
 * login, code login, member create and confirm, logout and phone change go through
 * preProcessAppStartup. That method spreads their version, columns, user, feed, contribution,
 * build parameters, resources, counts, settings, score rules, portal items and digest over the
 * managers and fields. Where a response carries a token, it is installed on ZhiyueApi after that
 * processing and UserManager is told through handleTokenChanged. The app resource and the build
 * parameters are read and replaced under two read-write locks.
 */
package com.dormevio.zhiyue.android.model;

import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.api.APIInterface;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoDingActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSetting;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.manager.AgreeUsersManager;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsNewManager;
import com.dormevio.zhiyue.android.model.manager.AppResBuilder;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageUserManager;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManagers;
import com.dormevio.zhiyue.android.model.manager.DiscoverUserManagers;
import com.dormevio.zhiyue.android.model.manager.MessageManagers;
import com.dormevio.zhiyue.android.model.manager.MpMembersManager;
import com.dormevio.zhiyue.android.model.manager.MyArticleReverseManager;
import com.dormevio.zhiyue.android.model.manager.MyExtensionDataManager;
import com.dormevio.zhiyue.android.model.manager.MyGrabManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.MySecondHandManager;
import com.dormevio.zhiyue.android.model.manager.OrderManagers;
import com.dormevio.zhiyue.android.model.manager.OtherCenterCommentsManager;
import com.dormevio.zhiyue.android.model.manager.OtherCenterDongtaiManager;
import com.dormevio.zhiyue.android.model.manager.OtherCenterLikeManager;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.manager.QiniuUploadManager;
import com.dormevio.zhiyue.android.model.manager.ScoreRulesManager;
import com.dormevio.zhiyue.android.model.manager.ServiceAccountManager;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.manager.SpManagers;
import com.dormevio.zhiyue.android.model.manager.StreetMoreClipManager;
import com.dormevio.zhiyue.android.model.manager.TraceActionManager;
import com.dormevio.zhiyue.android.model.manager.UserActivitysManager;
import com.dormevio.zhiyue.android.model.manager.UserFeedManager;
import com.dormevio.zhiyue.android.model.manager.UserFollowManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.order.DiscountMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReferMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShareStatMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsResultMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.AuthHandler;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidHistoryBvo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBeans;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * Implements APIInterface. The overriding methods near the end pass an async tag and a
 * SimpleCallbackOk straight to ZhiyueApi. Every other method returns its result, or throws,
 * directly to the caller.
 */
public class ZhiyueModel implements APIInterface {
	
	MixFeedItemBvo ad;

    
	private ArticleAbstractTransform articleAbstractTransform;
	
	static final String TAG = "ZhiyueModel";

	/**
	 * Public flag set to true by preProcessAppStartup when a startup user arrives without a region
	 * while the previously cached user had one. Nothing in this class sets it back to false.
	 */
	public boolean mayRegionCovered;

	/**
	 * Location handed in through setLocation; this class only stores it and returns it.
	 */
	AMapLocation location;
	
	/**
	 * Stores the identity, settings and system objects and configures ZhiyueApi. No manager is
	 * built here; initManager or the lazy getters do that later.
	 */
	public ZhiyueModel(String appId, String appkey, String channelName, String imei, String secret, SystemManagers systemManagers, UserSettings userSettings, boolean newsListSummary) {
		// startTime is shared with every lazy getter. Here it is reset around each step, so each
		// elapsed time logged under TAG1 covers just that step.
		startTime = SystemClock.uptimeMillis();
		Log.e(TAG1, "model   " +(SystemClock.uptimeMillis()-startTime));
		startTime = SystemClock.uptimeMillis();
		this.appId = appId;
		this.userSettings = userSettings;
		this.systemManagers = systemManagers;
		this.needSummary = newsListSummary;
		String apkVersion = systemManagers.getVerName();
		boolean isBan = userSettings.isVipBaned();
		// Configures ZhiyueApi with the app id, device id, the version name read from
		// SystemManagers, the key, channel and secret, and the VIP and VIP-ban flags read from
		// UserSettings. This has to happen before any ZhiyueApi.getInstance() call made by the
		// methods below.
		ZhiyueApi.set(appId, imei, apkVersion, appkey, channelName, userSettings.isVip(), isBan, systemManagers, userSettings, secret);
		// Cleared so that appVerion fetches the version on its first call, unless
		// preProcessAppStartup stores one first.
		appVersion = null;
		Log.e(TAG1, "model   " +(SystemClock.uptimeMillis()-startTime));	

		startTime = SystemClock.uptimeMillis();
	
		Log.e(TAG1, "model   " +(SystemClock.uptimeMillis()-startTime));	
		startTime = SystemClock.uptimeMillis();	
	}
	/**
	 * Builds a fixed set of managers ahead of use. Each getter builds its own dependencies;
	 * getClipManager, for example, also creates the article, user, app-counts and app-clip
	 * managers and the HTML parser. Call order therefore only decides which getter pays the
	 * creation cost. Managers left out here, such as the contrib, message and grab managers, are
	 * created on their first getter call.
	 */
	public void initManager(){
		getAppCountsManager();	
		getUserManager();
		getAppResBuilder();
		getArticleManager();
		getClipManager();
		getCardMetaBuilder();
		getAppPortalItemsNewManager();
		getUserFeedManager();
		
		getOrderManagers();
		
		getStreetMoreClipManager();
		

		

		getScoreRulesManager();
		
	}
	
	
	/**
	 * Built once from the shared HtmlParserImpl and its size. The resource builder and the clip,
	 * feed, card and order managers all receive this one instance.
	 */
	private ArticleAbstractTransform getArticleAbstractTransform() {
		if(articleAbstractTransform == null) {
			articleAbstractTransform = new ArticleAbstractTransform(getHtmlParserImpl().getSize(), getHtmlParserImpl());
		}
		return articleAbstractTransform;
	}

	
	
	/**
	 * Timestamp reused by every lazy getter to log construction time. Each getter overwrites it,
	 * so it only holds a meaningful start time right after the assignment that comes before a log
	 * call.
	 */
	long startTime = SystemClock.uptimeMillis();
	/**
	 * Tag for the timing messages; they are written with Log.e even though they are not errors.
	 */
	String TAG1 = "ZhiyueApplication1";
	/**
	 * Created on first call and cached in the field. Later calls return the same object. The same
	 * pattern of null check, timed construction and return is used by the manager getters below,
	 * and none of them is synchronized.
	 */
	public ArticleManager getArticleManager() {
		if (articleManager == null) {
			
			startTime = SystemClock.uptimeMillis();
			articleManager = new ArticleManager();
			Log.e(TAG1, "model  getArticleManager " +(SystemClock.uptimeMillis()-startTime));
			
		}
		return articleManager;
	}

	/**
	 * Built from the Android location manager and the context supplied by SystemManagers.
	 * postContribute, updateContribute and the discover-user managers all use this one detector.
	 */
	public LocationDetecter getLocationDetector() {
		if (locationDetector == null) {
			startTime = SystemClock.uptimeMillis();
 			locationDetector = new LocationDetecter(systemManagers.getLocationManager(),systemManagers.getContext());
 			Log.e(TAG1, "model  getLocationDetector " +(SystemClock.uptimeMillis()-startTime));
		}

		return locationDetector;
	}

	/**
	 * Receives both the startup column list and the user's own navigation clips from
	 * preProcessAppStartup. Many other managers take this same instance in their constructors.
	 */
	public AppClipManager getAppClipManager() {
		if (appClipManager == null) {
			startTime = SystemClock.uptimeMillis();
			appClipManager = new AppClipManager();
			Log.e(TAG1, "model  getAppClipManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return appClipManager;
	}

	/**
	 * Gets the full screen width in raw pixels from getMaxWidthPixels. The clip, feed and card
	 * managers get the density-independent width from getMaxArticleImageWidth instead.
	 */
	public AppResBuilder getAppResBuilder() {
		if (appResBuilder == null) {
			startTime = SystemClock.uptimeMillis();
			appResBuilder = new AppResBuilder(getArticleAbstractTransform(), getHtmlParserImpl(), getMaxWidthPixels());
			Log.e(TAG1, "model  getAppResBuilder " +(SystemClock.uptimeMillis()-startTime));
		}
		return appResBuilder;
	}

	/**
	 * Backs the select and group more-clip getters and setters further down.
	 */
	public StreetMoreClipManager getStreetMoreClipManager() {
		if (streetMoreClipManager == null) {
			startTime = SystemClock.uptimeMillis();
			streetMoreClipManager = new StreetMoreClipManager();
			Log.e(TAG1, "model  getStreetMoreClipManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return streetMoreClipManager;
	}

	/**
	 * Returns the cached version without fetching, so it can be null; appVerion fetches one when
	 * it is missing.
	 */
	public AppVersion getAppVersion() {
		return appVersion;
	}
	
	
	/**
	 * Only IOException and DataParserException are caught. Any other exception from ZhiyueApi
	 * reaches the caller.
	 */
	public MixFeedItemBvo getSquareAD() {
		try {
			return ZhiyueApi.getInstance().getSquareAD();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return null; // 广告不是必须要的，网络问题挂了就算了
	}
	
	
	/**
	 * Built once with a constant argument and shared by most managers. Its getSize() also sizes
	 * the ArticleAbstractTransform, so the two stay consistent.
	 */
	public HtmlParserImpl getHtmlParserImpl() {
		if (htmlParserImpl == null) {
			
			long start =System.currentTimeMillis();
			htmlParserImpl = new HtmlParserImpl(320);
			long stop =System.currentTimeMillis() ;
			Log.e("ZhiyueApplication1", "getHtmlParserImpl time is "+(stop-start));
		}
		return htmlParserImpl;
	}


	public boolean isMayRegionCovered() {
		return mayRegionCovered;
	}

	/**
	 * Returns the lock that loadAppResource and getAppResource use around appResource.
	 */
	public ReentrantReadWriteLock getRwAppResLocker() {
		return rwAppResLocker;
	}

	/**
	 * Returns the lock that the build-parameter load and get methods use around buildParam.
	 */
	public ReentrantReadWriteLock getRwBuildParamLocker() {
		return rwBuildParamLocker;
	}

	/**
	 * Never returns null: when no digest has been saved, a new empty TreeMap is returned.
	 * updateAppDigest merges into this map, and appStartup serialises it as the digest sent with
	 * the request.
	 */
	public Map<String, String> getAppDigest() {
		Map<String, String> map = ZhiyueApi.getInstance().getSavedAppDigestMap();
		if (map == null) {
			map = new TreeMap<String, String>();
		}
		return map;
	}

	

	public AuthHandler getAuthHandler() {
		return ZhiyueApi.getInstance().getAuthHandler();
	}

	/**
	 * Only ZhiyueApi is updated. Unlike the login paths, this does not call
	 * UserManager.handleTokenChanged.
	 */
	public void setNewToken(String newToken) {
		ZhiyueApi.getInstance().setNewToken(newToken);
	}

	/**
	 * uploadImage and ChattingMessageUserManager both upload through this one instance.
	 */
	public QiniuUploadManager getQiniuUploadManager() {
		if (qiniuUploadManager == null) {
			startTime = SystemClock.uptimeMillis();
			qiniuUploadManager = new QiniuUploadManager();
			Log.e(TAG1, "model  getQiniuUploadManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return qiniuUploadManager;
	}

	/**
	 * Depends on the app-clip manager and is cleared in clearOnUserChanged.
	 */
	public SpManagers getSpManagers() {
		if (spManagers == null) {
			startTime = SystemClock.uptimeMillis();
			spManagers = new SpManagers(getAppClipManager());
			Log.e(TAG1, "model  getSpManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return spManagers;
	}

	/**
	 * Takes the user manager, which is created first if it does not exist yet.
	 */
	public PortalRegionListManager getPortalRegionListManager() {
		if (portalRegionListManager == null) {
			startTime = SystemClock.uptimeMillis();
			portalRegionListManager = new PortalRegionListManager(getUserManager());
			Log.e(TAG1, "model  getPortalRegionListManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return portalRegionListManager;
	}

	public SystemManagers getSystemManagers() {
		return systemManagers;
	}

	/**
	 * Unlike the other manager getters, its construction is not timed or logged.
	 */
	public UserFollowManager getUserFollowManager() {
		if (userFollowManager == null) {
			userFollowManager = new UserFollowManager();
		}
		return userFollowManager;
	}

	/**
	 * Shorthand that passes an empty clipId to the five-argument form.
	 */
	public ActionMessage commitUserClick(String lastClick, String click, String itemId, String action) throws HttpException, DataParserException {
		return commitUserClick(lastClick, click, itemId, action, "");
	}

	
	public ActionMessage commitUserClick(String lastClick, String click, String itemId, String action, String clipId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitUserClick(lastClick, click, itemId, action, clipId);
	}

	public ActionMessage commitUserClick(String id, String act, String target) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitUserClick(id, act, target);
	}

	/**
	 * Despite the distinct name, this reaches a four-argument ZhiyueApi.commitUserClick. The
	 * three-argument commitUserClick above goes to another overload.
	 */
	public ActionMessage commitUserClick1(String id, String act, String url, String userId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitUserClick(id, act, url, userId);
	}

	public ActionMessage traceSMS(String act, String type, String to, String reason) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().traceSMS(act, type, to, reason);
	}

	public ActionMessage commitSetting(String key, String value) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitSetting(key, value);
	}

	/**
	 * Built with the card builder and the needSummary flag given to the constructor.
	 */
	public CuttUserDataManager getCuttUserDataManager() {
		if (cuttUserDataManager == null) {
			startTime = SystemClock.uptimeMillis();
			cuttUserDataManager = new CuttUserDataManager(getCardMetaBuilder(), needSummary);
			Log.e(TAG1, "model  getCuttUserDataManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return cuttUserDataManager;
	}

	/**
	 * Built from UserSettings. preProcessAppStartup resets its counts for the current user id, and
	 * clearOnUserChanged calls reset on it.
	 */
	public AppCountsManager getAppCountsManager() {
		if (appCountsManager == null) {
			startTime = SystemClock.uptimeMillis();
			appCountsManager = new AppCountsManager(userSettings);
			Log.e(TAG1, "model  getAppCountsManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return appCountsManager;
	}

	public MyExtensionDataManager getMyExtensionDataManager() {
		if (myExtensionDataManager == null) {
			startTime = SystemClock.uptimeMillis();
			myExtensionDataManager = new MyExtensionDataManager();
			Log.e(TAG1, "model  getMyExtensionDataManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return myExtensionDataManager;
	}
	/**
	 * Synchronized, so concurrent callers run one at a time and later ones see the cached value.
	 * Only a non-null response is cached; after a null, the next call asks ZhiyueApi again. Once a
	 * value is cached, the type argument is ignored.
	 */
	public synchronized SocialShare getShareShareApp(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		if (shareApp == null) {
			SocialShare ss = ZhiyueApi.getInstance().getShareShareApp(type);;
			if (ss != null) {
				shareApp = ss;
			}
		}
		return shareApp;
	}


	/**
	 * Returns the cached share data without fetching; it is null until getShareShareApp has
	 * succeeded.
	 */
	public SocialShare getShareApp() {
		return shareApp;
	}
	

	public void resetUserAgent(String userAgent) {
		ZhiyueApi.getInstance().resetUserAgent(userAgent);
	}

	public PortalAppsManager getPortalAppsManager() {
		if (portalAppsManager == null) {
			startTime = SystemClock.uptimeMillis();
			portalAppsManager = new PortalAppsManager();	
			Log.e(TAG1, "model  getPortalAppsManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return portalAppsManager;
	}

	/**
	 * Gets the shared uploader plus the absolute paths of the app's audio and image directories
	 * from SystemManagers.
	 */
	public ChattingMessageUserManager getChattingMessageManagers() {
		if (chattingMessageManagers == null) {
			startTime = SystemClock.uptimeMillis();
			chattingMessageManagers = new ChattingMessageUserManager(getQiniuUploadManager(), systemManagers.getAppAudioDir().getAbsolutePath(), systemManagers.getAppImageDir().getAbsolutePath());
			Log.e(TAG1, "model  getChattingMessageManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return chattingMessageManagers;
	}
	/**
	 * Returns the screen width in dp minus 40. For example, 1080 pixels at density 3.0 gives 360,
	 * and 360 - 40 = 320. The division is cast to int before the subtraction, so any fraction is
	 * dropped.
	 */
	public int getMaxArticleImageWidth() {
		DisplayMetrics dm = systemManagers.getDisplayMetrics();
		return ((int)(dm.widthPixels / dm.density)) - 40;
	}

	
	  /**
		 * 获取最大图片宽度的像素值
		 */
		public int getMaxWidthPixels() {
			// Raw pixel width, not scaled by density. At 1080 px and density 3.0 this gives 1080,
			// where getMaxArticleImageWidth gives 320.
			return systemManagers.getDisplayMetrics().widthPixels;
		}
	
	/**
	 * Only forwards the flag to ZhiyueApi; UserSettings is not touched here.
	 */
	public void setIsVip(boolean isVip) {
		ZhiyueApi.getInstance().setIsVip(isVip);
	}
	public boolean isVipBaned() {
		return ZhiyueApi.getInstance().isVipBaned();
	}

	/**
	 * Runs startup processing first, with the caller's navigation flags, so the user, clips and
	 * counts reflect the new account. Only then, if the response carries a non-blank token, is the
	 * token installed on ZhiyueApi and the user manager told. A null response passes through
	 * preProcessAppStartup without effect and is returned as null.
	 */
	public AppStartup login(String account, String password, String checkcode, boolean isNav, boolean isFixNav) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueApi.getInstance().login(account, password, checkcode);
		this.preProcessAppStartup(appStartup, false, isNav, isFixNav);
		if (appStartup != null && StringUtils.isNotBlank(appStartup.getToken())) {
			ZhiyueApi.getInstance().setNewToken(appStartup.getToken());
			getUserManager().handleTokenChanged();
		}
		return appStartup;
	}

	public Message2MeListBvo getMessage2Me(ContentProviderTemplateMethod.ExcuteType type, String cursor, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return ZhiyueApi.getInstance().getMessage2Me(type, cursor, size, userId);
	}
	public CommentMessageListBvo getComment2Me(ContentProviderTemplateMethod.ExcuteType type, String cursor, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return ZhiyueApi.getInstance().getComment2Me(type, cursor, size, userId);
	}
	public List<MyCommentBvo> getUserComments(String userId, String type, String size, String cursor) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getUserComments(userId, type, size, cursor);
	}

	/**
	 * Applies the logout response like a startup. It then sets token, salt and app key on
	 * ZhiyueApi to empty strings, even when the response is null. Unlike login, it does not call
	 * handleTokenChanged.
	 */
	public AppStartup logout(String checkcode, boolean isNav, boolean isFixNav) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueApi.getInstance().logout(checkcode);
		this.preProcessAppStartup(appStartup, false, isNav, isFixNav);
		ZhiyueApi.getInstance().setNewToken("");
		ZhiyueApi.getInstance().setNewSalt("");
		ZhiyueApi.getInstance().setNewAppKey("");

		return appStartup;
	}

	/**
	 * Spreads one startup-shaped response over the model. A null response does nothing. Each
	 * section is applied only when it is present, so a partial response keeps the earlier values
	 * of the sections it lacks; the exceptions are talentRuleUrl and downloadUrl, which are
	 * overwritten even with null. Order matters: the region check reads the old user before
	 * setUser replaces it, and the counts reset reads getUserId() after the new user is set.
	 */
	private void preProcessAppStartup(AppStartup appStartup, boolean defaultAppStartUp, boolean isNav, boolean isFixNav) {
		if (appStartup != null) {
			// For a default startup only, the navigation flags come from the response's build
			// parameters and override the caller's values. Every caller in this class except
			// appStartup passes false here and keeps its own flags. For example, isNav false from
			// the caller, with defaultAppStartUp true and a build param for which AppParams.isNav
			// is true, gives true for both clip lists below.
			if (defaultAppStartUp && appStartup.getBuildParam() != null) {
				isNav = AppParams.isNav(appStartup.getBuildParam());
				isFixNav = AppParams.isFixNav(appStartup.getBuildParam());
			}

			// 处理version
			AppVersion version = appStartup.getVersion();
			if (version != null) {
				appVersion = version;
			}

			// 处理navi
			List<ClipMeta> items = appStartup.getColumns();
			// Columns from the response become the startup clip list, built with the navigation
			// flags chosen above.
			if (items != null) {
				ClipMetaList navi = new ClipMetaList(items, isNav, isFixNav);
				getAppClipManager().setStartupAppClips(navi);
				
				Log.d(TAG, "setStartupAppClips size = " + navi.size());
			}

			// 处理user
			VoUserMe voUserMe = appStartup.getUser();
			if (voUserMe != null) {
				// Checked before setUser, so getUser() still returns the previous user. A new user
				// without a region replacing one that had a region raises mayRegionCovered.
				if (voUserMe.getRegion() == null) {
					if (this.getUser() != null && this.getUser().getRegion() != null) {
						mayRegionCovered = true;
					}
				}

				// The User is rebuilt from the response and replaces the cached one, and the
				// vendors are stored along with it.
				User user = new User(voUserMe);
				getUserManager().setUser(user);
				getUserManager().setVendors(voUserMe.getVendors());

				List<ClipMeta> navitems = voUserMe.getNavi();
				// The user's own navigation, when present, goes to setAppClips, separately from
				// the startup columns set above.
				if (navitems != null) {
					ClipMetaList userNavi = new ClipMetaList(navitems, isNav, isFixNav);
					getAppClipManager().setAppClips(userNavi);
				}
				// Reads the user back from the user manager after setUser and connects IM with its
				// token. Both callbacks are empty, so the outcome of the connection is not
				// observed here.
				if (StringUtils.isNotBlank(this.getUser().getImToken())) {
					RongCloudWrapper.connect(this.getUser().getImToken(), this.getUser(), new RongCloudWrapper.ConnectCallback() {
						@Override
						public void onSuccess() {
						}
						@Override
						public void onFailed() {
						}
					});
				}
			}

			// 处理feed
			VoUserFeeds feed = appStartup.getFeed();
			// A feed is offered only when it has at least one item. A null or empty item list
			// leaves the user feed manager as it was, and ifNullThenSetUserFeed is what decides
			// whether an existing feed is kept.
			if (feed != null&&feed.getItems()!= null&&feed.getItems().size()>0) {
				getUserFeedManager().ifNullThenSetUserFeed(feed);
			}

			// contrib
			ContribWithUserBvo defaultContrib = appStartup.getContrib();
			// The contribution list is parsed with the shared HTML parser and the dp image width,
			// then filed under ContribType.ALL through ifNullThenSet.
			if (defaultContrib != null) {
				Log.d(TAG, "get contrib in appStartup");
				getContribManagers().ifNullThenSet(ContribProvider.ContribType.ALL, new ContribList(defaultContrib, getHtmlParserImpl(), getMaxArticleImageWidth()));
			}
			// build param
			BuildParam buildData = appStartup.getBuildParam();
			// Replaces the cached build parameters that getBuildParam and the load methods return.
			if (buildData != null) {
				this.buildParam = buildData;
			}

			// app resource
			AppResourceBvo appres = appStartup.getResources();
			// Built through AppResBuilder and assigned to appResource, the same field that
			// loadAppResource replaces.
			if (appres != null) {
				appResource = getAppResBuilder().build(appres);
			}
			// counts
			AppCounts counts = appStartup.getCounts();
			if (counts != null) {
				// Uses the id of the user set above. Counts are reset for the account in this
				// response, or for the previously cached user when the response has no user.
				getAppCountsManager().resetNewAppCounts(getUserId(), counts);
			}

			//字段有值重置dmUrl
			VoSetting vosetting = appStartup.getSetting();
			// A non-blank dmURL is trimmed and saved to UserSettings as the host query URL only
			// when it differs from the saved value. For example, a padded value is stored trimmed,
			// and a later identical value causes no write.
			if (vosetting != null && StringUtils.isNotBlank(vosetting.getDmURL())){
				UserSettings settings = this.systemManagers.getUserSettings();
				String lastSaveDm = settings.getHostQueryUrl();
				String newdm = vosetting.getDmURL().trim();
				if (!newdm.equals(lastSaveDm)) {
					settings.setHostQueryUrl(newdm);
				}
			}
			//ScoreRules 字段有值重置scoreRules
			List<ScoreRuleItem> scoreRules = appStartup.getScoreRules();
			// An empty or missing list keeps the rules that ScoreRulesManager already holds.
			if (scoreRules != null && scoreRules.size() > 0){
				this.getScoreRulesManager().setScoreRules(new ScoreRules(scoreRules));
			}

			MixFeedBvo mixFeedBvo = appStartup.getItems();

			// Portal items go to AppPortalItemsNewManager whenever the section is present.
			if (mixFeedBvo != null) {
				getAppPortalItemsNewManager().setAppPortalItems(mixFeedBvo);
			}


			// Merges the response digest into the saved one; a null or blank digest changes
			// nothing.
			this.updateAppDigest(appStartup.getDigest());
			
			
			// Both URLs are assigned even when the response lacks them. A startup without them
			// makes getTalentRuleUrl and getDownloadUrl return null.
			this.talentRuleUrl = appStartup.getTalentRuleUrl();
			
			this.downloadUrl = appStartup.getDownloadUrl();  
			
			
		}
	}
	
	
	/**
	 * Merges a JSON object of key/value strings into the saved digest map and saves it through
	 * ZhiyueApi only when something changed. Blank new values never overwrite, and parse and save
	 * failures are swallowed. Example: saved {a:1, b:2} and new {a:1, b:3, c:blank} update b to 3,
	 * skip a because it is unchanged and c because it is blank, and save once.
	 */
	private void updateAppDigest(String newDigest) {
		boolean bNeedSave = false;
		Map<String, String> savedDigest = getAppDigest();
		if (StringUtils.isNotBlank(newDigest)) {
			Map<String, String> newDigestMap = null;
			try {
				newDigestMap = (new MetaParser(new JsonParser())).toMap(newDigest);
			} catch (Exception e) {

			}

			if (newDigestMap != null) {
				for (Map.Entry<String, String> entry : newDigestMap.entrySet()) {
					if (StringUtils.isNotBlank(entry.getValue()) && !StringUtils.equals(entry.getValue(), savedDigest.get(entry.getKey()))) {
						savedDigest.put(entry.getKey(), entry.getValue());
						bNeedSave = true;
					}
				}
			}
		}

		if (bNeedSave) {
			try {
				String appdigest = JsonWriter.writeValue(savedDigest);
				ZhiyueApi.getInstance().saveNewAppDigest(appdigest);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Fetches score rules only when none are held yet. Any failure is ignored, so the rules stay
	 * null until a startup response or a later call supplies them.
	 */
	public void initAppStartupFetchLocal() {
		ScoreRules scoreRule = this.getScoreRulesManager().getScoreRules();
		if (scoreRule == null) {
			try {
				this.getScoreRulesManager().fetchScoreRules();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Fetches and builds the resource outside the lock, then swaps it in under the write lock. A
	 * null result from ZhiyueApi keeps and returns the cached resource, which may itself be null.
	 * Exceptions from the fetch propagate before the lock is taken and leave the cache unchanged.
	 */
	public AppResource loadAppResource(ContentProviderTemplateMethod.ExcuteType excuteType, String asyncArg) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		AppResourceBvo appRes = ZhiyueApi.getInstance().appResource(excuteType, asyncArg);
		AppResource app = null;
		if (appRes != null) {
			app = getAppResBuilder().build(appRes);
		}
		try {
			rwAppResLocker.writeLock().lock();
			if (app != null) {
				appResource = app;
			} else {
				app = appResource;
			}
			return app;
		} finally {
			rwAppResLocker.writeLock().unlock();
		}
	}

	/**
	 * The read lock lets readers run together while blocking them during the swap in
	 * loadAppResource.
	 */
	public AppResource getAppResource() {
		try {
			rwAppResLocker.readLock().lock();
			return appResource;
		} finally {
			rwAppResLocker.readLock().unlock();
		}
	}

	/**
	 * First refreshes the app resource with appId as its argument and ignores any failure. Then it
	 * fetches the build parameters under the write lock. A null fetch returns the cached value
	 * instead, and an exception from the fetch propagates with the cache unchanged. The resource
	 * load finishes before the build-param lock is taken, so the two locks are not held together
	 * here.
	 */
	public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		try {
			try {
				loadAppResource(excuteType, appId);
			} catch (Exception e) {
				// ignore
			}
			rwBuildParamLocker.writeLock().lock();
			BuildParam param = ZhiyueApi.getInstance().buildParam(excuteType, appId);
			if (param != null) {
				buildParam = param; 
			} else {
				param = buildParam;
			}
			return param;
		} finally {
			rwBuildParamLocker.writeLock().unlock();
		}
	}
	
	/**
	 * Differs from the one-argument form in three ways. The write lock is also held during the
	 * resource load. asyncArgs replaces appId in both calls. The fetched value is returned as it
	 * is, without updating buildParam or falling back to it on null.
	 */
	public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType excuteType, String asyncArgs) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		
		try {
			// Holding the build-param lock while loadAppResource takes the app-resource lock gives
			// the order build-param then app-resource, the same order getLocalBuildParam uses.
			rwBuildParamLocker.writeLock().lock();
			try {
				loadAppResource(excuteType, asyncArgs);
			} catch (Exception e) {
				// ignore
			}
			return ZhiyueApi.getInstance().buildParam(excuteType, asyncArgs);
		} finally {
			rwBuildParamLocker.writeLock().unlock();
		}
		
	}


	/**
	 * Loads from local storage only when nothing is cached. The write lock is taken even when a
	 * value is cached, so the null check and the fill cannot interleave with another writer.
	 */
	public BuildParam fetchLocalBuildParam() throws DataParserException, NetworkUnusableException, IOException, HttpException {
		try {
			rwBuildParamLocker.writeLock().lock();
			if (buildParam == null) {
				buildParam = ZhiyueApi.getInstance().buildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
			}
			return buildParam;
		}  finally {
			rwBuildParamLocker.writeLock().unlock();
		}
	}

	/**
	 * Like fetchLocalBuildParam, but also loads an app resource locally when getAppResource
	 * returns null. That inner load takes the app-resource locks while the build-param write lock
	 * is held.
	 */
	public BuildParam getLocalBuildParam() throws DataParserException, NetworkUnusableException, IOException, HttpException {
		try {
			rwBuildParamLocker.writeLock().lock();
			if (buildParam == null) {
				buildParam = ZhiyueApi.getInstance().buildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
			}
			AppResource appRes = getAppResource();
			if (appRes == null) {
				loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
			}
			return buildParam;
		}  finally {
			rwBuildParamLocker.writeLock().unlock();
		}
	}
	/**
	 * Returns null until a load method or a startup response has set buildParam.
	 */
	public BuildParam getBuildParam() {
		try {
			rwBuildParamLocker.readLock().lock();
			return buildParam;
		} finally {
			rwBuildParamLocker.readLock().unlock();
		}
	}


	/**
	 * Serialises the saved digest map to JSON and sends it with the query; if serialisation fails,
	 * an empty string is sent. The response is processed with the caller's defaultAppStartUp flag.
	 * This is the only caller of preProcessAppStartup in this class that may pass true.
	 */
	public AppStartup appStartup(String query, boolean defaultAppStartUp, boolean isNav, boolean isFixNav) throws HttpException, DataParserException {
		String appDigest = "";
		try {
			appDigest = JsonWriter.writeValue(getAppDigest());
		} catch (Exception e) {
			// ignore
		}
		AppStartup appStartup = ZhiyueApi.getInstance().appStartup(query, appDigest);;
		this.preProcessAppStartup(appStartup, defaultAppStartUp, isNav, isFixNav);
		
		
		return appStartup;
	}

	/**
	 * Fetches only when nothing is cached. A version stored by preProcessAppStartup is returned
	 * without a request, and a null fetch result means the next call tries again.
	 */
	public AppVersion appVerion() throws NetworkUnusableException, IOException, HttpException, DataParserException {
		if (appVersion == null) {
			appVersion = ZhiyueApi.getInstance().appVerion();
		}
		return appVersion;
	}
	
	public boolean getStream(String url,OutputStream os,HttpUtils.GetStreamCallback callback) throws HttpException{
		return ZhiyueApi.getInstance().getStream(url, os, callback);
	}
	public File getAudio(String url) throws HttpException {
		return ZhiyueApi.getInstance().getAudio(url);
	}

	public ArticleComment uploadAudio(String filePath, String minType, String durationSec, String itemId, String cmtId, String attachment) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().uploadAudio(filePath, minType, durationSec, itemId, cmtId, attachment);
	}

	/**
	 * Images go through the QiniuUploadManager instance rather than ZhiyueApi, with the rotation
	 * passed along with the local path.
	 */
	public ActionMessage uploadImage(String localPath, int rotate) throws HttpException, DataParserException {
		// upload to qiniu
		return getQiniuUploadManager().upload(localPath, rotate);
	}


	/**
	 * Both contribution calls attach the result of detect(false) on the shared location detector,
	 * taken at the moment of each post.
	 */
	public ActionMessage postContribute(String content, String imgId, String target) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().postContribute(content, imgId,getLocationDetector().detect(false), target);
	}

	public ActionMessage updateContribute(String itemId, String content, String imgId, String target) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().updateContribute(itemId, content, imgId,getLocationDetector().detect(false), target);
	}

	public boolean feedback(String feedback) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().feedback(feedback);
	}
	/**
	 * Each share method wraps whatever ZhiyueApi returns in a new ActionMessage.
	 */
	public ActionMessage shareArticle(String articleId, String itemId, String target, String desc, String img, int type) throws HttpException, DataParserException {
		return new ActionMessage(ZhiyueApi.getInstance().shareArticle(articleId, itemId, target, desc, img, type));
	}
	
	
	public ActionMessage shareCoupon(String itemId, String target, String desc, String img, int privateItem) throws HttpException, DataParserException {
		return new ActionMessage(ZhiyueApi.getInstance().shareCoupon(itemId, target, desc, img, privateItem));	
	}
	public ActionMessage shareUser(String userId, String msg, String target, String shareObj) throws HttpException, DataParserException {
		return new ActionMessage(ZhiyueApi.getInstance().shareUser(userId, msg, target, shareObj));
	}
	public ActionMessage shareApp(String msg, String target) throws HttpException, DataParserException {
		return new ActionMessage(ZhiyueApi.getInstance().shareApp(msg, target));
	}
	/**
	 * The user is queried again from the server only when isRefresh is set. The unbind result is
	 * returned either way, but a failing re-query throws instead of returning it.
	 */
	public boolean unbind(String target, boolean isRefresh, boolean isNav, boolean isFixNav) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		boolean ok = ZhiyueApi.getInstance().unbind(target);
		if (isRefresh) {
			getUserManager().queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, isNav, isFixNav);
		}
		return ok;
	}

	public Vendors getVendors() {
		return getUserManager().getVendors();
	}

	/**
	 * Goes through getUserManager, so the user manager is created on first use. The result is null
	 * when no user has been set.
	 */
	public User getUser() {
		return getUserManager().getUser();
	}

	/**
	 * A missing user counts as anonymous, so this is true whenever no user is cached.
	 */
	public boolean isUserAnonymous() {
		User user = getUser();
		return user == null || user.isAnonymous();
	}

	public User queryUser(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav, boolean isFixNav) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return getUserManager().queryUser(excuteType, isNav, isFixNav);
	}
	
	/**
	 * Looks up another user by id, unlike the overload above, which queries the current user.
	 */
	public User queryUser(String userId, ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return getUserManager().getUser(userId, excuteType);
	}
	
	public ActionMessage commentArticle(String itemId, String replyTo, String msg, String location, boolean toMp, String target,String atIds) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commentArticle(itemId, replyTo, msg, location, toMp, target, atIds);
	}

	
	public ActionMessage commentGrab(String content) throws HttpException, DataParserException{
		return ZhiyueApi.getInstance().commentGrab(content);
	}
	
	/**
	 * Null when no user is cached; isMe compares its argument against this value.
	 */
	public String getUserId() {
		User user = getUser();
		return user != null ? user.getId() : null;
	}

	public boolean isMe(String userId) {
		return StringUtils.equals(userId, getUserId());
	}

	public String getUserAvatar() {
		User user = getUser();
		return user != null ? user.getAvatar() : null;
	}

	/**
	 * The article's local agree state is updated through ArticleManager only when the server
	 * returns code 0. Other codes leave the article untouched and reach the caller in the result.
	 */
	public LikeResult agreeArticle(Article article, boolean on) throws HttpException, DataParserException {
		LikeResult result = ZhiyueApi.getInstance().agreeArticle(article.getId(), article.getItemId(), on ? "1" : "0");
		if (result.getCode() == 0) {
			ArticleManager.setUserAgree(article, on, getUser());
		}
		return result;
	}

	/**
	 * On code 0, the star state is set and, when starring, the article is also added to the liked
	 * list, like likeArticle does; removing the star takes it out, like dislikeArticle does.
	 * Failures of that list update are logged and swallowed.
	 */
	public LikeResult starArtcle(Article article, boolean on, boolean reset) throws HttpException, DataParserException {
		LikeResult result = ZhiyueApi.getInstance().starArticle(article.getId(), on ? "1" : "0", reset);
		if (result.getCode() == 0) {
			ArticleManager.setUserStar(article, on);
			// The liked-list addition needs both content and an item id. A star on an article
			// missing either is recorded on the article only.
			if (on && article.getContent() != null && article.getItemId() != null){
				try {
					getMyLikedManager().likeArticle(article);

				} catch (NetworkUnusableException e) {
					Log.d("ZhiyueModle","NetworkUnusableException - "+ e.getMessage());
				} catch (IOException e) {
					Log.d("ZhiyueModle","IOException - "+ e.getMessage());
				}
			} else if (!on) {
				getMyLikedManager().cancelLikeArticle(article.getItemId());
			}
		}
		return result;
	}

	/**
	 * On code 0, the article's liked value is set to 1 (dislike sets -1 and reset sets 0). An
	 * article with content and an item id is also added to the liked list. Network and IO failures
	 * of that addition are logged and dropped, so the server code is still returned.
	 */
	public int likeArticle(final Article article, boolean reset) throws DataParserException, HttpException {
		LikeResult result = ZhiyueApi.getInstance().likeArticle(article.getId(), reset);
		int code = result.getCode();
		if (code == 0) {
			ArticleManager.setUserLikedOnly(article, 1);
			if (article.getContent() != null && article.getItemId() != null){
				try {
					getMyLikedManager().likeArticle(article);
				} catch (NetworkUnusableException e) {
					Log.d("ZhiyueModle","NetworkUnusableException - "+ e.getMessage());
				} catch (IOException e) {
					Log.d("ZhiyueModle","IOException - "+ e.getMessage());
				}
			}

		}
		return code;
	}

	/**
	 * On code 0, sets the liked value to -1 and removes the item from the liked list by item id.
	 */
	public int dislikeArticle(Article article) throws HttpException, DataParserException {
		LikeResult result = ZhiyueApi.getInstance().dislikeArticle(article.getId());
		int code = result.getCode();
		if (code == 0) {
			ArticleManager.setUserLikedOnly(article, -1);
			getMyLikedManager().cancelLikeArticle(article.getItemId());
		}
		return code;
	}

	/**
	 * Same as dislikeArticle, but the liked value becomes 0.
	 */
	public int resetArticle(Article article) throws DataParserException, HttpException {
		LikeResult result = ZhiyueApi.getInstance().resetArticle(article.getId());
		int code = result.getCode();
		if (code == 0) {
			ArticleManager.setUserLikedOnly(article, 0);
			getMyLikedManager().cancelLikeArticle(article.getItemId());
		}
		return code;
	}

	public TopicListMainBean getHotArticles(String columnId, int length) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getHotArticles(columnId, length);
	}

	/**
	 * Sends the article's item id, not its id; tradeArticleItemId takes that item id directly.
	 */
	public ArticleBvo tradeArticle(Article article, boolean queryStatus) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().tradeArticle(article.getItemId(), queryStatus);
	}

	public ArticleBvo tradeArticleItemId(String article, boolean queryStatus) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().tradeArticle(article, queryStatus);
	}

	// 二手闲置重新曝光
	public VoActionResult secondHandReExposed(String itemId) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().secondHandReExposed(itemId);
	}

	/**
	 * Building it also creates the article, user, app-counts and app-clip managers, the transform
	 * and the parser if they do not exist yet, and passes them the dp image width.
	 */
	public ClipManager getClipManager() {
		if (clipManager == null) {
			startTime = SystemClock.uptimeMillis();
			clipManager = new ClipManager(getArticleManager(), getUserManager(), getAppCountsManager(), getAppClipManager(), getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth());
			Log.e(TAG1, "model  getClipManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return clipManager;
	}

	public CoverManager getCoverManager() {
		if (coverManager == null) {
			startTime = SystemClock.uptimeMillis();
			coverManager = new CoverManager();
			Log.e(TAG1, "model  getCoverManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return coverManager;
	}

	/**
	 * Depends on the clip manager and so on everything that manager needs. Startup feeds are
	 * handed to this instance.
	 */
	public UserFeedManager getUserFeedManager() {
		if (userFeedManager == null) {
			startTime = SystemClock.uptimeMillis();
			userFeedManager = new UserFeedManager(getAppClipManager(), getClipManager(), getArticleManager(), getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth(), needSummary);
			Log.e(TAG1, "model  getUserFeedManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return userFeedManager;
	}

	/**
	 * Used by the like, star, dislike and reset paths, and cleared in clearOnUserChanged.
	 */
	public MyLikedManager getMyLikedManager() {
		if (myLikedManager == null) {
			startTime = SystemClock.uptimeMillis();
			myLikedManager = new MyLikedManager(getUserManager(), getArticleManager(), getCardMetaBuilder(), needSummary);
			Log.e(TAG1, "model  getMyLikedManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return myLikedManager;
	}

	public MyArticleReverseManager getMyArticleReverseManager() {
		if (myArticleReverseManager == null) {
			startTime = SystemClock.uptimeMillis();
			myArticleReverseManager = new MyArticleReverseManager(getUserManager());
			Log.e(TAG1, "model  getMyArticleReverseManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return myArticleReverseManager;
	}

	/**
	 * Startup contributions are stored here through ifNullThenSet; it shares the parser and dp
	 * image width with the other managers.
	 */
	public ContribManagers getContribManagers() {
		if (contribManagers == null) {
			startTime = SystemClock.uptimeMillis();
			contribManagers = new ContribManagers(getHtmlParserImpl(), getMaxArticleImageWidth());
			Log.e(TAG1, "model  getContribManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return contribManagers;
	}

	/**
	 * CSS data, file name, file and local generation all come from ZhiyueApi; nothing is cached in
	 * this class.
	 */
	public VoCss getCss() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getCss();
	}

	public String getCssFileName() {
		return ZhiyueApi.getInstance().getCssFileName();
	}

	public File getCssFile() throws HttpException, IOException {
		return ZhiyueApi.getInstance().getCssFile();
	}

	public void genLocalCssFile() throws IOException {
		ZhiyueApi.getInstance().genLocalCssFile();
	}

	/**
	 * queryAppClips goes through AppClipManager. The typed getAppClips below asks ZhiyueApi
	 * directly and does not store its result in the manager.
	 */
	public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav, boolean isFixNav) throws GetAppClipsFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
		return getAppClipManager().queryAppClips(excuteType, isNav, isFixNav);
	}

	public ClipMetaList getAppClips(ContentProviderTemplateMethod.ExcuteType type, boolean isNav, boolean isFixNav) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return ZhiyueApi.getInstance().getAppClips(type, isNav, isFixNav);
	}

	public boolean setComplierAppClips(ClipMetaList items) {
		return getAppClipManager().setComplierAppClips(items);
	}

	public ClipMetaList getAppClips() {
		return getAppClipManager().getAppClips();
	}
	public ClipMetaList getGroupAppClips() {
		return getAppClipManager().getGroupAppClips();
	}
	
	public void setGroupAppClips(ClipMetaList appClips) {
		getAppClipManager().setGroupAppClips(appClips);
	}

	public boolean checkAndUpdateAppClips(boolean isNav, boolean isFixNav) {
		return getAppClipManager().checkAndUpdateAppClips(isNav, isFixNav);
	}

	public List<PushVO> getPush() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getPush();
	}

	/**
	 * Both detail reads return raw JSON text. They differ only in which ZhiyueApi method receives
	 * the id.
	 */
	public String getArticleDetailJSONFromId(String id, boolean comment, int page) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getArticleDetailJSONFromId(id, comment, page);
	}

	public String getArticleDetailJSONFromItemId(String id, boolean comment, int page) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getArticleDetailJSONFromItemId(id, comment, page);
	}

	public String getArticleGrabJSONFromId(String sn) throws HttpException, DataParserException{
		return ZhiyueApi.getInstance().getArticleGrabJSONFromId(sn);
	}
	
	public ActionMessage infoComment(String id, int type, String msg) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().infoComment(id, type, msg);
	}

	public List<String> informReasons() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().informReasons();
	}

	public boolean viewArticle(String target, String id, String loc, String watch, int kill, int os, int spam, String plugins) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().viewArticle(target, id, loc, watch, kill, os, spam, plugins);
	}

	public boolean viewClip(String id, int action, int module, int op, int area, String arg) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().viewClip(id, action, module, op, area, arg);
	}

	public boolean viewProduct(String target, String id, String pos, String act) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().viewProduct(target, id, pos, act);
	}

	public VoSearchResult searchMoreArticles(String keyword, String offset, String order) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().searchMoreArticles(keyword, offset, order);
	}

	/**
	 * An IOException yields an empty list instead of null. Other exceptions are not caught here.
	 */
	public List<Draft> getDraftHistory(DraftType type) {

		try {
			return ZhiyueApi.getInstance().getDraftHistory(type);
		} catch (IOException e) {
			return new ArrayList<Draft>();
		}
	}

	/**
	 * An IOException is swallowed, so callers are not told when the drafts fail to be stored.
	 */
	public void storeDraft(List<Draft> drafts, DraftType type) {
		try {
			ZhiyueApi.getInstance().storeDraft(drafts, type);
		} catch (IOException e) {

		}
	}

	public ActionMessage confirmContrib(String itemId, String clipId, String title, String cont, String imageId, String atIds) throws HttpException, DataParserException {

		return ZhiyueApi.getInstance().confirmContrib(itemId, clipId, title, cont, imageId, atIds);
	}
	
	public ActionMessage destoryContrib(String itemId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().destoryContrib(itemId);
	}
	
	
	/**
	 * Shortest form. It passes an empty tagInfoId and an empty issueId, which flow through the
	 * twelve- and thirteen-argument forms to ZhiyueApi with an empty address and a null linkUrl.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, int needContact, String tagId, String entry) throws HttpException, DataParserException {

		return postArticle(text, imageId, clipId, title, note, loc, target, "", needContact, tagId, entry, "");

	}

	/**
	 * Same as above with issueId and address supplied; tagInfoId becomes empty and linkUrl becomes
	 * null.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, int needContact, String tagId, String entry, String issueId, String address) throws HttpException, DataParserException {
		return postArticle(text, imageId, clipId, title, note, loc, target, "", needContact, tagId, entry, issueId, address);

	}

	/**
	 * tagInfoId becomes empty; every other field is supplied by the caller.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, int needContact, String tagId, String entry, String issueId, String address, String linkUrl) throws HttpException, DataParserException {
		return postArticle(text, imageId, clipId, title, note, loc, target, "", needContact, tagId, entry, issueId, address, linkUrl);

	}

    /**
     * Every postArticle overload ends here. Overloads that take needContact right after target
     * insert an empty tagInfoId, and those that take tagInfoId pass it through.
     */
    public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, String tagInfoId, int needContact, String tagId, String entry, String issueId, String address, String linkUrl) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().postArticle(text, imageId, clipId, title, note, loc, target, tagInfoId, needContact, tagId, entry, issueId, address, linkUrl);

    }  
	
	/**
	 * linkUrl is null here, whereas updateArticle uses an empty string for a missing link.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, String tagInfoId, int needContact, String tagId, String entry, String issueId, String address) throws HttpException, DataParserException {
        return postArticle(text, imageId, clipId, title, note, loc, target, tagInfoId, needContact, tagId, entry, issueId, address, null);

	}

	/**
	 * Adds an empty address and continues down the chain.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, String tagInfoId, int needContact, String tagId, String entry, String issueId) throws HttpException, DataParserException {
        return postArticle(text, imageId, clipId, title, note, loc, target, tagInfoId, needContact, tagId, entry, issueId, "");

	}

	/**
	 * Keeps the link but passes an empty address.
	 */
	public ActionMessage postArticleWithLink(String text, String imageId, String clipId, String title, String note, String loc, String target, String tagInfoId, int needContact, String tagId, String entry, String issueId, String linkUrl) throws HttpException, DataParserException {
        return postArticle(text, imageId, clipId, title, note, loc, target, tagInfoId, needContact, tagId, entry, issueId, "", linkUrl);

	}

	// 投稿二手闲置
	public SecondHandPostActionMessage postSecondHand(String text, String imageId, String clipId, String title, String note, String loc, String target, int needContact, String tagId, String entry, String issueId, String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel) throws HttpException, DataParserException {
		// The item type, trade type, prices and quality level travel as strings in one ZhiyueApi
		// call; nothing is cached locally.
		return ZhiyueApi.getInstance().postSecondHand(text, imageId, clipId, title, note, loc, target, needContact, tagId, entry, issueId, typeId, tradeType, salePrice, oldPrice, qualityLevel);
	}

	/**
	 * Delegates with an empty link.
	 */
	public ActionMessage updateArticle(String itemId, String title, String text, String name, String address, String phone) throws HttpException, DataParserException {
		return updateArticle(itemId, title, text, "", name, address, phone);
	}
	
	public ActionMessage updateArticle(String itemId, String title, String text, String linkUrl, String name, String address, String phone) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().updateArticle(itemId, title, text, linkUrl, name, address, phone);
	}

	
	
	
	public ArticleEditText getEditTextArticle(String itemId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getEditTextArticle(itemId);

	}

	/**
	 * After a successful update (result 0), userUpdate sets the name and this method then resets
	 * the nick status to 0.
	 */
	public ResultMessage updateUserName(String name) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		UpdateUserResult result = userUpdate(name, null, null, null);
		if (result != null && (0 == result.getResult())) {
			this.getUser().setNickStatus(0);
		}
		return result;
	}

	/**
	 * Birth and gender go through the four-argument userUpdate. Its null arguments fail the blank
	 * checks, so only the given field changes on the cached user.
	 */
	public ResultMessage updateUserBirth(String birth) throws HttpException, IOException, DataParserException, JsonFormaterException, NetworkUnusableException {
		return userUpdate(null, null, null, birth);
	}

	public ResultMessage updateUserGender(String gender) throws HttpException, IOException, DataParserException, JsonFormaterException, NetworkUnusableException {
		return userUpdate(null, null, gender, null);
	}

	/**
	 * Uses its own ZhiyueApi call. The cached user's address changes only on result 0.
	 */
	public ResultMessage updateUserAddr(String loc) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		ResultMessage result = ZhiyueApi.getInstance().updateUserAddr(loc);
		if (result != null && (0 == result.getResult())) {
			this.getUser().setAddr(loc);
		}
		return result;
	}

	public ResultMessage updateUserAvatar(String avatar) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {

		return userUpdate(null, avatar, null, null);
	}

	/**
	 * Sends a region id and a birth date along with the avatar. A returned region with a non-blank
	 * app id replaces the user's region.
	 */
	public ResultMessage updateUserAvatar(String avatar, String regionId, String bir) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		return userUpdate(null, avatar, null, bir, regionId);
	}

	/**
	 * The two-field form does not refresh the IM user info cache, unlike the four-argument form.
	 */
	public ResultMessage userUpdate(String name, String avatar) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		ResultMessage result = ZhiyueApi.getInstance().userUpdate(name, avatar);
		if (result != null && (0 == result.getResult())) {
			if (StringUtils.isNotBlank(name)) {
				this.getUser().setName(name);
			} 
			if (StringUtils.isNotBlank(avatar)) {
				this.getUser().setAvatar(avatar);
			}
		}
		return result;
	}

	/**
	 * On result 0, each non-blank field is copied to the cached user. The IM user info cache is
	 * then refreshed with the user's id, name and an avatar URL sized 50 dp by 50 dp.
	 */
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String bir) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		UpdateUserResult result = ZhiyueApi.getInstance().userUpdate(name, avatar, gender, bir);
		if (result != null && (0 == result.getResult())) {
			if (StringUtils.isNotBlank(name)) {
				this.getUser().setName(name);
			} 
			if (StringUtils.isNotBlank(avatar)) {
				this.getUser().setAvatar(avatar);
			} 
			if (StringUtils.isNotBlank(gender)) {
				this.getUser().setGender(gender);
			} 
			if (StringUtils.isNotBlank(bir)) {
				this.getUser().setBirth(bir);
			}
			RongCloudWrapper.refreshUserInfoCache(getUser().getId(), getUser().getName(), Uri.parse(ZhiyueUrl.genImageUrl0(getUser().getAvatar(), ImageLoaderZhiyue.SizeModel.width50dp, ImageLoaderZhiyue.SizeModel.height50dp)));
		}
		return result;
	}
	
	/**
	 * Same as the four-argument form plus the region, but it does not refresh the IM user info
	 * cache.
	 */
	public UpdateUserResult userUpdate(String name, String avatar, String gender, String bir, String regionId) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		UpdateUserResult result = ZhiyueApi.getInstance().userUpdate(name, avatar, gender, bir, regionId);
		if (result != null && (0 == result.getResult())) {
			if (StringUtils.isNotBlank(name)) {
				this.getUser().setName(name);
			} 
			if (StringUtils.isNotBlank(avatar)) {
				this.getUser().setAvatar(avatar);
			} 
			if (StringUtils.isNotBlank(gender)) {
				this.getUser().setGender(gender);
			} 
			if (StringUtils.isNotBlank(bir)) {
				this.getUser().setBirth(bir);
			}
			PortalRegion region = result.getRegion();
			if(region!=null&&StringUtils.isNotBlank(region.getAppId())&&this.getUser() != null)
				this.getUser().setRegion(region);
		}
		return result;
	}

	/**
	 * Success is judged by getCode() here, while the userUpdate forms check getResult().
	 */
	public ActionMessage updateUserDesc(String desc) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		ActionMessage result = ZhiyueApi.getInstance().updateUserDesc(desc);
		if (result != null && (0 == result.getCode())) {
			this.getUser().setDesc(desc);
		}
		return result;
	}

	/**
	 * On result 0, a non-blank message is taken as the new IM token, stored on the user and used
	 * at once to connect. The outcome of the connection is not observed.
	 */
	public VoActionResult updateUserImToken() throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		VoActionResult result = ZhiyueApi.getInstance().updateUserImToken();
		if (result != null && (0 == result.getResult())) {
			if (StringUtils.isNotBlank(result.getMessage())) {
				this.getUser().setImToken(result.getMessage());
				if (StringUtils.isNotBlank(this.getUser().getImToken())) {
					RongCloudWrapper.connect(this.getUser().getImToken(), this.getUser(), new RongCloudWrapper.ConnectCallback() {
						@Override
						public void onSuccess() {
						}
						@Override
						public void onFailed() {
						}
					});
				}
			}
		}
		return result;
	}
	
	/**
	 * The token comes from the data field and is only stored. No reconnect happens here, unlike
	 * updateUserImToken.
	 */
	public DataMessage reNewUserImToken() throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException{
		DataMessage result = ZhiyueApi.getInstance().reNewImToken();
		if (result != null && (0 == result.getCode())) {
			if (StringUtils.isNotBlank(result.getData())) {
				this.getUser().setImToken(result.getData());
			}
		}
		return result;
	}

	public ActionMessage commitToken(String token, String pushMode) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitToken(token, pushMode);
	}

	public ActionMessage commitTokenData(String tokens) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitTokenData(tokens);
	}

	public DiscoverGroupManagers getDiscoverGroupManagers() {
		if (discoverGroupManagers == null) {
			startTime = SystemClock.uptimeMillis();
			discoverGroupManagers = new DiscoverGroupManagers();
			Log.e(TAG1, "model  getDiscoverGroupManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return discoverGroupManagers;
	}

	public DiscoverUserManagers getDiscoverUserManagers() {
		if (discoverUserManagers == null) {
			startTime = SystemClock.uptimeMillis();
			discoverUserManagers = new DiscoverUserManagers(getLocationDetector());
			Log.e(TAG1, "model  getDiscoverUserManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return discoverUserManagers;
	}

	public BindUser userBind(String provider, String app, String appUid, String oauthToken, String openId) throws HttpException, DataParserException{
		return getUserManager().userBind(provider, app, appUid, oauthToken, openId);
	}

	public ActionMessage commitUserShow(String ids, String loc) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().commitUserShow(ids, loc);
	}

	public VoSendSmsResult memberSendSms(int type, String code, String phone, String voice) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberSendSms(type, code, phone, voice);
	}

	/**
	 * Only a result of 0 is processed. The response is then applied as a startup, and token, salt
	 * and app key are cleared on ZhiyueApi as in logout. Other results are returned untouched.
	 */
	public AppStartup memberChangePhone(String phone, String code, boolean isNav, boolean isFixNav) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueApi.getInstance().memberChangePhone(phone, code);
		if(appStartup != null && appStartup.getResult() == 0){
			preProcessAppStartup(appStartup, false, isNav, isFixNav);
			ZhiyueApi.getInstance().setNewToken("");
			ZhiyueApi.getInstance().setNewSalt("");
			ZhiyueApi.getInstance().setNewAppKey("");
		}
		return appStartup;
	}

	/**
	 * Same sequence as login: process the startup, then install a non-blank token and notify the
	 * user manager.
	 */
	public AppStartup memberCodeLogin(String code, String phone, boolean isNav, boolean isFixNav) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueApi.getInstance().memberCodeLogin(code, phone);
		this.preProcessAppStartup(appStartup, false, isNav, isFixNav);
		if (appStartup != null && StringUtils.isNotBlank(appStartup.getToken())) {
			ZhiyueApi.getInstance().setNewToken(appStartup.getToken());
			getUserManager().handleTokenChanged();
		}
		return appStartup;
	}

	public MemberVerifyMeta memberVerify(String phone, String code) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberVerify(phone, code);
	}
	
	public MemberVerifyMeta memberVerify(String phone, String code, String thirdLoginStatus) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberVerify(phone, code, thirdLoginStatus);
	}

	public ActionMessage memberSetPwd(String phone, String code, String pwd) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberSetPwd(phone, code, pwd);
	}

	public ActionMessage memberChgPwd(String pwd, String pwdNew) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberChgPwd(pwd, pwdNew);
	}

	/**
	 * The argument order changes: ZhiyueApi.memberCreate receives the phone before the nick. Token
	 * handling then follows login.
	 */
	public AppStartup memberCreate(String nick, String phone, String pwd, String code, String img, boolean isNav, boolean isFixNav) throws DataParserException, HttpException {
		AppStartup appStartup = ZhiyueApi.getInstance().memberCreate(phone, nick, pwd, code, img);
		this.preProcessAppStartup(appStartup, false, isNav, isFixNav);
		if (appStartup != null && StringUtils.isNotBlank(appStartup.getToken())) {
			ZhiyueApi.getInstance().setNewToken(appStartup.getToken());
			getUserManager().handleTokenChanged();
		}
		return appStartup;
	}
	/**
	 * No startup processing happens. Only a code of 0 with a non-blank token installs the token
	 * and notifies the user manager. ZhiyueApi receives the phone before the name.
	 */
	public ActionMessageWithToken memberBind(String name, String phone, String pwd, String code, String otherPlatformStatus, boolean isNav, boolean isFixNav) throws DataParserException, HttpException {
		ActionMessageWithToken actionMessage = ZhiyueApi.getInstance().memberBind(phone, name, pwd, code, otherPlatformStatus);
		
		if(actionMessage != null && actionMessage.getCode() == 0){
			if (StringUtils.isNotBlank(actionMessage.getToken())) {
				String token = actionMessage.getToken();
				ZhiyueApi.getInstance().setNewToken(token);
				getUserManager().handleTokenChanged();
			}
		}
		return actionMessage;
	}

	/**
	 * Same startup and token handling as login.
	 */
	public AppStartup memberConfirm(String nick, String pwd, String code, String img, boolean isNav, boolean isFixNav) throws DataParserException, HttpException {
		AppStartup appStartup =ZhiyueApi.getInstance().memberConfirm(nick, pwd, code, img);
		this.preProcessAppStartup(appStartup, false, isNav, isFixNav);
		if (appStartup != null && StringUtils.isNotBlank(appStartup.getToken())) {
			ZhiyueApi.getInstance().setNewToken(appStartup.getToken());
			getUserManager().handleTokenChanged();
		}
		return appStartup;
	}

	public ActionMessage memberCheck(String name) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().memberCheck(name);
	}

	public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberCheckPhone(phone);
	}

	public ActionMessage memberInfo() throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().memberInfo();
	}

	public ActionMessage userAdDel() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userAdDel();
	}

	public ActionMessage userAdSave(String type, String data, String loc, String nick, int gender, String addr) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userAdSave(type, data, loc, nick, gender, addr);
	}

	public ActionMessage userAgree(String userId, int agree) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userAgree(userId, agree);
	}

	public UserFollowMetaList userAgreeusers(String userId, String next, String offset, int size) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userAgreeusers(userId, next, offset, size);
	}

	public HostQueryResult getHost() throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().getHost();
	}
	public String getHostVerify(String cmd) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().getHostVerify(cmd);
	}

	public ActionMessage mpClear(String itemId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpClear(itemId);
	}

	public ActionMessage mpRemove(String chatId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpRemove(chatId);
	}

	public ActionMessage mpDelete(String msgId, String chatId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpDelete(msgId, chatId);
	}

	public ActionMessage mpApply(String mpId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpApply(mpId);
	}

	public GroupMeta mpGroup(String userId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpGroup(userId);
	}

	public MpMembersManager getMpMembersManager() {
		if (mpMembersManager == null) {
			startTime = SystemClock.uptimeMillis();
			mpMembersManager = new MpMembersManager();
			Log.e(TAG1, "model  getMpMembersManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return mpMembersManager;
	}

	public ActionMessage mpSetPushUrl(String mpId, String token) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().mpSetPushUrl(mpId, token);
	}

	public ActionMessage userRemoveComment(String id) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userRemoveComment(id);
	}

	public ActionMessage userRemoveItem(String id) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().userRemoveItem(id);
	}

	public MessageManagers getMessageManagers() {
		if (messageManagers == null) {
			startTime = SystemClock.uptimeMillis();
			messageManagers = new MessageManagers();
			Log.e(TAG1, "model  getMessageManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return messageManagers;
	}

	/**
	 * Gets the full pixel width, like the resource builder, plus the user manager and settings. It
	 * is cleared in clearOnUserChanged.
	 */
	public OrderManagers getOrderManagers() {
		if (orderManagers == null) {
			startTime = SystemClock.uptimeMillis();
			orderManagers = new OrderManagers(getUserManager(), userSettings, getArticleAbstractTransform(), getHtmlParserImpl(), getMaxWidthPixels());
			Log.e(TAG1, "model  getOrderManagers " +(SystemClock.uptimeMillis()-startTime));
		}
		return orderManagers;
	}
	
	//我的发起的抢红包
	public MyGrabManager getMyGrabManager() {
		// Gets the pixel width, the card builder and the summary flag.
		if (myGrabManager == null) {
			startTime = SystemClock.uptimeMillis();
			myGrabManager = new MyGrabManager(getHtmlParserImpl(), getMaxWidthPixels(),getCardMetaBuilder(),needSummary);
			Log.e(TAG1, "model  getMyGrabManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return myGrabManager;
	}
	
	//我发布的二手闲置
	public MySecondHandManager getMySecondHandManager() {
		if (mySecondHandManager == null) {
			startTime = SystemClock.uptimeMillis();
			mySecondHandManager = new MySecondHandManager();
			Log.e(TAG1, "model  getMySecondHandManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return mySecondHandManager;
	}
	
	public AgreeUsersManager getAgreeUsersManager() {
		if (agreeUsersManager == null) {
			startTime = SystemClock.uptimeMillis();
			agreeUsersManager = new AgreeUsersManager();
			Log.e(TAG1, "model  getAgreeUsersManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return agreeUsersManager;
	}
	
	
	public ServiceProviderManager getServiceProviderManager() {
		if (serviceProviderManager == null) {
			startTime = SystemClock.uptimeMillis();
			serviceProviderManager = new ServiceProviderManager();
			Log.e(TAG1, "model  getServiceProviderManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return serviceProviderManager;
	}
	
	
	public ServiceAccountManager getServiceAccountManager() {
		if (serviceAccountManager == null) {
			startTime = SystemClock.uptimeMillis();
			serviceAccountManager = new ServiceAccountManager();
			Log.e(TAG1, "model  getServiceAccountManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return serviceAccountManager;
	}

	public OrderItemMeta getOrderItem(String id) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getOrderItem(id);
	}

	public OrderOrderMeta getOrderOrder(String id) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getOrderOrder(id);
	}

	public OrderMemberMetas orderMembers(String orderId, String cursor) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().orderMembers(orderId, cursor);
	}

	public VoSendSmsResult smsCheck(String phone) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().smsCheck(phone);
	}

	public ActionMessage memberGroupNotice(String pwd, String id) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().memberGroupNotice(pwd, id);
	}

	public CouponItemMetas getCouponUsers(String couponId, String offset, String size)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getCouponUsers(couponId, offset, size);
	}

	public CouponItemMeta previewCoupon(String couponNum) throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().previewCoupon(couponNum);
	}

	public CouponItemMeta verifyCoupon(String couponNum) throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().verifyCoupon(couponNum);
	}

	public CouponItemMeta getCouponInfo(String couponId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getCouponInfo(couponId);
	}

	public CouponItemMeta updateCouponParam(String couponId, String param, String itemId)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().updateCouponParam(couponId, param, itemId);
	}

	public CouponItemMetas getAllCouponExcludeDeleted() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getCouponItems(null, -2);
	}


	/**
	 * Built from UserSettings and the app-clip manager. The user accessors and token-change
	 * notifications in this class go through it.
	 */
	public UserManager getUserManager() {
		if (userManager == null) {
			startTime = SystemClock.uptimeMillis();
			userManager = new UserManager(userSettings, getAppClipManager());
			Log.e(TAG1, "model  getUserManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return userManager;
	}

	/**
	 * Calls the getters, so any of these managers not built yet is created just to be cleared. The
	 * clip manager is invalidated with a fixed id and the app counts are reset for the given id.
	 * The order, liked, Sp, reverse-article, grab and second-hand managers have clear() called.
	 */
	public void clearOnUserChanged(String userId) {
		getClipManager().invalidData("1010", null, null, null);
		getOrderManagers().clear();
		getAppCountsManager().reset(userId);
		getMyLikedManager().clear();
		getSpManagers().clear();
		getMyArticleReverseManager().clear();
		getMyGrabManager().clear();
		getMySecondHandManager().clear();
	}

	/**
	 * Built from UserSettings. preProcessAppStartup and initAppStartupFetchLocal fill its rules.
	 */
	public ScoreRulesManager getScoreRulesManager() {
		if(scoreRulesManager == null){
			startTime = SystemClock.uptimeMillis();
			scoreRulesManager = new ScoreRulesManager(userSettings);
			Log.e(TAG1, "model  getScoreRulesManager " +(SystemClock.uptimeMillis()-startTime));
		}
		return scoreRulesManager;
	}

	public AdItemMetas getAd() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getAd();
	}
	public ArticleIssue getIssue(String itemId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getIssue(itemId);
	}

	public List<AppPayItem> getAppPay(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return ZhiyueApi.getInstance().getAppPay(type);
	}

	public OrderPayParams getPayParams(String sn, String type,String wallet) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getPayParams(sn, type, wallet);
	}

	public ActionMessage orderPayResult(String result, String sn, String type) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().orderPayResult(result, sn, type);
	}
        
	public OrderPayParams getGrabPayParams(String sn,String wallet) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getGrabPayParams(sn,wallet);
	}
        
	public GrabActionMessage grabPayResult(String result,String grabId) throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().grabPayResult(result,grabId);
	}
        
        public GrabWinDetailMeta grabWinDetail(String sn,String type) throws HttpException, DataParserException{
            return ZhiyueApi.getInstance().grabWinDetail(sn, type);
        }
        
		public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String itemId) throws HttpException, DataParserException{
            return ZhiyueApi.getInstance().getGrabWinnerFloorMetaList(itemId);
        }
        
        public ActionMessage doLikeToGrabWinner(String won,String itemId,String code,String win) throws HttpException, DataParserException{
             return ZhiyueApi.getInstance().doLikeToGrabWinner(won, itemId,code, win);
        }
        
        public GrabWinBoardMeta loadMoreGrabResultListData(String uvId ,String lastTime,String cursor,String offset) throws HttpException, DataParserException{
             return ZhiyueApi.getInstance().loadMoreGrabResultListData(uvId, lastTime,cursor, offset);
        }

		public TopicListBeans loadTopicListData(String offset, String cursor)
				throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().loadTopicListData(offset, cursor);
		}

		public TopicListBeans searchSubjectData(String key, String cursor,
												String offset) throws HttpException,
				DataParserException {
			return ZhiyueApi.getInstance().searchSubjectData(key, cursor , offset);
		}
        
		
		public ProductRecommendMeta commitProductRecommend(String itemId,
				String msg) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().commitProductRecommend(itemId, msg);
		}

		public LikeCommentMeta likeComment(String id, int op)
				throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().likeComment(id, op);
		}
		
		public OrderDeliveryMeta getOrderDelivery(String id) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getOrderDelivery(id);
		}
		
		public OrderDeliveryMeta getOrderDelivery(ContentProviderTemplateMethod.ExcuteType type, String id) throws HttpException, DataParserException,NetworkUnusableException, IOException {
			return ZhiyueApi.getInstance().getOrderDelivery(type, id);
		}
		
		public ActionMessage setOrderDelivery(String itemId, OrderDeliveryMeta delivery) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().setOrderDelivery(itemId, delivery);
		}

		public  DiscountMeta orderGetDiscount(String ordId, String couponCode, int code) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().orderGetDiscount(ordId, couponCode, code);
		}

		public ShareStatMeta orderGetShareStat(String ordId)
				 throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().orderGetShareStat(ordId);
		}
		/**
		 * Returns nothing and declares no checked exception, unlike getOrderDelivery.
		 */
		public void updateOrderDelivery(OrderDeliveryMeta meta,String id){
			ZhiyueApi.getInstance().updateOrderDelivery(meta,id);
		}
		
		public ProductReferMeta getProductRefer(String productId,String start) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getProductRefer(productId,start);
		}
		
		public AccountHistory getAccountHistory(String offset,String cursor) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getAccountHistory(offset,cursor);
		}
		
		/**
		 * The log and trace calls return nothing; failures surface only as the declared
		 * exceptions.
		 */
		public void collectPushLog(String pushId, String events,String extra) throws HttpException, DataParserException {
			ZhiyueApi.getInstance().collectPushLog(pushId, events,extra);
		}
		
		public void traceOp(String retype, String url) throws HttpException,
				DataParserException {
			ZhiyueApi.getInstance().traceOp(retype, url);
			
		}
		
		public void collectPayLog(String url, String retype) throws HttpException,
				DataParserException {
			ZhiyueApi.getInstance().collectPayLog(url, retype);
			
		}
		
		public void traceAction(String events) throws HttpException,
				DataParserException {
			ZhiyueApi.getInstance().traceAction(events);
		}
		
		public void traceLbs(String lbs) throws HttpException, DataParserException {
			ZhiyueApi.getInstance().traceLbs(lbs);
		}
		
		/**
		 * The four more-clip accessors pass straight to the street-more-clip manager.
		 */
		public ArrayList<ClipMeta> getSelectMoreClips(){
			return getStreetMoreClipManager().getSelectMoreClips();
		}
		
		public ArrayList<ClipMeta> getGroupMoreClips(){
			return getStreetMoreClipManager().getGroupMoreClips();
		}
		
		public void setSelectMoreClips(ArrayList<ClipMeta> items){
			getStreetMoreClipManager().setSelectMoreClips(items);
		}
		public void setGroupMoreClips(ArrayList<ClipMeta> items){
			getStreetMoreClipManager().setGroupMoreClips(items);
		}
		
		

		
		
		
		/**
		 * Takes the app-clip manager and the card builder. Startup portal items are stored here.
		 */
		public AppPortalItemsNewManager getAppPortalItemsNewManager() {
			if(appPortalItemsNewManager == null){
				startTime = SystemClock.uptimeMillis();
				appPortalItemsNewManager = new AppPortalItemsNewManager(getAppClipManager(), getCardMetaBuilder());
				Log.e(TAG1, "model  getAppPortalItemsNewManager" +(SystemClock.uptimeMillis()-startTime));
			}
			return appPortalItemsNewManager;
		}

		public GrabSettingsMeta getGrabSettingsMeta() throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getGrabSettings();
		}

		public GrabApplyResultMeta applyGrab(String clipId, String type, String title, String content,
				String cmt, String phone, String wishes, String imageId, String addr, String targets,
				String loc, int period, int amount) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().applyGrab(clipId, type, title, content, cmt, phone, wishes, imageId, addr, targets, loc, period, amount);
		}

		public GrabActionMessage grabCancel(String itemId)
				throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().grabCancel(itemId);
		}
		
		public ScoreMallRecommend getScoreMallRecommend(String userId, int showCount, String game) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getScoreMallRecommend(userId, showCount, game);
			}

		/**
		 * Shares the article, app-clip and clip managers, the transform, the parser and the dp
		 * image width. It is in turn passed to the Cutt user data, liked, grab and portal item
		 * managers.
		 */
		public CardMetaBuilder getCardMetaBuilder() {
			if(cardMetaBuilder == null){
				startTime = SystemClock.uptimeMillis();
				cardMetaBuilder = new CardMetaBuilder(getArticleManager(), getAppClipManager(), getClipManager(), getArticleAbstractTransform(), getHtmlParserImpl(), getMaxArticleImageWidth());
				Log.e(TAG1, "model  getCardMetaBuilder " +(SystemClock.uptimeMillis()-startTime));
			}
			return cardMetaBuilder;
		}
		
		public List<String> getHotKeywords(String clipId, String from)throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getHotKeywords(clipId, from);
		}
		
		public String adView(String url, String loc) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().adView(url, loc);
		}

		public String feedView(String url, String step, String type, String feedId, String id) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().feedView(url, step, type, feedId, id);
		}
		

		
		public AppDistrict appAppDistrictInfo() throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().appAppDistrictInfo();
		}
		
		public PayInfoMeta payPayInfo(String sn,String grabId) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().payPayInfo(sn, grabId);
		}
		
		/**
		 * The two amounts are floats passed through unchanged.
		 */
		public OrderPayParams payPay(String sn,String id,String ptn,float fromAccount,float payMoney) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().payPay(sn,id,ptn,fromAccount,payMoney);
		}
		
		public PayReportRespMeta payReportPayResult(String sn,String id,String result,String payText) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().payReportPayResult(sn,id,result,payText);
		}

		public AMapLocation getLocation() {
			return location;
		}

		public void setLocation(AMapLocation location) {
			this.location = location;
		}
		
		private UserSettings userSettings;
		SystemManagers systemManagers;
		/**
		 * Used as the argument for the local and remote build-parameter and resource loads.
		 */
		final String appId;
		/**
		 * Passed to the managers that take a summary flag.
		 */
		private boolean needSummary;
		/**
		 * Replaced on every processed startup response, with null when the response lacks it.
		 */
		String downloadUrl ;
		
		/**
		 * Null after construction; set by preProcessAppStartup or appVerion.
		 */
		AppVersion appVersion;
		/**
		 * These manager fields start null and are filled by their lazy getters.
		 */
		ArticleManager articleManager = null;
		ClipManager clipManager = null;
		CoverManager coverManager = null;
		UserFeedManager userFeedManager = null;
		MyLikedManager myLikedManager = null;
		LocationDetecter locationDetector = null;
		AppClipManager appClipManager = null;
		UserManager userManager = null;
		ContribManagers contribManagers = null;
		ChattingMessageUserManager chattingMessageManagers = null;
		PortalAppsManager portalAppsManager = null;
		/**
		 * Read and swapped under rwAppResLocker in getAppResource and loadAppResource;
		 * preProcessAppStartup also assigns it.
		 */
		AppResource appResource;
		AppCountsManager appCountsManager = null;
		CuttUserDataManager cuttUserDataManager = null;
		DiscoverUserManagers discoverUserManagers = null;
		AppResBuilder appResBuilder = null;
		MyArticleReverseManager myArticleReverseManager = null;
		DiscoverGroupManagers discoverGroupManagers = null;
		MpMembersManager mpMembersManager = null;
		MessageManagers messageManagers = null;
		OrderManagers orderManagers = null;
		SpManagers spManagers = null;
		PortalRegionListManager portalRegionListManager = null;
		MyExtensionDataManager myExtensionDataManager = null;
		QiniuUploadManager qiniuUploadManager = null;

		ScoreRulesManager scoreRulesManager = null;
		StreetMoreClipManager streetMoreClipManager = null;
		AppPortalItemsNewManager appPortalItemsNewManager = null;
		MyGrabManager myGrabManager = null;
		AgreeUsersManager agreeUsersManager = null;
		CardMetaBuilder cardMetaBuilder = null;
		ServiceProviderManager serviceProviderManager = null;
		ServiceAccountManager serviceAccountManager = null;
		ShareSNSManager shareSNSManager = null;
		/**
		 * Filled by getShareShareApp with its first non-null response.
		 */
		SocialShare shareApp;
		TraceActionManager traceActionManager = null;
		OtherCenterDongtaiManager otherCenterDongtaiManager = null;
		UserActivitysManager userActivitysManager = null;
		OtherCenterCommentsManager otherCenterCommentsManager = null;
		OtherCenterLikeManager otherCenterLikeManager = null;
		MySecondHandManager mySecondHandManager = null;
		UserFollowManager userFollowManager = null;
		HtmlParserImpl htmlParserImpl = null;

		
		
		/**
		 * Two separate locks, so appResource and buildParam can be refreshed independently. Code
		 * in this class that holds both takes the build-param lock first.
		 */
		ReentrantReadWriteLock rwAppResLocker = new ReentrantReadWriteLock();
		ReentrantReadWriteLock rwBuildParamLocker = new ReentrantReadWriteLock();
		
		
		/**
		 * Filled from local storage by fetchLocalBuildParam and getLocalBuildParam when it is
		 * null, and replaced by the load methods and startup processing.
		 */
		BuildParam buildParam;
		
		
		public ShareSNSManager getShareSNSManager() {
			if(shareSNSManager == null){
				startTime = SystemClock.uptimeMillis();
				shareSNSManager = new ShareSNSManager();
				Log.e(TAG1, "model  getShareSNSManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return shareSNSManager;
		}
		/**
		 * The filter and paging values go to ZhiyueApi in order; searchSecondHands adds a keyword
		 * in front of the same list.
		 */
		public SecondHandsListItems getSecondHands(String clipId, String typeId, String areaId, int orderAreaId, String originPriceOrder, int priceOrder, int haveMaterial, int lowestPrice, int highestPrice, int size, int offset) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getSecondHands(clipId, typeId, areaId, orderAreaId, originPriceOrder, priceOrder, haveMaterial, lowestPrice, highestPrice, size, offset);
		}
		
		public SecondHandsListItems searchSecondHands(String keyWork, String clipId, String typeId, String areaId, int orderAreaId, String originPriceOrder, int priceOrder, int haveMaterial, int lowestPrice, int highestPrice, int size, int offset) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().searchSecondHands(keyWork, clipId, typeId, areaId, orderAreaId, originPriceOrder, priceOrder, haveMaterial, lowestPrice, highestPrice, size, offset);
		}
		
		public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getAllSecondHandTypes(clipId);
		}
		
		public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getSecondHandPortal(clipId);
		}
		
		
		public TraceActionManager getTraceActionManager() {
			if(traceActionManager == null){
				startTime = SystemClock.uptimeMillis();
				traceActionManager = new TraceActionManager();
				Log.e(TAG1, "model  getTraceActionManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return traceActionManager;
		}
		
		public String getTalentRuleUrl() {
			return talentRuleUrl;
		}
		
		
		/**
		 * Set from each processed startup response and possibly null.
		 */
		String talentRuleUrl;
		/**
		 * The appId parameter here shadows the model's own appId field, so the caller's value is
		 * what gets sent.
		 */
		public SpCallHomeHeader getCallHomeHeader(String appId) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getCallHomeHeader(appId);
		}
		
		public SpCallHomeSpecial getCallHomeSpecial(String appId) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getCallHomeSpecial(appId);
		}
		
		
		public SpCallHomeTopic getCallHomeTopic(String appId,int offset,int size) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getCallHomeTopic(appId,offset,size);
		}
		public OtherCenterDongtaiManager getOtherCenterDontaiManager() {
			if(otherCenterDongtaiManager ==null){
				startTime = SystemClock.uptimeMillis();
				otherCenterDongtaiManager = new OtherCenterDongtaiManager();
				Log.e(TAG1, "model  getOtherCenterDontaiManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return otherCenterDongtaiManager;
		}
		
		public UserActivitysManager getUserActivitysManager(){
			if(userActivitysManager ==null){
				startTime = SystemClock.uptimeMillis();
				userActivitysManager = new UserActivitysManager();
				Log.e(TAG1, "model getUserActivitysManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return userActivitysManager;
		}
		
		public OtherCenterCommentsManager getOtherCenterCommentsManager(){
			if(otherCenterCommentsManager ==null){
				startTime = SystemClock.uptimeMillis();
				otherCenterCommentsManager = new OtherCenterCommentsManager();
				Log.e(TAG1, "model  getOtherCenterCommentsManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return otherCenterCommentsManager;
		}
		
		public OtherCenterLikeManager getOtherCenterLikeManager(){
			if(otherCenterLikeManager ==null){
				startTime = SystemClock.uptimeMillis();
				otherCenterLikeManager = new OtherCenterLikeManager();
				Log.e(TAG1, "model  getOtherCenterLikeManager " +(SystemClock.uptimeMillis()-startTime));
			}
			return otherCenterLikeManager;
		}
		
		/**
		 * Reads through ZhiyueApi.getTalkAbout despite the different method name.
		 */
		public TalkPostData getTalkPostData(String userId, String otherUserId) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getTalkAbout(userId, otherUserId);
		}
		
		public void addTalkPost(String userId, String otherUserId, String dialogUserId, String itemId) throws HttpException, DataParserException {
			ZhiyueApi.getInstance().addTalkPost(userId, otherUserId, dialogUserId, itemId);
		}
		
		
		public DiscoverDiscover getDiscoverDiscover(String size)throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getDiscoverDiscover(size);
		}
		
		public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getDiscoverMyGroups();
		}
		
		public ActionMessage mpChatAdmin(String imChatGroupId) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().mpChatAdmin(imChatGroupId);
		}
		
		public ArticleBvo recommendArticle() throws HttpException,
				DataParserException {
			return ZhiyueApi.getInstance().recommendArticle();
		}
		
		public TopicTopBean subjectIndex(String offset) throws HttpException, DataParserException{			
			return ZhiyueApi.getInstance().subjectIndex(offset);
		}
		
		public TopicListMainBean subjectItems(String clipId, String subjectId,String offset, int size
				,String inform,String sort,String full) throws HttpException, DataParserException{
			
			return ZhiyueApi.getInstance().subjectItems(clipId, subjectId, offset, size, inform, sort, full);
		}
		public TopicAttentionMain subjectFollows(String offset, int next
				,int rows) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().subjectFollows(offset, next, rows);
		}
		public TopicAttentionMain subjectList(String offset, int next
				,int rows,String articleId) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().subjectList(offset, next, rows, articleId);
		}
		
		public TopicListHeadMainBean subjectDetail(String id, String offset, int size
				) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().subjectDetail(id, offset, size);
		}
		
		public  VoActionResult subjectFollow(String id) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().subjectFollow(id);
		}
		public  VoActionResult subjectUnFollow(String id) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().subjectUnFollow(id);
		}
		
		
		public MixFeedBvo friendNewPosts(String groupId, int next, String offset, String size) throws HttpException, DataParserException{
			
			return ZhiyueApi.getInstance().friendNewPosts(groupId, next, offset, size);
		}
		
		/**
		 * The list and info forms call the same getWhoViewMe with different first arguments. The
		 * info form sends an empty count and 0.
		 */
		public   WhoViewMeMeta getWhoViewMeList(String count, int next) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getWhoViewMe("1", count, next);
		}
		public   WhoViewMeMeta getWhoViewMeInfo() throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getWhoViewMe("0", "", 0);
		}
		public   UserBasicMeta getUserBasic(String toUserId) throws HttpException, DataParserException{
			return ZhiyueApi.getInstance().getUserBasic(toUserId);
		}
		
		public List<ClipTagFilterMeta> getClipTags(String columnId) throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getClipTags(columnId);
		}
		
		public void appAppStatusChange() throws HttpException, DataParserException {
			ZhiyueApi.getInstance().appAppStatusChange();
		}
		
		/**
		 * The APIInterface methods from here on return nothing. Results arrive through the
		 * SimpleCallbackOk, and asyncTag is passed on as given.
		 */
		@Override
		public void demo(Object asyncTag, String asyncArgs,  SimpleCallbackOk<TopicTopBean> callback){
			ZhiyueApi.getInstance().demo(asyncTag, asyncArgs, callback);
		}
		/**
		 * 新的朋友消息列表查询--一次性获取全部
		 */
		@Override
		public void getNewFriends(Object asyncTag,  SimpleCallbackOk<NewFriendsResultMeta> callback){
			ZhiyueApi.getInstance().getNewFriends(asyncTag, callback);
		}
		@Override
		public void getPhoneFriends(Object asyncTag, LocalContactMeta phonesmeta, int op, SimpleCallbackOk<NewFriendsMeta> callback){
			ZhiyueApi.getInstance().getPhoneFriends(asyncTag, phonesmeta, op, callback);
		}
		
		@Override
		public void removeNewFriend(Object asyncTag, String id, SimpleCallbackOk<ActionMessage> callback){
			ZhiyueApi.getInstance().removeNewFriend(asyncTag, id, callback);
		}
		@Override
		public void
		resolveUrl(Object asyncTag, String url, SimpleCallbackOk<ItemLink> callback){
			ZhiyueApi.getInstance().resolveUrl(asyncTag, url, callback);
		}
		
		@Override
		public void getDefaultSubject(Object asyncTag, String clipId, SimpleCallbackOk<SubjectArticleInfo> callback){
			ZhiyueApi.getInstance().getDefaultSubject(asyncTag, clipId, callback);
		}
		
		
		/**
		 * The query body fills result.result, and the callback set before execute() receives the
		 * outcome. tabloidId is final so the anonymous task can capture it.
		 */
		public void getTabloidDetail(final String tabloidId, GenericAsyncTask.Callback<TabloidBean> callback){ 
			new GenericAsyncTask<TabloidBean>() {
			
				@Override
				protected void query(GenericAsyncTask<TabloidBean>.Result result) throws Exception {
					result.result = ZhiyueApi.getInstance().getTabloidDetail(tabloidId);
				}
			}.setCallback(callback).execute();
		}
		
		//taboloid article vote
		public void toTabloidArticleVote(final String optionId, GenericAsyncTask.Callback<ActionMessage> callback){
			
			new GenericAsyncTask<ActionMessage>() {
				
				@Override
				protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
					
					result.result = ZhiyueApi.getInstance().toTabloidArticleVote(optionId);
					
				}
			}.setCallback(callback).execute();
		}
		
		
		
		//article and taboloid article detail
		public String getTabloidArticleDetail(String itemId) throws DataParserException, HttpException {
			
			return ZhiyueApi.getInstance().getTabloidArticleDetail(itemId);
		}
		
		//tabloid history list
		public void getTabloidHistoryList(final String lastId, GenericAsyncTask.Callback<TabloidHistoryBvo> callback) {
		
			// Requests a page of 20 entries after lastId; the size is sent as a string.
			new GenericAsyncTask<TabloidHistoryBvo>() {
				
				@Override
				protected void query(GenericAsyncTask<TabloidHistoryBvo>.Result result) throws Exception {
					
					result.result = ZhiyueApi.getInstance().getTabloidHistoryList(lastId, ""+20);
					
				}
			}.setCallback(callback).execute();
		}
		
		//tabloid article comment list
		public void getTabloidArticleComments(final String itemId, final String cursor, 
				final String stick,GenericAsyncTask.Callback<ArticleComments> callback){
						
			// Comments come from the clip manager rather than ZhiyueApi, with fixed extra
			// arguments.
			new GenericAsyncTask<ArticleComments>() {
				
				@Override
				protected void query(GenericAsyncTask<ArticleComments>.Result result) throws Exception {
					
					result.result = getClipManager().getArticleComment(itemId, cursor, 0, stick, 2, 1);
				}
			}.setCallback(callback).execute();
		}
		
		//get comment list	
		public void getTabloidArticleCommentList(final String commentId, final String lastId, GenericAsyncTask.Callback<ArticleComments> callback) {
			// The page size is fixed at 20 and passed as a string.
			new GenericAsyncTask<ArticleComments>() {
				
				@Override
				protected void query(GenericAsyncTask<ArticleComments>.Result result) throws Exception {
					
					result.result = ZhiyueApi.getInstance().getTabloidArticleCommentList(commentId, lastId, "20");
					
				}
			}.setCallback(callback).execute();
		}
		
		/**
		 * Null until a startup response with a download URL is processed, and reset to null by a
		 * later response without one.
		 */
		public String getDownloadUrl() {
			
			return downloadUrl;
		}
		
		/**
		 * The boolean is sent as "1" or "0".
		 */
		public void bizTryDing(Object tag, String itemId, String feedId, boolean ifd, final SimpleCallbackOk<VoDingActionResult> callback) {
			
			ZhiyueApi.getInstance().bizTryDing(tag, itemId, feedId, ifd?"1":"0", callback);
			
		}
		
		/**
		 * Both ding and ifd are sent as "1" or "0".
		 */
		public void bizDing(Object tag, String itemId, String feedId, boolean ding,boolean ifd, final SimpleCallbackOk<VoDingActionResult> callback) {
			
			ZhiyueApi.getInstance().bizDing(tag, itemId, feedId, ding?"1":"0", ifd?"1":"0", callback);
			
		}
		
		public void  userkillNewFeed(Object tag, String id, final SimpleCallbackOk<VoActionResult> callback) {
			
			 ZhiyueApi.getInstance().userkillNewFeed(tag, id, callback);
		}
		
		
	
		
		
}
