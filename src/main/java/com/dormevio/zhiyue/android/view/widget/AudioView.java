/*
 * Drives one tappable audio row through four display states (idle, loading, playing, paused) and
 * starts, pauses or resumes playback on tap. registePlayEvent stores the audio source and the
 * shared player map in an AudioPlayMeta, then returns to idle, which attaches the play listener to
 * root. A play tap either plays a local file through ArticleAudioPlayerTask or first downloads by
 * id through ArticleAudioLoaderTask, whose callback then starts the same player task. Each state
 * change swaps root's click listener, so the next tap means play, pause or continue. The view
 * fields and animationDrawable must be assigned before registePlayEvent, because setAudioPlayStat
 * uses them without null checks.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AudioView {

    /**
     * Receives the click listener for the current state; the button views only change visibility.
     */
    public View root;
    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView continueButton;
    public ProgressBar progressBar;
    public TextView audioSecond;
    /**
     * Built by initAnimation and shown in pauseButton; it runs only in the playing state and is
     * stopped in every other state.
     */
    public AnimationDrawable animationDrawable;
    /**
     * Null until registePlayEvent; the idle, playing and paused states read their listeners from
     * it.
     */
    protected AudioPlayMeta playMeta;

    /**
     * Values for setAudioPlayStat; any other int hits the default branch and leaves the views
     * unchanged.
     */
    public static final int AUDIO_STAT_NULL = 0;
    public static final int AUDIO_STAT_LOADING = 1;
    public static final int AUDIO_STAT_PLAYING = 2;
    public static final int AUDIO_STAT_PAUSING = 3;

    /**
     * Each name is looked up as a drawable resource in the app's own package and added as a 300 ms
     * frame. Nothing happens when animPics or pauseButton is null, and animationDrawable then
     * stays unset.
     */
    public void initAnimation(Context context, List<String> animPics) {
        if (animPics != null) {
            if (pauseButton != null) {
                // An existing drawable is reused, so a second call appends its frames after the
                // first set instead of replacing them.
                if (animationDrawable == null) {
                    animationDrawable = new AnimationDrawable();
                }
                for (String pic : animPics) {
                    animationDrawable.addFrame(context.getResources().getDrawable(
                            context.getResources().getIdentifier(pic, "drawable",
                                    context.getPackageName())), 300);
                }
                // The frames loop until a state change calls stop.
                animationDrawable.setOneShot(false);
                pauseButton.setImageDrawable(animationDrawable);
            }
        }
    }

    public void initDefaultAnimation(Context context) {
        List<String> animPics = new ArrayList<String>(3);
        animPics.add("comment_voice_1");
        animPics.add("comment_voice_2");
        animPics.add("comment_voice_3");
        initAnimation(context, animPics);
    }

    /**
     * Shows the value with a trailing double quote as the seconds mark, so 12 is displayed as 12".
     */
    public void setAudioLength(long audioLength) {
        audioSecond.setText(audioLength + "\"");
    }

    /**
     * Going idle also re-arms the play listener and stops the animation.
     */
    public void resetState() {
        setAudioPlayStat(AUDIO_STAT_NULL);
    }

    /**
     * Each call replaces playMeta, so listeners, callbacks and playingAudioFile start fresh for
     * the new source. With onlyLocal set, a missing local file is never downloaded.
     */
    public void registePlayEvent(final Context context, final AudioPlayMap players, final String audioFile,
            final String audioId, final boolean onlyLocal) {
        playMeta = new AudioPlayMeta(context, players, audioFile, audioId, onlyLocal);
        resetState();
    }

    /**
     * While loading, root has no listener and the progress bar shows beside the still visible play
     * button. While playing, the play button is GONE and the pause button animates. While paused,
     * the continue button appears over the frozen pause frame.
     */
    protected void setAudioPlayStat(@AudioStat int audioStat) {
        switch (audioStat) {
            case AUDIO_STAT_NULL:
                root.setOnClickListener(playMeta.getPlayClickListener());
                playButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);

                pauseButton.setVisibility(View.INVISIBLE);
                animationDrawable.stop();
                break;
            case AUDIO_STAT_LOADING:
                root.setOnClickListener(null);
                playButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.VISIBLE);

                pauseButton.setVisibility(View.INVISIBLE);
                animationDrawable.stop();
                break;
            case AUDIO_STAT_PLAYING:
                root.setOnClickListener(playMeta.getPauseClickListener());
                playButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);

                pauseButton.setVisibility(View.VISIBLE);
                animationDrawable.start();
                break;
            case AUDIO_STAT_PAUSING:
                root.setOnClickListener(playMeta.getContinueClickListener());
                playButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.INVISIBLE);

                pauseButton.setVisibility(View.VISIBLE);
                animationDrawable.stop();
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so its callbacks can call the outer resetState and setAudioPlayStat. Each
     * listener and callback is built on first request and then cached for the life of this meta.
     */
    public class AudioPlayMeta {

        public AudioPlayMeta(Context context, AudioPlayMap players, String audioFile, String audioId, boolean onlyLocal) {
            this.context = context;
            this.players = players;
            this.audioFile = audioFile;
            this.audioId = audioId;
            this.onlyLocal = onlyLocal;
        }

        final Context context;
        final AudioPlayMap players;
        public final String audioFile;
        public final String audioId;
        public final boolean onlyLocal;

        /**
         * Key into players for the pause and continue taps; it is set when a local file starts
         * playing or a download returns a file.
         */
        public String playingAudioFile = null;
        View.OnClickListener continuClickListener = null;
        View.OnClickListener pauseClickListener = null;
        View.OnClickListener playClickListener = null;
        ArticleAudioLoaderTask.Callback remoteAudioLoaderCallBack = null;
        ArticleAudioPlayerTask.Callback audioPlayeCallBack = null;

        /**
         * onStarted counts only a non-blank error as a failure; both completion and error return
         * the row to idle.
         */
        public ArticleAudioPlayerTask.Callback getAudioPlayeCallBack() {
            if (audioPlayeCallBack == null) {
                audioPlayeCallBack = new ArticleAudioPlayerTask.Callback() {

                    @Override
                    public void onStarted(String error) {
                        if (StringUtils.isNotBlank(error)) {
                            onError(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        resetState();
                    }

                    @Override
                    public void onError(String error) {
                        // A blank error resets the row without showing a notice.
                        if (StringUtils.isNotBlank(error)) {
                            Notice.notice(context, error);
                        }
                        resetState();
                    }
                };
            }
            return audioPlayeCallBack;
        }

        public ArticleAudioLoaderTask.Callback getRemoteAudioLoaderCallBack() {
            if (remoteAudioLoaderCallBack == null) {
                remoteAudioLoaderCallBack = new ArticleAudioLoaderTask.Callback() {

                    @Override
                    public void handle(ArticleAudioLoaderTask.Result result) {
                        // A null file means the download produced nothing; the row goes idle and a
                        // notice is shown.
                        File file = result.getFile();
                        if (file == null) {
                            resetState();
                            Notice.notice(context, "请检查网络配置");
                            return;
                        }
                        // The path is recorded before the error check, so it stays set even when
                        // an error is reported.
                        playingAudioFile = file.getAbsolutePath();
                        if (StringUtils.isNotBlank(result.getError())) {
                            Notice.notice(context, result.getError());
                            resetState();

                        } else {
                            // Playback starts only if the returned file is really on disk;
                            // otherwise the row goes idle with a notice.
                            if (file.exists()) {
                                setAudioPlayStat(AUDIO_STAT_PLAYING);
                                new ArticleAudioPlayerTask(file, players).setCallBack(
                                        getAudioPlayeCallBack()).execute();
                            } else {
                                resetState();
                                Notice.notice(context, "未知错误");
                            }
                        }
                    }
                };
            }
            return remoteAudioLoaderCallBack;
        }

        public View.OnClickListener getContinueClickListener() {
            if (continuClickListener == null) {
                continuClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Does nothing unless a file was started and its player exists and reports
                        // paused, so the row keeps its state.
                        if (StringUtils.isNotBlank(playingAudioFile)) {
                            AudioPlayer audioPlayer = players.get(playingAudioFile);
                            if (audioPlayer != null && audioPlayer.isPaused()) {
                                audioPlayer.resume();
                                setAudioPlayStat(AUDIO_STAT_PLAYING);
                            }
                        }
                    }
                };
            }
            return continuClickListener;
        }

        public View.OnClickListener getPauseClickListener() {
            if (pauseClickListener == null) {
                pauseClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same guard as continue, but the player must report playing before it is
                        // paused.
                        if (StringUtils.isNotBlank(playingAudioFile)) {
                            AudioPlayer audioPlayer = players.get(playingAudioFile);
                            if (audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                setAudioPlayStat(AUDIO_STAT_PAUSING);
                            }
                        }
                    }
                };
            }
            return pauseClickListener;
        }

        public View.OnClickListener getPlayClickListener() {
            if (playClickListener == null) {
                playClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When players already holds 4 or more entries, the tap shows a notice and
                        // the row stays idle; with 3 entries playback goes ahead.
                        if (players.size() > 3) {
                            Notice.notice(context, "你打开太多语音播放了");
                            return;
                        }
                        // A local file on disk is preferred; a download is only tried when it is
                        // absent.
                        if (audioFile != null && new File(audioFile).exists()) {
                            playingAudioFile = audioFile;
                            setAudioPlayStat(AUDIO_STAT_PLAYING);
                            new ArticleAudioPlayerTask(new File(audioFile), players).setCallBack(
                                    getAudioPlayeCallBack()).execute();
                        } else if (audioId == null || audioId.equals("-1") || onlyLocal) {
                            Notice.notice(context, "本地数据已被删除");
                        } else {
                            // LOADING clears the listener on root, so taps are ignored until the
                            // load finishes.
                            setAudioPlayStat(AUDIO_STAT_LOADING);
                            // The cast requires the application context to be a ZhiyueApplication,
                            // whose model the loader task uses.
                            ZhiyueApplication application = ((ZhiyueApplication) context.getApplicationContext());
                            new ArticleAudioLoaderTask(application.getZhiyueModel(), audioId)
                                    .setCallBack(getRemoteAudioLoaderCallBack()).execute();
                        }
                    }
                };
            }
            return playClickListener;
        }
    }

    /**
     * SOURCE retention keeps the annotation only for compile-time checks; it lists no allowed
     * values, so it does not itself restrict which ints reach setAudioPlayStat.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioStat {

    }
}
