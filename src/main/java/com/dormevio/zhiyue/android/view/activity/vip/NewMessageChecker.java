/*
 * Keeps badge state in step with the server's per-user counts. checkCycle replaces any running
 * scheduler with a new CycleScheduler whose task calls checkBackground. That method stops
 * everything once the app is not in use, and otherwise reloads the counts and hands off to
 * handleMessage, after which the task waits up to duration in one-second slices that end early on
 * cancel or wakeUp. handleMessage, also reached through onAppCountChange, runs on a cached thread
 * pool: it clears every badge, re-broadcasts each one from the current counts, and finally stores
 * those counts as oldCounts behind a read-write lock.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudEvent;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.chatting.CycleScheduler;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 定时从服务器重新读取 AppCounts，并把各项业务的 badge 状态广播出去
 */
public class NewMessageChecker {

    static final String TAG = NewMessageChecker.class.getSimpleName();
    final static long duration = 900000; // 十五分钟
    CycleScheduler scheduler;
    final ZhiyueModel zhiyueModel;
    final Context context;
    /**
     * Set by wakeUp and cleared at the start of each wait; sleepImp checks it before every
     * one-second slice.
     */
    final AtomicBoolean wakeup = new AtomicBoolean(false);
    /**
     * Last counts fully broadcast by handleMessage; read and written only through the locked
     * accessors.
     */
    AppCounts oldCounts;
    ReentrantReadWriteLock appCountLocker = new ReentrantReadWriteLock();
    public NewMessageChecker(Context context, ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
        this.context = context;
    }

    public boolean isRuning() {
        // False until checkCycle has created a scheduler; after that the answer comes from the
        // scheduler.
        return scheduler != null && scheduler.isRuning();
    }

    public boolean isScheduled() {
        return scheduler != null && scheduler.isScheduled();
    }

    /**
     * 停止旧的调度，重新开始循环检查
     */
    public void checkCycle() {
        // The previous scheduler is cancelled before the field is replaced, since afterwards it
        // can no longer be reached.
        this.stop();
        this.scheduler = new CycleScheduler(true);
        this.scheduler.schedule(new CycleScheduler.Runnable() {

            @Override
            public void run(Object data) {
                // Only a true result leads to the wait; after stop the task returns at once.
                boolean schedule = checkBackground();
                if (schedule) {
                    sleep(duration);
                }
            }

        }, 0, null);
    }
    public AppCounts getOldCounts() {
        try {
            appCountLocker.readLock().lock();
            return oldCounts;
        } finally {
            appCountLocker.readLock().unlock();
        }
    }

