/*
 * Defines the integer badge ids for the badge package and converts other codes into them: getType
 * turns a column type into a badge id, getMsgCount reads an order count for an order badge from a
 * string map, and order2BadgeType turns an order status code back into its badge id. getMsgCount
 * and order2BadgeType share one table of pairs, so code 201 and key "201" both belong to
 * BADGE_TYPE_VIP_CENTER_ING, and a pair changed in one method must be changed in the other.
 * BadgeTypeTree links these ids into parent chains, and BADGE_TYPE_NULL is the "no badge" result
 * in both classes.
 */
package com.dormevio.zhiyue.android.view.badge;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Holds only static constants and static helpers, with no state of its own.
 */
public class BadgeType {
    /**
     * Values are not in declaration order (17 is declared before 16, and 33 after 39), but every
     * constant from 0 to 40 is distinct. BadgeTypeTree uses them as HashMap keys and values, so
     * two constants with the same number would merge their tree entries.
     */
    public final static int BADGE_TYPE_MENU_HOME = 0;
    public final static int BADGE_TYPE_USER_CENTER_MESSAGE = 1;
    public final static int BADGE_TYPE_USER_CENTER_COMMENT = 2;//用户中心-评论删除后个人中心文字
    public final static int BADGE_TYPE_USER_CENTER = 3;
    public final static int BADGE_TYPE_USER_CENTER_MSG = 4;//用户中心-消息
    public final static int BADGE_TYPE_CHAT = 5;
    public final static int BADGE_TYPE_CHAT_TASK_LIST_ITEM = 6;
    public final static int BADGE_TYPE_CHAT_RONG_IM = 7;
    public final static int BADGE_TYPE_CONTRIB = 8;
    public final static int BADGE_TYPE_CONTRIB_LABLE = 9;
    public final static int BADGE_TYPE_DRAFT = 10;
    public final static int BADGE_TYPE_PRIVATED_CLIP_ITEM = 11;
    public final static int BADGE_TYPE_CLIP_ITEM = 12;
    public final static int BADGE_TYPE_ARTICLE = 13;
    public final static int BADGE_TYPE_FIXNAV_MORE = 14;
    public final static int BADGE_TYPE_GROUP_MORE = 15;
    public final static int BADGE_TYPE_GROUP_MORE_ITEM = 17;
    public final static int BADGE_TYPE_SELECT_MORE = 16;
    public final static int BADGE_TYPE_SELECT_MORE_ITEM = 18;
    public final static int BADGE_TYPE_USER_CENTER_SHOPS = 19;//用户中心-周边最爱商家
    public final static int BADGE_TYPE_USER_CENTER_ORDERS = 20;//用户中心-订单管理

    public final static int BADGE_TYPE_VIP_CENTER_ING = 21;//vip中心-全部项目-进行中
    public final static int BADGE_TYPE_VIP_CENTER_APPRIASE = 22;//vip中心-全部项目-待评价
    public final static int BADGE_TYPE_VIP_CENTER_REFUND = 23;//vip中心-全部项目-退款
    public final static int BADGE_TYPE_VIP_CENTER_CLOSE = 24;//vip中心-全部项目-已关闭

    public final static int BADGE_TYPE_VIP_CENTER_RECEIVER_UNDO = 25;//vip中心-我要领取-待确定
    public final static int BADGE_TYPE_VIP_CENTER_RECEIVER_SURE = 26;//vip中心-我要领取-已确定
    public final static int BADGE_TYPE_VIP_CENTER_RECEIVER_FINISH = 27;//vip中心-我要领取-已完成
    public final static int BADGE_TYPE_VIP_CENTER_RECEIVER_CLOSE = 28;//vip中心-我要领取-取消
    public final static int BADGE_TYPE_VIP_CENTER_RECEIVER_REFUND = 29;//vip中心-我要领取-退款

    public final static int BADGE_TYPE_VIP_CENTER_GRABS = 30;//vip中心-回抢
    public final static int BADGE_TYPE_VIP_CENTER_SERVICES = 31;//vip中心-服务
    public final static int BADGE_TYPE_VIP_CENTER_MORE = 32;

    public final static int BADGE_TYPE_LAUCHER = 34;//引导首页进入下载页
    public final static int BADGE_TYPE_VIEW_ME_COUNT = 35;//查看我的
    public final static int BADGE_TYPE_VIEW_ME_LAST = 36;//最近查看我的人
    public final static int BADGE_TYPE_VIEW_ME_ICO = 37;//查看我的 间断
    public final static int BADGE_TYPE_CLIP_NEW = 38;//剪切板最新推荐
    public final static int BADGE_TYPE_NEW_FRIENDS = 39;//新的朋友
    public final static int BADGE_TYPE_NOTIFICATION = 33;//桌面通知
    /**
     * The highest id, and the sentinel that getType and BadgeTypeTree.getParent return when
     * nothing matches, so a new type needs a value other than 40.
     */
    public final static int BADGE_TYPE_NULL = 40;

