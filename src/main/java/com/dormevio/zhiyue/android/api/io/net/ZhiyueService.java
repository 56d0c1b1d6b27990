/*
 * One shared instance, made by set, carries the app's identity fields and sends every call;
 * getInstance gives null until set has run. Each public method hands an endpoint name and
 * name/value pairs to a helper, request builds the form, send runs it synchronously and checks the
 * status, and the typed overloads parse the body with the static JsonParser.getValueEx. The
 * instance keeps mutable state that every later request reads: isVip chooses the vip field,
 * userAgent adds a header, and vipBaned is raised by any 403 that send sees. Because set swaps in
 * a new object, a reference taken earlier keeps the old fields.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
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
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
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
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.ad.AdItemMetas;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.article.ArticleIssue;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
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
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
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
import com.fasterxml.jackson.core.type.TypeReference;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The requests of the app to its server, behind ZhiyueApi and the providers. Each one goes through
 * OkHttpUtil to ZhiyueUrl.api(name), name being the method's (overloads share it; getMyProvider
 * and listMyProducts are the service account's own). Reads are GETs, the rest POSTs. Every request
 * carries the common parameters app, device, version, cuttVersion, portal and vip (1/0), its own
 * parameters under their Java names (beans and lists as JSON text) and the auth handler's headers.
 * The answer is the JSON of the returned type; a boolean answer is an ActionMessage whose code 0
 * means yes. Methods that take a SimpleCallbackOk run in the background and leave the parsing to
 * it.
 */
public class ZhiyueService {

	/**
	 * Null until the first set; each later set replaces it with a new object.
	 */
	private static ZhiyueService instance;

	/**
	 * Sent with every request through request, under the field names app, device, version,
	 * cuttVersion and portal.
	 */
	private final String app;
	private final String device;
	private final String version;
	private final String cuttVersion;
	private final String portal;
	/**
	 * Read each time a request is built, so setIsVip changes only requests built afterwards.
	 */
	private boolean isVip;
	/**
	 * Set when the server refuses a request with 403 (the user is banned), cleared by a login.
	 */
	private boolean vipBaned;
	/**
	 * Built from the secret at construction; request lets it add its headers after all fields and
	 * the user agent are on the builder.
	 */
	private final SnsAuthHandler authHandler;
	/**
	 * Only exposed through getMetaParser; the request methods here parse with the static
	 * JsonParser.getValueEx instead.
	 */
	private final MetaParser metaParser = new MetaParser(new JsonParser());
	/**
	 * Null until resetUserAgent; while null, request adds no User-Agent header.
	 */
	private String userAgent;

	/**
	 * Private, so set is the only way an instance is made.
	 */
	private ZhiyueService(String app, String device, String version, String cuttVersion, String portal, boolean isVip, boolean vipBaned, String secret) {
		this.app = app;
		this.device = device;
		this.version = version;
		this.cuttVersion = cuttVersion;
		this.portal = portal;
		this.isVip = isVip;
		this.vipBaned = vipBaned;
		this.authHandler = new SnsAuthHandler(secret);
	}

	/**
	 * Returns whatever the last set built, or null if set has not run.
	 */
	public static ZhiyueService getInstance() {
		return instance;
	}

	/**
	 * Makes the instance that getInstance returns, with a new auth handler.
	 */
	public static void set(String app, String device, String version, String cuttVersion, String portal, boolean isVip, boolean vipBaned, String secret) {
		// The new object starts with no user agent, even if the previous instance had one set.
		instance = new ZhiyueService(app, device, version, cuttVersion, portal, isVip, vipBaned, secret);
	}

	/**
	 * The same handler request authorizes with, not a copy.
	 */
	public AuthHandler getAuthHandler() {
		return authHandler;
	}

	public MetaParser getMetaParser() {
		return metaParser;
	}

	/**
	 * Requests already built keep the vip value they were built with.
	 */
	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	/**
	 * True after any 403 seen by send, until resetVipBined or a new instance.
	 */
	public boolean isVipBaned() {
		return vipBaned;
	}

	/**
	 * Apart from building a new instance through set, this is the only way to clear the flag.
	 */
	public void resetVipBined() {
		vipBaned = false;
	}

	/**
	 * Passing null stops request from adding the header.
	 */
	public void resetUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * The request to url with the common parameters, the given name/value pairs (a null value is
	 * left out, a bean or a list goes as JSON), the user agent and the auth handler's headers.
	 */
	private HttpInfo.Builder request(String url, Object... params) {
		// The six common fields always come first, then the caller's pairs; isVip true sends vip
		// as "1", false as "0".
		HttpInfo.Builder builder = new HttpInfo.Builder(url).addParam("app", app).addParam("device", device)
				.addParam("version", version).addParam("cuttVersion", cuttVersion).addParam("portal", portal)
				.addParam("vip", isVip ? "1" : "0");
		// The arguments must come as name, value pairs: an odd count throws
		// ArrayIndexOutOfBoundsException, and a name that is not a String throws
		// ClassCastException.
		for (int i = 0; i < params.length; i += 2) {
			Object value = params[i + 1];
			// Strings, numbers, booleans and enum constants go as their toString, for example 3
			// becomes "3", true becomes "true" and 9.5f becomes "9.5"; any other object, such as a
			// list or bean, goes as JSON text, so a list of "1" and "2" becomes ["1","2"].
			builder.addParam((String) params[i], value == null ? null : value instanceof String || value instanceof Number
					|| value instanceof Boolean || value instanceof Enum ? value.toString() : json(value));
		}
		// Added before authorize, so the auth handler sees the header too.
		if (userAgent != null) {
			builder.addHead("User-Agent", userAgent);
		}
		// Comes last so the handler acts on the finished set of fields and headers.
		authHandler.authorize(builder);
		return builder;
	}

	/**
	 * Turns the checked JsonFormaterException into an unchecked IllegalArgumentException, so it
	 * escapes methods that declare only HttpException and DataParserException.
	 */
	private static String json(Object bean) {
		try {
			return JsonWriter.writeValue(bean);
		} catch (JsonFormaterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The body of a 2xx answer; anything else is an HttpException with the error text.
	 */
	private String send(HttpInfo.Builder request, boolean post) throws HttpException {
		// Blocks the calling thread until the exchange ends; doPostSync sends the fields as a form
		// body, doGetSync sends them with the GET.
		HttpInfo info = post ? OkHttpUtil.getDefault().doPostSync(request.build()) : OkHttpUtil.getDefault().doGetSync(request.build());
		// Checked before success, so a 403 raises the flag even though the HttpException below is
		// still thrown.
		if (info.getNetCode() == 403) {
			vipBaned = true;
		}
		// A successful status with no body text is also treated as failure, carrying getRetError
		// as the message.
		if (!info.isSuccessful() || info.getRetDetail() == null) {
			throw new HttpException(info.getRetError());
		}
		return info.getRetDetail();
	}

	/**
	 * Raw-body GET; used directly by the methods that return the JSON text or nothing.
	 */
	private String get(String name, Object... params) throws HttpException {
		return send(request(ZhiyueUrl.api(name), params), false);
	}

	/**
	 * Raw-body POST; the void methods call this and drop what it returns.
	 */
	private String post(String name, Object... params) throws HttpException {
		return send(request(ZhiyueUrl.api(name), params), true);
	}

	/**
	 * Parses the whole body into type; text that does not fit raises DataParserException after the
	 * request has already succeeded.
	 */
	private <T> T get(Class<T> type, String name, Object... params) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get(name, params), type);
	}

	/**
	 * Same as the typed GET, but sent as a POST.
	 */
	private <T> T post(Class<T> type, String name, Object... params) throws HttpException, DataParserException {
		return JsonParser.getValueEx(post(name, params), type);
	}

	/**
	 * A multipart POST that sends the file at filePath as the field.
	 */
	private <T> T upload(Class<T> type, String name, String field, String filePath, Object... params) throws HttpException, DataParserException {
		// The file path is added to the finished request, so the multipart body carries the common
		// fields, the caller's pairs and the file.
		return JsonParser.getValueEx(send(request(ZhiyueUrl.api(name), params).addUploadFile(field, filePath), true), type);
	}

	/**
	 * Returns at once; errors and parsing are left to the callback, and since send is not used, a
	 * 403 here does not raise vipBaned.
	 */
	private void getAsync(Object tag, SimpleCallbackOk<?> callback, String name, Object... params) {
		OkHttpUtil.getDefault().doGetAsync(tag, request(ZhiyueUrl.api(name), params).build(), callback);
	}

	/**
	 * The POST form of getAsync, with the same rules for tag, callback and 403.
	 */
	private void postAsync(Object tag, SimpleCallbackOk<?> callback, String name, Object... params) {
		OkHttpUtil.getDefault().doPostAsync(tag, request(ZhiyueUrl.api(name), params).build(), callback);
	}

	/**
	 * Goes through HttpUtils, not request, so the stream request has no common fields, user agent
	 * or auth headers; the result is HttpUtils' own boolean.
	 */
	public boolean getStream(String streamLink, OutputStream os, HttpUtils.GetStreamCallback callback) throws HttpException {
		return HttpUtils.getStream(streamLink, os, callback);
	}

	/**
	 * The answer of the host's own verification URL, as text.
	 */
	public String getHostVerify(String hostVerifyUrl) throws HttpException {
		// A bare builder with no common fields or auth headers, but it still passes through send,
		// so a 403 from that URL also raises vipBaned.
		return send(new HttpInfo.Builder(hostVerifyUrl), false);
	}

	/**
	 * Sends the image file at filePath under the storage key, with the upload token of getQiniuInfo.
	 */
	public QiniuUploadResult uploadQiniuImage(String filePath, String key, String token) throws HttpException, DataParserException {
		// The multipart field is named "file", with key and token as plain fields; the answer is
		// parsed into QiniuUploadResult.
		return upload(QiniuUploadResult.class, "uploadQiniuImage", "file", filePath, "key", key, "token", token);
	}

	/**
	 * The int arguments go as decimal text; the result holds the parsed CommentBvos together with
	 * the exact body text they were read from.
	 */
	public MetaWithContent<CommentBvos> getArticleCommentsWithContent(String articleId, String tag, int more, String userId, int order, int lastId) throws HttpException, DataParserException {
		String content = get("getArticleComments", "articleId", articleId, "tag", tag, "more", more, "userId", userId, "order", order, "lastId", lastId);
		return new MetaWithContent<CommentBvos>(JsonParser.getValueEx(content, CommentBvos.class), content);
	}

	/**
	 * GET with only the common fields; like the comments call, it returns the parsed VoCss
	 * together with the body text.
	 */
	public MetaWithContent<VoCss> getCssWithContent() throws HttpException, DataParserException {
		String content = get("getCss");
		return new MetaWithContent<VoCss>(JsonParser.getValueEx(content, VoCss.class), content);
	}

	/**
	 * Async GET with clipId; the callback receives the TopicTopBean answer or the failure.
	 */
	public void demo(Object tag, String clipId, SimpleCallbackOk<TopicTopBean> callbackOk) {
		getAsync(tag, callbackOk, "demo", "clipId", clipId);
	}

	/**
	 * Async GET with only the common fields.
	 */
	public void getNewFriends(Object tag, SimpleCallbackOk<NewFriendsResultMeta> callbackOk) {
		getAsync(tag, callbackOk, "getNewFriends");
	}

	/**
	 * The contact list is not a plain value, so request sends it as JSON text; action goes as
	 * decimal text.
	 */
	public void getPhoneFriends(Object tag, LocalContactMeta localContactMeta, int action, SimpleCallbackOk<NewFriendsMeta> callbackOk) {
		postAsync(tag, callbackOk, "getPhoneFriends", "localContactMeta", localContactMeta, "action", action);
	}

	/**
	 * Async POST; the callback gets the ActionMessage.
	 */
	public void removeNewFriend(Object tag, String newFriendId, SimpleCallbackOk<ActionMessage> callbackOk) {
		postAsync(tag, callbackOk, "removeNewFriend", "newFriendId", newFriendId);
	}

	/**
	 * The url is sent as a form field of the POST, not used as the request target.
	 */
	public void resolveUrl(Object tag, String url, SimpleCallbackOk<ItemLink> simpleCallbackOk) {
		postAsync(tag, simpleCallbackOk, "resolveUrl", "url", url);
	}

	/**
	 * Async GET with clipId; the callback gets the SubjectArticleInfo.
	 */
	public void getDefaultSubject(Object tag, String clipId, SimpleCallbackOk<SubjectArticleInfo> callbackOk) {
		getAsync(tag, callbackOk, "getDefaultSubject", "clipId", clipId);
	}

