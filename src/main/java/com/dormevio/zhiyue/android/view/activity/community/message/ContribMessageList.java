/*
 * A plain ArrayList of contribution messages; make builds one from a list that may be null.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;

import java.util.ArrayList;
import java.util.List;

/**
 * The contribution messages a list shows, in the order loaded.
 */
public class ContribMessageList extends ArrayList<ContribMessageBvo> {

	public static ContribMessageList make(List<ContribMessageBvo> data) {
		ContribMessageList list = new ContribMessageList();
		// A null input gives an empty list, and null entries are dropped while the rest keep their
		// order.
		if (data != null) {
			for (ContribMessageBvo bvo : data) {
				if (bvo != null) {
					list.add(bvo);
				}
			}
		}
		return list;
	}
}
