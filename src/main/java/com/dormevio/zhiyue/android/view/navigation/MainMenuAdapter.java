/*
 * Adapter that renders a list of ClipMeta entries as MenuItemView rows inside a MenuView, with one
 * position marked selected. Clicks dispatch on the clip's column type to MenuAction, closing the
 * menu through MainMenuController for some types. The adapter keeps its own copy of the list, made
 * again on every notifyDataSetChanged, and uses each row's tag to decide whether a recycled view
 * can be reused.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.personal.UserOtherCount;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.utils.MenuUtil;
import com.dormevio.zhiyue.android.view.widget.MenuItemView;
import com.dormevio.zhiyue.android.view.widget.MenuView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    Context context;
    List<ClipMeta> clipMetaList;
    ZhiyueApplication application;
    MenuView menuView;
    MenuAction menuAction;
    MainMenuController controller;
    /**
     * Index of the selected row; starts at the clip with id "1001", or 0 when none has it, and
     * moves on clicks for most column types.
     */
    int selected = 0;

    public MainMenuAdapter(Context context, List<ClipMeta> clipMetaList, MenuView menuView, MenuAction menuAction, MainMenuController controller) {
        this.context = context;
        this.clipMetaList = filter(clipMetaList);
        this.application = (ZhiyueApplication) context.getApplicationContext();
        this.menuView = menuView;
        this.menuAction = menuAction;
        this.controller = controller;

        // 查找当前选中
        for (int i = 0; i < this.clipMetaList.size(); i++) {
            ClipMeta meta = this.clipMetaList.get(i);
            if (StringUtils.equals(meta.getId(), "1001")) {
                selected = i;
                break;
            }
        }

    }

    /**
     * Always returns a new list, empty for null, so the field is never null and later changes to
     * the caller's list do not reach the adapter.
     */
    private List<ClipMeta> filter(List<ClipMeta> clipMetaList) {
        if (clipMetaList == null) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(clipMetaList);
    }

    /**
     * Clears and refills the adapter's own list, then notifyDataSetChanged copies it again; null
     * input leaves the list empty.
     */
    public void resetClipMetas(List<ClipMeta> clipMetas) {
        if (clipMetaList != null){

            clipMetaList.clear();
            if (clipMetas != null){
                clipMetaList.addAll(clipMetas);
            } else
                clipMetaList.addAll(new ArrayList<ClipMeta>());
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies before notifying, so the views read a fresh list each time.
        this.clipMetaList = filter(clipMetaList);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clipMetaList.size();
    }

    @Override
    public Object getItem(int position) {
        return clipMetaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tagged clip is not at the selected index and
        // maps to the same menu item type; a view whose tag sits at the selected index is always
        // rebuilt.
        ClipMeta clipMeta = clipMetaList.get(position);
        int curType = clipMeta.getColumnType();
        if (convertView == null) {
            convertView = createView(clipMeta, curType);
        }
        ClipMeta tagClip = (ClipMeta) convertView.getTag();
        int tagType = tagClip.getColumnType();
        if (clipMetaList.indexOf(tagClip) == selected || MenuUtil.getMenuItemTypeByClip(curType) != MenuUtil.getMenuItemTypeByClip(tagType)) {
            convertView = createView(clipMeta, curType);
        } else {
            MenuItemView menuItemView = (MenuItemView) convertView;
            menuItemView.setTitle(clipMeta.getName());
            menuItemView.setDescription(clipMeta.getDesc());
            // The tag is moved to the new clip so the next recycle check compares against what
            // this view shows.
            menuItemView.setTag(clipMeta);
            convertView = menuItemView;
        }
        // Every path ends here, so badge, title, description and click handling are reapplied to
        // the returned view.
        setData((MenuItemView) convertView, clipMeta, position);
        return convertView;
    }

    private MenuItemView createView(ClipMeta clipMeta, int curType) {
        MenuItemView menuItemView = new MenuItemView(context, MenuUtil.getMenuItemTypeByClip(curType));
        menuItemView.setTag(clipMeta);
        return menuItemView;
    }

    private void registerBadge(MenuItemView itemView, ClipMeta clipMeta) {
        com.dormevio.zhiyue.android.view.badge.BadgeRegister.registerMenuItemBadge(context, itemView, clipMeta);
    }

    private void setData(MenuItemView itemView, ClipMeta clipMeta, int position) {
        registerBadge(itemView, clipMeta);

        itemView.setTitle(clipMeta.getName());

        String desc = clipMeta.getDesc();
        // A blank description hides the description area instead of showing empty text.
        if (StringUtils.isNotBlank(desc)) {
            itemView.showDesc();
            itemView.setDescription(desc);
        } else {
            itemView.hideDesc();
        }
        setClick(itemView, clipMeta, position);
    }

    private void setClick(final MenuItemView itemView, final ClipMeta clipMeta, final int position) {

        // Re-marks the selected row in MenuView each time it is bound.
        if (position == selected) {
            menuView.setSelectedMenu(itemView);
        }
        final int columnType = clipMeta.getColumnType();
        // Column types 38 and 7 get no click listener.
        if (columnType != 38 && columnType != 7) {
            // 栏目类型38和7不设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    application.getZhiyueModel().getAppCountsManager();
                    boolean isRemote = true;
                    // Types 4, 6, 5 and 1 leave the selection as is; any other type marks this row
                    // selected and stores its position.
                    if (columnType != 4 && columnType != 6 && columnType != 5 && columnType != 1) {
                        menuView.setSelectedMenu(itemView);
                        selected = position;
                    }
                    // Only types 3, 2 and the default branch close the menu before navigating, all
                    // with isRemote true; type 1 takes the default branch, so it opens its clip
                    // and closes the menu without changing the selection. Type 4 computes its flag
                    // instead.
                    switch (clipMeta.getColumnType()) {
                        case 3:
                            controller.closeMenu();
                            menuAction.gotoMyLike(clipMeta, isRemote);
                            break;
                        case 2:
                            controller.closeMenu();
                            menuAction.gotoUserFeed(clipMeta, isRemote);
                            break;

                        case 4:
                            menuAction.gotoContriblist(clipMeta,isRemoteContriblist());
                            break;
                        case 19:
                            menuAction.gotoSp(clipMeta.getItemId(), clipMeta.getName());
                            break;
                        case 6:
                            menuAction.gotoChatting(null);
                            break;
                        case 10:
                            menuAction.gotoTougao();
                            break;
//                分享应用
                        case 20:
                            menuAction.gotoShareApp(null);
                            break;
//                　搜索
                        case 5:
                            menuAction.gotoSearch();
                            break;
//                　发布订单
                        case 17:
                            menuAction.gotoPublishOrder();
                            break;
                        default:
                            controller.closeMenu();
                            menuAction.gotoClip(clipMeta, isRemote);
                            break;
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }

            });
        }


    }

    /**
     * True only when the user is not anonymous, counts exist for that user, and the UserOtherCount
     * built from them reports contribs above zero; otherwise the contrib list is opened with
     * false.
     */
    private boolean isRemoteContriblist() {
        boolean isRemote=false;
        //确保登录状态
        if(!application.getZhiyueModel().isUserAnonymous()){
            AppCounts appCounts=application.getZhiyueModel().getAppCountsManager().getAppCounts(application.getZhiyueModel().getUserId());
            if(appCounts!=null){
                UserOtherCount userOtherCount = new UserOtherCount(appCounts.getMpNewCount(),appCounts.getContribNewCount());
                if(userOtherCount.getContribs()>0){
                    isRemote=true;
                }
            }
        }
        return isRemote;
    }

}
