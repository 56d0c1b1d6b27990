/*
 * Signs a user in through the app model and opens the auto-saving contribution form for column
 * 2001, the way the main screen's post button does, through PublishActivityFactory with a new
 * draft. The tests check four things. The real button opens the form for that clip. Leaving with
 * the dialog's first choice writes the title and content to the local post table, and reopening
 * the form offers them back. Posting leads to the preview, which uploads the article and then
 * shows it. A pasted article link fills in that article's title.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivityTest;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's post button, there from the start, opens the form for its column; writing an
 * article for a column, kept in the local draft table when the user leaves;
 * Posting it, which opens the preview that uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TougaoAutoSaveActivityTest extends AgainstStandIn {

	ZhiyueModel model;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		model = ZhiyueApplication.getApplication().getZhiyueModel();
		String token = phone.signIn("13900000028");
		// The server-side profile gets the name Bo, which the preview test later expects beside
		// the avatar.
		phone.call("userUpdate", token, "name", "Bo", "gender", "1");
		// The SMS request must come before phone.code, which reads the code issued for that
		// number.
		model.memberSendSms(0, "13900000028", "", "");
		model.memberCodeLogin("13900000028", phone.code("13900000028"), false, true);
		AppStatusManager.getInstance().setAppStatus(2);
	}

	/** Opens the form as the main screen's header "post" does for column 2001. */
	TougaoAutoSaveActivity openForm() throws Exception {
		// A new draft stamped with the current time.
		TougaoDraft draft = new TougaoDraft(System.currentTimeMillis(), "", 0, "", "20001", null);
		// A plain activity acts as the caller; the clip id "2001" is read back through getClipId
		// in the first test.
		PublishActivityFactory.startTougaoAutoSaveToClip(Robolectric.setupActivity(Activity.class), draft, "2001", "");
		return (TougaoAutoSaveActivity) host.runUntil(TougaoAutoSaveActivity.class, 10);
	}

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theMainScreensPostButtonShowsFromTheStartAndOpensTheForm() throws Exception {
		// The full startup path to the main screen, with a longer wait than the other steps.
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		View post = host.runUntilShown(R.id.btn_header_post, 10);
		assertTrue(post.isShown());
		post.performClick();
		Activity form = host.runUntil(TougaoAutoSaveActivity.class, 10);
		assertTrue(form instanceof TougaoAutoSaveActivity);
		// getClipId reads the clip from the form's intent, so the header button is shown to pass
		// column 2001.
		assertEquals("2001", PublishActivityFactory.getClipId(form.getIntent()));
	}

	@Test
	public void leavingWithSaveKeepsTheDraftAndReopeningOffersItBack() throws Exception {
		TougaoAutoSaveActivity form = openForm();
		((EditText) form.findViewById(R.id.post_title)).setText("Lost keys");
		((EditText) form.findViewById(R.id.post_content)).setText("Blue keyring near the library");
		form.finish(); // the back key
		// Finishing a form that has content opens a choice dialog instead of closing at once; its
		// list is read from the latest dialog.
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dcl_items);
		assertEquals("保存草稿", choices.getAdapter().getItem(0).toString());
		// A null view is enough for the click; position 0 is the save choice checked above.
		choices.performItemClick(null, 0, 0);

		// The table is opened per user id, and rows are looked up by column id.
		DBPostInfoManager table = new DBPostInfoManager(form, model.getUserId());
		// Saving runs after the click, so the title is polled before the content is read once.
		assertTrue(host.runUntil(() -> "Lost keys".equals(table.getPostinfo("2001").title), 10));
		assertEquals("Blue keyring near the library", table.getPostinfo("2001").content);

		TougaoAutoSaveActivity again = openForm();
		// Reopening the same column finds the stored row and asks about editing it again; tapping
		// that choice fills both fields.
		assertTrue(host.runUntil(() -> dialogShows("重新编辑"), 10));
		host.tap("重新编辑");
		assertEquals("Lost keys", text(again, R.id.post_title));
		assertEquals("Blue keyring near the library", text(again, R.id.post_content));
	}

	/**
	 * True only when the latest dialog is showing and its window holds a view with the text; false
	 * while no dialog has been shown.
	 */
	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				&& Host.find(dialog.getWindow().getDecorView(), text) != null;
	}

	@Test
	public void postingOpensThePreviewWhichUploadsTheArticle() throws Exception {
		TougaoAutoSaveActivity form = openForm();
		((EditText) form.findViewById(R.id.post_title)).setText("Concert tonight");
		((EditText) form.findViewById(R.id.post_content)).setText("Open air, at the harbour, 8 pm");
		host.tap("发布");

		assertTrue(host.runUntil(TougaoPreviewActivity.class, 10) instanceof TougaoPreviewActivity);
		// the author beside the avatar, and neither follow nor a call on one's own post without a phone
		assertTrue(host.runUntil(() -> host.texts().contains("Bo"), 10));
		// The avatar's and the name's rectangles on screen must not overlap.
		assertFalse(android.graphics.Rect.intersects(ArticleForumActivityTest.onScreen(host.top().findViewById(R.id.creatorAvatar)),
				ArticleForumActivityTest.onScreen(host.top().findViewById(R.id.creatorName))));
		assertFalse(host.texts(), host.texts().contains("\u5173\u6ce8") || host.texts().contains("\u62e8\u6253\u7535\u8bdd"));
		// A server call can throw while polling; it counts as not yet posted, so the wait retries
		// instead of failing the test.
		assertTrue(host.runUntil(() -> {
			try {
				return phone.call("getUserPosts", null, "userId", model.getUserId()).toString().contains("Concert tonight");
			} catch (Exception e) {
				return false;
			}
		}, 10));
		// once uploaded, the preview becomes the article's screen, with its "more" menu
		assertTrue(host.runUntilShown(R.id.header_more, 10).isShown());
		assertTrue(host.runUntil(() -> host.texts().contains("Open air, at the harbour, 8 pm"), 10));
		DBPostInfo row = new DBPostInfoManager(form, model.getUserId()).getPostinfo("2001");
		// Either no row or a row without a title passes: after upload, no titled draft is left for
		// the column.
		assertTrue(row == null || row.title == null);
	}

	@Test
	public void aPastedLinkToAnArticleBecomesItsCardAndTitle() throws Exception {
		String token = phone.signIn("13800000029");
		// Another user posts the article; the extra field of the reply is its id, which builds the
		// link domain + "i/" + id.
		String id = phone.call("postArticle", token, "clipId", "2001", "title", "Harbour festival", "text", "Boats and music")
				.get("extra").asText();
		TougaoAutoSaveActivity form = openForm();
		// The link control must be shown and laid out with a height before a touch can land on it.
		assertTrue(host.runUntil(() -> form.findViewById(R.id.rl_lpeb_link).isShown() && form.findViewById(R.id.rl_lpeb_link).getHeight() > 0, 10));
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.rl_lpeb_link));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dcnsi_input)).setText(ZhiyueUrl.domain() + "i/" + id);
		// the dialog's buttons, once laid out
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcnsi_two_btn_right).getWidth() > 0, 10));
		// Confirming makes the form load the article behind the link.
		host.tap("确定");

		// The title arrives asynchronously from the linked article, hence the poll.
		assertTrue(host.runUntil(() -> "Harbour festival".equals(text(form, R.id.post_title)), 10));
		// The draft keeps the pasted URL exactly as its link.
		assertEquals(ZhiyueUrl.domain() + "i/" + id, form.draft.getItemLink().getLinkUrl());
	}
}
