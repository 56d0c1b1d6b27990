/*
 * Builds a child-to-parent map of badge ids for one navigation layout, so callers can walk from a
 * badge up to the badges that contain it. The constructor fills parentsMap once through buildTree,
 * which picks one of three fixed layouts by navType. After that, callers only read the map through
 * getParent, stepping upward until BADGE_TYPE_NULL comes back. A nav type outside 0–2 leaves the
 * map empty, so no id then has a parent.
 */
package com.dormevio.zhiyue.android.view.badge;

import com.dormevio.zhiyue.android.AppParams;

import java.util.HashMap;

import static com.dormevio.zhiyue.android.view.badge.BadgeType.*;

public class BadgeTypeTree {

    /**
     * Maps a child badge id to its parent badge id. A child has at most one parent, because a
     * repeated put replaces the earlier entry. The map is filled only during construction.
     */
    HashMap<Integer, Integer> parentsMap;

    public BadgeTypeTree(@AppParams.NavType int navType, boolean mustFollowDistrict) {
        parentsMap = new HashMap<Integer, Integer>();
        buildTree(navType, mustFollowDistrict);
    }

    public int getParent(int childType) {
        // Looks the child up twice. A missing key, and any id that is a root in this layout such
        // as BADGE_TYPE_MENU_HOME, yields BADGE_TYPE_NULL (40).
        return parentsMap.get(childType) == null ? BADGE_TYPE_NULL : parentsMap.get(childType);
    }

    private void buildTree(@AppParams.NavType int navType, boolean mustFollowDistrict) {
        switch (navType) {
            case 0:
                buildMenuTree();
                break;
            case 1:
                buildCubeTree();
                break;
            case 2:
                buildFixTree(mustFollowDistrict);
                break;
            default:
                break;
        }

    }

    /**
     * In the menu layout, chains end at BADGE_TYPE_MENU_HOME: BADGE_TYPE_VIP_CENTER_ING (21) goes
     * to BADGE_TYPE_USER_CENTER (3), then BADGE_TYPE_MENU_HOME (0), then BADGE_TYPE_NULL.
     * BADGE_TYPE_USER_CENTER_MSG (4) rolls up through BADGE_TYPE_CHAT (5).
     */
    private void buildMenuTree() {
        parentsMap.put(BADGE_TYPE_VIP_CENTER_APPRIASE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_CLOSE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_ING, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_REFUND, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_CLOSE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_FINISH, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_REFUND, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_SURE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_UNDO, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_USER_CENTER, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_CHAT_TASK_LIST_ITEM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CHAT_RONG_IM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_USER_CENTER_MSG, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CHAT, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_CLIP_ITEM, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_PRIVATED_CLIP_ITEM, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_CONTRIB_LABLE, BADGE_TYPE_CONTRIB);
        parentsMap.put(BADGE_TYPE_CONTRIB, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_DRAFT, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_NOTIFICATION, BADGE_TYPE_LAUCHER);
    }

    /**
     * Has the same links as the menu layout, minus every link into BADGE_TYPE_MENU_HOME, so chains
     * stop one level lower; getParent(BADGE_TYPE_USER_CENTER) and getParent(BADGE_TYPE_DRAFT) both
     * return BADGE_TYPE_NULL here.
     */
    private void buildCubeTree() {
        parentsMap.put(BADGE_TYPE_VIP_CENTER_APPRIASE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_CLOSE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_ING, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_REFUND, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_CLOSE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_FINISH, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_REFUND, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_SURE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_RECEIVER_UNDO, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_CHAT_TASK_LIST_ITEM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CHAT_RONG_IM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_USER_CENTER_MSG, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CONTRIB_LABLE, BADGE_TYPE_CONTRIB);
        parentsMap.put(BADGE_TYPE_NOTIFICATION, BADGE_TYPE_LAUCHER);
    }

    /**
     * The VIP center statuses 21–29 get no links here, so they have no parent. Order management
     * and the grabs, services and more entries hang under BADGE_TYPE_USER_CENTER, which has no
     * parent itself. BADGE_TYPE_DRAFT and BADGE_TYPE_PRIVATED_CLIP_ITEM go under
     * BADGE_TYPE_FIXNAV_MORE instead of home. BADGE_TYPE_CLIP_NEW (38) to BADGE_TYPE_CLIP_ITEM to
     * BADGE_TYPE_MENU_HOME is the only three-level chain.
     */
    private void buildFixTree(boolean mustFollowDistrict) {
        parentsMap.put(BADGE_TYPE_CLIP_NEW, BADGE_TYPE_CLIP_ITEM);
        parentsMap.put(BADGE_TYPE_USER_CENTER_ORDERS, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_GRABS, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_SERVICES, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_VIP_CENTER_MORE, BADGE_TYPE_USER_CENTER);
        parentsMap.put(BADGE_TYPE_CHAT_TASK_LIST_ITEM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CHAT_RONG_IM, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_USER_CENTER_MSG, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_VIEW_ME_LAST, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_NEW_FRIENDS, BADGE_TYPE_CHAT);
        parentsMap.put(BADGE_TYPE_CONTRIB_LABLE, BADGE_TYPE_CONTRIB);
        parentsMap.put(BADGE_TYPE_DRAFT, BADGE_TYPE_FIXNAV_MORE);
        parentsMap.put(BADGE_TYPE_PRIVATED_CLIP_ITEM, BADGE_TYPE_FIXNAV_MORE);
        parentsMap.put(BADGE_TYPE_CLIP_ITEM, BADGE_TYPE_MENU_HOME);
        parentsMap.put(BADGE_TYPE_GROUP_MORE_ITEM, BADGE_TYPE_GROUP_MORE);
        parentsMap.put(BADGE_TYPE_SELECT_MORE_ITEM, BADGE_TYPE_SELECT_MORE);
        parentsMap.put(BADGE_TYPE_NOTIFICATION, BADGE_TYPE_LAUCHER);
    }


}