    public void setOldCounts(AppCounts oldCounts) {
        try {
            appCountLocker.writeLock().lock();
            this.oldCounts = oldCounts;
        } finally {
            appCountLocker.writeLock().unlock();
        }
    }
    /**
     * Synchronized so overlapping calls on this checker run one at a time.
     */
    synchronized private boolean checkBackground() {
        ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
                .getApplicationContext();
        boolean schedule = false;
        // When the application reports it is not in use, the scheduler is cancelled and false is
        // returned, so no wait follows.
        if (!zhiyueApplication.isAppInUse())
            stop();
        else {
            // A cancelled scheduler or a missing user ID skips the reload but still returns true,
            // so the cycle keeps waiting and retries later.
            if (!scheduler.isCanceled() && zhiyueModel.getUserId() != null) {
                try {
                    AppCounts newAppCounts = zhiyueModel.getAppCountsManager().reloadAppCounts(zhiyueModel.getUserId());
                    // A null reload returns true without broadcasting, leaving the current badges
                    // and oldCounts as they were.
                    if (newAppCounts == null) {
                        return true;
                    }
                    this.handleMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            schedule = true;
        }
        return schedule;
    }

    public void onAppCountChange() {

        this.handleMessage();
    }

    public void handleMessage() {
        // The work runs on a pooled thread, so handleMessage returns at once and several runs may
        // overlap.
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // Every badge is reset first; any badge not re-sent below therefore stays
                    // cleared, including all of them when the counts are null.
                    BadgeBroadcast.resetAll(context);
                    // Reads the manager's counts with getAppCounts; only checkBackground calls
                    // reloadAppCounts.
                    final AppCounts newAppCounts = zhiyueModel.getAppCountsManager().getAppCounts(zhiyueModel.getUserId());
                    if (newAppCounts == null) {
                        return;
                    }
                    // Everything tied to the user's own counts is skipped for anonymous users; the
                    // chat, clip, street and more badges below are still sent.
                    if (!zhiyueModel.isUserAnonymous()) {

                        BadgeBroadcast.broadcastUserCenterMessage(context, newAppCounts.getUser(), true);
                        Map<String,String> order = newAppCounts.getOrder();
                        if( order != null ){
                        Set<String> keys = order.keySet();
                            for (String key :keys){
                                if(StringUtils.isNotBlank(key)){
                                    // Keys must parse as integers; a non-numeric key throws, which
                                    // ends this run before oldCounts is stored. Only the -99 key
                                    // produces a broadcast, with a blank count sent as 0.
                                    int statusKey = Integer.valueOf(key);
                                    if(statusKey == -99){
                                        String statusCount = order.get(key);
                                        int type = BadgeType.order2BadgeType(statusKey);
                                        BadgeBroadcast.broadcastVipCenterMessage(context, StringUtils.isBlank(statusCount)?0:Integer.valueOf(statusCount), type, true, 0);
                                    }
                                }
                            }
                        }
                        if (newAppCounts.getUser() != null) {
                            if(zhiyueModel.getUser() != null && zhiyueModel.getUser().getFunctions() != null && zhiyueModel.getUser().getFunctions().size() > 0) {
                                // Each function column's type chooses at most one broadcast; type
                                // 35 sends a count of 1 only when the user has at least one shop.
                                for (ClipMeta clipMeta : zhiyueModel.getUser().getFunctions()) {
                                    int type = clipMeta.getColumnType();
                                    if (type == 34) {
                                        BadgeBroadcast.broadcastVipCenterClip(context, "1033", true);
                                    } else if (type == 30) {
                                        BadgeBroadcast.broadcastUserCenterOrders(context, newAppCounts.getUser().getOrders(), true);
                                    } else if (type == 32) {
                                        BadgeBroadcast.broadcastUserCenterServices(context, newAppCounts.getUser().getMyService(), true);
                                    } else if (type == 35 && newAppCounts.getUser().getShops() > 0) {
                                        BadgeBroadcast.broadcastUserCenterMore(context, 1, true);
                                    }
                                }
                            }
                            ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                            // The shop badge needs three things: a known user, ordering enabled
                            // for the app, and a user whose shop flag equals
                            // USER_HAVE_CREATED_SHOP.
                            if (zhiyueModel.getUser() != null && application.getAppContext().isOrderEnabled() && zhiyueModel.getUser().getShop() == User.USER_HAVE_CREATED_SHOP) {
                                BadgeBroadcast.broadcastUserCenterShops(context, newAppCounts.getUser().getShops(), true);
                            }
                        }
                        if(newAppCounts.getUserExt() != null) {
                                // Each extension field triggers its broadcast only when nonzero or
                                // non-blank; otherwise that badge stays reset.
                                if(newAppCounts.getUserExt().getViewMeTotal()!= 0 ) {
                                    BadgeBroadcast.broadCastViewMeCount(context, newAppCounts.getUserExt().getViewMeTotal());
                                }
                                if(StringUtils.isNotBlank(newAppCounts.getUserExt().getViewMeIcons())) {
                                    BadgeBroadcast.broadCastViewMeIco(context);
                                }
                                if(newAppCounts.getUserExt().getViewMeTime()!= 0) {
                                    BadgeBroadcast.broadCastViewMeLast(context);
                                }
                                if(newAppCounts.getUserExt().getViewNewFriendTime()!= 0) {
                                    BadgeBroadcast.broadCastNewFriends(context);
                                }
                        }
                        MyFeedback myFeedback = newAppCounts.getContrib();
                        if (myFeedback != null) {
                            BadgeBroadcast.broadcastUserContribMessage(context, myFeedback.getContribCount(), true);
                        }
                        if (newAppCounts.getUser() != null && zhiyueModel.getAppCountsManager().isUserLevelUp()) {
                            // The dialog must be shown on the UI thread of the current top
                            // activity; the level-up flag is cleared there after showing, so when
                            // no activity or share meta is available the flag stays set for a
                            // later run.
                            final Activity activity = ActivityManager.getInstance().getTopActivity();
                            if(null != activity && zhiyueModel.getAppCountsManager().getUserGradeShareMeta() != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GradeDialog gradeDialog = new GradeDialog(activity);
                                        gradeDialog.show(newAppCounts.getUser().getLevel(),zhiyueModel.getAppCountsManager().getUserGradeShareMeta());
                                        zhiyueModel.getAppCountsManager().setUserLevelUp(false);
                                    }
                                });
                            }
                        }
                    }

                    // Chat counts are reset for every user, anonymous or not.
                    if (RongCloudEvent.getInstance() != null) {
                        RongCloudEvent.getInstance().resetChattingMessageCount(true);
                    }

                    ClipMetaList appClips = zhiyueModel.getAppClips();
                    if (appClips != null) {
                        BadgeBroadcast.broadcastAppCtimeClips(context, appClips, true);
                        BadgeBroadcast.broadcastAppCtimeClips(context, appClips.getFixClip(), true);
                        BadgeBroadcast.broadcastAppClips(context, appClips, true);
                    }

                    BadgeBroadcast.broadcastStreetClips(context, zhiyueModel, true);
                    BadgeBroadcast.broadcastMoreClips(context, zhiyueModel, true);

                    // Stored last, so getOldCounts reflects only counts whose broadcasts have
                    // already been sent.
                    setOldCounts(newAppCounts);
                }
            });
    }

    public void stop() {
        if (scheduler != null)
            scheduler.cancel();
    }

    /**
     * 唤醒 睡眠的 锁
     */
    public void wakeUp() {
        // Takes effect before the next one-second slice of a wait in progress; a call made before
        // a wait starts is lost because sleep clears the flag.
        this.wakeup.set(true);
    }

    /**
     * 按秒分段睡眠，调度被取消或被唤醒时提前结束
     */
    private void sleep(long millis) {
        // Example: 900000 ms makes 900 one-second slices; a remainder under 1000 ms is dropped, so
        // 1500 ms sleeps only one second.
        this.wakeup.set(false);
        int sttep = 1000;
        long sttes = millis / sttep;
        for (long s = 0; s < sttes; s++) {
            try {
                if (!this.sleepImp(sttep))
                    break;
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt status when it throws, so after logging the
                // slice is tried once more and the loop carries on.
                e.printStackTrace();
                try {
                    if (!this.sleepImp(sttep))
                        break;
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private boolean sleepImp(long millis) throws InterruptedException {
        // Checked before each slice, so a cancel or wakeUp ends the wait within about one second.
        if (scheduler.isCanceled() || this.wakeup.get()) {
            return false;
        }
        Thread.sleep(millis);
        return true;
    }
}
