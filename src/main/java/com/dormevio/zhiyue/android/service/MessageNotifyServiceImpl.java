/*
 * Turns raw push payloads into notifications, in-app alerts or direct actions, and reports most
 * outcomes through UserClickCommiter with a MessageProcessResult. A push source wraps its payload
 * in an IMessageNotifyService and passes it to start(). On a pooled thread, start() drops empty
 * and duplicate payloads, parses the JSON into a PushVO, maps its type to a NoticeType, checks the
 * app id, and hands the push to addNotify. addNotify routes by type to a make*Notify method.
 * Status-bar paths end in makeNotify, which applies the user's switch and night settings and the
 * device's push setup. Dialogs are posted to the CouponHander and BanHander handlers; noticeAtomic
 * and noticeManager are shared by all calls.
 */
package com.dormevio.zhiyue.android.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.CouponDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;
import com.dormevio.zhiyue.android.view.widget.PopViewManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared per-instance state: noticeAtomic hands out notification ids, and noticeManager keeps
 * earlier notices so that a grouped push can replace the notification it supersedes.
 */
@NBSInstrumented
public class MessageNotifyServiceImpl {

    private static final String TAG = "MessageNotifyServiceImpl";
    public static final String XIAO_MI_PUSH_TYPE = "mi";
    public static final String HUA_WEI_PUSH_TYPE = "huawei";
    public static final String UMENG_PUSH_TYPE = "umeng";
    public static final String GE_TUI_PUSH_TYPE = "getui";
    public static final String BAI_DU_PUSH_TYPE = "baidu";
    ZhiyueApplication application;

    NoticeManager noticeManager;
    /**
     * getAndIncrement gives each accepted payload an id, starting at 0. That id is both the
     * Android notification id and the key stored in noticeManager.
     */
    AtomicInteger noticeAtomic = new AtomicInteger();
    ArticleInfoLoader articleInfoLoader;
    NotificationManager mNotificationManager;
    UserSettings userSettings;
    private final ActivityManager activityManager;

    public MessageNotifyServiceImpl(ZhiyueApplication application, UserSettings userSettings) {
        super();
        this.application = application;

        ZhiyueModel model = application.getZhiyueModel();
        this.articleInfoLoader = new ArticleInfoLoader(model);
        this.mNotificationManager = application.getSystemManager().getNotificationManager();

        // Read and written only inside the synchronized makeNotify, plus clearHistory.
        noticeManager = new NoticeManager();
        activityManager = ActivityManager.getInstance();

        this.userSettings = userSettings;

        // The field is static, so each construction overwrites it with the same cached pool from
        // ThreadManager. Work submitted by any instance runs there, possibly on several threads at
        // once.
        executorService = ThreadManager.getInstance().getCachedExecutorService();
    }

    /**
     * Drops what noticeManager has collected. makeNotify reads that collection to find the earlier
     * notification it should cancel.
     */
    public void clearHistory() {
        noticeManager.clear();
    }

    private static ExecutorService executorService;

