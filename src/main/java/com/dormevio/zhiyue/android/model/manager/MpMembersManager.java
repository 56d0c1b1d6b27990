/*
 * Loads a page of a chat group's members and keeps the latest page per group id for getMembers to
 * return.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The members of each chat group, the last page loaded of each.
 */
public class MpMembersManager {

	private final Map<String, DiscoverUsers> members = new HashMap<String, DiscoverUsers>();

	public DiscoverUsers loadMembers(String groupId, String offset, String size) throws HttpException, DataParserException {
		DiscoverUsers page = ZhiyueApi.getInstance().getMpMembers(groupId, offset, size);
		synchronized (this) {
			// The request runs outside the lock. The put replaces any earlier page for the group,
			// a null answer included, so getMembers then returns null.
			members.put(groupId, page);
		}
		return page;
	}

	public synchronized DiscoverUsers getMembers(String groupId) {
		return members.get(groupId);
	}
}
