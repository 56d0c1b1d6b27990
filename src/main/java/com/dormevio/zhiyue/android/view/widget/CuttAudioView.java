/*
 * Inflates its layout into itself from every constructor. It keeps references to the voice row,
 * duration label, play, pause and continue icons and the progress bar, which a controller toggles
 * to show playback state.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * 评论和内容中的语音播放布局
 *
 */
public class CuttAudioView extends LinearLayout {

    public View root;
    RelativeLayout layVoice;
    TextView audioSecond;
    ImageView pauseButton;
    ImageView playButton;
    ImageView continueButton;
    ProgressBar progressBar;

    public CuttAudioView(Context context) {
        super(context);
        initView(context);
    }

    public CuttAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CuttAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(final Context context) {
        // Because this is passed as the root, the layout is attached to this view and the call
        // returns this view, so root is the CuttAudioView itself.
        root = View.inflate(context, R.layout.layout_cutt_audio_view, this);

        layVoice = (RelativeLayout) root.findViewById(R.id.lay_voice_play);
        audioSecond = (TextView) root.findViewById(R.id.comment_length);
        playButton = (ImageView) root.findViewById(R.id.btn_play);
        pauseButton = (ImageView) root.findViewById(R.id.btn_pause);
        continueButton = (ImageView) root.findViewById(R.id.btn_continue);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    }

}