    /**
     * Uses the device's local clock. Hours 22 and 23 and 0 through 7 count as night. For example,
     * 07:59 gives hour 7, so true; 08:00 gives false; 22:00 gives true.
     */
    private boolean inNight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return (hour >= 0 && hour < 8) || hour >= 22;
    }


    /**
     * The adapter a push source supplies. prepare returns the raw JSON, and null or empty means
     * there is nothing to handle. isFromRongyun skips the duplicate check and allows chat types.
     * pushType is copied onto the PushVO and into logs and statistics.
     */
    public static interface IMessageNotifyService {
        String prepare();

        public boolean isFromRongyun();

        String pushType();
    }

    /**
     * Used as is, prepare returns null, so start() stops at its empty check and reports nothing.
     */
    public static class IMessageNotifyServiceImp implements IMessageNotifyService {

        @Override
        public String prepare() {
            return null;
        }

        @Override
        public boolean isFromRongyun() {
            return false;
        }

        @Override
        public String pushType() {
            return "unknow";
        }
    }

    /**
     * Treats the push as non-system, so the duplicate check applies and push statistics are
     * collected.
     */
    public void start(final IMessageNotifyService iMessageNotifyService) {
        start(iMessageNotifyService, false);
    }

    /**
     * Returns at once; prepare and everything after it run on the executor thread. systemNotity
     * marks the push as delivered by the system. Such a push bypasses duplicate detection, skips
     * statistics, and in makeNotify may launch an activity instead of posting a notification.
     */
    public void start(final IMessageNotifyService iMessageNotifyService, boolean systemNotity) {
        // Final copy so the anonymous Runnable can capture it.
        final boolean isSystemNotity = systemNotity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String message = iMessageNotifyService.prepare();

                // A null or empty payload returns here without any report. The
                // IGNORED_FOR_MESSAGE_NULL branch below is reached only by non-empty text that
                // isNotBlank rejects.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                Log.p("Receive Push", "Push SDK:" + iMessageNotifyService.pushType() + " " + message);
                Log.i(TAG, message);

                try {
                    boolean isFromRongyun = iMessageNotifyService.isFromRongyun();

                    if (StringUtils.isNotBlank(message)) {

                        // Duplicates are keyed on the payload's String hashCode, so two payloads
                        // with equal hash codes count as the same push. System and Rongyun pushes
                        // are never checked.
                        if (isSystemNotity || isFromRongyun || !MessageDuplicateChecker.isDuplicate("" + message.hashCode())) {
                            // The id is taken before parsing, so payloads later rejected still use
                            // one up. Ids stay unique but have gaps.
                            int currentNoticeId = noticeAtomic.getAndIncrement();
                            // A null result is reported as FAIL_PARSE_MESSAGE below. A thrown
                            // exception reaches the catch block, which reports the same result.
                            PushVO pushVO = (PushVO) JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message, PushVO.class);

                            if (pushVO != null) {
                                // These flags must be set before dispatch, because makeNotify
                                // later reads isSystemPush, isFromRongyun and getPushType.
                                pushVO.setFromRongyun(isFromRongyun);
                                pushVO.setSystemPush(isSystemNotity);
                                pushVO.setPushType(iMessageNotifyService.pushType());


                                Log.i(TAG, "message is changed PushVO");

                                // A type code with no matching NoticeType gives null and is
                                // reported as IGNORED_WRONG_TYPE.
                                NoticeType nt = NoticeType.getNoticeType(pushVO.getType());
                                if (nt != null) {

                                    // String form of pid, e.g. pid 123 gives "123". inchargeAppId
                                    // decides whether this app handles the push at all.
                                    String appId = pushVO.getPid() + "";

                                    // Passed down so notifications can show
                                    // appPackage.getAppName().
                                    AppPackage appPackage = application.getAppPackage();
                                    if (application.inchargeAppId(appId)) {
                                        Log.i(TAG, "incharge" + appId);
                                        // chat pushes are only handled when they come from Rongyun
                                        if (!isFromRongyun && (nt == NoticeType.GROUP_CHATTING_MESSAGE || nt == NoticeType.CHATTING)) {
                                            // A non-Rongyun chat push is dropped here with no
                                            // report.
                                            return;
                                        }
                                        addNotify(application.getAppContext().getContext(), nt, message, pushVO, appPackage, currentNoticeId);
                                        // Counted after addNotify whatever it decided, including
                                        // when settings suppressed the notification.
                                        if (!isSystemNotity) {
                                            StatisticalUtil.collectPushArticle(pushVO.getType() + "", "1", pushVO.getAid() + "", pushVO.getPushType());
                                        }
                                    } else {
                                        Log.i(TAG, "not incharge" + appId);
                                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                                        // Report keys have the form "<ct>_<id>", with the literal
                                        // unknown when no id applies.
                                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
                                    }
                                } else {
                                    UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                                    userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);
                                }
                            } else {
                                UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                                userClickCommiter.commitMessageNofity("unknown", message, UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);
                            }
                        } else {
                            Log.p("Duplicate Push", "Push SDK:" + iMessageNotifyService.pushType() + " " + message);
                        }
                    } else {
                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        userClickCommiter.commitMessageNofity("unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_FOR_MESSAGE_NULL);
                    }
                } catch (Exception ex) {
                    UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                    userClickCommiter.commitMessageNofity("unknown", message, UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes by NoticeType. Six types share makeQmidNotify, and ORDER and SHOPER share
     * makeOrderNotify. Any NoticeType not listed is reported as IGNORED_WRONG_TYPE.
     */
    private void addNotify(Context context, NoticeType noticeType, final String message, PushVO pushVO, AppPackage appPackage,
                           int currentNoticeid) {
        switch (noticeType) {
            case GROUP_PRODUCT_NOTICE:
                // For these pushes aid holds the id of the product notice.
                long grouProductnoticeId = pushVO.getAid();
                makeGroupProductNoticeNotify(context, noticeType, message, grouProductnoticeId, pushVO, appPackage, currentNoticeid);
                break;

            case SIGN_IN_NOTICE:
            case CONTRIB:
            case SYSTEM_MESSAGE: //系统消息
            case SYSTEM_COMMENT_REPLY: //系统评论
            case GROUP_CHATTING_MESSAGE:   //群聊
            case CHATTING:
                makeQmidNotify(context, message, pushVO, appPackage, noticeType, currentNoticeid);
                break;

            case ORDER:
            case SHOPER:
                long order_id = pushVO.getAid();
                makeOrderNotify(context, noticeType, message, order_id, pushVO, appPackage, currentNoticeid);
                break;

            case ARTICLE:
                long aid = pushVO.getAid();
                makeArticleNotify(context, message, aid, pushVO, appPackage, currentNoticeid);
                break;

            case BAN:
                makeBanNotice(context, message, pushVO);
                break;

            case COUPON:
                makeCouponNotice(context, message, pushVO, appPackage, currentNoticeid);
                break;

            default:
                UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);
                break;
        }
    }

    /**
     * When the app is not in use, posts a status-bar notification titled with pushVO.getMsg().
     * Otherwise it fetches a coupon preview by qmid and shows it in a dialog through CouponHander.
     * The in-app branch never calls needNofity or the night check.
     */
    private void makeCouponNotice(Context context, String message, PushVO pushVO, AppPackage appPackage,
                                  int currentNoticeid) {
        if (!application.isAppInUse()) {
            // The show type's name becomes the notification tag that cancelNotice also uses.
            String tag = NoticeManager.getNoticeShowType(NoticeType.COUPON).toString();
            makeNotify(context, pushVO, message, NoticeType.COUPON, tag, pushVO.getMsg(), appPackage, currentNoticeid);
        } else {
            String qmid = Long.toString(pushVO.getQmid());
            CouponAsyncTask task = new CouponAsyncTask(application.getZhiyueModel());
            // Asynchronous, so makeCouponNotice returns before handle runs. All later work happens
            // in the callback.
            task.previewCoupon(qmid, new CouponAsyncTask.CouponItemCallback() {
                @Override
                public void onBegin() {
                }

                @Override
                public void handle(Exception ex, CouponItemMeta coupon) {
                    if (ex == null && coupon != null) {
                        Bundle data = new Bundle();
                        data.putString("title", pushVO.getMsg());
                        // Only the first image's id is passed on. With no images, the "image" key
                        // is absent and the handler reads null.
                        if (coupon.getImages() != null && coupon.getImages().size() > 0) {
                            data.putString("image", ((ImageInfo) coupon.getImages().get(0)).getImageId());
                        }
                        data.putString("name", coupon.getTitle());
                        data.putString("from", coupon.getFrom());
                        data.putString("to", coupon.getTo());

                        // The Bundle carries the coupon fields to handleMessage, which builds the
                        // dialog on the handler's thread.
                        Message msg = new Message();
                        msg.setData(data);

                        CouponHander handler = new CouponHander();
                        handler.sendMessage(msg);

                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + pushVO.getQmid(), message, UserClickCommiter.MessageProcessResult.NOTIFICATION_INAPP);
                    } else {
                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        // An error or a null coupon shows nothing and is reported as
                        // ARTICLE_GET_FAIL.
                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + pushVO.getQmid(), message, UserClickCommiter.MessageProcessResult.ARTICLE_GET_FAIL);
                    }
                }
            });
        }
    }

    /**
     * Applies to every ban push, with no check of user settings. It posts the ban dialog to the
     * main thread, starts the VIP logout task, and reports BAN_OK. The dialog and the logout run
     * asynchronously, so this method does not wait for either.
     */
    private void makeBanNotice(Context context, String message, PushVO pushVO) {
        Bundle data = new Bundle();
        // The raw JSON is sent instead of the PushVO, and BanHander parses it again.
        data.putString("MSG", message);

        Message msg = new Message();
        msg.setData(data);

        BanHander handler = new BanHander();
        handler.sendMessage(msg);

        //	Logout
        VipLogout veipLoginTask = new VipLogout(context);
        // The logout task takes no arguments, so an empty varargs array is passed.
        Void[] params = new Void[0];
        veipLoginTask.execute(params);


        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.BAN_OK);

    }

    /**
     * Does nothing, not even a report, when qmid is 0. Group chat pushes only nudge the chat
     * screen or the message checker and never post a notification. CHATTING posts only when the
     * app is not in use. The other four types either post a notification or, in use, show in-app
     * alerts; both cases then wake the message checker.
     */
    private void makeQmidNotify(Context context, String message, PushVO pushVO, AppPackage appPackage,
                                NoticeType noticeType, int currentNoticeid) {
        if (pushVO.getQmid() != 0) {
            if (noticeType == NoticeType.GROUP_CHATTING_MESSAGE) {
                // taskid serves as the room id, e.g. taskid 42 gives "42".
                String roomId = pushVO.getTaskid() + "";
                // If that room is open, it is told about the new message directly. Otherwise the
                // background checker is woken to fetch it.
                if (application.isChattingWith(roomId)) {
                    application.onNewChattingMessage();
                    UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                    userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(), message, UserClickCommiter.MessageProcessResult.PROCESSED_OK_ON_NEW_MESSAGE);
                } else {
                    application.wakeUpNewMessageChecker();
                    UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                    userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(), message, UserClickCommiter.MessageProcessResult.PROCESSED_OK_WAKE_CHECKER);
                }
            } else if (noticeType == NoticeType.CHATTING) {
                if (!application.isAppInUse()) {
                    // Goes through the grouping makeNotify, so an earlier notification for the
                    // same notice may be cancelled and replaced.
                    makeNotify(context, message, noticeType, pushVO, appPackage, currentNoticeid);
                } else {

                    UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                    userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + pushVO.getTaskid(), message, UserClickCommiter.MessageProcessResult.IGNORED_FOR_INUSE);
                }
            } else {

                if (!application.isAppInUse()) {
                    Log.i(TAG, "application.isAppInUse()");
                    makeNotify(context, message, noticeType, pushVO, appPackage, currentNoticeid);
                } else {
                    long aid = pushVO.getAid();

                    // A comment reply that names an article also gets a pop view linking to it.
                    // The floor value is always "1".
                    if (noticeType == NoticeType.SYSTEM_COMMENT_REPLY && aid != 0) {
                        PopMeta popMeta = new PopMeta();
                        popMeta.isFromRongyun = false;
                        popMeta.noticeType = NoticeType.SYSTEM_COMMENT_REPLY;
                        popMeta.content = pushVO.getMsg();
                        popMeta.articleId = String.valueOf(aid);
                        popMeta.tiid = pushVO.getTiid();
                        popMeta.floor = "1";

                        PopViewManager.show(popMeta);


                    }

                    String userId = userSettings.getUserId();
                    // With isInApp true, needNofity returns false, and reports it, for any type
                    // whose show type is NEW_MESSAGE. Only the reply, system and other show types
                    // can get the in-app alert.
                    if (needNofity(pushVO, message, userId, noticeType, true)) {
                        // Passing false makes isForbiddenNight itself report
                        // IGNORED_NOT_NEED_NOTIFY_NIGHT when it suppresses the alert.
                        boolean bISNight = isForbiddenNight(pushVO, message, userId, false);
                        if (!bISNight) {
                            ZhiyueNotification.notifyInApp(context, userSettings);
                            UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                            userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.NOTIFICATION_INAPP);
                        }
                    }
                }
                // Runs for these types whether or not the app is in use.
                application.wakeUpNewMessageChecker();
            }
        }
    }

    /**
     * aid 0 is reported as ARTICLE_WRONG_ID, but the notification is still posted. It uses the
     * single-notice makeNotify: count 1 and no cancellation of earlier ones.
     */
    private void makeArticleNotify(Context context, String message, long aid, PushVO pushVO, AppPackage appPackage,
                                   int currentNoticeid) {
        if (aid == 0) {

            UserClickCommiter userClickCommiter = new UserClickCommiter(application);
            userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + aid, message, UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }

        String tag = NoticeManager.getNoticeShowType(NoticeType.ARTICLE).toString();
        makeNotify(context, pushVO, message, NoticeType.ARTICLE, tag, pushVO.getMsg(), appPackage, currentNoticeid);
    }

    /**
     * Same flow as makeArticleNotify, except the tag comes from the given type, ORDER or SHOPER,
     * and the message checker is woken afterwards.
     */
    private void makeOrderNotify(Context context, NoticeType noticeType, String message, long aid, PushVO pushVO,
                                 AppPackage appPackage, int currentNoticeid) {
        if (aid == 0) {
            UserClickCommiter userClickCommiter = new UserClickCommiter(application);
            userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + aid, message, UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }
        String tag = NoticeManager.getNoticeShowType(noticeType).toString();
        makeNotify(context, pushVO, message, noticeType, tag, pushVO.getMsg(), appPackage, currentNoticeid);
        application.wakeUpNewMessageChecker();
    }

    private void makeGroupProductNoticeNotify(Context context, NoticeType noticeType, String message, long aid, PushVO pushVO,
                                              AppPackage appPackage, int currentNoticeid) {
        // For a non-zero aid, tells the server the product notice arrived, with no callback. A
        // zero aid is reported but still notified.
        if (aid != 0) {
            OrderAsyncTask task = new OrderAsyncTask(application.getZhiyueModel());
            task.productReceiveNotice(aid + "", null);
        } else {
            UserClickCommiter userClickCommiter = new UserClickCommiter(application);
            userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + aid, message, UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);

        }

        String tag = NoticeManager.getNoticeShowType(noticeType).toString();
        makeNotify(context, pushVO, message, noticeType, tag, pushVO.getMsg(), appPackage, currentNoticeid);
        application.wakeUpNewMessageChecker();

    }


    /**
     * Synchronized on this instance so that concurrent pushes on the cached pool cannot interleave
     * the lookup of the last id, the add and the cancel. Without it, two grouped pushes could each
     * cancel or miss the other's notification.
     */
    private synchronized void makeNotify(Context context, String message, NoticeType noticeType, PushVO pushVO,
                                         AppPackage appPackage, int currentNoticeid) {
        Notice.ShowType st = NoticeManager.getNoticeShowType(noticeType);
        Notice notice = noticeManager.get(pushVO);

        // -1 means no earlier notice. Ids from noticeAtomic start at 0, so they do not clash with
        // this value.
        int lastNoticeId = -1;
        if (notice != null) {
            lastNoticeId = notice.getLastNoticeId();
        }

        Notice newNotice = noticeManager.add(pushVO, currentNoticeid);
        // Java assertions are off unless explicitly enabled, so this is not a runtime check.
        assert newNotice != null;

        String tag = st.toString();
        // The old notification is cancelled before the new one is posted under a fresh id, so only
        // the latest notification of the group stays visible.
        if (lastNoticeId != -1) {
            cancelNotice(context, lastNoticeId, tag);
        }

        String format = newNotice.formatMessage();
        // Posts the combined text from formatMessage, with the group's notice count as nViewCount.
        makeNotify(context, pushVO, message, noticeType, tag, format, appPackage, currentNoticeid, newNotice.getNoticeMetaCount());
    }

    /**
     * Android matches both tag and id when cancelling, so a notification with the same id under
     * another tag stays.
     */
    private void cancelNotice(Context context, int id2Cancel, String group) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(group, id2Cancel);
    }

    /**
     * The "night" setting defaults to false. When it is on and inNight is true, this returns true.
     * For status-bar use (isPushNotification true) nothing is reported here, because makeNotify
     * reports NOTIFICATION_NIGHT itself.
     */
    private boolean isForbiddenNight(PushVO pushVO, String message, String userId, boolean isPushNotification) { //isPushNotification:是否在通知栏显示的
        boolean st = userSettings.getBoolNoticeSetting(userId, "night", false);

        boolean bForbidden = false;
        if (st == true && inNight()) {
            if (!isPushNotification) {
                UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY_NIGHT);
            }
            bForbidden = true;
        }

        return bForbidden;
    }

    /**
     * Reads the master "switch" setting first. When it is off, the result is false and the push is
     * reported. When it is on, the show type picks a second setting: "msg" for NEW_MESSAGE (false
     * whenever isInApp), "reply" for COMMENT_REPLY, "sys" for SYSTEM_MESSAGE. Any other show type
     * passes. Every false result is reported as IGNORED_NOT_NEED_NOTIFY.
     */
    private boolean needNofity(PushVO pushVO, String message, String userId, NoticeType noticeType, boolean isInApp) {
        boolean bNeedNofity = true;//isInApp应用内的弹出方式

        boolean st = userSettings.getBoolNoticeSetting(userId, "switch");
        if (st == true) {

            Notice.ShowType showType = NoticeManager.getNoticeShowType(noticeType);

            switch (showType) {
                case NEW_MESSAGE:
                    st = !isInApp;
                    if (st == true) {
                        st = userSettings.getBoolNoticeSetting(userId, "msg");
                    }
                    if (st == false) {
                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
                        bNeedNofity = false;
                    }
                    break;
                case COMMENT_REPLY:
                    st = userSettings.getBoolNoticeSetting(userId, "reply");
                    if (st == false) {
                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
                        bNeedNofity = false;
                    }
                    break;
                case SYSTEM_MESSAGE:
                    st = userSettings.getBoolNoticeSetting(userId, "sys");
                    if (st == false) {
                        UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                        userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
                        bNeedNofity = false;
                    }
                    break;
                default:
                    break;
            }
        } else {
            bNeedNofity = false;
            UserClickCommiter userClickCommiter = new UserClickCommiter(application);
            userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
        }

        return bNeedNofity;
    }

    /**
     * Single-notice form: passes a count of 1 and does not cancel any earlier notification.
     */
    private void makeNotify(Context context, PushVO pushVO, String message, NoticeType noticeType,
                            String group, String messageContent, AppPackage appPackage, int currentNoticeid) {
        makeNotify(context, pushVO, message, noticeType, group, messageContent, appPackage, currentNoticeid, 1);
    }

    /**
     * Decides whether and how to surface a push once settings allow it. A night result does not
     * block posting; it is only passed to ZhiyueNotification as bISNight. The final report is
     * NOTIFICATION or NOTIFICATION_NIGHT. That report is made even when the vendor branch below
     * posts nothing or launches an activity instead.
     */
    private void makeNotify(Context context, PushVO pushVO, String message, NoticeType noticeType,
                            String group, String messageContent, AppPackage appPackage, int currentNoticeid, int nViewCount) {
        String userId = userSettings.getUserId();
        if (needNofity(pushVO, message, userId, noticeType, false)) {
            boolean bISNight = isForbiddenNight(pushVO, message, userId, true);

            String miPushAppId = "";
            String miPushAppKey = "";
            String hwPushAppId = "";


            // Missing AppParams leaves all three values empty, which the next check treats as not
            // configured.
            AppParams params = ZhiyueApplication.instance.getAppParams();
            if (params != null) {
                miPushAppId = params.getMiPushAppId();
                miPushAppKey = params.getMiPushAppKey();
                hwPushAppId = params.getHWPushAppId();
            }

            // Taken on a Xiaomi device with both mi id and key set, or a Huawei device with the hw
            // id set. Every other device always posts through ZhiyueNotification below.
            if ((PhoneUtils.isXiaoMi() && StringUtils.isNotBlank(miPushAppId) && StringUtils.isNotBlank(miPushAppKey))
                    || (PhoneUtils.isHuaWei() && StringUtils.isNotBlank(hwPushAppId))) {
                // System pushes do not post a notification here. They open the screen built by
                // SplashActivityFactory right away, and a null intent does nothing.
                if (pushVO.isSystemPush()) {
                    Log.i(TAG, "push type is xiaomi or huawei");
                    Intent intent = SplashActivityFactory.buildIntentFromNotify(context, pushVO, noticeType, currentNoticeid);
                    if (intent != null) {

                        intent.putExtra("click_push", true);
                        intent.putExtra("click_push_aid", pushVO.getAid());
                        intent.putExtra("click_push_type", pushVO.getType());
                        intent.putExtra("click_push_service_type", pushVO.getPushType());
                        // Needed because context may not be an Activity, and starting an activity
                        // from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (this.application.initSystemPushFail() || pushVO.isFromRongyun()) {//如果推送服务初始化失败则需要系统重发

                        // SHOPER pushes with qmid 0 or 3 use the order layout, which gets the
                        // PushVO but no notice count.
                        if (noticeType == NoticeType.SHOPER && (pushVO.getQmid() == 0 || pushVO.getQmid() == 3)) {
                            ZhiyueNotification.orderNotify(context, userSettings, noticeType, currentNoticeid, group,
                                    appPackage.getAppName(), messageContent, pushVO, bISNight);
                        } else {
                            ZhiyueNotification.notify(context, userSettings, noticeType, currentNoticeid, group,
                                    appPackage.getAppName(), messageContent, bISNight, pushVO, nViewCount);
                        }
                        // Updates the launcher badge after each notification is posted.
                        BadgeBroadcast.broadcast(this.application, 0, 1, 33, true);
                    }
                }
            } else {
                if (noticeType == NoticeType.SHOPER && (pushVO.getQmid() == 0 || pushVO.getQmid() == 3)) {
                    ZhiyueNotification.orderNotify(context, userSettings, noticeType, currentNoticeid, group,
                            appPackage.getAppName(), messageContent, pushVO, bISNight);
                } else {
                    ZhiyueNotification.notify(context, userSettings, noticeType, currentNoticeid, group,
                            appPackage.getAppName(), messageContent, bISNight, pushVO, nViewCount);
                }
                BadgeBroadcast.broadcast(this.application, 0, 1, 33, true);
            }

            if (bISNight) {
                UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.NOTIFICATION_NIGHT);

            } else {
                UserClickCommiter userClickCommiter = new UserClickCommiter(application);
                userClickCommiter.commitMessageNofity(pushVO.getCt() + "_" + "unknown", message, UserClickCommiter.MessageProcessResult.NOTIFICATION);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * the coupon callback must run on a thread that has one.
     */
    public class CouponHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With no top activity, the message is dropped. Any exception from building or showing
            // the dialog is swallowed.
            if (activityManager.getTopActivity() != null) {
                Bundle data = msg.getData();
                String couponTitle = data.getString("title");
                String couponImage = data.getString("image");
                String name = data.getString("name");
                String from = data.getString("from");
                String to = data.getString("to");

                try {
                    CouponDialog dialog = new CouponDialog(activityManager.getTopActivity(), application);
                    dialog.show(couponTitle, name, couponImage, from, to);
                } catch (Exception ex) {
                }
            }
        }
    }

    public class BanHander extends Handler {
        // made on the executor's thread, which has no looper: the dialog goes to the main thread
        BanHander() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // With no top activity, nothing is shown. Any exception, including a null PushVO from
            // a failed parse, is swallowed and no dialog appears.
            if (activityManager.getTopActivity() != null) {
                String message = msg.getData().getString("MSG");

                try {
                    PushVO pushVO = (PushVO) JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message, PushVO.class);

                    // The dialog title is the ban text from msg. The only button opens the VIP
                    // login screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityManager.getTopActivity()).setTitle(pushVO.getMsg())
                            .setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The top activity is looked up again at click time, so it may
                                    // differ from the one that hosted the dialog.
                                    VipLoginActivity.start(activityManager.getTopActivity());
                                }
                            });

                    AlertDialog dialog = builder.create();
                    // Touching outside does not dismiss the dialog. Cancelling by other means is
                    // left at the default.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } catch (Exception ex) {
                }
            }
        }
    }
}
