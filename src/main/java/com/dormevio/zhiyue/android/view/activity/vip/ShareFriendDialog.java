/*
 * Shows one share text, built from name, code and link, in a dialog with three buttons. Copy puts
 * the text on the clipboard and shows a notice. Send hands it to a system chooser for any app that
 * accepts plain text, and cancel only closes the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Shares a share code to a friend: the text (name, code, link) is copied or sent with any app.
 */
public class ShareFriendDialog {

	private final Context context;

	public ShareFriendDialog(Context context) {
		this.context = context;
	}

	public void show(final ZhiyueApplication application, String shareCode, String shareName, String shareUrl) {
		// The positional arguments fix the order: for example, name A, code 123 and url u give "A
		// 分享码：123 u".
		final String text = String.format("%1$s 分享码：%2$s %3$s", shareName, shareCode, shareUrl);
		new AlertDialog.Builder(context).setTitle("分享给好友").setMessage(text)
				.setPositiveButton("复制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The clipboard service comes from the application object that was passed
						// in, not from the dialog's context.
						ClipboardManager clipboard = (ClipboardManager) application
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
						Notice.notice(context, "已复制");
					}
				})
				.setNeutralButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, text);
						Intent chooser = Intent.createChooser(intent, "分享给好友");
						// FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not
						// an activity, which Android requires for startActivity from such a
						// context.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(chooser);
					}
				})
				.setNegativeButton(R.string.btn_cancel, null).show();
	}
}
