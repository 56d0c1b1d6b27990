/*
 * Maps integer column types to navigation-bar entries for the district style. Each entry holds a
 * title string resource, a select/cancel drawable pair and a NavType. The table is built once in a
 * static initializer and is shared by every instance. getNavData looks a column type up in it,
 * remapping 38 to the square entry, and returns null for keys with no entry. The init and switch
 * hooks set the item view's line to GONE or INVISIBLE, hideColumnsNotSupport prunes type-7 clips
 * from a list in place, and supportedType answers from its own fixed case list.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavDataController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavItemView;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.SelectableRes;

import java.util.HashMap;
import java.util.Iterator;

public class NavDataDistrict implements NavDataController {

    /**
     * Static, so one table serves every instance; keys 21, 23, 0, 2 and 37 all reuse the street
     * title and icons and differ only in NavType, with 0 and 2 both giving MAIN.
     */
    static HashMap<Integer, NavData> navDatas = new HashMap<Integer, NavData>();
    /**
     * Filled in the static block, but getMoreNavData in this class does not return it.
     */
    static NavData moreNavData;

    static {
        navDatas.put(12, new NavData(R.string.nav_fix_article, new SelectableRes(R.drawable.nav_fix_article_select, R.drawable.nav_fix_article_cancel), NavType.ARTICLE));
        navDatas.put(4, new NavData(R.string.nav_fix_community_district,
                new SelectableRes(R.drawable.nav_fix_district_community_select, R.drawable.nav_fix_district_community_cancel), NavType.COMMUNITY));
        navDatas.put(14, new NavData(R.string.nav_fix_user_center,
                new SelectableRes(R.drawable.nav_fix_district_vip_select, R.drawable.nav_fix_district_vip_cancel), NavType.VIPCENTER));
        navDatas.put(6, new NavData(R.string.nav_fix_neighbor, new SelectableRes(R.drawable.nav_fix_district_chatting_select, R.drawable.nav_fix_district_chatting_cancel), NavType.CHATTING));
        navDatas.put(3, new NavData(R.string.nav_fix_mylike, new SelectableRes(R.drawable.nav_fix_district_like_select, R.drawable.nav_fix_district_like_cancel), NavType.MYLIKE));
        navDatas.put(11, new NavData(R.string.nav_fix_privated, new SelectableRes(R.drawable.nav_fix_district_privated_select, R.drawable.nav_fix_district_privated_cancel), NavType.PRIVATED));
        navDatas.put(1, new NavData(R.string.nav_fix_plugin, new SelectableRes(R.drawable.nav_fix_district_plugin_select, R.drawable.nav_fix_district_plugin_cancel), NavType.PLUGIN));
        navDatas.put(5, new NavData(R.string.nav_fix_search,
                new SelectableRes(R.drawable.nav_fix_district_search_select, R.drawable.nav_fix_district_search_cancel), NavType.SEACH));
        navDatas.put(10, new NavData(R.string.nav_fix_post,
                new SelectableRes(R.drawable.nav_fix_district_tougao_select, R.drawable.nav_fix_district_tougao_cancel), NavType.POST));
        navDatas.put(16, new NavData(R.string.nav_fix_qrscan,
                new SelectableRes(R.drawable.nav_fix_district_qrappscan_select, R.drawable.nav_fix_district_qrappscan_cancel), NavType.QRSCAN));
        navDatas.put(17, new NavData(R.string.nav_fix_new_shop, new SelectableRes(R.drawable.nav_fix_order_select, R.drawable.nav_fix_order_cancel), NavType.ORDER));

        navDatas.put(18,
                new NavData(R.string.title_square, new SelectableRes(R.drawable.nav_fix_district_square_select, R.drawable.nav_fix_district_square_cancel), NavType.SQUARE));
        navDatas.put(19,
                new NavData(R.string.spcat_title,
                        new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SP));
        // Same title and icons as key 19; only the NavType differs (SERVICEAROUND instead of SP).
        navDatas.put(27,
                new NavData(R.string.spcat_title,
                        new SelectableRes(R.drawable.nav_fix_sp_select, R.drawable.nav_fix_sp_cancel), NavType.SERVICEAROUND));
        navDatas.put(20,
                new NavData(R.string.nav_fix_share_app,
                        new SelectableRes(R.drawable.nav_fix_shareapp_select, R.drawable.nav_fix_shareapp_cancel), NavType.SHAREAPP));
        navDatas.put(21,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.STREET));
        navDatas.put(23,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.GROUP));
        navDatas.put(0,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        navDatas.put(2,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.MAIN));
        navDatas.put(37,
                new NavData(R.string.nav_fix_street, new SelectableRes(R.drawable.nav_fix_street_select, R.drawable.nav_fix_street_cancel), NavType.TOPIC));

        moreNavData = new NavData(R.string.nav_fix_more,
                new SelectableRes(R.drawable.nav_fix_district_more_select, R.drawable.nav_fix_district_more_cancel), NavType.MORE);
    }

    public NavDataDistrict() {

    }

    /**
     * Returns the static map itself rather than a copy, so a caller's put or remove changes the
     * table for every instance and for later getNavData lookups.
     */
    public HashMap<Integer, NavData> getNavDatas() {
        return navDatas;
    }

    @Override
    public NavData getMoreNavData() {
        // Returns null here, so callers get no More entry from this controller even though
        // moreNavData is built.
        return null;
    }

    @Override
    public void init(NavItemView view) {
        // GONE takes the line out of layout; once either switch hook runs, the line becomes
        // INVISIBLE, which still hides it but reserves its space.
        view.showLine(View.GONE);
    }

    @Override
    public void swithTo(NavItemView view) {
        // Both directions set the same INVISIBLE state, so switching to or from an item looks
        // identical on the line.
        view.showLine(View.INVISIBLE);
    }

    @Override
    public void swithFrom(NavItemView view) {
        view.showLine(View.INVISIBLE);
    }

    @Override
    public NavData getNavData(int columnType) {
        // column type 38 uses the square entry
        if (columnType == 38) {
            // Example: getNavData(38) looks up key 18 and returns the SQUARE entry; a key with no
            // entry, such as 7, yields null.
            columnType = 18;
        }
        NavData navData = navDatas.get(columnType);
        return navData;
    }

    public void hideColumnsNotSupport(ClipMetaList appClips) {
        // Removal goes through the iterator so clips can be dropped mid-loop; the caller's list is
        // changed in place, losing every clip of column type 7 while the rest keep their order.
        for (Iterator<ClipMeta> iterator = appClips.iterator(); iterator.hasNext(); ) {
            ClipMeta clipMeta = iterator.next();
            if (clipMeta.getColumnType() == 7) {
                iterator.remove();
            }
        }
    }

    /**
     * Answers from its own case list, not from navDatas: it accepts 13, 15 and 25, which have no
     * map entry, and returns false for 18, 20, 21, 27 and 37, which have one.
     */
    public static boolean supportedType(int columnType) {
        switch (columnType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 23:
            case 25:
                return true;
            // 38 falls through to default and yields false, while getNavData still resolves 38 to
            // key 18.
            case 38:
            default:
                return false;
        }
    }
}
