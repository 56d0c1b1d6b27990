/*
 * Wraps a remote service client, ZhiyueService, and a set of local storage providers into one
 * process-wide API object. Callers first pass configuration to set(...), and getInstance() then
 * builds the single instance. Its constructor configures ZhiyueService, restores the saved token,
 * app key and salt onto the auth handler, and creates each provider field with the shared
 * SystemManagers. Most methods forward straight to ZhiyueService.getInstance(), while those that
 * take an ExcuteType pass it on to a provider. Login, signup, startup, region and profile-update
 * calls also write returned data into the providers, so later reads through those providers see
 * it.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppDistrict;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage.ClipType;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoDingActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.api.provider.AppClipProvider;
import com.dormevio.zhiyue.android.api.provider.AppDigestProvider;
import com.dormevio.zhiyue.android.api.provider.AppPortalItemsNewProvider;
import com.dormevio.zhiyue.android.api.provider.AppShareAppProvider;
import com.dormevio.zhiyue.android.api.provider.AppVersionProvider;
import com.dormevio.zhiyue.android.api.provider.AudioProvider;
import com.dormevio.zhiyue.android.api.provider.BuildParamProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.api.provider.CoverProvider;
import com.dormevio.zhiyue.android.api.provider.CssProvider;
import com.dormevio.zhiyue.android.api.provider.DeliveryProvider;
import com.dormevio.zhiyue.android.api.provider.DraftProvider;
import com.dormevio.zhiyue.android.api.provider.ExtProvider;
import com.dormevio.zhiyue.android.api.provider.MessagesProvider;
import com.dormevio.zhiyue.android.api.provider.MpListProvider;
import com.dormevio.zhiyue.android.api.provider.PersonalMessagesProvider;
import com.dormevio.zhiyue.android.api.provider.PortalAppsProvider;
import com.dormevio.zhiyue.android.api.provider.RegionsProvider;
import com.dormevio.zhiyue.android.api.provider.SpProvider;
import com.dormevio.zhiyue.android.api.provider.SquareADProvider;
import com.dormevio.zhiyue.android.api.provider.StreetProvider;
import com.dormevio.zhiyue.android.api.provider.UserActivitysProvider;
import com.dormevio.zhiyue.android.api.provider.UserArticleReverseProvider;
import com.dormevio.zhiyue.android.api.provider.UserExtensionProvider;
import com.dormevio.zhiyue.android.api.provider.UserFeedProvider;
import com.dormevio.zhiyue.android.api.provider.UserFollowProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.api.provider.UserLikedProvider;
import com.dormevio.zhiyue.android.api.provider.UserPostsProvider;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabSettingsMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinBoardMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinDetailMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.DiscountMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderWithdrawMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductListClipsMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReferMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;
import com.dormevio.zhiyue.android.model.meta.order.ShareInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShareStatMeta;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressAreaMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProviderCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeHeader;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeSpecial;
import com.dormevio.zhiyue.android.model.meta.sp.SpCallHomeTopic;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsResultMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.service.draft.Utils;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.AuthHandler;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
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
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;

/**
 * Singleton facade over ZhiyueService and the providers. The constructor is private, so
 * getInstance() is the only way to obtain an instance.
 */
public class ZhiyueApi implements APIInterface{

	/**
	 * Configuration recorded by set(...) and read only when getInstance() first creates the
	 * instance. While this is null, getInstance() returns null.
	 */
	private static Builder builder;

	/**
	 * The single instance. It is created lazily and never replaced, so set(...) calls made after
	 * creation do not change it.
	 */
	private static ZhiyueApi zhiyueApi;
	/**
	 * Builds the instance on the first call that finds builder set, then returns that same object
	 * every time. Example: set(...) followed by two getInstance() calls runs the constructor once
	 * and returns the same object both times. Calling getInstance() before any set(...) returns
	 * null and builds nothing.
	 */
	public static ZhiyueApi getInstance(){
		if(null==zhiyueApi && null!=builder){
			zhiyueApi=new ZhiyueApi(builder.app,builder.device,builder.version,builder.cuttVersion,builder.portal,builder.isVip,builder.vipBaned,builder.systemManagers,builder.userSettings,builder.secret);
		}
		return zhiyueApi;
	}

	/**
	 * Only records the arguments in a new Builder; nothing is applied to ZhiyueService yet. The
	 * values take effect when getInstance() next builds the instance, which happens at most once.
	 */
	public static void set(String app, String device, String version, String cuttVersion,
						   String portal, boolean isVip, boolean vipBaned,
						   SystemManagers systemManagers, UserSettings userSettings, String secret){
		builder=new Builder(app,device,version,cuttVersion,portal,isVip,vipBaned,systemManagers,userSettings,secret);
	}

	/**
	 * Forwards to ZhiyueService with a wrapping callback. The wrapper asks the caller's callback
	 * for the result bean class and the list-or-map class, so parsing follows the caller's types
	 * while the base class still handles the response.
	 */
	@Override
	public void demo(Object tag,String clipId, SimpleCallbackOk<TopicTopBean> callbackOk){
		SimpleCallbackOk<TopicTopBean> callbackOk1=new SimpleCallbackOk<TopicTopBean>() {
			@Override
			public Class<TopicTopBean> parserResultBean() {
				return callbackOk.parserResultBean();
			}

			@Override
			public void onResponse(HttpInfo info) throws IOException {
				// The base class handles the response first; the caller's onResponse then receives
				// the same HttpInfo.
				super.onResponse(info);
				callbackOk.onResponse(info);
			}

			@Override
			public Class parserResultListOrMap() {
				return callbackOk.parserResultListOrMap();
			}

			// Only the base memery runs here; the caller's own memery is not invoked by this
			// wrapper.
			@Override
			public void memery(HttpInfo info) {
				super.memery(info);
			}
		};
		ZhiyueService.getInstance().demo(tag,clipId,callbackOk1);
	}

	/**
	 * Callback-style pass-through. It returns at once, and the NewFriendsResultMeta is delivered
	 * to callbackOk by ZhiyueService with tag handed over unchanged.
	 */
	@Override
	public void getNewFriends(Object tag, SimpleCallbackOk<NewFriendsResultMeta> callbackOk){
		ZhiyueService.getInstance().getNewFriends(tag,callbackOk);
	}

	/**
	 * Sends the local contact meta and the int action code unchanged. Their meaning is defined on
	 * the service side.
	 */
	@Override
	public void getPhoneFriends(Object tag, LocalContactMeta localContactMeta, int action, SimpleCallbackOk<NewFriendsMeta> callbackOk){
		ZhiyueService.getInstance().getPhoneFriends(tag,localContactMeta,action,callbackOk);
	}

	/**
	 * Asynchronous removal by id; the ActionMessage outcome arrives on callbackOk.
	 */
	@Override
	public void removeNewFriend(Object tag, String newFriendId, SimpleCallbackOk<ActionMessage> callbackOk){
		ZhiyueService.getInstance().removeNewFriend(tag,newFriendId,callbackOk);
	}

	/**
	 * Asynchronous resolution of url into an ItemLink, delivered through simpleCallbackOk.
	 */
	@Override
	public void resolveUrl(Object tag, String url, SimpleCallbackOk<ItemLink> simpleCallbackOk){
		ZhiyueService.getInstance().resolveUrl(tag,url,simpleCallbackOk);
	}

	/**
	 * Settings store. The constructor's setSaved* methods read from it, and setNewToken,
	 * setNewSalt and setNewAppKey write to it.
	 */
	final UserSettings userSettings;

	/**
	 * Asynchronous pass-through for a clip's default subject; the result arrives on callbackOk.
	 */
	@Override
	public void getDefaultSubject(Object tag, String clipId, final SimpleCallbackOk<SubjectArticleInfo> callbackOk){
		ZhiyueService.getInstance().getDefaultSubject(tag,clipId,callbackOk);
	}

	/**
	 * Order matters here. userSettings must be assigned before the setSaved* calls read it, and
	 * ZhiyueService.set must run before them because getAuthHandler goes through
	 * ZhiyueService.getInstance().
	 */
	private ZhiyueApi(String app, String device, String version, String cuttVersion,
					  String portal, boolean isVip, boolean vipBaned,
					  SystemManagers systemManagers, UserSettings userSettings, String secret) {
		this.userSettings = userSettings;
		// Configures the service singleton with identity strings, VIP flags and secret.
		// SystemManagers and UserSettings are not passed to it.
		ZhiyueService.set(app,device,version,cuttVersion,portal,isVip,vipBaned,secret);
		// Restores the token, app key and salt from settings onto the auth handler, so requests
		// made after construction carry the saved credentials. Each step is skipped when its
		// stored value is blank.
		setSavedToken();
		setSavedAppKey();
		setSavedSalt();
		// Each provider receives the same SystemManagers. BuildParamProvider is the only one that
		// also receives userSettings.
		appClipProvider = new AppClipProvider(systemManagers);
		coverProvider = new CoverProvider(systemManagers);
		userFeedProvider = new UserFeedProvider(systemManagers);
		personalMessagesProvider = new PersonalMessagesProvider(systemManagers);
		draftProvider = new DraftProvider(systemManagers);
		userInfoProvider = new UserInfoProvider(systemManagers);
		squareADProvider = new SquareADProvider(systemManagers);
		userLikeProvider = new UserLikedProvider(systemManagers);
		userPostsProvider = new UserPostsProvider(systemManagers);
		userActicitysprovider = new UserActivitysProvider(systemManagers);
        userArticleReverseProvider = new UserArticleReverseProvider(systemManagers);
		contribProvider = new ContribProvider(systemManagers);
		audioProvider = new AudioProvider(systemManagers);
		cssProvider = new CssProvider(systemManagers);
		buildParamProvider = new BuildParamProvider(systemManagers, userSettings);
		mpListProvider = new MpListProvider(systemManagers);
		portalAppsProvider = new PortalAppsProvider(systemManagers);
		appShareAppProvider = new AppShareAppProvider(systemManagers);
		userFollowProvider=new UserFollowProvider(systemManagers);
		messagesProvider=new MessagesProvider(systemManagers);
		spProvider=new SpProvider(systemManagers);
		regionsProvider=new RegionsProvider(systemManagers);
		userExtensionProvider=new UserExtensionProvider(systemManagers);
		extProvider=new ExtProvider(systemManagers);
		streetProvider=new StreetProvider(systemManagers);
		deliveryProvider=new DeliveryProvider(systemManagers);
		appPortalItemsNewProvider=new AppPortalItemsNewProvider(systemManagers);
		appVersionProvider=new AppVersionProvider(systemManagers);
		appDigestProvider=new AppDigestProvider(systemManagers);
	}

	/**
	 * Serializable holder for the set(...) arguments. Its package-private fields are read directly
	 * by getInstance() when it calls the private constructor.
	 */
	public static class Builder implements Serializable{
		/**
		 * The first five strings and the two flags go to ZhiyueService.set, and secret is passed
		 * there as well.
		 */
		String app;
		String device;
		String version;
		String cuttVersion;
		String portal;
		boolean isVip;
		boolean vipBaned;
		SystemManagers systemManagers;
		UserSettings userSettings;
		String secret;

		public Builder(String app, String device, String version, String cuttVersion,
					   String portal, boolean isVip, boolean vipBaned,
					   SystemManagers systemManagers, UserSettings userSettings,String secret) {
			this.app = app;
			this.device = device;
			this.version = version;
			this.cuttVersion = cuttVersion;
			this.portal = portal;
			this.isVip = isVip;
			this.vipBaned = vipBaned;
			this.systemManagers = systemManagers;
			this.userSettings = userSettings;
			this.secret=secret;
		}

	}

