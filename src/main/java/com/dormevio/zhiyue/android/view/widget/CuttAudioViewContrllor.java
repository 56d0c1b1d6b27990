/*
 * Drives a CuttAudioView through four playback states: idle, loading, playing and paused.
 * registePlayEvent stores the file path, remote id and player map in an AudioPlayMeta and resets
 * the view to idle. A tap on the voice row then plays the local file if it exists; otherwise it
 * fetches the audio by id with ArticleAudioLoaderTask and plays the downloaded file with
 * ArticleAudioPlayerTask. Task callbacks return the view to idle on completion or error.
 * setAudioPlayStat alone maps a state to icon visibility, and the tap handler reads that
 * visibility back to choose its action, so the two must stay in step.
 */
package com.dormevio.zhiyue.android.view.widget;

import static com.dormevio.zhiyue.android.utils.Notice.notice;
import static com.dormevio.zhiyue.android.utils.StringUtils.isBlank;
import static com.dormevio.zhiyue.android.utils.StringUtils.isNotBlank;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.IntDef;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CuttAudioViewContrllor {

    /**
     * These are the states passed to setAudioPlayStat. The AudioStat annotation lets lint flag any
     * other int, and its SOURCE retention leaves nothing in the class files.
     */
    public static final int AUDIO_STAT_NULL = 0;
    public static final int AUDIO_STAT_LOADING = 1;
    public static final int AUDIO_STAT_PLAYING = 2;
    public static final int AUDIO_STAT_PAUSING = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUDIO_STAT_NULL, AUDIO_STAT_LOADING, AUDIO_STAT_PLAYING, AUDIO_STAT_PAUSING})
    public @interface AudioStat {
    }

    Activity activity;
    CuttAudioView audioView;

    /**
     * The click handler reads playMeta when the row is tapped, not now. So registePlayEvent may
     * come after construction, but it must come before the first tap.
     */
    public CuttAudioViewContrllor(final Activity activity, final CuttAudioView audioView) {
        this.audioView = audioView;
        this.activity = activity;
        audioPlayMap = new AudioPlayMap();
        audioView.layVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Branch order matters. In PAUSING both continue and pause are visible, so the
                // continue check must come first for a tap to resume. In LOADING the progress bar
                // shows, and a tap does nothing until the load ends.
                if (audioView.playButton.getVisibility() == View.VISIBLE && audioView.progressBar.getVisibility() != View.VISIBLE) {
                    // Refuses once the map holds four or more players, so at most four start
                    // through this path. This counts the players map passed to registePlayEvent,
                    // as the AudioPlayMeta listeners do.
                    if (playMeta.players.size() > 3) {
                        notice(activity, "你打开太多语音播放了");
                        return;
                    }

                    // An existing local file wins over the remote id. playingAudioFile is set
                    // before the task starts so the pause and continue branches can look up the
                    // player under that path.
                    if (playMeta.audioFile != null && new File(playMeta.audioFile).exists()) {
                        playMeta.playingAudioFile = playMeta.audioFile;
                        setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PLAYING);
                        new ArticleAudioPlayerTask(new File(playMeta.audioFile), playMeta.players).setCallBack(playMeta.getAudioPlayeCallBack()).execute();
                    } else if (playMeta.audioId != null && !playMeta.audioId.equals("-1") && !playMeta.onlyLocal) {
                        setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_LOADING);

                        ZhiyueApplication application = (ZhiyueApplication) activity.getApplicationContext();
                        new ArticleAudioLoaderTask(application.getZhiyueModel(), playMeta.audioId).setCallBack(playMeta.getRemoteAudioLoaderCallBack()).execute();
                    } else {
                        notice(activity, "本地数据已被删除");
                    }

                } else if (audioView.continueButton.getVisibility() == View.VISIBLE) {
                    // With no recorded path there is no player to look up, so the tap is dropped.
                    if (isBlank(playMeta.playingAudioFile)) {
                        return;
                    }
                    AudioPlayer audioPlayer = playMeta.players.get(playMeta.playingAudioFile);
                    // If the player is missing or not paused, nothing changes, the icons included.
                    if (audioPlayer != null && audioPlayer.isPaused()) {
                        audioPlayer.resume();
                        setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PLAYING);
                    }

                } else if (audioView.pauseButton.getVisibility() == View.VISIBLE) {
                    if (isBlank(playMeta.playingAudioFile)) {
                        return;
                    }
                    AudioPlayer audioPlayer = playMeta.players.get(playMeta.playingAudioFile);
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PAUSING);
                    }
                }

            }

        });

    }

    /**
     * Shows the duration followed by a double-quote mark as the seconds sign; for example, 12
     * shows as 12".
     */
    public void setAudioLength(long second) {
        audioView.audioSecond.setText(second + "\"");
    }

    /**
     * Each name is resolved as a drawable resource in the app package and added as a 300 ms frame.
     * Calling again appends frames to the same AnimationDrawable rather than replacing them. With
     * null animPics nothing happens and animationDrawable stays unset, yet every case in
     * setAudioPlayStat needs it, so this must run before registePlayEvent.
     */
    public void initAnimation(Context context, List<String> animPics) {
        if (animPics != null && audioView.pauseButton != null) {
            if (animationDrawable == null) {
                animationDrawable = new AnimationDrawable();
            }
            for (String pic : animPics) {
                animationDrawable.addFrame(context.getResources().getDrawable(context.getResources().getIdentifier(pic, "drawable", context.getPackageName())), 300);
            }
            animationDrawable.setOneShot(false);
            // The animation sits on the pause icon, which is visible in the playing and paused
            // states.
            audioView.pauseButton.setImageDrawable(animationDrawable);
        }

    }

    /**
     * Three frames at 300 ms each make a loop that repeats every 900 ms.
     */
    public void initDefaultAnimation(Context context) {
        List<String> animPics = new ArrayList<>(3);
        animPics.add("comment_voice_1");
        animPics.add("comment_voice_2");
        animPics.add("comment_voice_3");
        initAnimation(context, animPics);
    }

    /**
     * Holds what one registered clip needs in order to play: its path, remote id, the shared
     * player map and the onlyLocal flag, plus the path actually being played. Each listener and
     * callback is created on first request and then reused, and each one drives the outer
     * controller through setAudioPlayStat.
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

        public String playingAudioFile = null;//记录播放的audioFile，用来暂停和播放的时候使用

        View.OnClickListener continuClickListener = null;

        public View.OnClickListener getContinueClickListener() {
            if (continuClickListener == null) {
                continuClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isBlank(playingAudioFile)) {
                            return;
                        }
                        AudioPlayer audioPlayer = players.get(playingAudioFile);
                        if (audioPlayer != null && audioPlayer.isPaused()) {
                            audioPlayer.resume();
                            setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PLAYING);
                        }
                    }
                };
            }
            return continuClickListener;
        }

        View.OnClickListener pauseClickListener = null;

        public View.OnClickListener getPauseClickListener() {
            if (pauseClickListener == null) {
                pauseClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isBlank(playingAudioFile)) {
                            return;
                        }
                        AudioPlayer audioPlayer = players.get(playingAudioFile);
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                            setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PAUSING);
                        }
                    }
                };
            }
            return pauseClickListener;
        }

        View.OnClickListener playClickListener = null;

        public View.OnClickListener getPlayClickListener() {
            if (playClickListener == null) {
                playClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (players.size() > 3) {
                            notice(context, "你打开太多语音播放了");
                            return;
                        }

                        if (audioFile != null && new File(audioFile).exists()) {
                            playingAudioFile = audioFile;
                            setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PLAYING);
                            new ArticleAudioPlayerTask(new File(audioFile), players).setCallBack(getAudioPlayeCallBack()).execute();
                        } else if (audioId != null && !audioId.equals("-1") && !onlyLocal) {
                            setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_LOADING);

                            ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                            new ArticleAudioLoaderTask(application.getZhiyueModel(), audioId).setCallBack(getRemoteAudioLoaderCallBack()).execute();
                        } else {
                            notice(context, "本地数据已被删除");
                        }
                    }

                };
            }
            return playClickListener;
        }

        ArticleAudioLoaderTask.Callback remoteAudioLoaderCallBack = null;

        public ArticleAudioLoaderTask.Callback getRemoteAudioLoaderCallBack() {
            if (remoteAudioLoaderCallBack == null) {
                remoteAudioLoaderCallBack = new ArticleAudioLoaderTask.Callback() {

                    @Override
                    public void handle(ArticleAudioLoaderTask.Result result) {
                        // A null file is treated as a network failure and returns the view
                        // straight to idle.
                        final File file = result.getFile();
                        if (file == null) {
                            resetState();
                            notice(context, "请检查网络配置");
                            return;
                        }

                        // The download path is recorded here because audioFile keeps the original
                        // local path. Without this step, the pause and continue taps would not
                        // find the player that was started from the downloaded file.
                        playingAudioFile = file.getAbsolutePath();
                        // An error string takes priority, even when the file exists.
                        if (isNotBlank(result.getError())) {
                            notice(context, result.getError());
                            resetState();
                        } else if (file.exists()) {
                            setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_PLAYING);
                            new ArticleAudioPlayerTask(file, players).setCallBack(getAudioPlayeCallBack()).execute();
                        } else {
                            resetState();
                            notice(context, "未知错误");
                        }
                    }
                };
            }
            return remoteAudioLoaderCallBack;
        }

        ArticleAudioPlayerTask.Callback audioPlayeCallBack = null;

        public ArticleAudioPlayerTask.Callback getAudioPlayeCallBack() {
            if (audioPlayeCallBack == null) {
                audioPlayeCallBack = new ArticleAudioPlayerTask.Callback() {
                    @Override
                    public void onStarted(String error) {
                        // A blank error means the start succeeded. A non-blank one goes through
                        // onError, so a failure at start and a failure during playback both end in
                        // idle.
                        if (isNotBlank(error)) {
                            onError(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        resetState();

                    }

                    @Override
                    public void onError(String error) {
                        if (isNotBlank(error)) {
                            notice(context, error);
                        }
                        resetState();
                    }
                };
            }
            return audioPlayeCallBack;
        }
    }

    /**
     * Returns the view to idle: the play icon alone is shown and the animation is stopped.
     */
    public void resetState() {
        setAudioPlayStat(CuttAudioViewContrllor.AUDIO_STAT_NULL);
    }

    public AnimationDrawable animationDrawable;

    final AudioPlayMap audioPlayMap;
    protected AudioPlayMeta playMeta;

    /**
     * Replaces any earlier meta. Tasks started from the old meta still hold its callbacks, and
     * those callbacks still change this same view's state.
     */
    public void registePlayEvent(Context context, AudioPlayMap players, String audioFile, String audioId, boolean onlyLocal) {
        playMeta = new AudioPlayMeta(context, players, audioFile, audioId, onlyLocal);
        resetState();
    }

    /**
     * Every case sets all four widgets, so the result depends only on the new state, not on the
     * old one. An int outside the four constants matches no case and changes nothing. In the
     * playing and paused states the play icon is GONE rather than INVISIBLE, which frees its
     * space; in the loading state it stays visible alongside the progress bar.
     */
    @SuppressWarnings("deprecation")
    protected void setAudioPlayStat(@AudioStat int audioStat) {

        switch (audioStat) {

            case CuttAudioViewContrllor.AUDIO_STAT_NULL:
                audioView.playButton.setVisibility(View.VISIBLE);
                audioView.continueButton.setVisibility(View.INVISIBLE);
                audioView.progressBar.setVisibility(View.INVISIBLE);
                audioView.pauseButton.setVisibility(View.INVISIBLE);
                animationDrawable.stop();
                break;

            case CuttAudioViewContrllor.AUDIO_STAT_LOADING:
                audioView.playButton.setVisibility(View.VISIBLE);
                audioView.continueButton.setVisibility(View.INVISIBLE);
                audioView.progressBar.setVisibility(View.VISIBLE);
                audioView.pauseButton.setVisibility(View.INVISIBLE);
                animationDrawable.stop();
                break;

            case CuttAudioViewContrllor.AUDIO_STAT_PLAYING:

                audioView.playButton.setVisibility(View.GONE);
                audioView.continueButton.setVisibility(View.INVISIBLE);
                audioView.progressBar.setVisibility(View.INVISIBLE);
                audioView.pauseButton.setVisibility(View.VISIBLE);
                // Only the playing state starts the animation; every other case stops it.
                animationDrawable.start();
                break;
            case CuttAudioViewContrllor.AUDIO_STAT_PAUSING:

                audioView.playButton.setVisibility(View.GONE);
                audioView.continueButton.setVisibility(View.VISIBLE);
                audioView.progressBar.setVisibility(View.INVISIBLE);
                audioView.pauseButton.setVisibility(View.VISIBLE);
                animationDrawable.stop();
                break;
        }
    }


    /**
     * GONE is used so that a hidden audio row takes no space in its parent.
     */
    public void setAudioRootViewVisible(boolean visible) {
        audioView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
