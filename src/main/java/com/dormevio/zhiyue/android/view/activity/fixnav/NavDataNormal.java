/*
 * Resolves integer column types to navigation-bar entries using the normal icon set. It does this
 * through a static table built once and shared by all instances, which getNavData reads after
 * remapping 38 to the article entry. Unlike the district variant, it has no keys 21 or 23 and
 * returns a filled-in More entry. After init hides the line, the switch hooks leave it untouched.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavDataController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavItemView;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.SelectableRes;

import java.util.HashMap;

public class NavDataNormal implements NavDataController {

    /**
     * Static and shared; keys 0 and 2 both give MAIN with the same resources, 18 uses the district
     * square icons, and 19 and 27 differ only in NavType.
     */
    static HashMap<Integer, NavData> navDatas = new HashMap<Integer, NavData>();
    static NavData moreNavData;

    static {
        navDatas.put(12, new NavData(R.string.nav_fix_article,
                new SelectableRes(R.drawable.nav_fix_article_select, R.drawable.nav_fix_article_cancel), NavType.ARTICLE));
        navDatas.put(4, new NavData(R.string.nav_fix_community,
                new SelectableRes(R.drawable.nav_fix_community_select, R.drawable.nav_fix_community_cancel), NavType.COMMUNITY));
        navDatas.put(14, new NavData(R.string.nav_fix_vip_profile, new SelectableRes(R.drawable.nav_fix_vip_select, R.drawable.nav_fix_vip_cancel), NavType.VIPCENTER));
        navDatas.put(6, new NavData(R.string.nav_fix_chatting, new SelectableRes(R.drawable.nav_fix_chatting_select, R.drawable.nav_fix_chatting_cancel), NavType.CHATTING));
        navDatas.put(3, new NavData(R.string.nav_fix_mylike, new SelectableRes(R.drawable.nav_fix_like_select, R.drawable.nav_fix_like_cancel), NavType.MYLIKE));
        navDatas.put(11, new NavData(R.string.nav_fix_privated, new SelectableRes(R.drawable.nav_fix_privated_select, R.drawable.nav_fix_privated_cancel), NavType.PRIVATED));
        navDatas.put(1, new NavData(R.string.nav_fix_plugin, new SelectableRes(R.drawable.nav_fix_plugin_select, R.drawable.nav_fix_plugin_cancel), NavType.PLUGIN));
        navDatas.put(5, new NavData(R.string.nav_fix_search,
                new SelectableRes(R.drawable.nav_fix_search_select, R.drawable.nav_fix_search_cancel), NavType.SEACH));
        navDatas.put(10, new NavData(R.string.nav_fix_post,
                new SelectableRes(R.drawable.nav_fix_tougao_select, R.drawable.nav_fix_tougao_cancel), NavType.POST));
        navDatas.put(16, new NavData(R.string.nav_fix_qrscan, new SelectableRes(R.drawable.nav_fix_qrappscan_select, R.drawable.nav_fix_qrappscan_cancel), NavType.QRSCAN));
        navDatas.put(17, new NavData(R.string.nav_fix_new_shop,
                new SelectableRes(R.drawable.nav_fix_order_select, R.drawable.nav_fix_order_cancel), NavType.ORDER));
        navDatas.put(18,
                new NavData(R.string.title_square, new SelectableRes(R.drawable.nav_fix_district_square_select, R.drawable.nav_fix_district_square_cancel), NavType.SQUARE));
        navDatas.put(19,
                new NavData(R.string.spcat_title, new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SP));
        navDatas.put(27,
                new NavData(R.string.spcat_title,
                        new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SERVICEAROUND));
        navDatas.put(20,
                new NavData(R.string.nav_fix_share_app,
                        new SelectableRes(R.drawable.nav_fix_shareapp_select, R.drawable.nav_fix_shareapp_cancel), NavType.SHAREAPP));
        navDatas.put(0,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        navDatas.put(2,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        navDatas.put(37,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.TOPIC));
        // Returned as is by getMoreNavData, so this controller does offer a More entry.
        moreNavData = new NavData(R.string.nav_fix_more, new SelectableRes(R.drawable.nav_fix_more_select, R.drawable.nav_fix_more_cancel), NavType.MORE);
    }

    public NavDataNormal() {

    }

    /**
     * Hands out the live static map rather than a copy, so changes a caller makes reach every
     * instance and later lookups.
     */
    public HashMap<Integer, NavData> getNavDatas() {
        return navDatas;
    }

    @Override
    public NavData getMoreNavData() {
        return moreNavData;
    }

    @Override
    public void init(NavItemView view) {
        // GONE takes the line out of layout, and since both switch hooks do nothing it stays that
        // way.
        view.showLine(View.GONE);
    }

    /**
     * Left empty: selecting an item does not change its line from what init set.
     */
    @Override
    public void swithTo(NavItemView view) {
    }

    /**
     * Also empty, so leaving an item keeps its line as init set it.
     */
    @Override
    public void swithFrom(NavItemView view) {
    }

    @Override
    public NavData getNavData(int columnType) {
        // column type 38 uses the article entry
        if (columnType == 38) {
            // Example: getNavData(38) looks up key 12 and returns the ARTICLE entry, whereas the
            // district controller sends 38 to the square entry; a key with no entry, like 21,
            // returns null.
            columnType = 12;
        }
        NavData navData = navDatas.get(columnType);
        return navData;
    }


}
