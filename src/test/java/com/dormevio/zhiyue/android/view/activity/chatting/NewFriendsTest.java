/*
 * Exercises the new-friends screen reached from the chat list's tip, with the device's contacts
 * served by a fake provider and the app signed in as Max. One test seeds an earlier import so that
 * Ann and Bea already show as new friends. It then slides Ann's row left to reveal 删除 and checks
 * that the server keeps only Bea. The other test imports the contacts, follows Ann, who is
 * registered, and invites Cat, who is not, then checks the server's follow count and the sms
 * intent. Two static helpers find a row by its shown name and send the slide gesture.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * New friends among the phone's contacts, from the chat list's tip: a contact who uses the
 * app is followed, one who does not is invited by sms; a new friend is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest extends AgainstStandIn {

	/**
	 * The signed-in phone, a registered contact and a contact with no account.
	 */
	static final String NUMBER = "13800000048", ANN = "13800000148", CAT = "13900000777";

	/** The phone's contacts: Ann Lee and Cat. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The contacts table yields two people with ids 1 and 2; any other uri is answered as
			// the phone-number lookup.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				people.addRow(new Object[] { "1", "Ann Lee" });
				people.addRow(new Object[] { "2", "Cat" });
				return people;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// The number lookup keys on the first selection argument: contact id 1 gets Ann's
			// number and any other id gets Cat's, so args must hold the contact id first.
			phones.addRow(new Object[] { "1".equals(args[0]) ? ANN : CAT });
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	String annId;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// Registers the provider under the contacts authority, so the app's contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String ann = phone.signIn(ANN);
		phone.call("userUpdate", ann, "name", "Ann", "gender", "2");
		annId = phone.call("userMe", ann).path("userId").asText();
		// Ann and Max get names and genders on the server before the app's model logs in as Max
		// through the sms-code steps below.
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Max", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		// Logs the model in with the code the server issued for the sms just requested.
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	/** 删除 shows once a finger slides a new friend's row left; the friend removed stays out of the list, the other stays. */
	@Test
	public void removesANewFriend() throws Exception {
		Member.register(phone, "13800000248", "Bea");
		// the contacts this phone sent at an earlier import
		String max = phone.signIn(NUMBER);
		// Action 1 submits Ann Lee and Bea, both registered, as Max's contacts, so both are new
		// friends before the screen opens.
		phone.call("getPhoneFriends", max, "localContactMeta", "{\"contact\":[{\"name\":\"Ann Lee\",\"phoneNumbers\":[\"" + ANN
				+ "\"]},{\"name\":\"Bea\",\"phoneNumbers\":[\"13800000248\"]}]}", "action", "1");
		ChattingListTest.openChatList(host);
		host.tap("导入通讯录查看更多好友");
		host.runUntil(NewFriendsActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann") && host.texts().contains("Bea"), 10));

		View ann = row(host.top().getWindow().getDecorView(), "Ann"), delete = ann.findViewById(R.id.tv_sv_delete);
		// The delete button sits outside the visible area until the row slides, so it has no
		// visible rect yet.
		assertFalse(delete.getGlobalVisibleRect(new Rect()));
		slideLeft(ann);
		host.run(1);
		assertTrue(delete.getGlobalVisibleRect(new Rect()));
		// The tap is aimed at the revealed button's place on the row's root view.
		Host.touch(ann.getRootView(), delete);
		assertTrue(host.texts(), host.runUntil(() -> !host.texts().contains("Ann"), 10));
		assertTrue(host.texts(), host.texts().contains("Bea"));
		JsonNode friends = phone.call("getNewFriends", max).path("users").path(0).path("items");
		// Only Bea is left in the first group of new friends.
		assertEquals(1, friends.size());
		assertEquals("Bea", friends.path(0).path("head").asText());
	}

	@Test
	public void followsAContactWhoIsAUserAndInvitesOneWhoIsNot() throws Exception {
		Activity list = ChattingListTest.openChatList(host);
		host.run(1);
		host.tap("导入通讯录查看更多好友");
		Activity friends = host.runUntil(NewFriendsActivity.class, 10);
		host.run(1);
		host.tap("导入手机通讯录，看看谁在用");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Cat"), 10));
		assertTrue(host.texts(), host.texts().contains("Ann"));
		// a contact's row does not slide to a 删除
		View cat = row(friends.getWindow().getDecorView(), "Cat");
		// Cat's row comes from the fresh import, and sliding it must not reveal a delete button.
		slideLeft(cat);
		host.run(1);
		assertFalse(cat.findViewById(R.id.tv_sv_delete).getGlobalVisibleRect(new Rect()));

		host.tap("+ 关注");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("√已关注"), 10));
		// Ann's follower count on the server becomes one.
		assertEquals(1, phone.call("getUser", null, "id", annId).path("stat").path("followed").asInt());

		host.tap("邀请");
		// Inviting starts an sms composer activity, so the intent it started is inspected instead
		// of the server.
		Intent sms = shadowOf(ZhiyueApplication.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + CAT, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Max"));
		// with where to get the app
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("http://127.0.0.1:" + server.port() + "/download"));
	}

	/** The row (its slider) whose name shows the text. */
	static View row(View view, String name) {
		// Matches a new-friend item's slider container by its id and its local-name text; the
		// first match in depth-first order wins.
		if (view.getId() == R.id.sv_nfi && name.equals(((TextView) view.findViewById(R.id.tv_nfi_local_name)).getText().toString())) {
			return view;
		}
		// For a view that is not a group, the loop condition fails at once, so such a view is only
		// checked itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = row(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		// Null when no row with that name is in the tree.
		return null;
	}

	/** A finger's slide from the row's right edge to its left. */
	static void slideLeft(View row) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// Starts ten pixels inside the right edge, at the vertical middle, in window coordinates;
		// a 400-wide row at x 0 starts at 390.
		float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = row.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, each a tenth of (width − 20) further left; with width 400 the
			// last move is at 390 − 380 = 10.
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x - i * (row.getWidth() - 20) / 10f, y, 0));
		}
		// Lifts the finger 400 ms after the down, ten pixels from the left edge, where the last
		// move ended.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, at[0] + 10, y, 0));
	}
}
