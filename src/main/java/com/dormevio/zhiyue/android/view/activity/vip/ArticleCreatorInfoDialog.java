/*
 * Shows a dialog with an article creator's name, phone number and address, plus a call button and
 * a private-message button. The SafeDialog is created once in the constructor; each show call
 * inflates a fresh content view, fills it and displays it. Blank values hide their text views, and
 * a blank number also disables the call button. The message button opens a private chat with the
 * creator of curAtom's article and reports the click through UserClickCommiter.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ArticleCreatorInfoDialog {

	final Activity activity;
	final SafeDialog dialog;

	public ArticleCreatorInfoDialog(Activity activity) {
		this.activity = activity;
		this.dialog = new SafeDialog(activity, R.style.signin_dialog);
	}

	public void show(final CardMetaAtom curAtom, String _name, final String number,
			String _addr, String tip) {
		// The window is set to full width and content height, so the dialog spans the screen
		// horizontally.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		View root = View.inflate(activity,
				R.layout.dialog_article_creator_info, null);
		 TextView tvName = (TextView) root
				.findViewById(R.id.name_article_creator);
		 TextView tvTel = (TextView) root.findViewById(R.id.tel_article_creator);
		 TextView tvAddr = (TextView) root
				.findViewById(R.id.addr_article_creator);
		 Button btnCall = (Button) root.findViewById(R.id.btn_call_creator);
		 Button btnMessage = (Button) root.findViewById(R.id.btn_message_creator);

		if (StringUtils.isNotBlank(_name)) {
			tvName.setText(_name);
		} else {
			// A missing name is made INVISIBLE and keeps its space, while a missing address is
			// made GONE and collapses.
			tvName.setVisibility(View.INVISIBLE);
		}

		if (StringUtils.isNotBlank(number)) {
			tvTel.setText(number);
		} else {
			tvTel.setVisibility(View.INVISIBLE);
			btnCall.setEnabled(false);
		}

		// The address is also hidden when it holds the literal text "null".
		if (StringUtils.isNotBlank(_addr)
				&& !StringUtils.equals(_addr, "null")) {
			tvAddr.setText(_addr);
		} else {
			tvAddr.setVisibility(View.GONE);
		}

		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A blank number shows a notice instead of dialing; otherwise the number is dialed
				// through a "tel:" URI.
				if (StringUtils.isBlank(number)) {
					Notice.notice(activity, "电话为空");
				} else {
					ViewUtils.callTelephone(activity, "tel:" + number);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		btnMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Without an article and its creator there is no one to chat with. The trace is
				// closed before the early return so each enter call has a matching exit.
				if (curAtom == null || curAtom.getArticle() == null
						|| curAtom.getArticle().getCreator() == null) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				// clipId falls back to "0" when the atom has no clip or clip meta; otherwise the
				// meta's string form is sent.
				String clipId = "0";
				String creatorId = curAtom.getArticle().getCreator()
						.getUserId();
				if (curAtom.getClip() != null
						&& curAtom.getClip().getMeta() != null) {
					clipId = String.valueOf(curAtom.getClip().getMeta());
				}
				ChattingActivityFactory.startPrivateChatting(activity,
						creatorId, curAtom.getArticle().getCreator()
								.getName(), curAtom.getArticle()
								.getItemId(), clipId);
				UserClickCommiter aCommiter = new UserClickCommiter(
						ZhiyueApplication.getApplication());
				aCommiter.commitPrivateMessage(curAtom.getArticle().getCreater(),
						null);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		dialog.setContentView(root);
		// Tapping outside the dialog dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
