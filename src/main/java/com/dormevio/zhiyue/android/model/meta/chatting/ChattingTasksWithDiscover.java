package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

/**
 * The chatting list page: the discover entries shown above the conversations.
 */
public class ChattingTasksWithDiscover implements Serializable {

	private List<DiscoverType> discover;

	public List<DiscoverType> getDiscover() {
		return discover;
	}

	public boolean hasDiscover() {
		return discover != null && !discover.isEmpty();
	}
}
