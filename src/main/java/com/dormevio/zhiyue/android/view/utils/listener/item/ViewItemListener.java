/*
 * Handles a click on one menu row: it fetches the row's ClipMeta from the adapter by the position
 * fixed at construction, marks it as the current statistics source, and dispatches on its column
 * type to one IMenuAction navigation method. Every type except 38 then has a view stamp committed
 * after navigation; type 38 returns early and skips both. For the contribution list, the current
 * user and AppCountsManager decide the flag passed to gotoContriblist.
 */
package com.dormevio.zhiyue.android.view.utils.listener.item;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ViewItemListener implements View.OnClickListener {

    /**
     * The collaborators and the adapter position are all final, so each instance is bound to a
     * single menu row.
     */
    private final IMenuAction menuAction;
    private final AbstractMenuAdapter abstractMenuAdapter;
    private final int position;
    private final Context context;
    private final AppCountsManager appCountsManager;
    private final ZhiyueModel zhiyueModel;


    public ViewItemListener(IMenuAction menuAction, AbstractMenuAdapter abstractMenuAdapter, int position, Context context, AppCountsManager appCountsManager, ZhiyueModel zhiyueModel) {
        this.menuAction = menuAction;
        this.abstractMenuAdapter = abstractMenuAdapter;
        this.position = position;
        this.context = context;
        this.appCountsManager = appCountsManager;
        this.zhiyueModel = zhiyueModel;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A disabled view ends the click here; each return path calls onClickEventExit, so every
        // onClickEventEnter above is matched by one exit.
        if (!v.isEnabled()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        ViewUtils.setViewPause(v);
        ClipMeta clip = abstractMenuAdapter.getClipMeta(position);
        // This runs before the type check, so even a type 38 click sets "sq_article" as the
        // current source; the default branch below may overwrite it with a street or group source.
        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_article", clip.getItemId());
        if (clip.getColumnType() == 38) {
            // 此类菜单项不在这里处理，也不做浏览统计
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        switch (clip.getColumnType()) {
            case 2:
                menuAction.gotoUserFeed(clip, true);
                break;
            case 3:// 点击收藏
                menuAction.gotoMyLike(clip, true);
                break;
            case 4:// 点击参与
                // The second argument is true for an anonymous user, when no count data exists, or
                // when new contributions are reported.
                menuAction.gotoContriblist(clip, isRemoteContriblist());
                break;
            case 6:// 点击聊天
                menuAction.gotoChatting(null);
                break;
            case 10:// 点击投稿
                menuAction.gotoTougao();
                break;
            case 26:// 积分商城
                menuAction.gotoPointsShop(clip.getUrl(), 201, 200);
                break;
            case 17:// 悬赏提问
                menuAction.gotoPublishOrder();
                break;
            case 37:
                /** 话题 */
                TopicMainActivity.start(context, clip.getId(), clip.getName(), clip.getSort());
                break;
            case 20:
                // 分享给朋友
                menuAction.gotoShareApp(null);
                break;
            case 23:
                /** 菜单组 */
                menuAction.gotoGroup(clip);
                break;
            case 19:
                /** 专家页 */
                menuAction.gotoSp(clip.getItemId(), clip.getName());
                break;
            default:
                // Types with no dedicated case open the clip itself; PRODUCT and NEW_PRODUCT sub
                // types relabel the source as "sq_street" and GROUP as "sq_group" before gotoClip.
                switch (ClipMeta.toSubType(clip.getSub())) {
                    case PRODUCT:
                    case NEW_PRODUCT:
                        // 统计部分
                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_street", clip.getItemId());
                        break;
                    case GROUP:
                        // 统计部分
                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_group", clip.getItemId());
                        break;
                    default:
                        break;
                }
                menuAction.gotoClip(clip, true);
        }

        // 统计
        ViewClipCommiter.ViewClipStamp viewClipStamp = new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.DISTRICT_MENU, clip);
        StatisticalUtil.clipViewCommit(viewClipStamp);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * An anonymous user gives true without reading counts; otherwise the result is true when the
     * user's AppCounts are missing or contribNewCount is above zero, so a count of 0 gives false
     * and a count of 3 gives true.
     */
    private boolean isRemoteContriblist() {
        if (isUserAnonymous()) {
            return true;
        }

        AppCounts appCounts = this.appCountsManager.getAppCounts(zhiyueModel.getUserId());
        return appCounts == null || appCounts.getContribNewCount() > 0;
    }


    private boolean isUserAnonymous() {
        return zhiyueModel.isUserAnonymous();
    }
}