	/**
	 * POST; the answer is returned as parsed, with no check of its code.
	 */
	public ActionMessage commitUserShow(String addir, String position) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitUserShow", "addir", addir, "position", position);
	}

	/**
	 * Five-field form of commitUserClick; each overload sends only the fields it takes, so fields
	 * absent from it are not sent.
	 */
	public ActionMessage commitUserClick(String addir, String position, String type, String id, String entry) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitUserClick", "addir", addir, "position", position, "type", type, "id", id, "entry", entry);
	}

	/**
	 * Three-field form of the same endpoint.
	 */
	public ActionMessage commitUserClick(String addir, String type, String position) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitUserClick", "addir", addir, "type", type, "position", position);
	}

	/**
	 * Form of the same endpoint that sends num, entry and clipId in place of addir and position.
	 */
	public ActionMessage commitUserClick(String type, String num, String entry, String clipId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitUserClick", "type", type, "num", num, "entry", entry, "clipId", clipId);
	}

	/**
	 * POST with four text fields, each sent as given.
	 */
	public ActionMessage traceSMS(String op, String sock, String times, String count) throws HttpException, DataParserException {
		return post(ActionMessage.class, "traceSMS", "op", op, "sock", sock, "times", times, "count", count);
	}

	/**
	 * POST; the answer's code is left to the caller.
	 */
	public ActionMessage commitSetting(String type, String setting) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitSetting", "type", type, "setting", setting);
	}

	/**
	 * on is sent exactly as the caller formats it.
	 */
	public ActionMessage mpSetPushUrl(String taskId, String on) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpSetPushUrl", "taskId", taskId, "on", on);
	}

	/**
	 * A plain POST of the image id; no file is attached, unlike upload.
	 */
	public MpMessageBvo uploadMpImage(String imgId, String to, String replay) throws HttpException, DataParserException {
		return post(MpMessageBvo.class, "uploadMpImage", "imgId", imgId, "to", to, "replay", replay);
	}

	/**
	 * Six text fields in one POST; null values are passed to the builder as null.
	 */
	public ActionMessage confirmContrib(String contribId, String articleId, String text, String reason, String deny, String sts) throws HttpException, DataParserException {
		return post(ActionMessage.class, "confirmContrib", "contribId", contribId, "articleId", articleId, "text", text, "reason", reason, "deny", deny, "sts", sts);
	}

	/**
	 * POST with only the contribution id.
	 */
	public ActionMessage destoryContrib(String contribId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "destoryContrib", "contribId", contribId);
	}

	/**
	 * The answer is parsed as AppStartup, not ActionMessage.
	 */
	public AppStartup logout(String uuid) throws HttpException, DataParserException {
		return post(AppStartup.class, "logout", "uuid", uuid);
	}

	/**
	 * Phone and psw are form fields of a POST that also carries the auth headers.
	 */
	public AppStartup login(String phone, String psw, String uuid) throws HttpException, DataParserException {
		return post(AppStartup.class, "login", "phone", phone, "psw", psw, "uuid", uuid);
	}

	/**
	 * A GET, unlike login and logout, with the answer parsed as AppStartup.
	 */
	public AppStartup appStartup(String uuid, String cuid) throws HttpException, DataParserException {
		return get(AppStartup.class, "appStartup", "uuid", uuid, "cuid", cuid);
	}

	/**
	 * GET with only the common fields.
	 */
	public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
		return get(QiniuMeta.class, "getQiniuInfo");
	}

	/**
	 * True only when the answer's code is 0; a non-2xx status throws instead of returning false.
	 */
	public boolean feedback(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "feedback", "content", content).getCode() == 0;
	}

	/**
	 * Same rule as feedback: code 0 gives true, any other code false.
	 */
	public boolean unbind(String target) throws HttpException, DataParserException {
		return post(ActionMessage.class, "unbind", "target", target).getCode() == 0;
	}

	/**
	 * continueSubmit goes as "true" or "false"; the other fields go as given.
	 */
	public ActionMessage commentArticle(String articleId, String text, String source, String sts, boolean continueSubmit, String contact, String peerId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commentArticle", "articleId", articleId, "text", text, "source", source, "sts", sts, "continueSubmit", continueSubmit, "contact", contact, "peerId", peerId);
	}

	/**
	 * POST with only the grab id.
	 */
	public ActionMessage commentGrab(String grabId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commentGrab", "grabId", grabId);
	}

	/**
	 * The answer is a LikeResult, like the other article reaction calls below.
	 */
	public LikeResult agreeArticle(String articleId, String articleItemId, String action) throws HttpException, DataParserException {
		return post(LikeResult.class, "agreeArticle", "articleId", articleId, "articleItemId", articleItemId, "action", action);
	}

	/**
	 * starSync goes as "true" or "false".
	 */
	public LikeResult starArticle(String article, String action, boolean starSync) throws HttpException, DataParserException {
		return post(LikeResult.class, "starArticle", "article", article, "action", action, "starSync", starSync);
	}

	/**
	 * POST with the article id; LikeResult answer.
	 */
	public LikeResult dislikeArticle(String id) throws HttpException, DataParserException {
		return post(LikeResult.class, "dislikeArticle", "id", id);
	}

	/**
	 * Same shape as dislikeArticle, on its own endpoint.
	 */
	public LikeResult resetArticle(String id) throws HttpException, DataParserException {
		return post(LikeResult.class, "resetArticle", "id", id);
	}

	/**
	 * status goes as "true" or "false".
	 */
	public LikeResult likeArticle(String id, boolean status) throws HttpException, DataParserException {
		return post(LikeResult.class, "likeArticle", "id", id, "status", status);
	}

	/**
	 * GET; num goes as decimal text.
	 */
	public TopicListMainBean getHotArticles(String id, int num) throws HttpException, DataParserException {
		return get(TopicListMainBean.class, "getHotArticles", "id", id, "num", num);
	}

	/**
	 * type goes as decimal text; the answer is a VoActionResult.
	 */
	public VoActionResult shareArticle(String articleId, String itemId, String target, String text, String imageId, int type) throws HttpException, DataParserException {
		return post(VoActionResult.class, "shareArticle", "articleId", articleId, "itemId", itemId, "target", target, "text", text, "imageId", imageId, "type", type);
	}

	/**
	 * POST whose answer is the updated ArticleBvo; status goes as "true" or "false".
	 */
	public ArticleBvo tradeArticle(String id, boolean status) throws HttpException, DataParserException {
		return post(ArticleBvo.class, "tradeArticle", "id", id, "status", status);
	}

	/**
	 * POST with only the id.
	 */
	public VoActionResult secondHandReExposed(String id) throws HttpException, DataParserException {
		return post(VoActionResult.class, "secondHandReExposed", "id", id);
	}

	/**
	 * Same shape as shareArticle, keyed by coupon id.
	 */
	public VoActionResult shareCoupon(String couponId, String target, String text, String imageId, int type) throws HttpException, DataParserException {
		return post(VoActionResult.class, "shareCoupon", "couponId", couponId, "target", target, "text", text, "imageId", imageId, "type", type);
	}

	/**
	 * targets is sent as one text field, formatted by the caller.
	 */
	public VoActionResult shareUser(String text, String userId, String imageId, String targets) throws HttpException, DataParserException {
		return post(VoActionResult.class, "shareUser", "text", text, "userId", userId, "imageId", imageId, "targets", targets);
	}

	/**
	 * POST of the text and targets.
	 */
	public VoActionResult shareApp(String text, String targets) throws HttpException, DataParserException {
		return post(VoActionResult.class, "shareApp", "text", text, "targets", targets);
	}

	/**
	 * GET; unreadTime is passed through as given.
	 */
	public AppCounts getAppCounts(String unreadTime) throws HttpException, DataParserException {
		return get(AppCounts.class, "getAppCounts", "unreadTime", unreadTime);
	}

	/**
	 * GET with only the common fields.
	 */
	public UserGradeShareMeta getUserGradeShareInfo() throws HttpException, DataParserException {
		return get(UserGradeShareMeta.class, "getUserGradeShareInfo");
	}

	/**
	 * POST of the title, text and image id.
	 */
	public ActionMessage postContribute(String contribArticleTitle, String contribId, String content, String imgId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "postContribute", "contribArticleTitle", contribArticleTitle, "contribId", contribId, "content", content, "imgId", imgId);
	}

	/**
	 * Same fields as postContribute, plus contributionId.
	 */
	public ActionMessage updateContribute(String contribArticleTitle, String contribId, String content, String imgId, String contributionId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "updateContribute", "contribArticleTitle", contribArticleTitle, "contribId", contribId, "content", content, "imgId", imgId, "contributionId", contributionId);
	}

	/**
	 * POST with only the user id.
	 */
	public ActionMessage contribBlock(String userId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "contribBlock", "userId", userId);
	}

	/**
	 * The counterpart of contribBlock, on its own endpoint.
	 */
	public ActionMessage contribRemoveBlock(String userId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "contribRemoveBlock", "userId", userId);
	}

	/**
	 * Returns the body text unparsed, so only HttpException can be thrown; commentFirst goes as
	 * "true"/"false" and itemId as decimal text.
	 */
	public String getArticleDetailJSONFromId(String id, boolean commentFirst, int itemId) throws HttpException {
		return get("getArticleDetailJSONFromId", "id", id, "commentFirst", commentFirst, "itemId", itemId);
	}

	/**
	 * Same fields as the id form, sent to the item-id endpoint.
	 */
	public String getArticleDetailJSONFromItemId(String id, boolean commentFirst, int itemId) throws HttpException {
		return get("getArticleDetailJSONFromItemId", "id", id, "commentFirst", commentFirst, "itemId", itemId);
	}

	/**
	 * GET returning the raw JSON text.
	 */
	public String getArticleGrabJSONFromId(String articleId) throws HttpException {
		return get("getArticleGrabJSONFromId", "articleId", articleId);
	}

	/**
	 * Goes through the typed get, so the comment text travels as a field of a GET request;
	 * targetType goes as decimal text.
	 */
	public ActionMessage infoComment(String id, int targetType, String comment) throws HttpException, DataParserException {
		return get(ActionMessage.class, "infoComment", "id", id, "targetType", targetType, "comment", comment);
	}

	/**
	 * The anonymous TypeReference keeps the element type, so a body of ["a","b"] becomes a list of
	 * two strings.
	 */
	public List<String> informReasons() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("informReasons"), new TypeReference<List<String>>() {});
	}

	/**
	 * GET returning the body text unparsed.
	 */
	public String userActivitys(String userId, String between, String offset, String length) throws HttpException {
		return get("userActivitys", "userId", userId, "between", between, "offset", offset, "length", length);
	}

	/**
	 * Parsed as a list of PushVO through a TypeReference.
	 */
	public List<PushVO> getPush() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getPush"), new TypeReference<List<PushVO>>() {});
	}

	/**
	 * Both postion (text) and position (int) are sent as separate fields; true only when the
	 * answer's code is 0.
	 */
	public boolean viewArticle(String userId, String articleId, String feed, String postion, int iv, int ivt, int position, String category) throws HttpException, DataParserException {
		return post(ActionMessage.class, "viewArticle", "userId", userId, "articleId", articleId, "feed", feed, "postion", postion, "iv", iv, "ivt", ivt, "position", position, "category", category).getCode() == 0;
	}

	/**
	 * The int fields go as decimal text; code 0 gives true.
	 */
	public boolean viewClip(String id, int iv, int ivt, int iv2, int position, String k) throws HttpException, DataParserException {
		return post(ActionMessage.class, "viewClip", "id", id, "iv", iv, "ivt", ivt, "iv2", iv2, "position", position, "k", k).getCode() == 0;
	}

	/**
	 * Four text fields; code 0 gives true.
	 */
	public boolean viewProduct(String type, String source, String articleId, String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "viewProduct", "type", type, "source", source, "articleId", articleId, "productId", productId).getCode() == 0;
	}

	/**
	 * GET with the three text fields.
	 */
	public VoSearchResult search(String ad, String lbs, String articleId) throws HttpException, DataParserException {
		return get(VoSearchResult.class, "search", "ad", ad, "lbs", lbs, "articleId", articleId);
	}

	/**
	 * The body is parsed as TougaoActionMessage, so the returned object is one even though the
	 * declared type is ActionMessage; needContact goes as decimal text.
	 */
	public ActionMessage postArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, String tagInfoId, int needContact, String tagId, String entry, String issueId, String address, String linkUrl) throws HttpException, DataParserException {
		return post(TougaoActionMessage.class, "postArticle", "text", text, "imageId", imageId, "clipId", clipId, "title", title, "note", note, "loc", loc, "target", target, "tagInfoId", tagInfoId, "needContact", needContact, "tagId", tagId, "entry", entry, "issueId", issueId, "address", address, "linkUrl", linkUrl);
	}

	/**
	 * Parsed as SecondHandPostActionMessage; the prices go as the caller's text, unconverted.
	 */
	public SecondHandPostActionMessage postSecondHand(String text, String imageId, String clipId, String title, String note, String loc, String target, int needContact, String tagId, String entry, String issueId, String typeId, String tradeType, String salePrice, String oldPrice, String qualityLevel) throws HttpException, DataParserException {
		return post(SecondHandPostActionMessage.class, "postSecondHand", "text", text, "imageId", imageId, "clipId", clipId, "title", title, "note", note, "loc", loc, "target", target, "needContact", needContact, "tagId", tagId, "entry", entry, "issueId", issueId, "typeId", typeId, "tradeType", tradeType, "salePrice", salePrice, "oldPrice", oldPrice, "qualityLevel", qualityLevel);
	}

	/**
	 * GET with only the id.
	 */
	public ArticleEditText getEditTextArticle(String id) throws HttpException, DataParserException {
		return get(ArticleEditText.class, "getEditTextArticle", "id", id);
	}

	/**
	 * POST of seven text fields.
	 */
	public ActionMessage updateArticle(String itemId, String title, String text, String linkUrl, String name, String address, String phone) throws HttpException, DataParserException {
		return post(ActionMessage.class, "updateArticle", "itemId", itemId, "title", title, "text", text, "linkUrl", linkUrl, "name", name, "address", address, "phone", phone);
	}

	/**
	 * Parsed as a list of MyCommentBvo; all four arguments go as text.
	 */
	public List<MyCommentBvo> getUserComments(String id, String offset, String pos, String delete) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getUserComments", "id", id, "offset", offset, "pos", pos, "delete", delete), new TypeReference<List<MyCommentBvo>>() {});
	}

	/**
	 * Same endpoint as the other two userUpdate forms, but this form parses the answer as
	 * ResultMessage.
	 */
	public ResultMessage userUpdate(String name, String imgUrl) throws HttpException, DataParserException {
		return post(ResultMessage.class, "userUpdate", "name", name, "imgUrl", imgUrl);
	}

	/**
	 * Adds gender and birth and parses the answer as UpdateUserResult.
	 */
	public UpdateUserResult userUpdate(String name, String imgUrl, String gender, String birth) throws HttpException, DataParserException {
		return post(UpdateUserResult.class, "userUpdate", "name", name, "imgUrl", imgUrl, "gender", gender, "birth", birth);
	}

	/**
	 * The fullest form, adding region to the four-field form.
	 */
	public UpdateUserResult userUpdate(String name, String imgUrl, String gender, String birth, String region) throws HttpException, DataParserException {
		return post(UpdateUserResult.class, "userUpdate", "name", name, "imgUrl", imgUrl, "gender", gender, "birth", birth, "region", region);
	}

	/**
	 * POST with only the address.
	 */
	public ResultMessage updateUserAddr(String address) throws HttpException, DataParserException {
		return post(ResultMessage.class, "updateUserAddr", "address", address);
	}

	/**
	 * POST with only the description.
	 */
	public ActionMessage updateUserDesc(String desc) throws HttpException, DataParserException {
		return post(ActionMessage.class, "updateUserDesc", "desc", desc);
	}

	/**
	 * POST with only the common fields.
	 */
	public VoActionResult rcToken() throws HttpException, DataParserException {
		return post(VoActionResult.class, "rcToken");
	}

	/**
	 * POST with only the common fields; answer parsed as DataMessage.
	 */
	public DataMessage rcRenew() throws HttpException, DataParserException {
		return post(DataMessage.class, "rcRenew");
	}

	/**
	 * POST of value and confirm.
	 */
	public ActionMessage commitToken(String value, String confirm) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitToken", "value", value, "confirm", confirm);
	}

	/**
	 * POST with only the type.
	 */
	public ActionMessage commitTokenData(String type) throws HttpException, DataParserException {
		return post(ActionMessage.class, "commitTokenData", "type", type);
	}

	/**
	 * GET; all four arguments go as text.
	 */
	public DiscoverUsers getDiscoverUsers(String type, String offset, String loc, String userType) throws HttpException, DataParserException {
		return get(DiscoverUsers.class, "getDiscoverUsers", "type", type, "offset", offset, "loc", loc, "userType", userType);
	}

	/**
	 * Same shape as getDiscoverUsers without userType.
	 */
	public DiscoverUsers getDiscoverNearbyUser(String type, String offset, String loc) throws HttpException, DataParserException {
		return get(DiscoverUsers.class, "getDiscoverNearbyUser", "type", type, "offset", offset, "loc", loc);
	}

	/**
	 * size is text here, formatted by the caller.
	 */
	public GroupMetas getDiscoverGroups(String type, String offset, String size) throws HttpException, DataParserException {
		return get(GroupMetas.class, "getDiscoverGroups", "type", type, "offset", offset, "size", size);
	}

	/**
	 * POST of six text fields; expireTime is passed through as given.
	 */
	public BindUser userBind(String provider, String user, String openId, String token, String expireTime, String oldId) throws HttpException, DataParserException {
		return post(BindUser.class, "userBind", "provider", provider, "user", user, "openId", openId, "token", token, "expireTime", expireTime, "oldId", oldId);
	}

	/**
	 * POST; answer parsed as BindUser like userBind.
	 */
	public BindUser userBindWx(String provider, String openId, String name, String avatar, String unionid, String token) throws HttpException, DataParserException {
		return post(BindUser.class, "userBindWx", "provider", provider, "openId", openId, "name", name, "avatar", avatar, "unionid", unionid, "token", token);
	}

	/**
	 * Goes to this server's getWxAccessToken endpoint, like every call here, with appId and secret
	 * as GET fields beside the common ones.
	 */
	public WxAccessToken getWxAccessToken(String appId, String secret, String code, String grant_type) throws HttpException, DataParserException {
		return get(WxAccessToken.class, "getWxAccessToken", "appId", appId, "secret", secret, "code", code, "grant_type", grant_type);
	}

	/**
	 * GET of the token and open id through the app's own server.
	 */
	public WxUserInfo getWxUserInfo(String access_token, String openid) throws HttpException, DataParserException {
		return get(WxUserInfo.class, "getWxUserInfo", "access_token", access_token, "openid", openid);
	}

	/**
	 * type goes as decimal text; the answer is a VoSendSmsResult.
	 */
	public VoSendSmsResult memberSendSms(int type, String phone, String send, String voiceCode) throws HttpException, DataParserException {
		return post(VoSendSmsResult.class, "memberSendSms", "type", type, "phone", phone, "send", send, "voiceCode", voiceCode);
	}

	/**
	 * POST; the answer is an AppStartup.
	 */
	public AppStartup memberChangePhone(String phone, String code) throws HttpException, DataParserException {
		return post(AppStartup.class, "memberChangePhone", "phone", phone, "code", code);
	}

	/**
	 * POST; the answer is an AppStartup, as with login.
	 */
	public AppStartup memberCodeLogin(String phone, String code) throws HttpException, DataParserException {
		return post(AppStartup.class, "memberCodeLogin", "phone", phone, "code", code);
	}

	/**
	 * Two-field form; the other overload adds targetId on the same endpoint.
	 */
	public MemberVerifyMeta memberVerify(String phone, String code) throws HttpException, DataParserException {
		return post(MemberVerifyMeta.class, "memberVerify", "phone", phone, "code", code);
	}

	/**
	 * Same endpoint as the two-field form, with targetId.
	 */
	public MemberVerifyMeta memberVerify(String phone, String code, String targetId) throws HttpException, DataParserException {
		return post(MemberVerifyMeta.class, "memberVerify", "phone", phone, "code", code, "targetId", targetId);
	}

	/**
	 * POST of phone, code and the new password.
	 */
	public ActionMessage memberSetPwd(String phone, String code, String password) throws HttpException, DataParserException {
		return post(ActionMessage.class, "memberSetPwd", "phone", phone, "code", code, "password", password);
	}

	/**
	 * POST of the old and new password.
	 */
	public ActionMessage memberChgPwd(String old, String password) throws HttpException, DataParserException {
		return post(ActionMessage.class, "memberChgPwd", "old", old, "password", password);
	}

	/**
	 * POST of five text fields; the answer is an AppStartup.
	 */
	public AppStartup memberCreate(String phone, String nick, String password, String code, String avatar) throws HttpException, DataParserException {
		return post(AppStartup.class, "memberCreate", "phone", phone, "nick", nick, "password", password, "code", code, "avatar", avatar);
	}

	/**
	 * The answer is parsed as ActionMessageWithToken.
	 */
	public ActionMessageWithToken memberBind(String phone, String nick, String password, String code, String targetId) throws HttpException, DataParserException {
		return post(ActionMessageWithToken.class, "memberBind", "phone", phone, "nick", nick, "password", password, "code", code, "targetId", targetId);
	}

	/**
	 * Like memberCreate without phone.
	 */
	public AppStartup memberConfirm(String nick, String password, String code, String avatar) throws HttpException, DataParserException {
		return post(AppStartup.class, "memberConfirm", "nick", nick, "password", password, "code", code, "avatar", avatar);
	}

	/**
	 * POST with only the code.
	 */
	public ActionMessage memberCheck(String code) throws HttpException, DataParserException {
		return post(ActionMessage.class, "memberCheck", "code", code);
	}

	/**
	 * POST with only the phone.
	 */
	public ActionMessage memberCheckPhone(String phone) throws HttpException, DataParserException {
		return post(ActionMessage.class, "memberCheckPhone", "phone", phone);
	}

	/**
	 * A GET whose answer is parsed as ActionMessage.
	 */
	public ActionMessage memberInfo() throws HttpException, DataParserException {
		return get(ActionMessage.class, "memberInfo");
	}

	/**
	 * POST with only the common fields.
	 */
	public ActionMessage userAdDel() throws HttpException, DataParserException {
		return post(ActionMessage.class, "userAdDel");
	}

	/**
	 * urlType goes as decimal text.
	 */
	public ActionMessage userAdSave(String title, String content, String phone, String image, int urlType, String url) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userAdSave", "title", title, "content", content, "phone", phone, "image", image, "urlType", urlType, "url", url);
	}

	/**
	 * action goes as decimal text.
	 */
	public ActionMessage userAgree(String userId, int action) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userAgree", "userId", userId, "action", action);
	}

	/**
	 * GET with only the common fields.
	 */
	public HostQueryResult getHost() throws HttpException, DataParserException {
		return get(HostQueryResult.class, "getHost");
	}

	/**
	 * POST with only the task id.
	 */
	public ActionMessage mpClear(String taskId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpClear", "taskId", taskId);
	}

	/**
	 * POST with only msg.
	 */
	public ActionMessage mpRemove(String msg) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpRemove", "msg", msg);
	}

	/**
	 * POST of task id and flags.
	 */
	public ActionMessage mpDelete(String taskId, String flags) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpDelete", "taskId", taskId, "flags", flags);
	}

	/**
	 * POST with only the id.
	 */
	public ActionMessage mpApply(String id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpApply", "id", id);
	}

	/**
	 * GET; answer parsed as GroupMeta.
	 */
	public GroupMeta mpGroup(String id) throws HttpException, DataParserException {
		return get(GroupMeta.class, "mpGroup", "id", id);
	}

	/**
	 * GET of the group's members; offset and size go as text.
	 */
	public DiscoverUsers getMpMembers(String groupId, String offset, String size) throws HttpException, DataParserException {
		return get(DiscoverUsers.class, "getMpMembers", "groupId", groupId, "offset", offset, "size", size);
	}

	/**
	 * POST with only the comment id.
	 */
	public ActionMessage userRemoveComment(String commentId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userRemoveComment", "commentId", commentId);
	}

	/**
	 * POST with only the item id.
	 */
	public ActionMessage userRemoveItem(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userRemoveItem", "itemId", itemId);
	}

	/**
	 * GET with only the common fields.
	 */
	public OrderDefaultsMeta getOrderDefaults() throws HttpException, DataParserException {
		return get(OrderDefaultsMeta.class, "getOrderDefaults");
	}

	/**
	 * GET; pos and ts go as text.
	 */
	public OrderItemMetas getOrderItems(String pos, String ts) throws HttpException, DataParserException {
		return get(OrderItemMetas.class, "getOrderItems", "pos", pos, "ts", ts);
	}

	/**
	 * Like getOrderItems with userId added.
	 */
	public OrderItemMetas getUserOrderItems(String userId, String pos, String ts) throws HttpException, DataParserException {
		return get(OrderItemMetas.class, "getUserOrderItems", "userId", userId, "pos", pos, "ts", ts);
	}

	/**
	 * GET; paging values go as text.
	 */
	public OrderItemMetas getShopItems(String clip, String tag, String offset, String size) throws HttpException, DataParserException {
		return get(OrderItemMetas.class, "getShopItems", "clip", clip, "tag", tag, "offset", offset, "size", size);
	}

	/**
	 * Eighteen text fields in one POST, lat and lng among them as text.
	 */
	public OrderItemMeta orderSimpleCreate(String name, String tel, String qq, String email, String address, String memo, String fields, String title, String desc, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) throws HttpException, DataParserException {
		return post(OrderItemMeta.class, "orderSimpleCreate", "name", name, "tel", tel, "qq", qq, "email", email, "address", address, "memo", memo, "fields", fields, "title", title, "desc", desc, "imageId", imageId, "clipId", clipId, "tagId", tagId, "openTime", openTime, "closeTime", closeTime, "msg", msg, "pics", pics, "lat", lat, "lng", lng);
	}

	/**
	 * POST; answer parsed as OrderRemoveMeta.
	 */
	public OrderRemoveMeta removeOrderItem(String itemId, String withdraw) throws HttpException, DataParserException {
		return post(OrderRemoveMeta.class, "removeOrderItem", "itemId", itemId, "withdraw", withdraw);
	}

	/**
	 * Same fields as orderSimpleCreate plus itemId, to a separate endpoint.
	 */
	public OrderItemMeta orderSimpleUpdate(String name, String tel, String qq, String email, String address, String memo, String fields, String title, String desc, String itemId, String imageId, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) throws HttpException, DataParserException {
		return post(OrderItemMeta.class, "orderSimpleUpdate", "name", name, "tel", tel, "qq", qq, "email", email, "address", address, "memo", memo, "fields", fields, "title", title, "desc", desc, "itemId", itemId, "imageId", imageId, "clipId", clipId, "tagId", tagId, "openTime", openTime, "closeTime", closeTime, "msg", msg, "pics", pics, "lat", lat, "lng", lng);
	}

	/**
	 * GET with only the id.
	 */
	public OrderItemMeta getOrderItem(String id) throws HttpException, DataParserException {
		return get(OrderItemMeta.class, "getOrderItem", "id", id);
	}

	/**
	 * POST; pids, amounts, types and codes are single text fields, formatted by the caller.
	 */
	public OrderOrderMeta orderPlace(String itemId, String rev, String data, String pids, String amounts, String types, String codes, String payMethod) throws HttpException, DataParserException {
		return post(OrderOrderMeta.class, "orderPlace", "itemId", itemId, "rev", rev, "data", data, "pids", pids, "amounts", amounts, "types", types, "codes", codes, "payMethod", payMethod);
	}

	/**
	 * POST; the answer is the order as OrderOrderMeta.
	 */
	public OrderOrderMeta orderConfirm(String orderId) throws HttpException, DataParserException {
		return post(OrderOrderMeta.class, "orderConfirm", "orderId", orderId);
	}

	/**
	 * POST with only the order id.
	 */
	public ActionMessage orderFinish(String orderId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderFinish", "orderId", orderId);
	}

	/**
	 * Same shape as orderFinish.
	 */
	public ActionMessage orderPost(String orderId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderPost", "orderId", orderId);
	}

	/**
	 * GET with only the order id.
	 */
	public OrderOrderMeta getOrderOrder(String orderId) throws HttpException, DataParserException {
		return get(OrderOrderMeta.class, "getOrderOrder", "orderId", orderId);
	}

	/**
	 * GET; paging values go as text.
	 */
	public OrderOrderMetas getOrderOrders(String type, String status, String offset, String size) throws HttpException, DataParserException {
		return get(OrderOrderMetas.class, "getOrderOrders", "type", type, "status", status, "offset", offset, "size", size);
	}

	/**
	 * GET of the orders for one item.
	 */
	public OrderOrderMetas orderGroupOrders(String itemId, String type) throws HttpException, DataParserException {
		return get(OrderOrderMetas.class, "orderGroupOrders", "itemId", itemId, "type", type);
	}

	/**
	 * The int fields go as decimal text and prices as the caller's text; nineteen fields in one
	 * POST.
	 */
	public OrderProductMeta createOrderProduct(String productId, String itemId, String imageId, String name, String desc, String price, String regularPrice, int stock, int type, String groupPrice, int groupMaxAmount, int groupMinAmount, int groupLimit, String groupStart, String groupClose, String groupNotice, int deliveryTime, String deliveryArea, int overrideShop) throws HttpException, DataParserException {
		return post(OrderProductMeta.class, "createOrderProduct", "productId", productId, "itemId", itemId, "imageId", imageId, "name", name, "desc", desc, "price", price, "regularPrice", regularPrice, "stock", stock, "type", type, "groupPrice", groupPrice, "groupMaxAmount", groupMaxAmount, "groupMinAmount", groupMinAmount, "groupLimit", groupLimit, "groupStart", groupStart, "groupClose", groupClose, "groupNotice", groupNotice, "deliveryTime", deliveryTime, "deliveryArea", deliveryArea, "overrideShop", overrideShop);
	}

	/**
	 * POST with only the product id.
	 */
	public ActionMessage productRemove(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productRemove", "productId", productId);
	}

	/**
	 * productIdList is one text field, formatted by the caller.
	 */
	public ActionMessage productBatchRemove(String productIdList) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productBatchRemove", "productIdList", productIdList);
	}

	/**
	 * top goes as "true" or "false".
	 */
	public ActionMessage productPin(String productId, boolean top) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productPin", "productId", productId, "top", top);
	}

	/**
	 * Same fields as productPin, to the batch endpoint.
	 */
	public ActionMessage productBatchPin(String productId, boolean top) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productBatchPin", "productId", productId, "top", top);
	}

	/**
	 * online goes as "true" or "false".
	 */
	public ActionMessage productBatchOnline(String productId, boolean online) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productBatchOnline", "productId", productId, "online", online);
	}

	/**
	 * deleted goes as "true" or "false"; the other fields as text.
	 */
	public OrderProductMetas productList(String userId, String itemId, boolean deleted, String offset, String size, String order, String asc, String type, String status) throws HttpException, DataParserException {
		return get(OrderProductMetas.class, "productList", "userId", userId, "itemId", itemId, "deleted", deleted, "offset", offset, "size", size, "order", order, "asc", asc, "type", type, "status", status);
	}

	/**
	 * flag goes as "true" or "false".
	 */
	public ProductListClipsMeta productListClips(String productId, boolean flag) throws HttpException, DataParserException {
		return get(ProductListClipsMeta.class, "productListClips", "productId", productId, "flag", flag);
	}

	/**
	 * POST of the item and the item to remove.
	 */
	public ActionMessage productApplyClip(String itemId, String removeItemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productApplyClip", "itemId", itemId, "removeItemId", removeItemId);
	}

	/**
	 * Parsed as a list of ClipMeta through a TypeReference.
	 */
	public List<ClipMeta> loadProductClips() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("loadProductClips"), new TypeReference<List<ClipMeta>>() {});
	}

	/**
	 * GET with only the product id.
	 */
	public OrderProductMeta productInfo(String productId) throws HttpException, DataParserException {
		return get(OrderProductMeta.class, "productInfo", "productId", productId);
	}

	/**
	 * Parsed into a string map, so a body of {"a":"b"} gives one entry a to b.
	 */
	public Map<String, String> getCommitmentInfo(String productId) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getCommitmentInfo", "productId", productId), new TypeReference<Map<String,String>>() {});
	}

	/**
	 * GET with only the product id.
	 */
	public ShareInfoMeta getShareInfo(String productId) throws HttpException, DataParserException {
		return get(ShareInfoMeta.class, "getShareInfo", "productId", productId);
	}

	/**
	 * level goes as decimal text.
	 */
	public ActionMessage productRequestNotice(String productId, int level) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productRequestNotice", "productId", productId, "level", level);
	}

	/**
	 * POST with only the product id.
	 */
	public ActionMessage productReceiveNotice(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productReceiveNotice", "productId", productId);
	}

	/**
	 * Sends no user id; contactGet(userId) uses the same endpoint with one.
	 */
	public Contact contactGet() throws HttpException, DataParserException {
		return get(Contact.class, "contactGet");
	}

	/**
	 * POST; the answer is the stored Contact.
	 */
	public Contact contactUpdate(String name, String address, String phone) throws HttpException, DataParserException {
		return post(Contact.class, "contactUpdate", "name", name, "address", address, "phone", phone);
	}

	/**
	 * POST with only the item id.
	 */
	public ActionMessage orderLike(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderLike", "itemId", itemId);
	}

	/**
	 * The counterpart of orderLike.
	 */
	public ActionMessage orderUnlike(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderUnlike", "itemId", itemId);
	}

	/**
	 * GET; offset and size go as text.
	 */
	public OrderItemMetas orderLiked(String offset, String size) throws HttpException, DataParserException {
		return get(OrderItemMetas.class, "orderLiked", "offset", offset, "size", size);
	}

	/**
	 * The id list goes as JSON array text in the GET, for example ["1","2"]; the answer is a
	 * string map.
	 */
	public Map<String, String> orderStatus(List<String> idList) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("orderStatus", "idList", idList), new TypeReference<Map<String,String>>() {});
	}

	/**
	 * POST; the answer is the item as OrderItemMeta.
	 */
	public OrderItemMeta orderOpenMember(String itemId, String article) throws HttpException, DataParserException {
		return post(OrderItemMeta.class, "orderOpenMember", "itemId", itemId, "article", article);
	}

	/**
	 * POST with only the item id.
	 */
	public ActionMessage orderJoinMember(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderJoinMember", "itemId", itemId);
	}

	/**
	 * The counterpart of orderJoinMember.
	 */
	public ActionMessage orderRemoveMember(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderRemoveMember", "itemId", itemId);
	}

	/**
	 * GET; pos goes as text.
	 */
	public OrderMemberMetas orderMembers(String itemId, String pos) throws HttpException, DataParserException {
		return get(OrderMemberMetas.class, "orderMembers", "itemId", itemId, "pos", pos);
	}

	/**
	 * POST with only the phone.
	 */
	public VoSendSmsResult smsCheck(String phone) throws HttpException, DataParserException {
		return post(VoSendSmsResult.class, "smsCheck", "phone", phone);
	}

	/**
	 * POST with only the item id.
	 */
	public ActionMessage refundApply(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "refundApply", "itemId", itemId);
	}

	/**
	 * data is one text field, formatted by the caller.
	 */
	public ActionMessage refundComplain(String itemId, String data) throws HttpException, DataParserException {
		return post(ActionMessage.class, "refundComplain", "itemId", itemId, "data", data);
	}

	/**
	 * POST with only the item id.
	 */
	public ActionMessage refundConfirm(String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "refundConfirm", "itemId", itemId);
	}

	/**
	 * Takes an order id where the other refund calls take an item id.
	 */
	public ActionMessage refundDeny(String orderId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "refundDeny", "orderId", orderId);
	}

	/**
	 * POST of the order id, reason and remark.
	 */
	public ActionMessage orderCancel(String orderId, String reason, String remark) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderCancel", "orderId", orderId, "reason", reason, "remark", remark);
	}

	/**
	 * Parsed as a list of strings through a TypeReference.
	 */
	public List<String> getCancelReasons() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getCancelReasons"), new TypeReference<List<String>>() {});
	}

	/**
	 * flags goes as "true" or "false".
	 */
	public ProductReviewMetas getReviews(String id, String pos, boolean flags) throws HttpException, DataParserException {
		return get(ProductReviewMetas.class, "getReviews", "id", id, "pos", pos, "flags", flags);
	}

	/**
	 * rate goes as decimal text; images is one text field.
	 */
	public ActionMessage addReview(String productId, String orderId, String review, String images, int rate) throws HttpException, DataParserException {
		return post(ActionMessage.class, "addReview", "productId", productId, "orderId", orderId, "review", review, "images", images, "rate", rate);
	}

	/**
	 * POST of product and review ids.
	 */
	public ActionMessage removeReview(String productId, String reviewId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "removeReview", "productId", productId, "reviewId", reviewId);
	}

	/**
	 * GET with only the item id.
	 */
	public AccountInfoMeta accountInfo(String itemId) throws HttpException, DataParserException {
		return get(AccountInfoMeta.class, "accountInfo", "itemId", itemId);
	}

	/**
	 * POST of seven text fields; the answer is the updated AccountInfoMeta.
	 */
	public AccountInfoMeta accountSet(String itemId, String account, String name, String certId, String bankName, String branchName, String code) throws HttpException, DataParserException {
		return post(AccountInfoMeta.class, "accountSet", "itemId", itemId, "account", account, "name", name, "certId", certId, "bankName", bankName, "branchName", branchName, "code", code);
	}

	/**
	 * Async POST; the callback gets the VoActionResult.
	 */
	public void accountRemoveBankCard(Object tag, String itemId, SimpleCallbackOk<VoActionResult> callbackOk) {
		postAsync(tag, callbackOk, "accountRemoveBankCard", "itemId", itemId);
	}

	/**
	 * A GET whose answer is parsed as VoSendSmsResult.
	 */
	public VoSendSmsResult accountSms() throws HttpException, DataParserException {
		return get(VoSendSmsResult.class, "accountSms");
	}

	/**
	 * amount is a Float object: 12.5 goes as "12.5", and null is handed to the builder as null.
	 */
	public AccountInfoMeta withdrawApply(String itemId, Float amount, String password) throws HttpException, DataParserException {
		return post(AccountInfoMeta.class, "withdrawApply", "itemId", itemId, "amount", amount, "password", password);
	}

	/**
	 * type goes as decimal text; amount here is text.
	 */
	public OrderWithdrawMetas withdrawList(String withdraw, int type, String amount, String offset) throws HttpException, DataParserException {
		return get(OrderWithdrawMetas.class, "withdrawList", "withdraw", withdraw, "type", type, "amount", amount, "offset", offset);
	}

	/**
	 * Parsed as a list of BankInfoMeta.
	 */
	public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("withdrawBanks"), new TypeReference<List<BankInfoMeta>>() {});
	}

	/**
	 * mValue goes as "true" or "false".
	 */
	public ActionMessage orderSetOnlinePay(String itemId, boolean mValue) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderSetOnlinePay", "itemId", itemId, "mValue", mValue);
	}

	/**
	 * Same shape as orderSetOnlinePay, to its own endpoint.
	 */
	public ActionMessage orderSetCashPay(String itemId, boolean mValue) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderSetCashPay", "itemId", itemId, "mValue", mValue);
	}

	/**
	 * POST with only the id.
	 */
	public VoActionResult grabSubscribe(String id) throws HttpException, DataParserException {
		return post(VoActionResult.class, "grabSubscribe", "id", id);
	}

	/**
	 * A POST even though it returns a DiscountMeta; amount goes as decimal text.
	 */
	public DiscountMeta orderGetDiscount(String productId, String code, int amount) throws HttpException, DataParserException {
		return post(DiscountMeta.class, "orderGetDiscount", "productId", productId, "code", code, "amount", amount);
	}

	/**
	 * A POST whose answer is parsed as ShareStatMeta.
	 */
	public ShareStatMeta orderGetShareStat(String productId) throws HttpException, DataParserException {
		return post(ShareStatMeta.class, "orderGetShareStat", "productId", productId);
	}

	/**
	 * Same encoding as orderStatus: the list as JSON array text, the answer a string map.
	 */
	public Map<String, String> orderMemberStatus(List<String> idList) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("orderMemberStatus", "idList", idList), new TypeReference<Map<String,String>>() {});
	}

	/**
	 * POST of the notice and item id.
	 */
	public ActionMessage memberGroupNotice(String notice, String itemId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "memberGroupNotice", "notice", notice, "itemId", itemId);
	}

	/**
	 * POST with only the id.
	 */
	public ActionMessage spLike(String id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "spLike", "id", id);
	}

	/**
	 * The counterpart of spLike.
	 */
	public ActionMessage spUnlike(String id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "spUnlike", "id", id);
	}

	/**
	 * appId and deviceId go as their own fields, in addition to the common app and device fields.
	 */
	public PortalRegions getPortalRegions(String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
		return get(PortalRegions.class, "getPortalRegions", "appId", appId, "deviceId", deviceId, "lbs", lbs, "offset", offset, "size", size);
	}

	/**
	 * Like getPortalRegions with keyWord first.
	 */
	public PortalRegions searchPortalRegions(String keyWord, String appId, String deviceId, String lbs, String offset, String size) throws HttpException, DataParserException {
		return get(PortalRegions.class, "searchPortalRegions", "keyWord", keyWord, "appId", appId, "deviceId", deviceId, "lbs", lbs, "offset", offset, "size", size);
	}

	/**
	 * POST; the answer is a PortalRegion.
	 */
	public PortalRegion portalSetRegion(String id) throws HttpException, DataParserException {
		return post(PortalRegion.class, "portalSetRegion", "id", id);
	}

	/**
	 * A POST whose answer is parsed as PortalStartup.
	 */
	public PortalStartup portalStartup(String id) throws HttpException, DataParserException {
		return post(PortalStartup.class, "portalStartup", "id", id);
	}

	/**
	 * total goes as decimal text; from, to and startTime as the caller's text.
	 */
	public CouponItemMeta createCoupon(String shopItemId, String title, String images, String desc, String from, String to, int total, String startTime) throws HttpException, DataParserException {
		return post(CouponItemMeta.class, "createCoupon", "shopItemId", shopItemId, "title", title, "images", images, "desc", desc, "from", from, "to", to, "total", total, "startTime", startTime);
	}

	/**
	 * Like createCoupon keyed by coupon id, without shopItemId or startTime.
	 */
	public CouponItemMeta updateCoupon(String couponId, String title, String images, String desc, String from, String to, int total) throws HttpException, DataParserException {
		return post(CouponItemMeta.class, "updateCoupon", "couponId", couponId, "title", title, "images", images, "desc", desc, "from", from, "to", to, "total", total);
	}

	/**
	 * POST with only the coupon id.
	 */
	public ActionMessage removeCoupon(String couponId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "removeCoupon", "couponId", couponId);
	}

	/**
	 * status goes as decimal text.
	 */
	public CouponItemMetas getCouponItems(String shopItemId, int status) throws HttpException, DataParserException {
		return get(CouponItemMetas.class, "getCouponItems", "shopItemId", shopItemId, "status", status);
	}

	/**
	 * GET; paging values go as text.
	 */
	public CouponItemMetas getCouponUsers(String couponId, String offset, String size) throws HttpException, DataParserException {
		return get(CouponItemMetas.class, "getCouponUsers", "couponId", couponId, "offset", offset, "size", size);
	}

	/**
	 * lat and lng go as text.
	 */
	public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng) throws HttpException, DataParserException {
		return get(CouponItemMeta.class, "getCouponForCustomer", "couponId", couponId, "lat", lat, "lng", lng);
	}

	/**
	 * POST; the answer is the coupon as CouponItemMeta.
	 */
	public CouponItemMeta removeCouponForCustomer(String id) throws HttpException, DataParserException {
		return post(CouponItemMeta.class, "removeCouponForCustomer", "id", id);
	}

	/**
	 * GET with only the coupon number.
	 */
	public CouponItemMeta previewCoupon(String couponNum) throws HttpException, DataParserException {
		return get(CouponItemMeta.class, "previewCoupon", "couponNum", couponNum);
	}

	/**
	 * GET with only the order number.
	 */
	public OrderOrderMeta previewOrder(String orderNum) throws HttpException, DataParserException {
		return get(OrderOrderMeta.class, "previewOrder", "orderNum", orderNum);
	}

	/**
	 * GET with only spId.
	 */
	public SpItem getSpShopInfo(String spId) throws HttpException, DataParserException {
		return get(SpItem.class, "getSpShopInfo", "spId", spId);
	}

	/**
	 * POST with only the coupon number.
	 */
	public CouponItemMeta verifyCoupon(String couponNum) throws HttpException, DataParserException {
		return post(CouponItemMeta.class, "verifyCoupon", "couponNum", couponNum);
	}

	/**
	 * GET; paging values go as text.
	 */
	public CouponClipMetas getCouponClip(String clip, String tagId, String offset, String size) throws HttpException, DataParserException {
		return get(CouponClipMetas.class, "getCouponClip", "clip", clip, "tagId", tagId, "offset", offset, "size", size);
	}

	/**
	 * GET with only the id.
	 */
	public CouponItemMeta getCouponInfo(String id) throws HttpException, DataParserException {
		return get(CouponItemMeta.class, "getCouponInfo", "id", id);
	}

	/**
	 * POST of id, type and time as text.
	 */
	public CouponItemMeta updateCouponParam(String id, String type, String time) throws HttpException, DataParserException {
		return post(CouponItemMeta.class, "updateCouponParam", "id", id, "type", type, "time", time);
	}

	/**
	 * A plain POST; degrees goes as the caller's text, and no file is sent.
	 */
	public ActionMessage uploadRotate(String uid, String degrees, String type) throws HttpException, DataParserException {
		return post(ActionMessage.class, "uploadRotate", "uid", uid, "degrees", degrees, "type", type);
	}

	/**
	 * POST with only the common fields.
	 */
	public VoUserSign userSign() throws HttpException, DataParserException {
		return post(VoUserSign.class, "userSign");
	}

	/**
	 * POST with only the type.
	 */
	public ActionMessage userSignRemind(String type) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userSignRemind", "type", type);
	}

	/**
	 * Parsed as a list of UserSignLog; num goes as text.
	 */
	public List<UserSignLog> getUserSignLogs(String num) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getUserSignLogs", "num", num), new TypeReference<List<UserSignLog>>() {});
	}

	/**
	 * GET with only the common fields.
	 */
	public VoScore getUserSorce() throws HttpException, DataParserException {
		return get(VoScore.class, "getUserSorce");
	}

	/**
	 * Parsed into a string map.
	 */
	public Map<String , String> getUserSignLog(String month) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getUserSignLog", "month", month), new TypeReference<Map<String,String>>() {});
	}

	/**
	 * force goes as "true" or "false".
	 */
	public VoUserSign userSupplementSign(boolean force, String dates, String method) throws HttpException, DataParserException {
		return post(VoUserSign.class, "userSupplementSign", "force", force, "dates", dates, "method", method);
	}

	/**
	 * A GET, where userSign is a POST.
	 */
	public VoUserSign userSignInfo() throws HttpException, DataParserException {
		return get(VoUserSign.class, "userSignInfo");
	}

	/**
	 * GET with only the common fields.
	 */
	public AdItemMetas getAd() throws HttpException, DataParserException {
		return get(AdItemMetas.class, "getAd");
	}

	/**
	 * GET with only the article id.
	 */
	public ArticleIssue getIssue(String articleId) throws HttpException, DataParserException {
		return get(ArticleIssue.class, "getIssue", "articleId", articleId);
	}

	/**
	 * GET of three text fields.
	 */
	public OrderPayParams getPayParams(String orderId, String payMethodId, String orderType) throws HttpException, DataParserException {
		return get(OrderPayParams.class, "getPayParams", "orderId", orderId, "payMethodId", payMethodId, "orderType", orderType);
	}

	/**
	 * POST of three text fields.
	 */
	public ActionMessage orderPayResult(String orderId, String result, String memo) throws HttpException, DataParserException {
		return post(ActionMessage.class, "orderPayResult", "orderId", orderId, "result", result, "memo", memo);
	}

	/**
	 * GET; answer parsed as OrderPayParams.
	 */
	public OrderPayParams getGrabPayParams(String grabId, String payMethodId) throws HttpException, DataParserException {
		return get(OrderPayParams.class, "getGrabPayParams", "grabId", grabId, "payMethodId", payMethodId);
	}

	/**
	 * GET with only the id.
	 */
	public GrabBarrageMeta getGrabBarrageData(String id) throws HttpException, DataParserException {
		return get(GrabBarrageMeta.class, "getGrabBarrageData", "id", id);
	}

	/**
	 * POST; answer parsed as GrabActionMessage.
	 */
	public GrabActionMessage grabPayResult(String orderId, String result) throws HttpException, DataParserException {
		return post(GrabActionMessage.class, "grabPayResult", "orderId", orderId, "result", result);
	}

	/**
	 * GET of id and item id.
	 */
	public GrabWinDetailMeta grabWinDetail(String id, String itemId) throws HttpException, DataParserException {
		return get(GrabWinDetailMeta.class, "grabWinDetail", "id", id, "itemId", itemId);
	}

	/**
	 * Parsed as a list of GrabWinnerFloorMeta.
	 */
	public List<GrabWinnerFloorMeta> getGrabWinnerFloorMetaList(String grabItemId) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getGrabWinnerFloorMetaList", "grabItemId", grabItemId), new TypeReference<List<GrabWinnerFloorMeta>>() {});
	}

	/**
	 * POST of four text fields.
	 */
	public ActionMessage doLikeToGrabWinner(String grabItemId, String type, String userId, String action) throws HttpException, DataParserException {
		return post(ActionMessage.class, "doLikeToGrabWinner", "grabItemId", grabItemId, "type", type, "userId", userId, "action", action);
	}

	/**
	 * GET; paging values go as text.
	 */
	public GrabWinBoardMeta loadMoreGrabResultListData(String grabId, String type, String offset, String size) throws HttpException, DataParserException {
		return get(GrabWinBoardMeta.class, "loadMoreGrabResultListData", "grabId", grabId, "type", type, "offset", offset, "size", size);
	}

	/**
	 * GET; paging values go as text.
	 */
	public TopicListBeans loadTopicListData(String offset, String size) throws HttpException, DataParserException {
		return get(TopicListBeans.class, "loadTopicListData", "offset", offset, "size", size);
	}

	/**
	 * Same paging fields as loadTopicListData plus keyword.
	 */
	public TopicListBeans searchSubjectData(String keyword, String offset, String size) throws HttpException, DataParserException {
		return get(TopicListBeans.class, "searchSubjectData", "keyword", keyword, "offset", offset, "size", size);
	}

	/**
	 * GET of seven text fields.
	 */
	public ProductClipMetas getProductClip(String clip, String order, String lbs, String offset, String size, String productType, String nextStatus) throws HttpException, DataParserException {
		return get(ProductClipMetas.class, "getProductClip", "clip", clip, "order", order, "lbs", lbs, "offset", offset, "size", size, "productType", productType, "nextStatus", nextStatus);
	}

	/**
	 * GET; paging values go as text.
	 */
	public ProductClipMetas getGroupClip(String clip, String status, String offset, String size) throws HttpException, DataParserException {
		return get(ProductClipMetas.class, "getGroupClip", "clip", clip, "status", status, "offset", offset, "size", size);
	}

	/**
	 * GET; paging values go as text.
	 */
	public GrabResultMeta getGrabList(String type, String offset, String size) throws HttpException, DataParserException {
		return get(GrabResultMeta.class, "getGrabList", "type", type, "offset", offset, "size", size);
	}

	/**
	 * GET with only the grab id.
	 */
	public GrabWinnerMetas getGrabWinners(String grabId) throws HttpException, DataParserException {
		return get(GrabWinnerMetas.class, "getGrabWinners", "grabId", grabId);
	}

	/**
	 * GET of words and product id.
	 */
	public ProductRecommendMeta productRecommend(String words, String productId) throws HttpException, DataParserException {
		return get(ProductRecommendMeta.class, "productRecommend", "words", words, "productId", productId);
	}

	/**
	 * isLike goes as decimal text.
	 */
	public LikeCommentMeta likeComment(String commentId, int isLike) throws HttpException, DataParserException {
		return post(LikeCommentMeta.class, "likeComment", "commentId", commentId, "isLike", isLike);
	}

	/**
	 * GET with only the order id.
	 */
	public OrderDeliveryMeta getOrderDelivery(String orderId) throws HttpException, DataParserException {
		return get(OrderDeliveryMeta.class, "getOrderDelivery", "orderId", orderId);
	}

	/**
	 * The bean is sent as JSON text in the orderDeliveryMeta field.
	 */
	public ActionMessage setOrderDelivery(String orderId, OrderDeliveryMeta orderDeliveryMeta) throws HttpException, DataParserException {
		return post(ActionMessage.class, "setOrderDelivery", "orderId", orderId, "orderDeliveryMeta", orderDeliveryMeta);
	}

	/**
	 * GET of id and to.
	 */
	public ProductReferMeta getProductReferMeta(String id, String to) throws HttpException, DataParserException {
		return get(ProductReferMeta.class, "getProductReferMeta", "id", id, "to", to);
	}

	/**
	 * GET; offset and limit go as text.
	 */
	public AccountHistory getAccountHistory(String offset, String limit) throws HttpException, DataParserException {
		return get(AccountHistory.class, "getAccountHistory", "offset", offset, "limit", limit);
	}

	/**
	 * The answer body is dropped; only a failed status surfaces, as HttpException.
	 */
	public void collectPushLog(String aid, String from, String status) throws HttpException {
		post("collectPushLog", "aid", aid, "from", from, "status", status);
	}

	/**
	 * Body dropped, like collectPushLog.
	 */
	public void traceOp(String log, String cuid) throws HttpException {
		post("traceOp", "log", log, "cuid", cuid);
	}

	/**
	 * Body dropped, like collectPushLog.
	 */
	public void collectPayLog(String log, String cuid) throws HttpException {
		post("collectPayLog", "log", log, "cuid", cuid);
	}

	/**
	 * Body dropped; the log is one text field.
	 */
	public void traceAction(String log) throws HttpException {
		post("traceAction", "log", log);
	}

	/**
	 * Body dropped; the log is one text field.
	 */
	public void traceLbs(String log) throws HttpException {
		post("traceLbs", "log", log);
	}

	/**
	 * GET; pos and offset go as text.
	 */
	public GrabResultMeta getMyGrabMetas(String type, String pos, String offset) throws HttpException, DataParserException {
		return get(GrabResultMeta.class, "getMyGrabMetas", "type", type, "pos", pos, "offset", offset);
	}

	/**
	 * POST with only the grab id.
	 */
	public GrabActionMessage grabCancel(String grabId) throws HttpException, DataParserException {
		return post(GrabActionMessage.class, "grabCancel", "grabId", grabId);
	}

	/**
	 * GET with only the common fields.
	 */
	public GrabSettingsMeta getGrabSettings() throws HttpException, DataParserException {
		return get(GrabSettingsMeta.class, "getGrabSettings");
	}

	/**
	 * amount and fee go as decimal text; the other eleven fields as text.
	 */
	public GrabApplyResultMeta applyGrab(String owner, String type, String title, String prefix, String cmtWords, String phone, String memo, String imageIds, String desc, String startTime, String endTime, int amount, int fee) throws HttpException, DataParserException {
		return post(GrabApplyResultMeta.class, "applyGrab", "owner", owner, "type", type, "title", title, "prefix", prefix, "cmtWords", cmtWords, "phone", phone, "memo", memo, "imageIds", imageIds, "desc", desc, "startTime", startTime, "endTime", endTime, "amount", amount, "fee", fee);
	}

	/**
	 * count goes as decimal text; appId goes as its own field beside the common app field.
	 */
	public ScoreMallRecommend getScoreMallRecommend(String userId, int count, String appId) throws HttpException, DataParserException {
		return get(ScoreMallRecommend.class, "getScoreMallRecommend", "userId", userId, "count", count, "appId", appId);
	}

	/**
	 * GET; paging values go as text.
	 */
	public AgreeUsersMeta getArticleAgreeUsers(String id, String offset, String size) throws HttpException, DataParserException {
		return get(AgreeUsersMeta.class, "getArticleAgreeUsers", "id", id, "offset", offset, "size", size);
	}

	/**
	 * GET; paging values go as text.
	 */
	public AgreeUsersMeta getSubjectJoinUsers(String subjectId, String offset, String size) throws HttpException, DataParserException {
		return get(AgreeUsersMeta.class, "getSubjectJoinUsers", "subjectId", subjectId, "offset", offset, "size", size);
	}

	/**
	 * Parsed as a list of strings.
	 */
	public List<String> getHotKeywords(String appId, String clipId) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getHotKeywords", "appId", appId, "clipId", clipId), new TypeReference<List<String>>() {});
	}

	/**
	 * Returns the body text unparsed.
	 */
	public String adView(String adId, String action) throws HttpException {
		return post("adView", "adId", adId, "action", action);
	}

	/**
	 * Returns the body text unparsed.
	 */
	public String feedView(String feedId, String position, String type, String id, String action) throws HttpException {
		return post("feedView", "feedId", feedId, "position", position, "type", type, "id", id, "action", action);
	}

	/**
	 * GET with only the common fields.
	 */
	public AppDistrict appAppDistrictInfo() throws HttpException, DataParserException {
		return get(AppDistrict.class, "appAppDistrictInfo");
	}

	/**
	 * GET of order id and type.
	 */
	public PayInfoMeta payPayInfo(String orderId, String orderType) throws HttpException, DataParserException {
		return get(PayInfoMeta.class, "payPayInfo", "orderId", orderId, "orderType", orderType);
	}

	/**
	 * The float amounts go through Float.toString, so 9.9f goes as "9.9" and 1f as "1.0".
	 */
	public OrderPayParams payPay(String orderId, String orderType, String payMethodId, float payCash, float payPoints) throws HttpException, DataParserException {
		return post(OrderPayParams.class, "payPay", "orderId", orderId, "orderType", orderType, "payMethodId", payMethodId, "payCash", payCash, "payPoints", payPoints);
	}

	/**
	 * POST of four text fields.
	 */
	public PayReportRespMeta payReportPayResult(String orderId, String orderType, String payMethodId, String status) throws HttpException, DataParserException {
		return post(PayReportRespMeta.class, "payReportPayResult", "orderId", orderId, "orderType", orderType, "payMethodId", payMethodId, "status", status);
	}

	/**
	 * onlyAvailable goes as decimal text.
	 */
	public ServiceCategoryMetas listCategories(String serviceTypeId, int onlyAvailable, String appId) throws HttpException, DataParserException {
		return get(ServiceCategoryMetas.class, "listCategories", "serviceTypeId", serviceTypeId, "onlyAvailable", onlyAvailable, "appId", appId);
	}

	/**
	 * GET with only the category id.
	 */
	public ServiceCategoryRespMeta getCategory(String categoryId) throws HttpException, DataParserException {
		return get(ServiceCategoryRespMeta.class, "getCategory", "categoryId", categoryId);
	}

	/**
	 * Two-argument form on the getProvider endpoint; getProvider(appId) goes to a separate
	 * endpoint.
	 */
	public ProviderRespMeta getProvider(String providerId, String appId) throws HttpException, DataParserException {
		return get(ProviderRespMeta.class, "getProvider", "providerId", providerId, "appId", appId);
	}

	/**
	 * GET of provider and app id.
	 */
	public ServiceCategoryMetas listProviderCategories(String providerId, String appId) throws HttpException, DataParserException {
		return get(ServiceCategoryMetas.class, "listProviderCategories", "providerId", providerId, "appId", appId);
	}

	/**
	 * curPage, perPage and desc go as decimal text.
	 */
	public ProductMetas listProviderProducts(String providerId, String appId, int curPage, int perPage, String sortOrder, int desc) throws HttpException, DataParserException {
		return get(ProductMetas.class, "listProviderProducts", "providerId", providerId, "appId", appId, "curPage", curPage, "perPage", perPage, "sortOrder", sortOrder, "desc", desc);
	}

	/**
	 * latitude and longitude go as text; page, size and desc as decimal text.
	 */
	public ProviderMetas listProviders(String latitude, String longitude, String appId, int page, int size, String sortOrder, int desc, String filterCategory, String filterName) throws HttpException, DataParserException {
		return get(ProviderMetas.class, "listProviders", "latitude", latitude, "longitude", longitude, "appId", appId, "page", page, "size", size, "sortOrder", sortOrder, "desc", desc, "filterCategory", filterCategory, "filterName", filterName);
	}

	/**
	 * Two-argument form; getProduct(productId) uses the same endpoint without appId.
	 */
	public ProductRespMeta getProduct(String productId, String appId) throws HttpException, DataParserException {
		return get(ProductRespMeta.class, "getProduct", "productId", productId, "appId", appId);
	}

	/**
	 * Takes appId and filters; listProducts(int, int) goes to a separate endpoint.
	 */
	public ProductMetas listProducts(String appId, String productType, int page, int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return get(ProductMetas.class, "listProducts", "appId", appId, "productType", productType, "page", page, "size", size, "sortOrder", sortOrder, "desc", desc, "filter", filter);
	}

	/**
	 * Paging ints go as decimal text.
	 */
	public ReviewMetas listProductReviews(String productId, int page, int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return get(ReviewMetas.class, "listProductReviews", "productId", productId, "page", page, "size", size, "sortOrder", sortOrder, "desc", desc, "filter", filter);
	}

	/**
	 * Like listProductReviews with providerId added.
	 */
	public ReviewMetas listReviews(String providerId, String productId, int page, int size, String sortOrder, int desc, String filter) throws HttpException, DataParserException {
		return get(ReviewMetas.class, "listReviews", "providerId", providerId, "productId", productId, "page", page, "size", size, "sortOrder", sortOrder, "desc", desc, "filter", filter);
	}

	/**
	 * GET with only the common fields.
	 */
	public TokenMeta getTokenInShop() throws HttpException, DataParserException {
		return get(TokenMeta.class, "getTokenInShop");
	}

	/**
	 * GET with only the country id.
	 */
	public AddressAreaMetas addressesAreas(String countryId) throws HttpException, DataParserException {
		return get(AddressAreaMetas.class, "addressesAreas", "countryId", countryId);
	}

	/**
	 * GET with only the product id.
	 */
	public CanFavorMeta productsCanFavor(String productId) throws HttpException, DataParserException {
		return get(CanFavorMeta.class, "productsCanFavor", "productId", productId);
	}

	/**
	 * POST with only the product id.
	 */
	public ActionMessage productsDoFavor(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productsDoFavor", "productId", productId);
	}

	/**
	 * The counterpart of productsDoFavor.
	 */
	public ActionMessage productsUndoFavor(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productsUndoFavor", "productId", productId);
	}

	/**
	 * POST with only the common fields.
	 */
	public ActionMessage accountFavorsInvalid() throws HttpException, DataParserException {
		return post(ActionMessage.class, "accountFavorsInvalid");
	}

	/**
	 * GET with only the order id.
	 */
	public OrderDetailMeta getOrder(String orderId) throws HttpException, DataParserException {
		return get(OrderDetailMeta.class, "getOrder", "orderId", orderId);
	}

	/**
	 * content is one text field, formatted by the caller.
	 */
	public ActionMessage modifyOrder(String orderId, String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "modifyOrder", "orderId", orderId, "content", content);
	}

	/**
	 * One argument, and the endpoint name differs from the method name.
	 */
	public ProviderRespMeta getProvider(String appId) throws HttpException, DataParserException {
		return get(ProviderRespMeta.class, "getMyProvider", "appId", appId);
	}

	/**
	 * content is one text field.
	 */
	public ActionMessage modifyProvider(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "modifyProvider", "content", content);
	}

	/**
	 * Same shape as modifyProvider, to its own endpoint.
	 */
	public ActionMessage updateProvider(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "updateProvider", "content", content);
	}

	/**
	 * GET with only the common fields.
	 */
	public AccountMeta getAccount() throws HttpException, DataParserException {
		return get(AccountMeta.class, "getAccount");
	}

	/**
	 * content is one text field.
	 */
	public ActionMessage createProviderCategory(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "createProviderCategory", "content", content);
	}

	/**
	 * POST with only the category id.
	 */
	public ActionMessage deleteProviderCategory(String categoryId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "deleteProviderCategory", "categoryId", categoryId);
	}

	/**
	 * POST; answer parsed as CreateProductRespMeta.
	 */
	public CreateProductRespMeta createServiceProduct(String content) throws HttpException, DataParserException {
		return post(CreateProductRespMeta.class, "createServiceProduct", "content", content);
	}

	/**
	 * Two ints, and the endpoint name differs from the method name.
	 */
	public ProductMetas listProducts(int curPage, int perPage) throws HttpException, DataParserException {
		return get(ProductMetas.class, "listMyProducts", "curPage", curPage, "perPage", perPage);
	}

	/**
	 * Paging ints go as decimal text.
	 */
	public ProductMetas listFavors(int curPage, int perPage) throws HttpException, DataParserException {
		return get(ProductMetas.class, "listFavors", "curPage", curPage, "perPage", perPage);
	}

	/**
	 * cur and per go as decimal text.
	 */
	public OrderDetailMetas listInOrders(String order, String status, int cur, int per) throws HttpException, DataParserException {
		return get(OrderDetailMetas.class, "listInOrders", "order", order, "status", status, "cur", cur, "per", per);
	}

	/**
	 * GET with only the id.
	 */
	public OrderDetailMeta getInOrder(String id) throws HttpException, DataParserException {
		return get(OrderDetailMeta.class, "getInOrder", "id", id);
	}

	/**
	 * POST of order id and content.
	 */
	public ActionMessage modifyInOrder(String orderId, String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "modifyInOrder", "orderId", orderId, "content", content);
	}

	/**
	 * cur and per go as decimal text.
	 */
	public OrderDetailMetas listServiceOrders(String order, int cur, int per, String id) throws HttpException, DataParserException {
		return get(OrderDetailMetas.class, "listServiceOrders", "order", order, "cur", cur, "per", per, "id", id);
	}

	/**
	 * POST; answer parsed as CreateOrderRespMeta.
	 */
	public CreateOrderRespMeta createServiceOrder(String content) throws HttpException, DataParserException {
		return post(CreateOrderRespMeta.class, "createServiceOrder", "content", content);
	}

	/**
	 * POST with only the order id.
	 */
	public ActionMessage cancelServiceOrder(String orderId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "cancelServiceOrder", "orderId", orderId);
	}

	/**
	 * Same endpoint as the two-argument getProduct, without appId.
	 */
	public ProductRespMeta getProduct(String productId) throws HttpException, DataParserException {
		return get(ProductRespMeta.class, "getProduct", "productId", productId);
	}

	/**
	 * POST of product id and content.
	 */
	public ActionMessage modifyServiceProduct(String productId, String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "modifyServiceProduct", "productId", productId, "content", content);
	}

	/**
	 * POST with only the product id.
	 */
	public ActionMessage deleteServiceProduct(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "deleteServiceProduct", "productId", productId);
	}

	/**
	 * Same fields as modifyServiceProduct, on the updataServiceProduct endpoint.
	 */
	public ActionMessage updataServiceProduct(String productId, String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "updataServiceProduct", "productId", productId, "content", content);
	}

	/**
	 * GET with only the product id.
	 */
	public CanLikeMeta productsCanLike(String productId) throws HttpException, DataParserException {
		return get(CanLikeMeta.class, "productsCanLike", "productId", productId);
	}

	/**
	 * POST with only the product id.
	 */
	public ActionMessage productsDoLike(String productId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "productsDoLike", "productId", productId);
	}

	/**
	 * content is one text field.
	 */
	public ActionMessage postReview(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "postReview", "content", content);
	}

	/**
	 * cur and per go as decimal text.
	 */
	public ReviewMetas listReview(int cur, int per) throws HttpException, DataParserException {
		return get(ReviewMetas.class, "listReview", "cur", cur, "per", per);
	}

	/**
	 * POST with only the review id.
	 */
	public ActionMessage deleteReview(String reviewId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "deleteReview", "reviewId", reviewId);
	}

	/**
	 * POST of order id and acceptKey.
	 */
	public ActionMessage acceptInOrder(String orderId, String acceptKey) throws HttpException, DataParserException {
		return post(ActionMessage.class, "acceptInOrder", "orderId", orderId, "acceptKey", acceptKey);
	}

	/**
	 * POST with only the id.
	 */
	public ActionMessage setDefaultAddress(String id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "setDefaultAddress", "id", id);
	}

	/**
	 * GET with only the common fields.
	 */
	public AddressDetailMetas listAddress() throws HttpException, DataParserException {
		return get(AddressDetailMetas.class, "listAddress");
	}

	/**
	 * content is one text field.
	 */
	public ActionMessage createAddress(String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "createAddress", "content", content);
	}

	/**
	 * POST of address id and content.
	 */
	public ActionMessage modifyAddress(String addressId, String content) throws HttpException, DataParserException {
		return post(ActionMessage.class, "modifyAddress", "addressId", addressId, "content", content);
	}

	/**
	 * POST with only the id.
	 */
	public ActionMessage deleteAddress(String id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "deleteAddress", "id", id);
	}

	/**
	 * GET with only the clip id.
	 */
	public SecondHandPortalData getSecondHandPortal(String clipId) throws HttpException, DataParserException {
		return get(SecondHandPortalData.class, "getSecondHandPortal", "clipId", clipId);
	}

	/**
	 * The eight ints go as decimal text, the three strings as given.
	 */
	public SecondHandsListItems getSecondHands(String clipId, String categoryIdCode, String area, int byDefaultOrderId, String requestType, int needContact, int haveImages, int min, int max, int offset, int size) throws HttpException, DataParserException {
		return get(SecondHandsListItems.class, "getSecondHands", "clipId", clipId, "categoryIdCode", categoryIdCode, "area", area, "byDefaultOrderId", byDefaultOrderId, "requestType", requestType, "needContact", needContact, "haveImages", haveImages, "min", min, "max", max, "offset", offset, "size", size);
	}

	/**
	 * Parsed as a list of SecondHandTypeMeta.
	 */
	public List<SecondHandTypeMeta> getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getAllSecondHandTypes", "clipId", clipId), new TypeReference<List<SecondHandTypeMeta>>() {});
	}

	/**
	 * Ints go as decimal text; the field names follow the parameter names as written.
	 */
	public SecondHandsListItems searchSecondHands(String keyword, String clipId, String typeId, String areaId, int tradeType, String orderType, int onlyNew, int havePrice, int lowestPrice, int highestPrie, int size, int offset) throws HttpException, DataParserException {
		return get(SecondHandsListItems.class, "searchSecondHands", "keyword", keyword, "clipId", clipId, "typeId", typeId, "areaId", areaId, "tradeType", tradeType, "orderType", orderType, "onlyNew", onlyNew, "havePrice", havePrice, "lowestPrice", lowestPrice, "highestPrie", highestPrie, "size", size, "offset", offset);
	}

	/**
	 * GET with only the app id.
	 */
	public ThemeApp getTheme(String appId) throws HttpException, DataParserException {
		return get(ThemeApp.class, "getTheme", "appId", appId);
	}

	/**
	 * Returns the body text unparsed.
	 */
	public String addProviderCalls(String providerId, String serviceTypeId) throws HttpException {
		return post("addProviderCalls", "providerId", providerId, "serviceTypeId", serviceTypeId);
	}

	/**
	 * GET with only the region.
	 */
	public SpCallHomeHeader getCallHomeHeader(String region) throws HttpException, DataParserException {
		return get(SpCallHomeHeader.class, "getCallHomeHeader", "region", region);
	}

	/**
	 * Same shape as getCallHomeHeader.
	 */
	public SpCallHomeSpecial getCallHomeSpecial(String region) throws HttpException, DataParserException {
		return get(SpCallHomeSpecial.class, "getCallHomeSpecial", "region", region);
	}

	/**
	 * count and mark go as decimal text.
	 */
	public SpCallHomeTopic getCallHomeTopic(String region, int count, int mark) throws HttpException, DataParserException {
		return get(SpCallHomeTopic.class, "getCallHomeTopic", "region", region, "count", count, "mark", mark);
	}

	/**
	 * GET; longitude and latitude go as text.
	 */
	public ProductMetas listRecommendedProducts(String longitude, String latitude, String productId) throws HttpException, DataParserException {
		return get(ProductMetas.class, "listRecommendedProducts", "longitude", longitude, "latitude", latitude, "productId", productId);
	}

	/**
	 * GET with only the common fields.
	 */
	public WalletMeta myWallet() throws HttpException, DataParserException {
		return get(WalletMeta.class, "myWallet");
	}

	/**
	 * GET of clip and provider ids.
	 */
	public TalkPostData getTalkAbout(String clipId, String providerId) throws HttpException, DataParserException {
		return get(TalkPostData.class, "getTalkAbout", "clipId", clipId, "providerId", providerId);
	}

	/**
	 * Body dropped; attitude is text here but an int in userAgreeUsers.
	 */
	public void addTalkPost(String clipId, String providerId, String giveLikes, String attitude) throws HttpException {
		post("addTalkPost", "clipId", clipId, "providerId", providerId, "giveLikes", giveLikes, "attitude", attitude);
	}

	/**
	 * ts goes as decimal text.
	 */
	public ArticleMetas userMySecondHand(String id, String status, String pos, int ts) throws HttpException, DataParserException {
		return get(ArticleMetas.class, "userMySecondHand", "id", id, "status", status, "pos", pos, "ts", ts);
	}

	/**
	 * attitude goes as decimal text.
	 */
	public UserFollowMetaList userAgreeUsers(String clipId, String providerId, String giveLikes, int attitude) throws HttpException, DataParserException {
		return get(UserFollowMetaList.class, "userAgreeUsers", "clipId", clipId, "providerId", providerId, "giveLikes", giveLikes, "attitude", attitude);
	}

	/**
	 * GET; size goes as text.
	 */
	public DiscoverDiscover getDiscoverDiscover(String size) throws HttpException, DataParserException {
		return get(DiscoverDiscover.class, "getDiscoverDiscover", "size", size);
	}

	/**
	 * GET with only the common fields.
	 */
	public DiscoverMyGroups getDiscoverMyGroups() throws HttpException, DataParserException {
		return get(DiscoverMyGroups.class, "getDiscoverMyGroups");
	}

	/**
	 * POST with only the user id.
	 */
	public ActionMessage mpChatAdmin(String userId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "mpChatAdmin", "userId", userId);
	}

	/**
	 * GET with only the common fields.
	 */
	public ArticleBvo recommendArticle() throws HttpException, DataParserException {
		return get(ArticleBvo.class, "recommendArticle");
	}

	/**
	 * GET with only the clip id.
	 */
	public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
		return get(TopicTopBean.class, "subjectIndex", "clipId", clipId);
	}

	/**
	 * size goes as decimal text.
	 */
	public TopicListMainBean subjectItems(String clipId, String subjectId, String direction, int size, String price, String type, String joined) throws HttpException, DataParserException {
		return get(TopicListMainBean.class, "subjectItems", "clipId", clipId, "subjectId", subjectId, "direction", direction, "size", size, "price", price, "type", type, "joined", joined);
	}

	/**
	 * itemId and ts go as decimal text.
	 */
	public TopicAttentionMain subjectFollows(String userId, int itemId, int ts) throws HttpException, DataParserException {
		return get(TopicAttentionMain.class, "subjectFollows", "userId", userId, "itemId", itemId, "ts", ts);
	}

	/**
	 * from and size go as decimal text.
	 */
	public TopicAttentionMain subjectList(String key, int from, int size, String clip) throws HttpException, DataParserException {
		return get(TopicAttentionMain.class, "subjectList", "key", key, "from", from, "size", size, "clip", clip);
	}

	/**
	 * size goes as decimal text.
	 */
	public TopicListHeadMainBean subjectDetail(String subject, String articleId, int size) throws HttpException, DataParserException {
		return get(TopicListHeadMainBean.class, "subjectDetail", "subject", subject, "articleId", articleId, "size", size);
	}

	/**
	 * POST with only the subject.
	 */
	public VoActionResult subjectFollow(String subject) throws HttpException, DataParserException {
		return post(VoActionResult.class, "subjectFollow", "subject", subject);
	}

	/**
	 * The counterpart of subjectFollow.
	 */
	public VoActionResult subjectUnFollow(String subject) throws HttpException, DataParserException {
		return post(VoActionResult.class, "subjectUnFollow", "subject", subject);
	}

	/**
	 * offset goes as decimal text.
	 */
	public MixFeedBvo friendNewPosts(String userId, int offset, String entry, String createTime) throws HttpException, DataParserException {
		return get(MixFeedBvo.class, "friendNewPosts", "userId", userId, "offset", offset, "entry", entry, "createTime", createTime);
	}

	/**
	 * The user's chatting list (ChattingTasksWithDiscover) as JSON text, to be kept on the device.
	 */
	public String getChattingTasks() throws HttpException {
		return get("getChattingTasks");
	}

	/**
	 * size goes as decimal text.
	 */
	public WhoViewMeMeta getWhoViewMe(String p, String offset, int size) throws HttpException, DataParserException {
		return get(WhoViewMeMeta.class, "getWhoViewMe", "p", p, "offset", offset, "size", size);
	}

	/**
	 * GET with only the user id.
	 */
	public UserBasicMeta getUserBasic(String userId) throws HttpException, DataParserException {
		return get(UserBasicMeta.class, "getUserBasic", "userId", userId);
	}

	/**
	 * Parsed as a list of ClipTagFilterMeta.
	 */
	public List<ClipTagFilterMeta> getClipTags(String clipId) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getClipTags", "clipId", clipId), new TypeReference<List<ClipTagFilterMeta>>() {});
	}

	/**
	 * Body dropped; only the common fields are sent.
	 */
	public void appAppStatusChange() throws HttpException {
		post("appAppStatusChange");
	}

	/**
	 * GET with only the tabloid id.
	 */
	public TabloidBean getTabloidDetail(String tabloidId) throws HttpException, DataParserException {
		return get(TabloidBean.class, "getTabloidDetail", "tabloidId", tabloidId);
	}

	/**
	 * POST with only the clip id.
	 */
	public ActionMessage toTabloidArticleVote(String clipId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "toTabloidArticleVote", "clipId", clipId);
	}

	/**
	 * Returns the body text unparsed.
	 */
	public String getTabloidArticleDetail(String articleId) throws HttpException {
		return get("getTabloidArticleDetail", "articleId", articleId);
	}

	/**
	 * GET; paging values go as text.
	 */
	public TabloidHistoryBvo getTabloidHistoryList(String offset, String size) throws HttpException, DataParserException {
		return get(TabloidHistoryBvo.class, "getTabloidHistoryList", "offset", offset, "size", size);
	}

	/**
	 * GET of three text fields.
	 */
	public CommentBvos getTabloidArticleCommentList(String direction, String ddates, String arg) throws HttpException, DataParserException {
		return get(CommentBvos.class, "getTabloidArticleCommentList", "direction", direction, "ddates", ddates, "arg", arg);
	}

	/**
	 * Async POST; the callback gets a VoDingActionResult.
	 */
	public void bizTryDing(Object tag, String itemId, String clipId, String type, SimpleCallbackOk<VoDingActionResult> callbackOk) {
		postAsync(tag, callbackOk, "bizTryDing", "itemId", itemId, "clipId", clipId, "type", type);
	}

	/**
	 * Like bizTryDing with action added.
	 */
	public void bizDing(Object tag, String itemId, String clipId, String action, String type, SimpleCallbackOk<VoDingActionResult> callbackOk) {
		postAsync(tag, callbackOk, "bizDing", "itemId", itemId, "clipId", clipId, "action", action, "type", type);
	}

	/**
	 * Async POST with only clickId.
	 */
	public void userkillNewFeed(Object tag, String clickId, SimpleCallbackOk<VoActionResult> resultSimpleCallbackOk) {
		postAsync(tag, resultSimpleCallbackOk, "userkillNewFeed", "clickId", clickId);
	}

	/**
	 * Parsed as a list of ClipMeta.
	 */
	public List<ClipMeta> getAppClips() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getAppClips"), new TypeReference<List<ClipMeta>>() {});
	}

	/**
	 * clipType is an enum, so it goes as its toString; totalCount goes as "true" or "false".
	 */
	public ClipItemPage getClip(String userId, ClipType clipType, String keyword, String direction, boolean totalCount, String tagId, String sort) throws HttpException, DataParserException {
		return get(ClipItemPage.class, "getClip", "userId", userId, "clipType", clipType, "keyword", keyword, "direction", direction, "totalCount", totalCount, "tagId", tagId, "sort", sort);
	}

	/**
	 * Same enum and boolean handling as getClip; answer parsed as MixFeedBvo.
	 */
	public MixFeedBvo getClipNew(String userId, ClipType clipType, String keyword, String direction, boolean totalCount, String mark, String scene, String sort, String tags) throws HttpException, DataParserException {
		return get(MixFeedBvo.class, "getClipNew", "userId", userId, "clipType", clipType, "keyword", keyword, "direction", direction, "totalCount", totalCount, "mark", mark, "scene", scene, "sort", sort, "tags", tags);
	}

	/**
	 * follow and daily go as "true" or "false".
	 */
	public MixFeedBvo getAppPortalItemsNew(String mark, boolean follow, boolean daily, String scene) throws HttpException, DataParserException {
		return get(MixFeedBvo.class, "getAppPortalItemsNew", "mark", mark, "follow", follow, "daily", daily, "scene", scene);
	}

	/**
	 * GET with only the common fields.
	 */
	public SocialShare getShareShareApp() throws HttpException, DataParserException {
		return get(SocialShare.class, "getShareShareApp");
	}

	/**
	 * GET with only the common fields; answer parsed as AppVersion.
	 */
	public AppVersion appVersion() throws HttpException, DataParserException {
		return get(AppVersion.class, "appVersion");
	}

	/**
	 * appId goes as its own field beside the common app field.
	 */
	public BuildParam buildParam(String appId) throws HttpException, DataParserException {
		return get(BuildParam.class, "buildParam", "appId", appId);
	}

	/**
	 * Same shape as buildParam.
	 */
	public AppResourceBvo appResource(String appId) throws HttpException, DataParserException {
		return get(AppResourceBvo.class, "appResource", "appId", appId);
	}

	/**
	 * GET of five text fields.
	 */
	public ContribWithUserBvo getContribList(String uid, String offset, String size, String sort, String filter) throws HttpException, DataParserException {
		return get(ContribWithUserBvo.class, "getContribList", "uid", uid, "offset", offset, "size", size, "sort", sort, "filter", filter);
	}

	/**
	 * GET of four text fields.
	 */
	public ContribMessageListBvo getContribMessage(String direction, String tag, String type, String keyword) throws HttpException, DataParserException {
		return get(ContribMessageListBvo.class, "getContribMessage", "direction", direction, "tag", tag, "type", type, "keyword", keyword);
	}

	/**
	 * POST with only the contribution id.
	 */
	public ActionMessage markContribRead(String contribId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "markContribRead", "contribId", contribId);
	}

	/**
	 * GET of direction and tag.
	 */
	public BlockedUserList getBlockedUserList(String direction, String tag) throws HttpException, DataParserException {
		return get(BlockedUserList.class, "getBlockedUserList", "direction", direction, "tag", tag);
	}

	/**
	 * GET with only the common fields.
	 */
	public CoverBvo getCover() throws HttpException, DataParserException {
		return get(CoverBvo.class, "getCover");
	}

	/**
	 * Parsed as a list of CoverBvo.
	 */
	public List<CoverBvo> getCoverHistory() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getCoverHistory"), new TypeReference<List<CoverBvo>>() {});
	}

	/**
	 * Parsed as a list of ScoreRuleItem.
	 */
	public List<ScoreRuleItem> getScoreRules() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getScoreRules"), new TypeReference<List<ScoreRuleItem>>() {});
	}

	/**
	 * Parsed as a list of AppPayItem.
	 */
	public List<AppPayItem> getAppPay() throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("getAppPay"), new TypeReference<List<AppPayItem>>() {});
	}

	/**
	 * GET of four text fields.
	 */
	public Messages userMessages(String uid, String scene, String position, String ent) throws HttpException, DataParserException {
		return get(Messages.class, "userMessages", "uid", uid, "scene", scene, "position", position, "ent", ent);
	}

	/**
	 * size goes as decimal text.
	 */
	public MpMessageListBvo getMpList(String before, String after, int size, String taskId) throws HttpException, DataParserException {
		return get(MpMessageListBvo.class, "getMpList", "before", before, "after", after, "size", size, "taskId", taskId);
	}

	/**
	 * POST; the answer is the sent message as MpMessageBvo.
	 */
	public MpMessageBvo uploadMpText(String text, String to, String replay) throws HttpException, DataParserException {
		return post(MpMessageBvo.class, "uploadMpText", "text", text, "to", to, "replay", replay);
	}

	/**
	 * The sticker bean goes as JSON text in the sticker field.
	 */
	public MpMessageBvo uploadMpSticker(String to, String replay, Sticker sticker) throws HttpException, DataParserException {
		return post(MpMessageBvo.class, "uploadMpSticker", "to", to, "replay", replay, "sticker", sticker);
	}

	/**
	 * A plain POST of the audio id, with duration as decimal text; no file is attached.
	 */
	public MpMessageBvo uploadMpAudio(String audioId, int duration, String to, String replay) throws HttpException, DataParserException {
		return post(MpMessageBvo.class, "uploadMpAudio", "audioId", audioId, "duration", duration, "to", to, "replay", replay);
	}

	/**
	 * position goes as decimal text.
	 */
	public CommentMessageListBvo getComments2Me(String offset, int position) throws HttpException, DataParserException {
		return get(CommentMessageListBvo.class, "getComments2Me", "offset", offset, "position", position);
	}

	/**
	 * Same shape as getComments2Me.
	 */
	public Message2MeListBvo getMessages2Me(String offset, int position) throws HttpException, DataParserException {
		return get(Message2MeListBvo.class, "getMessages2Me", "offset", offset, "position", position);
	}

	/**
	 * GET of category and app id.
	 */
	public PortalApps getPortalApps(String catId, String appId) throws HttpException, DataParserException {
		return get(PortalApps.class, "getPortalApps", "catId", catId, "appId", appId);
	}

	/**
	 * GET with only the common fields.
	 */
	public PortalAll getPortalAll() throws HttpException, DataParserException {
		return get(PortalAll.class, "getPortalAll");
	}

	/**
	 * Parsed as a list of AppInfo.
	 */
	public List<AppInfo> searchApp(String catId, String keyWord) throws HttpException, DataParserException {
		return JsonParser.getValueEx(get("searchApp", "catId", catId, "keyWord", keyWord), new TypeReference<List<AppInfo>>() {});
	}

	/**
	 * GET with only the common fields.
	 */
	public BookmarkApps getBookmarkApps() throws HttpException, DataParserException {
		return get(BookmarkApps.class, "getBookmarkApps");
	}

	/**
	 * GET with only the common fields.
	 */
	public SpCatList getSpCats() throws HttpException, DataParserException {
		return get(SpCatList.class, "getSpCats");
	}

	/**
	 * GET of category and offset.
	 */
	public SpItemList getSpItemList(String catId, String offset) throws HttpException, DataParserException {
		return get(SpItemList.class, "getSpItemList", "catId", catId, "offset", offset);
	}

	/**
	 * GET with only the offset.
	 */
	public SpItemList getSpLikedList(String offset) throws HttpException, DataParserException {
		return get(SpItemList.class, "getSpLikedList", "offset", offset);
	}

	/**
	 * Sent as a POST, with the id list as JSON array text, where orderStatus uses a GET; the
	 * answer is a string map.
	 */
	public Map<String, String> getSpStatus(String catId, List<String> ids) throws HttpException, DataParserException {
		return JsonParser.getValueEx(post("getSpStatus", "catId", catId, "ids", ids), new TypeReference<Map<String,String>>() {});
	}

	/**
	 * doShow goes as "true" or "false".
	 */
	public StreetMeta getAppStreet(String nearId, String segmentId, String lbs, String offset, boolean doShow) throws HttpException, DataParserException {
		return get(StreetMeta.class, "getAppStreet", "nearId", nearId, "segmentId", segmentId, "lbs", lbs, "offset", offset, "doShow", doShow);
	}

	/**
	 * GET with only the offset.
	 */
	public OrderItemMetas myMemberCards(String offset) throws HttpException, DataParserException {
		return get(OrderItemMetas.class, "myMemberCards", "offset", offset);
	}

	/**
	 * type goes as decimal text.
	 */
	public CouponItemMetas getCouponMy(int type, String offset) throws HttpException, DataParserException {
		return get(CouponItemMetas.class, "getCouponMy", "type", type, "offset", offset);
	}

	/**
	 * GET with only the direction.
	 */
	public VoUserFeeds getUserFeeds(String direction) throws HttpException, DataParserException {
		return get(VoUserFeeds.class, "getUserFeeds", "direction", direction);
	}

	/**
	 * POST of type and target id.
	 */
	public ActionMessage userFollow(String type, String targetId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userFollow", "type", type, "targetId", targetId);
	}

	/**
	 * The counterpart of userFollow.
	 */
	public ActionMessage userUnFollow(String type, String targetId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "userUnFollow", "type", type, "targetId", targetId);
	}

	/**
	 * catId goes as decimal text.
	 */
	public UserFollowMetaList getUserFollowMetaList(String userId, String tag, String direction, int catId) throws HttpException, DataParserException {
		return get(UserFollowMetaList.class, "getUserFollowMetaList", "userId", userId, "tag", tag, "direction", direction, "catId", catId);
	}

	/**
	 * GET with only the common fields.
	 */
	public VoUserMe userMe() throws HttpException, DataParserException {
		return get(VoUserMe.class, "userMe");
	}

	/**
	 * Same answer type as userMe, for the given id.
	 */
	public VoUserMe getUser(String id) throws HttpException, DataParserException {
		return get(VoUserMe.class, "getUser", "id", id);
	}

	/**
	 * Same endpoint as contactGet() with userId added.
	 */
	public Contact contactGet(String userId) throws HttpException, DataParserException {
		return get(Contact.class, "contactGet", "userId", userId);
	}

	/**
	 * GET of user id and direction.
	 */
	public ClipItemPage getMyLiked(String userId, String direction) throws HttpException, DataParserException {
		return get(ClipItemPage.class, "getMyLiked", "userId", userId, "direction", direction);
	}

	/**
	 * GET of three text fields.
	 */
	public ClipItemPage getUserLiked(String userId, String entry, String tag) throws HttpException, DataParserException {
		return get(ClipItemPage.class, "getUserLiked", "userId", userId, "entry", entry, "tag", tag);
	}

	/**
	 * Same shape as getUserLiked.
	 */
	public ClipItemPage getUserCommentArticles(String userId, String entry, String tag) throws HttpException, DataParserException {
		return get(ClipItemPage.class, "getUserCommentArticles", "userId", userId, "entry", entry, "tag", tag);
	}

	/**
	 * Three-field form; the other overload hits the same endpoint with offset, entry and uid.
	 */
	public VoArticles getUserPosts(String userId, String direction, String keyword) throws HttpException, DataParserException {
		return get(VoArticles.class, "getUserPosts", "userId", userId, "direction", direction, "keyword", keyword);
	}

	/**
	 * Four-field form of getUserPosts.
	 */
	public VoArticles getUserPosts(String userId, String offset, String entry, String uid) throws HttpException, DataParserException {
		return get(VoArticles.class, "getUserPosts", "userId", userId, "offset", offset, "entry", entry, "uid", uid);
	}

	/**
	 * Sends the audio file at the path, with its name, duration and the node it belongs to.
	 */
	public CommentBvo uploadAudio(String audio, String name, String duration, String type, String nodeId, String source) throws HttpException, DataParserException {
		// The audio path goes as the multipart field "audio", with the other five as plain fields;
		// the answer is a CommentBvo.
		return upload(CommentBvo.class, "uploadAudio", "audio", audio, "name", name, "duration", duration, "type", type, "nodeId", nodeId, "source", source);
	}
}
