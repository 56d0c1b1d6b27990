/*
 * Wraps a row that holds an audio player and an optional text reply, caching its child views in a
 * ViewHolder kept as the view's tag so that wrapping the same view again skips the lookups.
 * Callers build it from the row, then set the audio length and reply text through it, or reach the
 * holder with getView.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.AudioView;

public class CommentAudioView {

	public class ViewHolder extends AudioView {
		TextView comment_text_voice_reply;
	}

	ViewHolder viewHolder;

	public CommentAudioView(View view) {
		Object object = view.getTag();
		if (object == null) {
			viewHolder = new ViewHolder();
			// The playback root is the audio_root child, not the row passed in.
			viewHolder.root = view.findViewById(R.id.audio_root);

			viewHolder.comment_text_voice_reply = (TextView) view
					.findViewById(R.id.comment_text_voice_reply);

			viewHolder.playButton = (ImageView) view.findViewById(R.id.btn_play);
			viewHolder.pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.progressBar);
			viewHolder.continueButton = (ImageView) view
					.findViewById(R.id.btn_continue);

			viewHolder.audioSecond = (TextView) view
					.findViewById(R.id.comment_length);

			viewHolder.initDefaultAnimation(view.getContext());

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) object;
		}
	}

	public ViewHolder getView() {
		return viewHolder;
	}

	public void setAudioLength(long length) {
		viewHolder.setAudioLength(length);
	}

	public void setTextVoiceReply(String text) {
		setTextVoiceReply(text, -1);
	}

	/**
	 * Blank text hides the reply view. A negative line limit, which the one-argument form passes,
	 * leaves the current max-lines setting unchanged.
	 */
	public void setTextVoiceReply(String text, int limitedTextLine) {
		if (StringUtils.isNotBlank(text)) {
			viewHolder.comment_text_voice_reply.setVisibility(View.VISIBLE);
			viewHolder.comment_text_voice_reply.setText(text);
			if (limitedTextLine >= 0) {
				ViewUtils.setTextViewMaxLines(viewHolder.comment_text_voice_reply,
						limitedTextLine);
			}
		} else {
			viewHolder.comment_text_voice_reply.setVisibility(View.GONE);
		}
	}

}
