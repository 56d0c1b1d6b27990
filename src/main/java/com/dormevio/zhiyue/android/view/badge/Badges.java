/*
 * Keeps badges in a HashMap that maps each Badge to itself, so every lookup depends on Badge's
 * equals and hashCode: get and getList build a probe Badge and return the stored entry equal to
 * it.
 */
package com.dormevio.zhiyue.android.view.badge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Badges {

    HashMap<Badge, Badge> badges = new HashMap<Badge, Badge>();

    public void add(Badge badge) {
        // If an equal badge is already stored, HashMap keeps the old key but replaces the value,
        // so get returns the new badge while keySet still holds the earlier instance.
        badges.put(badge, badge);
    }

    public boolean contain(Badge badge) {
        return badges.get(badge) != null;
    }

    public Badge get(int bid, String cid) {
        Badge badge = new Badge(null, bid, cid);
        return badges.get(badge);
    }

    private Badge get(int bid, String cid, int positionType) {
        Badge badge = new Badge(null, bid, cid, positionType);
        return badges.get(badge);
    }

    public List<Badge> getList(int bid, String cid) {
        List<Badge> list = new ArrayList<Badge>();

        // 所有角标位置类型
        int[] positionTypes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        for (int i = 0; i < positionTypes.length; i++) {
            Badge badge = get(bid, cid, positionTypes[i]);
            if (badge != null)
                list.add(badge);
        }

        return list;
    }

    public Badge remove(Badge badge) {
        return badges.remove(badge);
    }

    public void clear() {
        badges.clear();
    }

    public Set<Badge> keySet() {
        return badges.keySet();
    }

}