	/**
	 * Providers created once in the constructor. Methods with an ExcuteType parameter forward
	 * through these, and the startup post-processors write into them.
	 */
	final AppClipProvider appClipProvider;
	final CoverProvider coverProvider;
	final UserFeedProvider userFeedProvider;
	final PersonalMessagesProvider personalMessagesProvider;
	final DraftProvider draftProvider;
	final UserInfoProvider userInfoProvider;
	final SquareADProvider squareADProvider;
	final UserLikedProvider userLikeProvider;
	final UserPostsProvider userPostsProvider;
	final UserActivitysProvider userActicitysprovider;
    final UserArticleReverseProvider userArticleReverseProvider;
	final ContribProvider contribProvider;
	final AudioProvider audioProvider;
	final CssProvider cssProvider;
	final BuildParamProvider buildParamProvider;
	final MpListProvider mpListProvider;
	final PortalAppsProvider portalAppsProvider;
	final AppShareAppProvider appShareAppProvider;
	final UserFollowProvider userFollowProvider;
	final MessagesProvider messagesProvider;
	final SpProvider spProvider;
	final RegionsProvider regionsProvider;
	final UserExtensionProvider userExtensionProvider;
	final ExtProvider extProvider;
	final StreetProvider streetProvider;
	final DeliveryProvider deliveryProvider;
	final AppPortalItemsNewProvider appPortalItemsNewProvider;
	final AppVersionProvider appVersionProvider;
	final AppDigestProvider appDigestProvider;

	/**
	 * Fetched from ZhiyueService on every call rather than cached here, so it reflects whatever
	 * handler the service holds at that moment.
	 */
	public AuthHandler getAuthHandler() {
		return ZhiyueService.getInstance().getAuthHandler();
	}

	/**
	 * A blank or null saved token leaves the handler as it is. A handler that is not an
	 * SnsAuthHandler is also left alone, since setToken exists only on SnsAuthHandler.
	 */
	private void setSavedToken() {
		String savedToken = userSettings.getUserToken();
		if (StringUtils.isNotBlank(savedToken)) {
			AuthHandler authHandler = getAuthHandler();
			if (authHandler != null && authHandler instanceof SnsAuthHandler) {
				SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
				snsAuthHandler.setToken(savedToken);
			}
		}
	}

	/**
	 * Unlike setSavedToken, this has no blank check. A null or blank token is still pushed to an
	 * SnsAuthHandler and is always written to settings, and the next construction then finds
	 * nothing to restore.
	 */
	public void setNewToken(String newToken) {
		AuthHandler authHandler = getAuthHandler();
		if (authHandler != null && authHandler instanceof SnsAuthHandler) {
			SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
			snsAuthHandler.setToken(newToken);
		}
		userSettings.setUserToken(newToken);
	}

	/**
	 * Same guard pattern as setSavedToken, applied to the salt.
	 */
	private void setSavedSalt() {
		String savedSalt = userSettings.getUserSalt();
		if (StringUtils.isNotBlank(savedSalt)) {
			AuthHandler authHandler = getAuthHandler();
			if (authHandler != null && authHandler instanceof SnsAuthHandler) {
				SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
				snsAuthHandler.setSalt(savedSalt);
			}
		}
	}

	/**
	 * Same as setNewToken but for the salt. The value is persisted even when the handler is not an
	 * SnsAuthHandler.
	 */
	public void setNewSalt(String newSalt) {
		AuthHandler authHandler = getAuthHandler();
		if (authHandler != null && authHandler instanceof SnsAuthHandler) {
			SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
			snsAuthHandler.setSalt(newSalt);
		}
		userSettings.setUserSalt(newSalt);
	}

	/**
	 * Same guard pattern for the app key, which is applied through setApp_key.
	 */
	private void setSavedAppKey() {
		String savedAppKey = userSettings.getUserAppKey();
		if (StringUtils.isNotBlank(savedAppKey)) {
			AuthHandler authHandler = getAuthHandler();
			if (authHandler != null && authHandler instanceof SnsAuthHandler) {
				SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
				snsAuthHandler.setApp_key(savedAppKey);
			}
		}
	}

	/**
	 * Updates the in-memory app key when possible and always persists it, in the same way as
	 * setNewToken.
	 */
	public void setNewAppKey(String newAppKey) {
		AuthHandler authHandler = getAuthHandler();
		if (authHandler != null && authHandler instanceof SnsAuthHandler) {
			SnsAuthHandler snsAuthHandler = (SnsAuthHandler) authHandler;
			snsAuthHandler.setApp_key(newAppKey);
		}
		userSettings.setUserAppKey(newAppKey);
	}

	/**
	 * Stores the digest string exactly as given; an IOException from the provider reaches the
	 * caller.
	 */
	public void saveNewAppDigest(String digest) throws IOException {
		appDigestProvider.storeAppDigest(digest);
	}

	/**
	 * Parses the saved digest JSON into a map. If nothing is saved, or if reading or parsing
	 * throws any Exception, the error is printed and an empty TreeMap is returned. The result is
	 * never null, so callers can look up keys directly.
	 */
	public Map<String, String> getSavedAppDigestMap() {
		try {
			String savedDigest = appDigestProvider.getAppDigest();
			if (StringUtils.isNotBlank(savedDigest)) {
				MetaParser metaParser = new MetaParser(new JsonParser());
				return metaParser.toMap(savedDigest);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return new TreeMap<String, String>();
	}

	/**
	 * The commit and trace calls below are synchronous pass-throughs. They block on the request
	 * and throw the service's HttpException or DataParserException.
	 */
	public ActionMessage commitUserShow(String addir, String position) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().commitUserShow(addir,position);
	}

	/**
	 * The five-string form starts (addir, position, ...). The overloads below are all-string, so
	 * only the argument count tells them apart.
	 */
	public ActionMessage commitUserClick(String addir, String position, String type, String id, String entry) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().commitUserClick( addir,  position,  type,  id,  entry);
	}

