/*
 * Drives the topic search reached from the topic post form. Two posts first seed the topics
 * Regatta and Rain, and the form's 更多 opens the search. The search's answers to an empty keyword,
 * an unmatched keyword and a one-letter keyword are then checked. Finally a tapped result returns
 * to the form, which posts under that topic, and the server's dynamic count for the topic confirms
 * the post.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The topic post form's 更多 searches the topics; the one tapped becomes the post's topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SubjectSearchActivityTest extends AnnPostsBobReads {

	@Test
	public void findsTopicsAndHandsTheTappedOneToThePost() throws Exception {
		phone.call("postArticle", annToken, "clipId", "2037", "text", "#Regatta# starts at noon");
		phone.call("postArticle", annToken, "clipId", "2037", "text", "#Rain# all week");
		Host host = new Host(false);
		// as the topic column's post button does
		SubjectPostActivity.start(caller(), "2037", "20000", 7);
		host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("更多"), 30));
		host.tap("更多");
		host.runUntil(SubjectSearchActivity.class, 10);
		// The keyword field is taken as the first child of the plain_content container, so a view
		// added before it in that layout would break this lookup.
		EditText keyword = (EditText) ((ViewGroup) host.top().findViewById(R.id.plain_content)).getChildAt(0);

		host.tap("搜索");
		// An empty keyword is refused with a toast before any search result is shown.
		assertEquals("请输入话题", ShadowToast.getTextOfLatestToast());
		keyword.setText("Snow");
		host.tap("搜索");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("没有找到话题"), 10));
		keyword.setText("R");
		host.tap("搜索");
		// R matches both seeded topics; texts() joins the shown strings with " | ", so this checks
		// that Rain is listed before Regatta.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("#Rain# | #Regatta#"), 10));

		host.tap("#Regatta#");
		SubjectPostActivity form = (SubjectPostActivity) host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(host.texts(), host.texts().contains("#Regatta#"));
		((EditText) form.findViewById(R.id.post_content)).append("Who races?");
		host.tap("确定");
		assertTrue(host.runUntil(form::isFinishing, 10));
		// Two dynamics: the seeded Regatta post plus the one just sent from the form.
		assertEquals(2, phone.call("subjectDetail", null, "subject", "Regatta").path("subject").path("dynamicCount").asInt());
	}
}
