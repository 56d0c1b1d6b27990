package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.Kept;

/** The Baidu channel, bound at the app's start, hands its client id to the server. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMessageBroadcastReceiverTest extends AgainstStandIn {

	@Test
	public void theBindAtStartCommitsTheChannelAndUserAsOneClientId() {
		Host host = new Host(false);
		// Exactly one such report must arrive within 15 seconds; each turn keeps the main looper
		// going.
		assertTrue(host.runUntil(() -> baidu().size() == 1, 15));
		// The value must split on the separator into two parts, the first 36 characters long.
		String[] cid = baidu().get(0).get("value").split("@\\*\\*@");
		assertEquals(2, cid.length);
		assertEquals(36, cid[0].length());
	}

	List<Map<String, String>> baidu() {
		return Kept.reports(server, "commitToken").stream().filter(r -> "1".equals(r.get("confirm")))
				.collect(java.util.stream.Collectors.toList());
	}
}