	/**
	 * The argument order here is (addir, type, position), unlike the five-string overload, which
	 * puts position second.
	 */
	public ActionMessage commitUserClick(String addir, String type, String position) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().commitUserClick(addir, type, position);
	}

	/**
	 * This four-string overload begins with type, not addir.
	 */
	public ActionMessage commitUserClick(String type, String num, String entry, String clipId) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().commitUserClick(type, num, entry, clipId);
	}

	/**
	 * Passes the four strings through unchanged.
	 */
	public ActionMessage traceSMS(String op,String sock,String times,String count) throws HttpException,DataParserException{
		return ZhiyueService.getInstance().traceSMS(op,sock,times,count);
	}

	/**
	 * Sends a settings change as a type string and a setting string.
	 */
	public ActionMessage commitSetting(String type, String setting) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().commitSetting(type, setting);
	}

	/**
	 * The ExcuteType goes straight to appShareAppProvider, which picks the data source.
	 */
	public SocialShare getShareShareApp(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return appShareAppProvider.getShareShareApp(excuteType);
	}

	/**
	 * Hands the new user-agent string to ZhiyueService.
	 */
	public void resetUserAgent(String newUA){
		ZhiyueService.getInstance().resetUserAgent(newUA);
	}

	/**
	 * Portal apps for a category and app, read through portalAppsProvider using the given
	 * ExcuteType.
	 */
	public PortalApps getPortalApps(ExcuteType excuteType, String catId, String appId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return portalAppsProvider.getPortalApps(excuteType, catId, appId);
	}

	public PortalAll getPortalAll(ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return portalAppsProvider.getPortalAll(excuteType);
	}

	/**
	 * Takes no ExcuteType but still goes through portalAppsProvider. It declares
	 * UnsupportedEncodingException in addition to the request errors.
	 */
	public List<AppInfo> searchApp(String catId, String keyWord) throws HttpException, DataParserException, UnsupportedEncodingException {
		return portalAppsProvider.searchApp(catId, keyWord);
	}

	/**
	 * Sends the push setting for a task; on is passed as a string, not a boolean.
	 */
	public ActionMessage mpSetPushUrl(String taskId, String on) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpSetPushUrl(taskId,on);
	}

	/**
	 * Write-only. It returns nothing and passes on IOException and JsonFormaterException from the
	 * provider.
	 */
	public void storeMpList(String userId, MpMessageListBvo mpMessageListBvo, String afterId) throws IOException, JsonFormaterException {
		mpListProvider.storeMpList(userId,mpMessageListBvo,afterId);
	}

	/**
	 * Stores the chatting list position for a user through mpListProvider.
	 */
	public void storeChattingList(String userId, String afterId) throws IOException {
		mpListProvider.storeChattingList(userId,afterId);
	}

	/**
	 * Reads the chatting list stored for userId through the provider.
	 */
	public ChattingTasksWithDiscover readChattingList(String userId) throws IOException, DataParserException {
		return mpListProvider.readChattingList(userId);
	}

	/**
	 * Pages a message list by before, after and size through mpListProvider, which uses the given
	 * ExcuteType.
	 */
	public MpMessageListBvo getMpList(ExcuteType excuteType, String before, String after, int size, String userId, String taskId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return mpListProvider.getMpList(excuteType,before,after,size,userId,taskId);
	}

	/**
	 * Text, sticker and audio messages go through mpListProvider, while image messages go straight
	 * to ZhiyueService.
	 */
	public MpMessageBvo uploadMpText(String text, String to, String replay) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return mpListProvider.uploadMpText(text,to,replay);
	}

	public MpMessageBvo uploadMpSticker(String to, String replay, Sticker sticker) throws HttpException, NetworkUnusableException, DataParserException, IOException {
		return mpListProvider.uploadMpSticker(to,replay,sticker);
	}

	/**
	 * The only message upload here that bypasses mpListProvider; only HttpException and
	 * DataParserException are declared.
	 */
	public MpMessageBvo uploadMpImage(String imgId, String to, String replay) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().uploadMpImage(imgId,to,replay);
	}

	/**
	 * The duration is an int and is forwarded with the audio id.
	 */
	public MpMessageBvo uploadMpAudio(String audioId, int duration, String to, String replay) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return mpListProvider.uploadMpAudio(audioId,duration,to,replay);
	}

	/**
	 * All six string arguments are passed in order. deny and sts are strings, not flags.
	 */
	public ActionMessage confirmContrib(String contribId, String articleId, String text, String reason, String deny, String sts) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().confirmContrib(contribId,articleId,text,reason,deny,sts);
	}

	/**
	 * Deletes a contribution by id on the server.
	 */
	public ActionMessage destoryContrib(String contribId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().destoryContrib(contribId);
	}

	/**
	 * Changes only the service's flag. The Builder's isVip keeps its original value.
	 */
	public void setIsVip(boolean isVip) {
		ZhiyueService.getInstance().setIsVip(isVip);
	}

	public boolean isVipBaned() {
		return ZhiyueService.getInstance().isVipBaned();
	}

	/**
	 * The logout response runs through preProcessAppStartup like a fresh startup. Parts present in
	 * it replace the stored ones; absent parts are left as stored.
	 */
	public AppStartup logout(String uuid) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueService.getInstance().logout(uuid);
		preProcessAppStartup(appStartup);
		return appStartup;
	}

	/**
	 * The response is stored before the auth check. An auth value of 0 triggers resetVipBined. A
	 * null response is returned as null, with nothing stored and no reset.
	 */
	public AppStartup login(final String phone, final String psw, final String uuid) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueService.getInstance().login(phone, psw, uuid);
		preProcessAppStartup(appStartup);
		if (null != appStartup && appStartup.getAuth() == 0) {
			ZhiyueService.getInstance().resetVipBined();
		}
		return appStartup;
	}

	/**
	 * Writes each non-null part of a startup response into its provider. Every step catches and
	 * prints its own serialization or IO failure, so one failing part does not stop the rest. Null
	 * parts are skipped, which leaves earlier stored values untouched.
	 */
	private void preProcessAppStartup(AppStartup appStartup) {
		if (appStartup != null) {
			// The user id stays null when the response has no user. It is passed later to
			// storeContribList as the owner key.
			String id = null;
			VoUserMe user = appStartup.getUser();
			if (user != null) {
				id = user.getUserId();
				try {
					// The user is stored as a JSON string written by JsonWriter.
					String str = JsonWriter.writeValue(user);
					userInfoProvider.storeUserInfo(str);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				}

			}

			// Clip columns are stored as one JSON array string. The nested try reports
			// serialization and IO failures separately.
			List<ClipMeta> clipMetas = appStartup.getColumns();
			if (clipMetas != null) {
				try {
					try {
						String s = JsonWriter.writeValue(clipMetas);
						appClipProvider.storeClipList(s);
					} catch (JsonFormaterException e) {
						e.printStackTrace();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			VoCss css = appStartup.getCss();
			// A css object without an article part is treated as absent, so only css.getArticle()
			// is ever stored.
			if (css == null || css.getArticle() == null) {
				css = null;
			}

			if (css != null) {

				try {
					cssProvider.storeCss(css.getArticle());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The square ad item is handed to its provider as an object, with no JSON step here;
			// getSquareAD reads it back.
			MixFeedItemBvo ad = appStartup.getAd();
			if (null != ad) {
				try {
					squareADProvider.storeSquareAD(ad);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			VoUserFeeds feed = appStartup.getFeed();
			// The feed is serialized to JSON and stored; failures in serialization and in storing
			// are caught separately.
			if (feed != null) {
				try {
					String f = JsonWriter.writeValue(feed);
					userFeedProvider.storeUserFeed(f);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			ContribWithUserBvo contrib = appStartup.getContrib();
			// Stored under the user id (null when there is no user), with ContribType.ALL and a
			// null last argument.
			if (contrib != null) {
				try {
					contribProvider.storeContribList(id, contrib, ContribType.ALL, null);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Key for the app resources stored below. It stays empty unless a build param is
			// present. Example: a build param whose id prints as 42 gives cuid "42".
			String cuid = "";

			BuildParam buildParam = appStartup.getBuildParam();
			if (buildParam != null) {
				// String concatenation turns whatever getId() returns into its text form.
				cuid = buildParam.getId() + "";
				try {
					buildParamProvider.store(buildParam);
				} catch (final JsonFormaterException e) {
					e.printStackTrace();
				}
			}
			AppResourceBvo res = appStartup.getResources();
			if (res != null) {
				try {
					// Stored under cuid, so resources that arrive without a build param are keyed
					// by the empty string.
					buildParamProvider.storeAppRes(cuid, res);
				} catch (final JsonFormaterException e) {
					e.printStackTrace();
				}
			}

			// Score rules go to extProvider; getScoreRules reads them through the same provider.
			List<ScoreRuleItem> rules=appStartup.getScoreRules();
			if (rules != null) {
				try {
					extProvider.storeScoreRules(rules);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Portal items are serialized to JSON first, like the feed, before
			// appPortalItemsNewProvider stores them.
			MixFeedBvo items=appStartup.getItems();
			if (items != null) {
				try {
					String f = JsonWriter.writeValue(items);
					appPortalItemsNewProvider.storeAppPortalItemsNew(f);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Pay items also go to extProvider, the provider getAppPay reads from.
			List<AppPayItem> pay = appStartup.getPay();
			if (pay != null) {
				try {
					extProvider.storeAppPay(pay);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads build params through the provider with the caller's ExcuteType. These are the same
	 * objects that preProcessAppStartup and postProcessPortalStartup store.
	 */
	public BuildParam buildParam(ExcuteType excuteType, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
		return buildParamProvider.load(excuteType, appId);
	}

	/**
	 * App resources come from the same provider that preProcessAppStartup writes them to.
	 */
	public AppResourceBvo appResource(ExcuteType excuteType, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
		return buildParamProvider.loadAppResource(excuteType, appId);
	}

	/**
	 * Fetches startup and stores its parts before returning. The returned object is the same one
	 * that was stored.
	 */
	public AppStartup appStartup(String uuid, String cuid) throws DataParserException, HttpException {
		AppStartup appStartup = ZhiyueService.getInstance().appStartup(uuid, cuid);
		preProcessAppStartup(appStartup);
		return appStartup;
	}

	/**
	 * The mark, follow, daily and scene arguments go to the provider unchanged.
	 */
	public MixFeedBvo getAppPortalItemsNew(ExcuteType excuteType,String mark,boolean follow,boolean daily,String scene) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return appPortalItemsNewProvider.getAppPortalItemsNew(excuteType,mark,follow,daily,scene);
	}

	/**
	 * Always uses ExcuteType.REMOTE_FIRST, so callers cannot request a stored-only read here.
	 */
	public AppVersion appVerion() throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return appVersionProvider.appVerion(ExcuteType.REMOTE_FIRST);
	}

	/**
	 * Streams the resource at streamLink into os, reporting progress through callback. The boolean
	 * result is the service's, unchanged.
	 */
	public boolean getStream(String streamLink, OutputStream os, HttpUtils.GetStreamCallback callback) throws HttpException {
		return ZhiyueService.getInstance().getStream(streamLink,os,callback);
	}

	/**
	 * Reads the ad stored by preProcessAppStartup. No network exception is declared.
	 */
	public MixFeedItemBvo getSquareAD() throws IOException, DataParserException {
		return squareADProvider.querySquareAD();
	}

	/**
	 * The css file name comes from cssProvider with no request.
	 */
	public String getCssFileName() {
		return cssProvider.getCssFileName();
	}

	/**
	 * May fetch over the network, since HttpException is declared, and returns a File.
	 */
	public File getCssFile() throws HttpException, IOException {
		return cssProvider.queryCssFile();
	}

	/**
	 * Has cssProvider generate the local css file; only IOException is declared.
	 */
	public void genLocalCssFile() throws IOException {
		cssProvider.genLocalCssFile();
	}

	/**
	 * Returns a File for the audio at url through audioProvider.
	 */
	public File getAudio(String url) throws HttpException {
		return audioProvider.getAudioFile(url);
	}

	/**
	 * Fetches Qiniu upload info. uploadQiniuImage then takes an image id, a name and a token.
	 */
	public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getQiniuInfo();
	}

	public QiniuUploadResult uploadQiniuImage(String imgId, String name, String token) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().uploadQiniuImage(imgId,name,token);
	}

	/**
	 * The provider's upload result is converted by ArticleBuilder.transform into an ArticleComment
	 * before it is returned.
	 */
	public ArticleComment uploadAudio(String audio, String name, String duration, String type, String nodeId, String source) throws HttpException, DataParserException {
		return ArticleBuilder.transform(audioProvider.uploadAudioFile(audio, name, duration, type, nodeId, source));
	}

	/**
	 * Returns the service's boolean outcome for the feedback text.
	 */
	public boolean feedback(String content) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().feedback(content);
	}

	/**
	 * Unbinds the named target and returns the service's boolean outcome.
	 */
	public boolean unbind(String target) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().unbind(target);
	}

	/**
	 * The continueSubmit flag, the contact and the peerId travel with the comment text unchanged.
	 */
	public ActionMessage commentArticle(String articleId, String text, String source, String sts, boolean continueSubmit, String contact, String peerId) throws HttpException, DataParserException {
		return  ZhiyueService.getInstance().commentArticle(articleId,text,source,sts,continueSubmit,contact,peerId);
	}

	public ActionMessage commentGrab(String grabId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().commentGrab(grabId);
	}

	/**
	 * The like, star, dislike and reset calls below each return the service's LikeResult
	 * unchanged. Action strings and status flags are not checked here.
	 */
	public LikeResult agreeArticle(String articleId, String articleItemId, String action) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().agreeArticle(articleId,articleItemId,action);
	}

	public LikeResult starArticle(String article, String action, boolean starSync) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().starArticle(article,action,starSync);
	}

	public LikeResult dislikeArticle(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().dislikeArticle(id);
	}

	public LikeResult resetArticle(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().resetArticle(id);
	}

	public LikeResult likeArticle(String id, boolean status) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().likeArticle(id,status);
	}

	/**
	 * num is forwarded as an int count.
	 */
	public TopicListMainBean getHotArticles(String id, int num) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getHotArticles(id,num);
	}

	/**
	 * type is an int, and target is a string passed with the share text and image id.
	 */
	public VoActionResult shareArticle(String articleId, String itemId, String target, String text, String imageId, int type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().shareArticle(articleId,itemId,target,text,imageId,type);
	}

	/**
	 * Toggles trade status on an article by boolean and returns the updated ArticleBvo from the
	 * service.
	 */
	public ArticleBvo tradeArticle(String id, boolean status) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().tradeArticle(id,status);
	}

	public VoActionResult secondHandReExposed(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().secondHandReExposed(id);
	}

	public VoActionResult shareCoupon(String couponId, String target, String text, String imageId, int type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().shareCoupon(couponId,target,text,imageId,type);
	}

	public VoActionResult shareUser(String text, String userId, String imageId, String targets) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().shareUser(text,userId,imageId,targets);
	}

	public VoActionResult shareApp(String text, String targets) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().shareApp(text,targets);
	}

	/**
	 * unreadTime is passed as a string, as received.
	 */
	public AppCounts getAppCounts(final String unreadTime) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getAppCounts(unreadTime);
	}

	public UserGradeShareMeta getUserGradeShareInfo() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserGradeShareInfo();
	}

	/**
	 * The profile update methods below call userMe with ExcuteType.LOCAL to read the stored user
	 * and then rewrite it.
	 */
	public VoUserMe userMe(ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return userInfoProvider.getUserMe(excuteType);
	}

	/**
	 * Fetches any user by id through userInfoProvider using the given ExcuteType.
	 */
	public VoUserMe getUser(String id, ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userInfoProvider.getUser(id, excuteType);
	}

	/**
	 * Posts a new contribution; updateContribute below takes the same arguments plus
	 * contributionId.
	 */
	public ActionMessage postContribute(String contribArticleTitle, String contribId, String content, String imgId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().postContribute(contribArticleTitle,contribId,content,imgId);
	}

	public ActionMessage updateContribute(String contribArticleTitle, String contribId, String content, String imgId, String contributionId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().updateContribute(contribArticleTitle,contribId,content,imgId,contributionId);
	}

	/**
	 * ioType is the ExcuteType passed to the provider; all arguments keep their order.
	 */
	public ContribWithUserBvo getContribListWithContent(final String uid, final ExcuteType ioType, final String offset, final String size, final ContribType type, final String sort, final String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return contribProvider.getContribList(uid, ioType, offset, size, type, sort, filter);
	}

	public ContribMessageListBvo getContribMessage(final ExcuteType excuteType, final String direction, final String tag, final String type, final String keyword) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return contribProvider.getContribMessage(excuteType, direction, tag, type, keyword);
	}

	/**
	 * Marks a contribution read through contribProvider, not ZhiyueService directly.
	 */
	public ActionMessage markContribRead(final String contribId) throws HttpException, DataParserException {
		return contribProvider.markContribRead(contribId);
	}

	public BlockedUserList getBlockedUserList(final ExcuteType excuteType, final String direction, final String tag) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return contribProvider.getBlockedUserList(excuteType, direction, tag);
	}

	public ActionMessage contribBlock(final String userId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().contribBlock(userId);
	}

	public ActionMessage contribRemoveBlock(final String userId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().contribRemoveBlock(userId);
	}

	/**
	 * Returns the raw JSON string of the article detail; parsing is left to the caller.
	 */
	public String getArticleDetailJSONFromId(String id, boolean commentFirst, int itemId) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().getArticleDetailJSONFromId(id,commentFirst,itemId);
	}

	public String getArticleDetailJSONFromItemId(String id, boolean commentFirst, int itemId) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().getArticleDetailJSONFromItemId(id,commentFirst,itemId);
	}

	/**
	 * Also returns raw JSON, keyed by article id.
	 */
	public String getArticleGrabJSONFromId(String articleId) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().getArticleGrabJSONFromId(articleId);
	}

	public ActionMessage infoComment(String id, int targetType, String comment) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().infoComment(id,targetType,comment);
	}

	/**
	 * Returns the list of report reasons from the server.
	 */
	public List<String> informReasons() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().informReasons();
	}

	/**
	 * The ExcuteTrace is forwarded with the ExcuteType to userFeedProvider.
	 */
	public VoUserFeeds getUserFeeds(String direction, ExcuteType excuteType,ExcuteTrace excuteTrace) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userFeedProvider.getUserFeed(direction, excuteType,excuteTrace);
	}



	/**
	 * Unwraps the meta part of the service's MetaWithContent. A null wrapper gives null, and the
	 * content part is dropped.
	 */
	public CommentBvos getArticleComment(String articleId, String tag,
			int more, String userId, int order, int lastId) throws HttpException, DataParserException {
		MetaWithContent<CommentBvos> comments = ZhiyueService.getInstance().getArticleCommentsWithContent(
				articleId, tag, more, userId, order, lastId);
		return comments != null ? comments.getMeta() : null;
	}

	/**
	 * Liked items for a user, paged by direction, through userLikeProvider.
	 */
	public ClipItemPage getMyLiked(final String userId, final String direction, final ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userLikeProvider.getMyLiked(
				userId, direction, excuteType);
	}

	public ClipItemPage getUserLiked(String userId, String entry, ExcuteType excuteType, String tag) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userLikeProvider.getUserLiked(userId, entry, excuteType, tag);
	}

	/**
	 * Shares userLikeProvider with getUserLiked and takes the same arguments.
	 */
	public ClipItemPage getUserCommentArticles(String userId, String entry, ExcuteType excuteType, String tag) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userLikeProvider.getUserCommentArticles(userId, entry, excuteType, tag);
	}

	/**
	 * Two getUserPosts overloads: this one takes a keyword, the other an offset, entry and uid.
	 */
	public VoArticles getUserPosts(final String userId, final String direction, final ExcuteType excuteType, final String keyword) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return userPostsProvider.getUserPosts(userId, direction, excuteType, keyword);
	}

	public VoArticles getUserPosts(String userId, String offset, String entry, ExcuteType excuteType, String uid) throws HttpException, IOException, DataParserException,NetworkUnusableException {
		return userPostsProvider.getUserPosts(userId, offset, entry,excuteType,uid);
	}

	/**
	 * Calls the service directly instead of userActicitysprovider and turns the numbers into
	 * strings, so offset 40 and length 20 become "40" and "20". The returned JSON is parsed with
	 * the service's own MetaParser.
	 */
	public ItemTypeMetas getUserActivitys(String userId, String between, long offset, int length) throws HttpException, IOException, DataParserException,NetworkUnusableException {
		String meta = ZhiyueService.getInstance().userActivitys(userId, between, offset + "", length + "");
		return ZhiyueService.getInstance().getMetaParser().toItemTypeMetas(meta);
	}

	/**
	 * The showSplash and doPermission flags go to appClipProvider with the ExcuteType.
	 */
	public ClipMetaList getAppClips(ExcuteType excuteType,boolean showSplash,boolean doPermission) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return appClipProvider.getAppClipList(excuteType,showSplash,doPermission);
	}

	/**
	 * All nine arguments are forwarded in order to getClipItem; execyteType is the ExcuteType.
	 */
	public ClipItemPage getClip(final String userId, final ClipType clipType, final String keyword, final String direction, final boolean totalCount, final ExcuteType execyteType, final ExcuteTrace excuteTrace, final String tagId, final String sort) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return appClipProvider.getClipItem(userId, clipType, keyword, direction, totalCount, execyteType,excuteTrace,tagId,sort);
	}

	/**
	 * The same shape as getClip, with mark, scene and tags, returning a MixFeedBvo.
	 */
	public MixFeedBvo getClipNew(final String userId, final ClipType clipType, final String keyword, final String direction, final boolean totalCount, final ExcuteType execyteType, final ExcuteTrace excuteTrace, final String mark,final String scene,final String sort,final String tags) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return appClipProvider.getClipItemNew(userId, clipType, keyword, direction, totalCount, execyteType,excuteTrace,mark,scene,sort,tags);
	}

	/**
	 * Removes the stored clip data for the given clip, user, tag and direction.
	 */
	public void removeStoredClip(String clip, String userId, String tagId, String direction) throws IOException {
		appClipProvider.removeStoredClip(clip, userId, tagId, direction);
	}

	public CoverBvo getCover() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return coverProvider.getCover();
	}

	/**
	 * Like getArticleComment, this returns only the meta part of the service result, or null.
	 */
	public VoCss  getCss() throws DataParserException, HttpException   {
		MetaWithContent<VoCss> css=ZhiyueService.getInstance().getCssWithContent();
		return css!=null?css.getMeta():null;
	}

	public List<CoverBvo> getCoverHistory() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return coverProvider.getCoverHistory();
	}

	/**
	 * Push records come straight from the server.
	 */
	public List<PushVO> getPush() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getPush();
	}

	/**
	 * Starts from an empty list. If the stored history cannot be parsed, that empty list is stored
	 * over it, so a corrupt history is reset and an empty list is returned. An IOException from
	 * reading or storing reaches the caller.
	 */
	public List<Draft> getDraftHistory(DraftType draftType) throws IOException {
		List<Draft> drafts = new ArrayList<Draft>();
		try {
			drafts = ZhiyueService.getInstance().getMetaParser().toDraftHistory(draftProvider.getDraftHistory(draftType), draftType);
		} catch (final DataParserException e) {
			storeDraft(drafts, draftType);
		}
		return drafts;
	}

	/**
	 * Serializes the list with Utils.getJson and stores it for draftType, replacing the previous
	 * history for that type.
	 */
	public void storeDraft(final List<Draft> uploads, DraftType draftType) throws IOException {
		draftProvider.storeDraft(Utils.getJson(uploads), draftType);
	}

	/**
	 * postion (String) and position (int) are separate arguments and both are forwarded.
	 */
	public boolean viewArticle(String userId, String articleId, String feed, String postion, int iv, int ivt, int position, String category) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().viewArticle(userId, articleId, feed, postion, iv, ivt, position, category);
	}

	/**
	 * The int counters and k are forwarded unchanged to viewClip.
	 */
	public boolean viewClip(String id, int iv, int ivt, int iv2, int position, String k) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().viewClip(id,iv,ivt,iv2,position,k);
	}

	public boolean viewProduct(String type, String source, String articleId, String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().viewProduct(type,source,articleId,productId);
	}

	/**
	 * Calls the service's search method with the same three arguments.
	 */
	public VoSearchResult searchMoreArticles(String ad, String lbs,String articleId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().search(ad, lbs, articleId);
	}

	/**
	 * Fourteen arguments forwarded in order. needContact is the only int among them, so swapping
	 * two adjacent strings would still compile.
	 */
	public ActionMessage postArticle(final String text, final String imageId, final String clipId, final String title, final String note, final String loc, final String target, final String tagInfoId, final int needContact, final String tagId, final String entry, final String issueId, final String address, final String linkUrl) throws HttpException, DataParserException {
		return  ZhiyueService.getInstance().postArticle(text, imageId, clipId, title, note, loc, target, tagInfoId, needContact, tagId, entry, issueId, address, linkUrl);
	}

	/**
	 * Sixteen arguments in order; the prices and quality level are strings.
	 */
	public SecondHandPostActionMessage postSecondHand(final String text, final String imageId, final String clipId, final String title, final String note, final String loc, final String target, final int needContact, final String tagId, final String entry, final String issueId, final String typeId, final String tradeType, final String salePrice, final String oldPrice, final String qualityLevel) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().postSecondHand(text, imageId, clipId, title, note, loc, target, needContact, tagId, entry, issueId, typeId, tradeType, salePrice, oldPrice, qualityLevel);
	}

	/**
	 * Fetches editable text for an article; updateArticle then sends the edited fields.
	 */
	public ArticleEditText getEditTextArticle(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getEditTextArticle(id);
	}

	public ActionMessage updateArticle(String itemId, String title, String text, String linkUrl, String name, String address, String phone) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().updateArticle(itemId,title,text,linkUrl,name,address,phone);
	}

	/**
	 * Bookmarks are read through portalAppsProvider, and storeBookmarks writes them back as a
	 * string.
	 */
	public BookmarkApps loadBookmarks(ExcuteType excuteType) throws IOException, NetworkUnusableException, DataParserException, HttpException {
		return portalAppsProvider.getBookmarkApps(excuteType);
	}

	public void storeBookmarks(String bookmarks) throws IOException {
		portalAppsProvider.storeBookmarks(bookmarks);
	}

	/**
	 * delete is a string argument forwarded as is.
	 */
	public List<MyCommentBvo> getUserComments(String id, String offset, String pos,String delete) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserComments(id,offset,pos,delete);
	}

	/**
	 * Comments addressed to the user, paged by offset and position, through
	 * personalMessagesProvider.
	 */
	public CommentMessageListBvo getComment2Me(ExcuteType excuteType, String offset, int position, String uid) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return personalMessagesProvider.getComments2Me(excuteType,offset,position,uid);
	}

	/**
	 * Messages addressed to the user, through the same provider and with the same paging arguments
	 * as getComment2Me.
	 */
	public Message2MeListBvo getMessage2Me(ExcuteType excuteType, String offset, int position, String uid) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return personalMessagesProvider.getMessages2Me( excuteType, offset, position,  uid);
	}

	/**
	 * On result 0 the stored user is updated to match: the name is always overwritten, even with a
	 * blank value, and the avatar only when imgUrl is not blank. Any other result leaves the
	 * stored user untouched. When no user is stored, only the server changes.
	 */
	public ResultMessage userUpdate(String name, String imgUrl) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		ResultMessage resultMessage = ZhiyueService.getInstance().userUpdate(name, imgUrl);
		if (resultMessage.getResult() == 0) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setName(name);
				if(StringUtils.isNotBlank(imgUrl)){
					user.setAvatar(imgUrl);
				}
				userInfoProvider.storeUserInfo(user);
			}
		}
		return resultMessage;
	}

	/**
	 * Same as the two-argument form, plus gender and birth, each written only when not blank. The
	 * name is still written without a check.
	 */
	public UpdateUserResult userUpdate(String name, String imgUrl,String gender,String birth) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		UpdateUserResult resultMessage = ZhiyueService.getInstance().userUpdate(name, imgUrl,gender,birth);
		if (resultMessage.getResult() == 0) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setName(name);
				if(StringUtils.isNotBlank(imgUrl)){
					user.setAvatar(imgUrl);
				}
				if(StringUtils.isNotBlank(gender)){
					user.setGender(gender);
				}
				if(StringUtils.isNotBlank(birth)){
					user.setBirth(birth);
				}
				userInfoProvider.storeUserInfo(user);
			}
		}
		return resultMessage;
	}

	/**
	 * In this form the name is also guarded by a blank check. The region comes from the server's
	 * reply, not from the region argument. It is stored both as the selected region and on the
	 * user when it has a non-blank app id.
	 */
	public UpdateUserResult userUpdate(String name, String imgUrl,String gender,String birth,String region) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		UpdateUserResult resultMessage = ZhiyueService.getInstance().userUpdate(name, imgUrl,gender,birth,region);
		if (resultMessage.getResult() == 0) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				if(StringUtils.isNotBlank(name)){
					user.setName(name);
				}
				if(StringUtils.isNotBlank(imgUrl)){
					user.setAvatar(imgUrl);
				}
				if(StringUtils.isNotBlank(gender)){
					user.setGender(gender);
				}
				if(StringUtils.isNotBlank(birth)){
					user.setBirth(birth);
				}
				PortalRegion region1=resultMessage.getRegion();
				if(region1!=null && StringUtils.isNotBlank(region1.getAppId())){
					regionsProvider.storeSelected(region1);
					user.setRegion(region1);
				}
				userInfoProvider.storeUserInfo(user);
			}
		}
		return resultMessage;
	}


	/**
	 * The address is stored on the user only on result 0, and a blank address is still written.
	 */
	public ResultMessage updateUserAddr(String address) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		ResultMessage resultMessage = ZhiyueService.getInstance().updateUserAddr(address);
		if (resultMessage.getResult() == 0) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setAddr(address);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return resultMessage;
	}

	/**
	 * Success here is judged by code 0 on the ActionMessage rather than by a result field.
	 */
	public ActionMessage updateUserDesc(String desc) throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException {
		ActionMessage actionMessage = ZhiyueService.getInstance().updateUserDesc(desc);
		if (actionMessage.getCode() == 0) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setDesc(desc);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return actionMessage;
	}

	/**
	 * Local only: no server call is made. The shop value is written to the stored user if one
	 * exists.
	 */
	public void updateUserShop(final int shop) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		VoUserMe user = userMe(ExcuteType.LOCAL);
		if (user != null) {
			user.setShop(shop);
			userInfoProvider.storeUserInfo(user);
		}
	}

	/**
	 * Also local only; the given score replaces the one on the stored user.
	 */
	public void updateUserScore(final VoScore score) throws HttpException, DataParserException, NetworkUnusableException, IOException, JsonFormaterException {
		VoUserMe user = userMe(ExcuteType.LOCAL);
		if (user != null) {
			user.setScore(score);
			userInfoProvider.storeUserInfo(user);
		}
	}

	/**
	 * On result 0 with a non-blank message, the message text is taken as the new IM token and
	 * stored on the user.
	 */
	public VoActionResult updateUserImToken() throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException {
		VoActionResult actionResult = ZhiyueService.getInstance().rcToken();
		if (actionResult.getResult() == 0 && StringUtils.isNotBlank(actionResult.getMessage())) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setImToken(actionResult.getMessage());
				userInfoProvider.storeUserInfo(user);
			}
		}
		return actionResult;
	}

	/**
	 * Same flow as updateUserImToken, but success is code 0 and the token is read from getData().
	 */
	public DataMessage reNewImToken()  throws DataParserException, HttpException, NetworkUnusableException, IOException, JsonFormaterException{
		DataMessage dataMessage = ZhiyueService.getInstance().rcRenew();
		if (dataMessage.getCode() == 0 && StringUtils.isNotBlank(dataMessage.getData())) {
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setImToken(dataMessage.getData());
				userInfoProvider.storeUserInfo(user);
			}
		}
		return dataMessage;
	}

	/**
	 * Sends the token value and its confirmation string as given.
	 */
	public ActionMessage commitToken(String value, String confirm) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().commitToken(value,confirm);
	}

	public ActionMessage commitTokenData(String type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().commitTokenData(type);
	}

	/**
	 * The discover lookups below return server data without storing it.
	 */
	public DiscoverUsers getDiscoverUsers(String type, String offset, String loc, String userType) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getDiscoverUsers(type,offset,loc,userType);
	}

	public DiscoverUsers getDiscoverNearbyUser(String type, String offset, String loc) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getDiscoverNearbyUser(type,offset,loc);
	}

	public GroupMetas getDiscoverGroups(String type, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getDiscoverGroups(type,offset,size);
	}

	/**
	 * Binds a third-party account. All six strings go to the service in order, including
	 * expireTime and oldId.
	 */
	public BindUser userBind(String provider, String user, String openId, String token, String expireTime, String oldId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userBind(provider,user,openId,token,expireTime,oldId);
	}

	/**
	 * The WeChat bind passes unionid and token after name and avatar.
	 */
	public BindUser userBindWx(String provider, String openId, String name, String avatar, String unionid,String token) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userBindWx(provider,openId,name,avatar,unionid,token);
	}

	/**
	 * Passes appId, secret, code and grant_type to the service unchanged.
	 */
	public WxAccessToken getWxAccessToken(String appId, String secret, String code, String grant_type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getWxAccessToken(appId,secret,code,grant_type);
	}

	/**
	 * Fetches user info with the access token and openid from getWxAccessToken.
	 */
	public WxUserInfo getWxUserInfo(String access_token, String openid) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getWxUserInfo(access_token,openid);
	}

	/**
	 * The type is an int, and send and voiceCode are strings forwarded with the phone.
	 */
	public VoSendSmsResult memberSendSms(int type, String phone, final String send, String voiceCode) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberSendSms(type,phone,send,voiceCode);
	}

	/**
	 * Unlike login, the startup is stored only when result is 0, and there is no VIP reset.
	 */
	public AppStartup memberChangePhone(String phone, String code) throws HttpException, DataParserException {
		AppStartup appStartup = ZhiyueService.getInstance().memberChangePhone(phone, code);
		if (null != appStartup && appStartup.getResult() == 0) {
			preProcessAppStartup(appStartup);
		}
		return appStartup;
	}

	/**
	 * Returns the startup with nothing stored and no VIP reset.
	 */
	public AppStartup memberCodeLogin(String phone, String code) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberCodeLogin(phone,code);
	}

	public MemberVerifyMeta memberVerify(String phone, String code) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberVerify(phone,code);
	}

	/**
	 * The three-argument overload adds targetId.
	 */
	public MemberVerifyMeta memberVerify(String phone, String code, String targetId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberVerify(phone,code,targetId);
	}

	public ActionMessage memberSetPwd(String phone, String code, String password) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberSetPwd(phone,code,password);
	}

	public ActionMessage memberChgPwd(String old, String password) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberChgPwd(old,password);
	}

	/**
	 * Same storing and auth-0 reset as login.
	 */
	public AppStartup memberCreate(String phone, String nick,  String password, String code, String avatar) throws DataParserException, HttpException {
		AppStartup appStartup = ZhiyueService.getInstance().memberCreate(phone,nick,password,code,avatar);
		preProcessAppStartup(appStartup);
		if (null != appStartup && appStartup.getAuth() == 0) {
			ZhiyueService.getInstance().resetVipBined();
		}
		return appStartup;
	}

	/**
	 * Returns an ActionMessageWithToken. No token is stored here, since setNewToken is a separate
	 * call.
	 */
	public ActionMessageWithToken memberBind(String phone, String nick,  String password, String code, String targetId) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().memberBind( phone,  nick,  password, code,  targetId);
	}

	/**
	 * Same storing and auth-0 reset as login and memberCreate.
	 */
	public AppStartup memberConfirm(String nick, String password, String code, String avatar) throws DataParserException, HttpException {
		AppStartup appStartup = ZhiyueService.getInstance().memberConfirm(nick,password,code,avatar);
		preProcessAppStartup(appStartup);
		if (null != appStartup && appStartup.getAuth()== 0) {
			ZhiyueService.getInstance().resetVipBined();
		}
		return appStartup;
	}

	public ActionMessage memberCheck(String code) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().memberCheck(code);
	}

	public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberCheckPhone(phone);
	}

	public ActionMessage memberInfo() throws DataParserException, HttpException {
		return ZhiyueService.getInstance().memberInfo();
	}

	public ActionMessage userAdDel() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userAdDel();
	}

	/**
	 * urlType is the one int among the strings.
	 */
	public ActionMessage userAdSave(String title, String content, String phone, String image, int urlType, String url) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userAdSave(title,content,phone,image,urlType,url);
	}

	public ActionMessage userAgree(String userId, int action) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userAgree(userId,action);
	}

	/**
	 * Messages for the user, through messagesProvider with the given ExcuteType.
	 */
	public Messages userMessages(ExcuteType excuteType, final String uid, final String scene, final String position, final String ent) throws HttpException, NetworkUnusableException, DataParserException, IOException {
		return  messagesProvider.userMessages(excuteType, uid, scene, position, ent);
	}

	public HostQueryResult getHost() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getHost();
	}

	/**
	 * Returns the raw string from hostVerifyUrl.
	 */
	public String getHostVerify(String hostVerifyUrl) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getHostVerify(hostVerifyUrl);
	}

	/**
	 * The group-chat calls below are single-request pass-throughs.
	 */
	public ActionMessage mpClear(String taskId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpClear(taskId);
	}

	public ActionMessage mpRemove(String msg) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpRemove(msg);
	}

	public ActionMessage mpDelete(String taskId, String flags) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpDelete(taskId,flags);
	}

	public ActionMessage mpApply(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpApply(id);
	}

	public GroupMeta mpGroup(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpGroup(id);
	}

	public DiscoverUsers getMpMembers(String groupId, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getMpMembers(groupId,offset,size);
	}

	public ActionMessage userRemoveComment(String  commentId) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().userRemoveComment(commentId);
	}

	public ActionMessage userRemoveItem(String itemId) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().userRemoveItem(itemId);
	}

	/**
	 * The order and shop calls in this block are synchronous pass-throughs with no local storage.
	 */
	public OrderDefaultsMeta getOrderDefaults() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrderDefaults();
	}

	public OrderItemMetas getOrderItems(String pos, String ts) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrderItems(pos,ts);
	}

	public OrderItemMetas getUserOrderItems(String userId, String pos, String ts) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserOrderItems(userId,pos,ts);
	}

	public OrderItemMetas getShopItems(String clip, String tag, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getShopItems(clip,tag,offset,size);
	}

	/**
	 * Eighteen strings forwarded in the same order, so swapping two adjacent ones would still
	 * compile.
	 */
	public OrderItemMeta orderSimpleCreate(String name, String tel, String qq, String email, String address, String memo, String fields, String title, String desc, String imageId, String clipId, String tagId, String openTime, String closeTime,String msg,String pics,String lat,String lng) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderSimpleCreate(name,tel,qq,email,address,memo,fields,title,desc,imageId,clipId,tagId,openTime,closeTime,msg,pics,lat,lng);
	}

	public OrderRemoveMeta removeOrderItem(String itemId, String withdraw) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().removeOrderItem(itemId,withdraw);
	}

	/**
	 * The same order as orderSimpleCreate with itemId inserted after desc, making nineteen
	 * strings.
	 */
	public OrderItemMeta orderSimpleUpdate(String name, String tel, String qq, String email, String address, String memo, String fields, String title, String desc, String itemId, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderSimpleUpdate(name,tel,qq,email,address,memo,fields,title,desc,itemId,imageId,clipId,tagId,openTime,closeTime,msg,pics,lat,lng);
	}

	public OrderItemMeta getOrderItem(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrderItem(id);
	}

	/**
	 * The pids, amounts, types and codes strings are forwarded alongside payMethod.
	 */
	public OrderOrderMeta orderPlace(String itemId, String rev, String data, String pids, String amounts, String types, String codes,String payMethod) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderPlace(itemId,rev,data,pids,amounts,types,codes,payMethod);
	}

	public OrderOrderMeta orderConfirm(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderConfirm(orderId);
	}

	/**
	 * Delegates to the service's orderFinish; the two method names differ.
	 */
	public ActionMessage finishOrder(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderFinish(orderId);
	}

	/**
	 * Delegates to the service's orderPost.
	 */
	public ActionMessage postOrder(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderPost(orderId);
	}

	public OrderOrderMeta getOrderOrder(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrderOrder(orderId);
	}

	public OrderOrderMetas getOrderOrders(String type, String status, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrderOrders(type,status,offset,size);
	}

	public OrderOrderMetas orderGroupOrders(String itemId, String type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderGroupOrders(itemId,type);
	}

	/**
	 * Nineteen arguments that mix prices as strings with stocks, amounts and limits as ints, all
	 * forwarded in order.
	 */
	public OrderProductMeta createOrderProduct(String productId,String itemId,String imageId,String name,String desc,String price,String regularPrice,int stock,int type,String groupPrice,int groupMaxAmount,int groupMinAmount,int groupLimit,String groupStart,String groupClose,String groupNotice,int deliveryTime,String deliveryArea,int overrideShop) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().createOrderProduct(productId,itemId,imageId,name,desc,price,regularPrice,stock,type,groupPrice,groupMaxAmount,groupMinAmount,groupLimit,groupStart,groupClose,groupNotice,deliveryTime,deliveryArea,overrideShop);
	}

	public ActionMessage productRemove(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productRemove(productId);
	}

	public ActionMessage productBatchRemove(String productIdList) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productBatchRemove(productIdList);
	}

	public ActionMessage productPin(String productId, boolean top) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productPin(productId,top);
	}

	/**
	 * Takes productId as a single string with a top flag and forwards both unchanged.
	 */
	public ActionMessage productBatchPin(String productId, boolean top) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productBatchPin(productId,top);
	}

	public ActionMessage productBatchOnline(String productId, boolean online) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productBatchOnline(productId,online);
	}

	/**
	 * deleted is a boolean, while offset, size, order and asc are strings.
	 */
	public OrderProductMetas productList(final String userId, final String itemId, final boolean deleted, final String offset, final String size, final String order, final String asc, final String type, final String status) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productList(userId, itemId, deleted, offset, size, order, asc, type, status);
	}

	public ProductListClipsMeta productListClips(String productId, boolean flag) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productListClips(productId,flag);
	}

	public ActionMessage productApplyClip(String itemId, String removeItemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productApplyClip(itemId,removeItemId);
	}

	public List<ClipMeta> loadProductClips() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().loadProductClips();
	}

	public OrderProductMeta productInfo(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productInfo(productId);
	}

	public Map<String, String> getCommitmentInfo(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCommitmentInfo(productId);
	}

	public ShareInfoMeta getShareInfo(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getShareInfo(productId);
	}

	public ActionMessage productRequestNotice(String productId, int level) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productRequestNotice(productId,level);
	}

	public ActionMessage productReceiveNotice(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productReceiveNotice(productId);
	}

	/**
	 * The no-argument form always asks the server; the two-argument form goes through
	 * userInfoProvider with an ExcuteType.
	 */
	public Contact contactGet() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().contactGet();
	}

	public Contact contactGet(String userId, ExcuteType excuteType) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return userInfoProvider.getContact( userId, excuteType);
	}

	/**
	 * The returned contact is stored only when it is non-null and has a user id, and it is
	 * returned either way.
	 */
	public Contact contactUpdate(String name, String address, String phone) throws HttpException, DataParserException, IOException, NetworkUnusableException, JsonFormaterException {
		Contact contact = ZhiyueService.getInstance().contactUpdate(name, address, phone);
		if (contact != null && contact.getUserId() != null) {
			userInfoProvider.storeContact(contact);
		}
		return contact;
	}

	public ActionMessage orderLike(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderLike(itemId);
	}

	public ActionMessage orderUnlike(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderUnlike(itemId);
	}

	public OrderItemMetas orderLiked(String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderLiked(offset,size);
	}

	/**
	 * The id list is sent as is and comes back as an id-to-status map.
	 */
	public Map<String, String> orderStatus(List<String> idList) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderStatus(idList);
	}

	public OrderItemMeta orderOpenMember(String itemId, String article) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderOpenMember(itemId,article);
	}

	public ActionMessage orderJoinMember(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderJoinMember(itemId);
	}

	public ActionMessage orderRemoveMember(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderRemoveMember(itemId);
	}

	public OrderMemberMetas orderMembers(String itemId, String pos) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderMembers(itemId,pos);
	}

	public VoSendSmsResult smsCheck(String phone) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().smsCheck(phone);
	}

	public ActionMessage refundApply(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().refundApply(itemId);
	}

	public ActionMessage refundComplain(String itemId, String data) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().refundComplain(itemId,data);
	}

	public ActionMessage refundConfirm(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().refundConfirm(itemId);
	}

	public ActionMessage refundDeny(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().refundDeny(orderId);
	}

	public ActionMessage orderCancel(String orderId, String reason, String remark) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderCancel(orderId,reason,remark);
	}

	public List<String> getCancelReasons() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCancelReasons();
	}

	/**
	 * flags is forwarded as a boolean.
	 */
	public ProductReviewMetas getReviews(String id, String pos, boolean flags) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getReviews(id,pos,flags);
	}

	/**
	 * rate is an int; images is a single string.
	 */
	public ActionMessage addReview(String productId, String orderId, String review, String images, int rate) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().addReview(productId,orderId,review,images,rate);
	}

	public ActionMessage removeReview(String productId, String reviewId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().removeReview(productId,reviewId);
	}

	public AccountInfoMeta accountInfo(String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().accountInfo(itemId);
	}

	/**
	 * The bank account fields are all strings forwarded in order.
	 */
	public AccountInfoMeta accountSet(String itemId, String account, String name, String certId, String bankName, String branchName, String code) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().accountSet(itemId,account,name,certId,bankName,branchName,code);
	}

	/**
	 * Asynchronous; unlike the account calls around it, the result arrives on callbackOk.
	 */
	public void accountRemoveBankCard(Object tag, String itemId, SimpleCallbackOk<VoActionResult> callbackOk) {
		ZhiyueService.getInstance().accountRemoveBankCard(tag, itemId,callbackOk);
	}


	public VoSendSmsResult accountSms() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().accountSms();
	}

	/**
	 * amount is a boxed Float and is passed on as is.
	 */
	public AccountInfoMeta withdrawApply(String itemId, Float amount, String password) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().withdrawApply(itemId,amount,password);
	}

	/**
	 * type is an int between string arguments.
	 */
	public OrderWithdrawMetas withdrawList(String withdraw, int type, String amount, String offset) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().withdrawList(withdraw,type,amount,offset);
	}

	public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().withdrawBanks();
	}

	/**
	 * The online and cash payment switches below each send a boolean for the item.
	 */
	public ActionMessage orderSetOnlinePay(String itemId, boolean mValue) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderSetOnlinePay(itemId,mValue);
	}

	public ActionMessage orderSetCashPay(String itemId, boolean mValue) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderSetCashPay(itemId,mValue);
	}

	public VoActionResult grabSubscribe(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().grabSubscribe(id);
	}

	public DiscountMeta orderGetDiscount(String productId, String code, int amount) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderGetDiscount(productId,code,amount);
	}

	public ShareStatMeta orderGetShareStat(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderGetShareStat(productId);
	}

	public Map<String, String> orderMemberStatus(List<String> idList) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderMemberStatus(idList);
	}

	/**
	 * Member cards come through userExtensionProvider with an ExcuteType, not straight from the
	 * server.
	 */
	public OrderItemMetas myMemberCards(ExcuteType excuteType, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return userExtensionProvider.getMyMemberCardList(excuteType, offset);
	}

	public ActionMessage memberGroupNotice(String notice, String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().memberGroupNotice(notice,itemId);
	}

	/**
	 * The Sp methods below read through spProvider with an ExcuteType, or write its stored state
	 * back.
	 */
	public SpCatList getSpCats(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return spProvider.getSpCatList(excuteType);
	}

	/**
	 * Hands the updated list to spProvider for wrap; no request is made here.
	 */
	public void updateSpItemList(String wrap, SpItemList full) throws JsonFormaterException, IOException {
		spProvider.updateSpItemList(wrap,full);
	}

	public SpItemList getSpItemList(ExcuteType excuteType, ExcuteTrace excuteTrace, String catId, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return spProvider.getSpItemList(excuteType,excuteTrace,catId,offset);
	}

	public ActionMessage spLike(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().spLike(id);
	}

	public ActionMessage spUnlike(String id) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().spUnlike(id);
	}

	public SpItemList getSpLikedList(ExcuteType excuteType, String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return spProvider.getSpLikedList(excuteType,offset);
	}

	public void updateSpLikedList(SpItemList spItemList) throws JsonFormaterException, IOException {
		spProvider.updateSpLikedList(spItemList);
	}

	/**
	 * Statuses for the listed ids within a category, through the provider.
	 */
	public Map<String, String> getSpStatus(ExcuteType excuteType, String catId, List<String> list) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return spProvider.getSpStatus(excuteType,catId,list);
	}

	public void updateSpStatus(String catId,Map<String, String> status) throws JsonFormaterException, IOException {
		spProvider.updateSpStatus(catId,status);
	}

	/**
	 * Neither this nor readSpExpireList declares a checked exception.
	 */
	public void storeSpExpireList(List<String> expireList) {
		spProvider.storeSpExpireList(expireList);
	}

	public List<String> readSpExpireList() {
		return spProvider.readSpExpireList();
	}

	/**
	 * Region lists come from the server, paged by offset and size strings.
	 */
	public PortalRegions getPortalRegions(String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getPortalRegions(appId,deviceId,lbs,offset,size);
	}

	public PortalRegions searchPortalRegions(String keyWord,String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().searchPortalRegions(keyWord,appId,deviceId,lbs,offset,size);
	}

	/**
	 * On a non-null region, stores it as the selected region and also on the stored user, so
	 * portalgetRegionFromLocal and userMe(LOCAL) agree. A null region stores nothing.
	 */
	public PortalRegion portalSetRegion(String id) throws HttpException, DataParserException, IOException, NetworkUnusableException, JsonFormaterException {
		PortalRegion region=ZhiyueService.getInstance().portalSetRegion(id);
		if(region!=null){
			regionsProvider.storeSelected(region);
			VoUserMe user = userMe(ExcuteType.LOCAL);
			if (user != null) {
				user.setRegion(region);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return region;
	}

	/**
	 * Returns the selected region held by regionsProvider.
	 */
	public PortalRegion portalgetRegionFromLocal() throws HttpException, DataParserException {
		return regionsProvider.readSelected();
	}

	/**
	 * Same shape as appStartup, but the response goes to postProcessPortalStartup.
	 */
	public PortalStartup portalStartup(String id) throws DataParserException, HttpException {
		PortalStartup appStartup = ZhiyueService.getInstance().portalStartup(id);
		postProcessPortalStartup(appStartup);
		return appStartup;
	}


	/**
	 * Stores only the build param and the region of a portal startup. A build-param serialization
	 * failure is printed, and region storing still runs.
	 */
	private void postProcessPortalStartup(PortalStartup appStartup) {
		if (appStartup != null) {
			BuildParam buildParam = appStartup.getBuildParam();
			if (buildParam != null) {
				try {
					buildParamProvider.store(buildParam);
				} catch (final JsonFormaterException e) {
					e.printStackTrace();
				}
			}

			PortalRegion region = appStartup.getRegion();
			if (region != null) {
				regionsProvider.storeSelected(region);
			}
		}
	}

	/**
	 * total is an int; the time strings are forwarded unchanged.
	 */
	public CouponItemMeta createCoupon(String shopItemId, String title, String images, String desc, String from, String to, int total,String startTime) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().createCoupon(shopItemId,title,images,desc,from,to,total,startTime);
	}

	public CouponItemMeta updateCoupon(String couponId, String title, String images, String desc, String from, String to, int total) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().updateCoupon(couponId,title,images,desc,from,to,total);
	}

	public ActionMessage removeCoupon(String couponId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().removeCoupon(couponId);
	}

	public CouponItemMetas getCouponItems(String shopItemId, int status) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCouponItems(shopItemId,status);
	}

	public CouponItemMetas getCouponUsers(String couponId, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCouponUsers(couponId,offset,size);
	}

	/**
	 * Coupons for the user come through userExtensionProvider.
	 */
	public CouponItemMetas getCouponMy(ExcuteType excuteType, int type, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return userExtensionProvider.getMyCouponList(excuteType, type, offset);
	}

	/**
	 * Writes coupons for type back through userExtensionProvider.update; it is the counterpart of
	 * getCouponMy.
	 */
	public void storeCouponMy(int type, CouponItemMetas coupons) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		userExtensionProvider.update(type, coupons);
	}

	/**
	 * lat and lng are strings.
	 */
	public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCouponForCustomer(couponId,lat,lng);
	}

	public CouponItemMeta removeCouponForCustomer(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().removeCouponForCustomer(id);
	}

	public CouponItemMeta previewCoupon(String couponNum) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().previewCoupon(couponNum);
	}

	public OrderOrderMeta previewOrder(String orderNum) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().previewOrder(orderNum);
	}

	public SpItem getSpShopInfo(String spId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getSpShopInfo(spId);
	}

	public CouponItemMeta verifyCoupon(String couponNum) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().verifyCoupon(couponNum);
	}

	public CouponClipMetas getCouponClip(String clip, String tagId, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCouponClip(clip,tagId,offset,size);
	}

	public CouponItemMeta getCouponInfo(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCouponInfo(id);
	}


	/**
	 * Updates a coupon's type and time strings on the server.
	 */
	public CouponItemMeta updateCouponParam(String id, String type, String time) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().updateCouponParam(id,type,time);
	}

	/**
	 * The degrees value is a string.
	 */
	public ActionMessage uploadRotate(final String uid, final String degrees, final String type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().uploadRotate(uid, degrees, type);
	}


	/**
	 * Returns the set stored for uid by storeUserArticleReverse.
	 */
	public HashSet<String> getUserArticleReverse(String uid) throws DataParserException, IOException {
		return userArticleReverseProvider.getUserArticleReverse(uid);
	}

	/**
	 * Does nothing for a blank uid or a null set. Otherwise the set is stored as JSON, and
	 * serialization or IO failures are printed rather than thrown.
	 */
	public void storeUserArticleReverse(String uid, HashSet<String> hashSet) {

		if(StringUtils.isNotBlank(uid) && hashSet!=null){
			try {
				String s=JsonWriter.writeValue(hashSet);
				userArticleReverseProvider.storeUserArticleReverse(uid, s);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The sign-in calls below go straight to the server and store nothing.
	 */
	public VoUserSign userSign() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userSign();
	}

	public ActionMessage userSignRemind(String type) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userSignRemind(type);
	}

	public List<UserSignLog> getUserSignLogs(String num) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserSignLogs(num);
	}

	public VoScore getUserSorce() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserSorce();
	}

	public Map<String , String> getUserSignLog(String month) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserSignLog( month) ;
	}

	/**
	 * force is a boolean; dates and method are strings.
	 */
	public VoUserSign userSupplementSign(boolean force,String dates,String method) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userSupplementSign(force,dates,method);
	}

	public VoUserSign userSignInfo() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userSignInfo();
	}

	/**
	 * Reads the score rules that preProcessAppStartup stores.
	 */
	public List<ScoreRuleItem> getScoreRules(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return extProvider.getScoreRules(excuteType);
	}

	/**
	 * Reads the pay items that preProcessAppStartup stores.
	 */
	public List<AppPayItem> getAppPay(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return extProvider.getAppPay(excuteType);
	}

	public AdItemMetas getAd() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getAd();
	}

	public ArticleIssue getIssue(final String articleId) throws HttpException, DataParserException {
		return  ZhiyueService.getInstance().getIssue(articleId);
	}

	/**
	 * Payment parameters for an order, method and order type.
	 */
	public OrderPayParams getPayParams(String orderId,String payMethodId,String orderType) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getPayParams(orderId, payMethodId, orderType);
	}

	public ActionMessage orderPayResult(String orderId, String result,String memo) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().orderPayResult(orderId, result, memo);
	}

	/**
	 * Grab payments use a separate params call keyed by grabId.
	 */
	public OrderPayParams getGrabPayParams(String grabId,String payMethodId) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().getGrabPayParams(grabId, payMethodId);
	}

	public GrabBarrageMeta getGrabBarrageData(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGrabBarrageData(id);
	}

	public GrabActionMessage grabPayResult(String orderId, String result) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().grabPayResult(orderId, result);
	}

	public GrabWinDetailMeta grabWinDetail(String id, String itemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().grabWinDetail(id, itemId);
	}

	public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String grabItemId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGrabWinnerFloorMetaList(grabItemId);
	}

	/**
	 * All four strings are forwarded in order.
	 */
	public ActionMessage doLikeToGrabWinner(String grabItemId,String type, String userId,String action) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().doLikeToGrabWinner(grabItemId, type, userId, action);
	}

	public GrabWinBoardMeta loadMoreGrabResultListData(String grabId, String type, String offset, String size) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().loadMoreGrabResultListData(grabId, type, offset, size);
	}

	public TopicListBeans loadTopicListData(String offset,String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().loadTopicListData(offset, size);
	}

	public TopicListBeans searchSubjectData(String keyword,String offset,String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().searchSubjectData(keyword, offset, size);
	}

	public ProductClipMetas getProductClip(String clip, String order, String lbs, String offset, String size, String productType,String nextStatus) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getProductClip(clip,order,lbs,offset,size,productType,nextStatus);
	}

	/**
	 * The service call receives offset before size, the reverse of this method's own parameter
	 * order.
	 */
	public ProductClipMetas getGroupClip(String clip, String status, String size, String offset) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGroupClip(clip,status,offset,size);
	}

	/**
	 * The same reordering: this method takes size before offset, and the service receives offset
	 * before size.
	 */
	public GrabResultMeta getGrabList(String type, String size, String offset) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGrabList(type,offset,size);
	}

	public GrabWinnerMetas getGrabWinners(String grabId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGrabWinners(grabId);
	}

	/**
	 * Street data through streetProvider, with ExcuteType, ExcuteTrace and the doShow flag.
	 */
	public StreetMeta getAppStreet(String nearId, String segmentId, String lbs, String offset, ExcuteType excuteType,ExcuteTrace excuteTrace,boolean doShow) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return streetProvider.getAppStreet( nearId,  segmentId,  lbs,  offset,  excuteType, excuteTrace,  doShow);
	}

	public ProductRecommendMeta commitProductRecommend(String words, String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productRecommend(words,productId);
	}

	/**
	 * isLike is an int.
	 */
	public LikeCommentMeta likeComment(String commentId, int isLike) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().likeComment(commentId,isLike);
	}

	/**
	 * Two overloads: this one asks the server directly, while the ExcuteType form goes through
	 * deliveryProvider.
	 */
	public OrderDeliveryMeta getOrderDelivery(String orderId)throws HttpException, DataParserException{
		return ZhiyueService.getInstance().getOrderDelivery(orderId);
	}

	public OrderDeliveryMeta getOrderDelivery(ExcuteType excuteType, String orderId)throws HttpException,IOException,DataParserException,NetworkUnusableException{
		return deliveryProvider.getOrderDelivery( excuteType, orderId);
	}

	public ActionMessage setOrderDelivery(String orderId,OrderDeliveryMeta orderDeliveryMeta)throws HttpException,DataParserException{
		return ZhiyueService.getInstance().setOrderDelivery(orderId,orderDeliveryMeta);
	}

	/**
	 * Makes no server call; it only hands the meta and order id to deliveryProvider.
	 */
	public void updateOrderDelivery(OrderDeliveryMeta orderDeliveryMeta,String orderId){
		 deliveryProvider.updateDeliveryMete(orderDeliveryMeta,orderId);
	}

	public ProductReferMeta getProductRefer(String id, String to)throws HttpException,DataParserException{
		return ZhiyueService.getInstance().getProductReferMeta(id,to);
	}

	public AccountHistory getAccountHistory(String offset, String limit) throws HttpException,DataParserException{
		return ZhiyueService.getInstance().getAccountHistory(offset,limit);
	}

	/**
	 * The logging calls below return nothing and drop any service result.
	 */
	public void collectPushLog(String aid, String from,String status)throws HttpException,DataParserException{
		ZhiyueService.getInstance().collectPushLog(aid,from,status);
	}


	public void traceOp(String log,String cuid)throws HttpException,DataParserException{
		ZhiyueService.getInstance().traceOp(log,cuid);
	}

	public void collectPayLog(String log,String cuid)throws HttpException,DataParserException{
		ZhiyueService.getInstance().collectPayLog(log,cuid);
	}

	public void traceAction(String log)throws HttpException,DataParserException{
		ZhiyueService.getInstance().traceAction(log);
	}

	public void traceLbs(String log)throws HttpException,DataParserException{
		ZhiyueService.getInstance().traceLbs(log);
	}

	public GrabResultMeta getMyGrabMetas(String type, String pos, String offset) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getMyGrabMetas(type,pos,offset);
	}

	public GrabActionMessage grabCancel(String grabId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().grabCancel(grabId);
	}

	public GrabSettingsMeta getGrabSettings() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getGrabSettings();
	}

	public GrabApplyResultMeta applyGrab(String owner,String type,String title,String prefix,String cmtWords,String phone,String memo,String imageIds,String desc,String startTime,String endTime,int amount,int fee) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().applyGrab(owner,type,title,prefix,cmtWords,phone,memo,imageIds,desc,startTime,endTime,amount,fee);
	}

	public ScoreMallRecommend getScoreMallRecommend(String userId, int count, String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getScoreMallRecommend(userId,count,appId);
	}

	public AgreeUsersMeta getAgreeUsers(String id, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getArticleAgreeUsers(id,offset,size);
	}

	public AgreeUsersMeta getSubjectJoinUsers(String subjectId, String offset, String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getSubjectJoinUsers(subjectId,offset,size);
	}

	public List<String> getHotKeywords(String appId, String clipId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getHotKeywords(appId,clipId);
	}

	public String adView(String adId, String action) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().adView(adId,action);
	}

	public String feedView(String feedId, String position, String type, String id, String action) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().feedView(feedId,position,type,id,action);
	}

	public AppDistrict appAppDistrictInfo() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().appAppDistrictInfo();
	}

	public PayInfoMeta payPayInfo(String orderId, String orderType) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().payPayInfo(orderId, orderType);
	}

	/**
	 * payCash and payPoints are floats passed unchanged.
	 */
	public OrderPayParams payPay(String orderId,String orderType,String payMethodId,float payCash,float payPoints) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().payPay(orderId,orderType,payMethodId,payCash,payPoints);
	}

	public PayReportRespMeta payReportPayResult(String orderId,String orderType,String payMethodId,String status)throws HttpException, DataParserException {
		return ZhiyueService.getInstance().payReportPayResult(orderId,orderType,payMethodId,status);
	}

	/**
	 * The service-provider lookups below take page, size, sort order and an int desc flag, all
	 * forwarded as given.
	 */
	public ServiceCategoryMetas listCategories(String serviceTypeId, int onlyAvailable, String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listCategories(serviceTypeId,onlyAvailable,appId);
	}

	public ServiceCategoryRespMeta getCategory(String categoryId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCategory(categoryId);
	}

	public ProviderRespMeta getProvider(String providerId, String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getProvider(providerId,appId);
	}

	public ServiceCategoryMetas listProviderCategories(String providerId, String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProviderCategories(providerId,appId);
	}

	public ProductMetas listProviderProducts(String providerId, String appId, int curPage,int perPage,String sortOrder,int desc) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProviderProducts(providerId,appId,curPage,perPage,sortOrder,desc);
	}

	public ProviderMetas listProviders(String latitude, String longitude, String appId,int page,int size,String sortOrder,int desc, String filterCategory, String filterName) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProviders(latitude,longitude,appId,page,size,sortOrder,desc,filterCategory,filterName);
	}

	public ProductRespMeta getProduct(String productId, String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getProduct(productId,appId);
	}

	public ProductMetas listProducts(String appId, String productType, int page,int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProducts(appId,productType,page,size,sortOrder,desc,filter);
	}

	public ReviewMetas listProductReviews(String productId, int page,int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProductReviews(productId,page,size,sortOrder,desc,filter);
	}

	public ReviewMetas listReviews(String providerId, String productId, int page,int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listReviews(providerId,productId,page,size,sortOrder,desc,filter);
	}

	public TokenMeta getTokenInShop() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTokenInShop();
	}

	public AddressAreaMetas addressesAreas(String countryId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().addressesAreas(countryId);
	}

	public CanFavorMeta productsCanFavor(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productsCanFavor(productId);
	}

	public ActionMessage productsDoFavor(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productsDoFavor(productId);
	}

	public ActionMessage productsUndoFavor(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productsUndoFavor(productId);
	}

	public ActionMessage accountFavorsInvalid() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().accountFavorsInvalid();
	}

	public OrderDetailMeta getOrder(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getOrder(orderId);
	}

	/**
	 * Shared pattern for the JSON-body methods below. Null data returns ActionMessage(-1, "")
	 * without a request. Otherwise the data is serialized with JsonWriter; any exception is
	 * printed and leaves content empty. A blank result also returns -1, so only a non-blank body
	 * reaches the server.
	 */
	public ActionMessage modifyOrder(String orderId, OrderModifyMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		// Starts empty so that a failed serialization falls through to the blank check.
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().modifyOrder(orderId, content);
	}

	/**
	 * Single-argument overload; the two-argument getProvider also takes a provider id.
	 */
	public ProviderRespMeta getProvider(String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getProvider(appId);
	}

	/**
	 * Accepts any Object, and the JSON JsonWriter produces from it is what gets sent.
	 */
	public ActionMessage modifyProvider(Object data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().modifyProvider(content);
	}

	/**
	 * Same null and blank guards as modifyOrder; the body goes to updateProvider.
	 */
	public ActionMessage updateProvider(ProviderMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().updateProvider(content);
	}

	public AccountMeta getAccount() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getAccount();
	}

	/**
	 * Same guards; the serialized category becomes the request body.
	 */
	public ActionMessage createProviderCategory(CreateProviderCategoryMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().createProviderCategory(content);
	}

	public ActionMessage deleteProviderCategory(String categoryId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().deleteProviderCategory(categoryId);
	}

	/**
	 * The guards here return CreateProductRespMeta(-1, "") instead of an ActionMessage.
	 */
	public CreateProductRespMeta createServiceProduct(ProductMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new CreateProductRespMeta(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new CreateProductRespMeta(-1, "");
		}
		return ZhiyueService.getInstance().createServiceProduct(content);
	}

	/**
	 * Paged overload with only page numbers; the seven-argument listProducts takes filters.
	 */
	public ProductMetas listProducts(int curPage, int perPage) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listProducts(curPage,perPage);
	}

	public ProductMetas listFavors(int curPage, int perPage) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listFavors(curPage,perPage);
	}

	public OrderDetailMetas listInOrders(String order, String status,int cur,int per) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listInOrders(order,status,cur,per);
	}

	public OrderDetailMeta getInOrder(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getInOrder(id);
	}

	/**
	 * Same guards as modifyOrder, sending the body to modifyInOrder.
	 */
	public ActionMessage modifyInOrder(String orderId, OrderModifyMeta data) throws HttpException, DataParserException {

		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().modifyInOrder(orderId, content);
	}

	public OrderDetailMetas listServiceOrders(String order, int cur,int per, String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listServiceOrders(order,cur,per,id);
	}

	/**
	 * The guards return CreateOrderRespMeta(-1, ""), matching this method's return type.
	 */
	public CreateOrderRespMeta createServiceOrder(CreateOrderMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new CreateOrderRespMeta(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new CreateOrderRespMeta(-1, "");
		}
		return ZhiyueService.getInstance().createServiceOrder(content);
	}

	public ActionMessage cancelServiceOrder(String orderId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().cancelServiceOrder(orderId);
	}

	public ProductRespMeta getProduct(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getProduct(productId);
	}

	/**
	 * Same guards; the body goes out together with productId.
	 */
	public ActionMessage modifyServiceProduct(String productId, ProductModifyMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().modifyServiceProduct(productId, content);
	}

	public ActionMessage deleteServiceProduct(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().deleteServiceProduct(productId);
	}

	/**
	 * Same guards as modifyServiceProduct, but takes a ProductMeta.
	 */
	public ActionMessage updataServiceProduct(String productId, ProductMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().updataServiceProduct(productId, content);
	}

	public CanLikeMeta productsCanLike(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productsCanLike(productId);
	}

	public ActionMessage productsDoLike(String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().productsDoLike(productId);
	}

	/**
	 * Same guards; the serialized review is the whole request.
	 */
	public ActionMessage postReview(PostReviewMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().postReview(content);
	}

	public ReviewMetas listReview(int cur,int per) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listReview(cur,per);
	}

	public ActionMessage deleteReview(String reviewId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().deleteReview(reviewId);
	}

	/**
	 * acceptKey is forwarded with the order id.
	 */
	public ActionMessage acceptInOrder(String orderId, String acceptKey) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().acceptInOrder(orderId, acceptKey);
	}

	public ActionMessage setDefaultAddress(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().setDefaultAddress(id);
	}

	public AddressDetailMetas listAddress() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listAddress();
	}

	/**
	 * Same guards; the serialized address is sent to createAddress.
	 */
	public ActionMessage createAddress(AddressDetailMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().createAddress(content);
	}

	/**
	 * After the guards, the id sent to the server is read from the data's getAddress_id().
	 */
	public ActionMessage modifyAddress(AddressDetailMeta data) throws HttpException, DataParserException {
		if(data == null){
			return new ActionMessage(-1, "");
		}
		String content = "";
		try {
			content = JsonWriter.writeValue(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isBlank(content)){
			return new ActionMessage(-1, "");
		}
		return ZhiyueService.getInstance().modifyAddress(data.getAddress_id(),content);
	}

	public ActionMessage deleteAddress(String id) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().deleteAddress(id);
	}

	public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getSecondHandPortal(clipId);
	}

	/**
	 * Eleven arguments with a run of adjacent ints (needContact, haveImages, min, max, offset,
	 * size), so their order must match the service's.
	 */
	public SecondHandsListItems getSecondHands(String clipId, String categoryIdCode, String area, int byDefaultOrderId, String requestType, int needContact, int haveImages, int min, int max, int offset, int size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getSecondHands(clipId, categoryIdCode, area, byDefaultOrderId, requestType,needContact,haveImages,min,max,offset,size);
	}

	public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getAllSecondHandTypes(clipId);
	}

	/**
	 * Here size comes before offset, the reverse of getSecondHands.
	 */
	public SecondHandsListItems searchSecondHands(String keyword, String clipId, String typeId, String areaId, int tradeType, String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size,int offset) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().searchSecondHands( keyword,  clipId,  typeId,  areaId,  tradeType,  orderType,  onlyNew,  havePrice,  lowestPrice,  highestPrie,  size, offset);
	}

	public ThemeApp getTheme(String appId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTheme(appId);
	}

	public String addProviderCalls(String providerId, String serviceTypeId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().addProviderCalls(providerId,serviceTypeId);
	}

	public SpCallHomeHeader getCallHomeHeader(String region) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCallHomeHeader(region);
	}

	public SpCallHomeSpecial getCallHomeSpecial(String region) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCallHomeSpecial(region);
	}

	/**
	 * count and mark are ints.
	 */
	public SpCallHomeTopic getCallHomeTopic(String region, int count, int mark) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getCallHomeTopic(region,count,mark);
	}

	public ProductMetas listRecommendedProducts(String longitude, String latitude, String productId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().listRecommendedProducts(longitude,latitude,productId);
	}

	public WalletMeta myWallet() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().myWallet();
	}

	public TalkPostData getTalkAbout(String clipId, String providerId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTalkAbout(clipId,providerId);
	}

	/**
	 * Returns nothing; the service's result is not passed back.
	 */
	public void addTalkPost(String clipId, String providerId,String giveLikes, String attitude) throws HttpException, DataParserException {
		ZhiyueService.getInstance().addTalkPost(clipId,providerId,giveLikes,attitude);
	}

	public ArticleMetas userMySecondHand(String id, String status, String pos, int ts) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userMySecondHand(id,status,pos,ts);
	}

	/**
	 * Follow and unfollow go through userFollowProvider rather than directly to the service.
	 */
	public ActionMessage userFollow(String type, String targetId) throws DataParserException, HttpException {
		return userFollowProvider.userFollow(type, targetId);
	}

	public ActionMessage userUnFollow(String type, String targetId) throws DataParserException, HttpException {
		return userFollowProvider.userUnFollow(type,targetId);
	}


	/**
	 * Forwards to userAgreeUsers; attitude is an int here but a string in addTalkPost.
	 */
	public UserFollowMetaList userAgreeusers(String clipId, String providerId,String giveLikes, int attitude) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().userAgreeUsers(clipId, providerId, giveLikes, attitude) ;
	}

	/**
	 * catId is an int, and the ExcuteType goes to the provider.
	 */
	public UserFollowMetaList getUserFollowMetaList(String userId, String tag, String direction,int catId,ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		return userFollowProvider.getUserFollowMetaList(userId, tag, direction,  catId, excuteType);
	}

	public DiscoverDiscover getDiscoverDiscover(String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getDiscoverDiscover(size);
	}

	public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getDiscoverMyGroups();
	}

	public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().mpChatAdmin(userId);
	}

	public ArticleBvo recommendArticle() throws HttpException, DataParserException {
		return ZhiyueService.getInstance().recommendArticle();
	}

	public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectIndex( clipId) ;
	}

	/**
	 * size is an int; price, type and joined are strings.
	 */
	public TopicListMainBean subjectItems(String clipId, String subjectId, String direction, int size, String price,String type, String joined) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectItems( clipId,  subjectId,  direction,  size,price, type,  joined) ;
	}

	public TopicAttentionMain subjectFollows(String userId, int itemId, int ts) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectFollows( userId,  itemId,  ts) ;
	}

	/**
	 * from and size are ints forwarded with the key and clip.
	 */
	public TopicAttentionMain subjectList(String key, int from, int size, String clip) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectList( key,  from,  size,  clip) ;
	}

	public TopicListHeadMainBean subjectDetail(String subject, String articleId, int size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectDetail( subject,  articleId,  size) ;
	}

	public VoActionResult subjectFollow(String subject) throws HttpException, DataParserException {
    	return ZhiyueService.getInstance().subjectFollow( subject) ;
	}

	public VoActionResult subjectUnFollow(String subject) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().subjectUnFollow( subject) ;
	}

	/**
	 * offset is an int here.
	 */
	public MixFeedBvo friendNewPosts(String userId, int offset, String entry, String createTime) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().friendNewPosts( userId,offset,  entry,  createTime) ;
	}

	public WhoViewMeMeta getWhoViewMe(String p, String offset, int size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getWhoViewMe( p,offset,  size) ;
	}


	public UserBasicMeta getUserBasic(String userId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getUserBasic( userId) ;
	}

	public List<ClipTagFilterMeta> getClipTags(String clipId) throws HttpException, DataParserException{
		return ZhiyueService.getInstance().getClipTags( clipId) ;
	}


	/**
	 * Returns nothing, and the service's result is discarded.
	 */
	public void appAppStatusChange() throws HttpException, DataParserException {
		ZhiyueService.getInstance().appAppStatusChange() ;
	}

	public TabloidBean getTabloidDetail(String tabloidId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTabloidDetail( tabloidId) ;
	}

	public ActionMessage toTabloidArticleVote(String clipId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().toTabloidArticleVote( clipId) ;
	}

	public String getTabloidArticleDetail(String articleId) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTabloidArticleDetail( articleId) ;
	}

	public TabloidHistoryBvo getTabloidHistoryList(final String offset, final String size) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().getTabloidHistoryList( offset,size) ;
	}

	/**
	 * Builds an ArticleComments from the service's CommentBvos. next, winners, likes, total and
	 * users are copied as they are. items and hot are converted with ArticleBuilder.transform only
	 * when non-null, so a missing list stays null rather than becoming empty.
	 */
	public ArticleComments getTabloidArticleCommentList(String direction, final String ddates, final String arg) throws HttpException, DataParserException {
		ArticleComments commentList=new ArticleComments();
		CommentBvos bvos=ZhiyueService.getInstance().getTabloidArticleCommentList( direction,  ddates,  arg);
		commentList.setNext(bvos.getNext());
		commentList.setWinners(bvos.getWinners());
		commentList.setLikes(bvos.getLikes());
		commentList.setTotal(bvos.getTotal());
		commentList.setItems(bvos.getItems()==null?null:ArticleBuilder.transform(bvos.getItems()));
		commentList.setUsers(bvos.getUsers());
		commentList.setHot(bvos.getHot()!=null?ArticleBuilder.transform(bvos.getHot()):null);
		return commentList;
	}

	/**
	 * Asynchronous. bizTryDing and bizDing both deliver a VoDingActionResult to callbackOk, and
	 * bizDing adds an action argument.
	 */
	public void bizTryDing(final Object tag, String itemId, String clipId, String type, SimpleCallbackOk<VoDingActionResult> callbackOk){
		ZhiyueService.getInstance().bizTryDing(tag,itemId,clipId,type,callbackOk);
	}

	public void bizDing(final Object tag, String itemId, String clipId, String action, String type, SimpleCallbackOk<VoDingActionResult> callbackOk){
		ZhiyueService.getInstance().bizDing(tag,itemId,clipId,action,type,callbackOk);
	}

	/**
	 * Asynchronous; the outcome reaches resultSimpleCallbackOk.
	 */
	public void userkillNewFeed(final Object tag, String clickId, SimpleCallbackOk<VoActionResult> resultSimpleCallbackOk){
		ZhiyueService.getInstance().userkillNewFeed(tag,clickId,resultSimpleCallbackOk);
	}

}