    /**
     * 所有类型代表的意思不能有变化，就是同意bid代表的东西不能有变化
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    // 栏目类型转换为角标类型，未知类型（包括38）返回 BADGE_TYPE_NULL
    public static
    @Type
    int getType(int clipType) {
        // Several column types collapse onto one badge: 0, 2, 21, 23, 25 and 37 all give
        // BADGE_TYPE_CLIP_ITEM (12), while 11 gives 11 and 12 gives BADGE_TYPE_ARTICLE (13), so
        // the result cannot be mapped back to its input.
        switch (clipType) {
            case 0:
            case 2:
                return BADGE_TYPE_CLIP_ITEM;
            case 4:
                return BADGE_TYPE_CONTRIB;
            case 6:
                return BADGE_TYPE_CHAT;
            case 11:
                return BADGE_TYPE_PRIVATED_CLIP_ITEM;
            case 12:
                return BADGE_TYPE_ARTICLE;
            case 14:
                return BADGE_TYPE_USER_CENTER;
            case 21:
            case 23:
            case 25:
            case 37:
                return BADGE_TYPE_CLIP_ITEM;

            default:
                return BADGE_TYPE_NULL;
        }
    }

    //根据不同类型获取定单数
    public static int getMsgCount(int badgeType, Map<String, String> userAppCountOrders) {
        // Starts at 0, so a badge type with no order key, such as BADGE_TYPE_CHAT, returns 0
        // without reading the map; the map is used only inside a matching branch.
        int count = 0;
        if (badgeType == BADGE_TYPE_USER_CENTER_ORDERS) {//订单管理
            // Each branch reads, as a string key, the status code that order2BadgeType maps back
            // to the same badge. A value StringUtils.isBlank reports as blank counts as 0;
            // otherwise Integer.valueOf parses it and throws NumberFormatException on text that is
            // not a decimal integer, so "3" gives 3 but "3.0" throws.
            String userOrderCount = userAppCountOrders.get("-99");
            if (StringUtils.isBlank(userOrderCount)) {
                count = 0;
            } else {
                count = Integer.valueOf(userOrderCount);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_APPRIASE) {//用户中心待评价
            String userProApprisal = userAppCountOrders.get("204");
            if (StringUtils.isBlank(userProApprisal)) {
                count = 0;
            } else {
                count = Integer.valueOf(userProApprisal);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_CLOSE) {//用户中心已关闭
            String userProClose = userAppCountOrders.get("203");
            if (StringUtils.isBlank(userProClose)) {
                count = 0;
            } else {
                count = Integer.valueOf(userProClose);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_ING) {//用户中心进行中
            String userOrderBuy = userAppCountOrders.get("201");
            if (StringUtils.isBlank(userOrderBuy)) {
                count = 0;
            } else {
                count = Integer.valueOf(userOrderBuy);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_REFUND) {//用户中心退款
            String userOrderRefund = userAppCountOrders.get("202");
            if (StringUtils.isBlank(userOrderRefund)) {
                count = 0;
            } else {
                count = Integer.valueOf(userOrderRefund);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_RECEIVER_UNDO) {//用户中心待确定
            // Receiver badges read the 10x keys and the others read 20x keys: 25 reads "101", 26
            // reads "102", 27 reads "103", 28 reads "104" and 29 reads "105".
            String proUndoOrder = userAppCountOrders.get("101");
            if (StringUtils.isBlank(proUndoOrder)) {
                count = 0;
            } else {
                count = Integer.valueOf(proUndoOrder);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_RECEIVER_REFUND) {//用户中心退款
            String proRefundOrder = userAppCountOrders.get("105");
            if (StringUtils.isBlank(proRefundOrder)) {
                count = 0;
            } else {
                count = Integer.valueOf(proRefundOrder);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_RECEIVER_CLOSE) {//用户中心已关闭
            String proCloseOrder = userAppCountOrders.get("104");
            if (StringUtils.isBlank(proCloseOrder)) {
                count = 0;
            } else {
                count = Integer.valueOf(proCloseOrder);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_RECEIVER_FINISH) {//用户中心已完成
            String proFinishOrder = userAppCountOrders.get("103");
            if (StringUtils.isBlank(proFinishOrder)) {
                count = 0;
            } else {
                count = Integer.valueOf(proFinishOrder);
            }
        } else if (badgeType == BADGE_TYPE_VIP_CENTER_RECEIVER_SURE) {//用户中心已确认
            String proSureOrder = userAppCountOrders.get("102");
            if (StringUtils.isBlank(proSureOrder)) {
                count = 0;
            } else {
                count = Integer.valueOf(proSureOrder);
            }
        }
        return count;
    }

    public static int order2BadgeType(int order) {
        // Defaults to BADGE_TYPE_VIP_CENTER_ING, so an unmatched code such as 999 gives the same
        // answer as 201, and a caller cannot tell an unknown code from an in-progress one.
        int badgeType = BADGE_TYPE_VIP_CENTER_ING;
        if (order == 201) {//用户中心进行中
            badgeType = BADGE_TYPE_VIP_CENTER_ING;
        } else if (order == 202) {//用户中心退款
            badgeType = BADGE_TYPE_VIP_CENTER_REFUND;
        } else if (order == 203) {//用户中心已关闭
            badgeType = BADGE_TYPE_VIP_CENTER_CLOSE;
        } else if (order == 204) {//用户中心待评价
            badgeType = BADGE_TYPE_VIP_CENTER_APPRIASE;
        } else if (order == 101) {//商家待确定
            badgeType = BADGE_TYPE_VIP_CENTER_RECEIVER_UNDO;
        } else if (order == 105) {//商家退款
            badgeType = BADGE_TYPE_VIP_CENTER_RECEIVER_REFUND;
        } else if (order == 104) {//商家已关闭
            badgeType = BADGE_TYPE_VIP_CENTER_RECEIVER_CLOSE;
        } else if (order == 103) {//商家 已完成
            badgeType = BADGE_TYPE_VIP_CENTER_RECEIVER_FINISH;
        } else if (order == 102) {//商家 已确认
            badgeType = BADGE_TYPE_VIP_CENTER_RECEIVER_SURE;
        } else if (order == -99) {//用户中心订单管理
            badgeType = BADGE_TYPE_USER_CENTER_ORDERS;
        }
        return badgeType;
    }
}
