package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * What an article page's script may call as window.video_play: play a video of the article in
 * the system player.
 */
public class HostJsScope {

	public static void play(WebView webView, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		webView.getContext().startActivity(intent);
	}
}
