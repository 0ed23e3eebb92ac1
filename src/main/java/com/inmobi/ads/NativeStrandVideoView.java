/*
 * Turns the media player's callbacks and this view's start and pause calls into playback events,
 * quartile callbacks and error codes for the listeners set on it. It keeps a numeric state in h
 * (see getState) and a requested target state in i. While playing, the runnable g checks position
 * against duration every 250 ms and reports each passed quartile once, counting them in f.
 * Completion reports the quartiles still owed up to Q4. The inner class c lets other code change
 * the states or pause without firing any playback event.
 */
package com.inmobi.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.VideoView;

import com.inmobi.commons.core.utilities.info.DeviceInfo;

/**
 * Plays a video asset and reports its playback events, quartiles and errors.
 */
class NativeStrandVideoView extends VideoView {
    /**
     * Quartiles can be reported up to this many milliseconds after the position passes them.
     */
    private static final int QUARTILE_CHECK_MILLIS = 250;

    /**
     * Each quartile is reported once per run, in order Q1 to Q4, until reset() sets the count back
     * to zero.
     */
    interface OnQuartileCompletedListener {
        enum Quartile {
            Q1, Q2, Q3, Q4
        }

        void a(Quartile quartile);
    }

    interface OnPlaybackEventListener {
        enum PlaybackEvent {
            PLAYBACK_EVENT_PREPARED,
            PLAYBACK_EVENT_PLAY,
            PLAYBACK_EVENT_PAUSE,
            PLAYBACK_EVENT_RESUME
        }

        void a(PlaybackEvent playbackEvent);
    }

    /**
     * Gets the `what` code of the media player's error.
     */
    interface a {
        void a(int errorCode);
    }

    @Nullable
    private OnQuartileCompletedListener b;
    @Nullable
    private OnPlaybackEventListener c;
    @Nullable
    private a d;
    /**
     * Set by pause() so the next start() reports RESUME instead of PLAY; reset() clears it.
     */
    private boolean e;
    /**
     * Number of quartiles already reported, 0 to 4; it is also the index of the next one in
     * Quartile.values().
     */
    private int f;
    private int h;
    /**
     * Target state: 3 makes the prepared callback start playback, and release(true) clears it to
     * 0.
     */
    private int i;
    @Nullable
    private NativeStrandVideoController j;
    @NonNull
    private final c k = new c();

    private final Runnable g = new Runnable() {
        @Override
        public void run() {
            int duration = getDuration();
            // Quartile f+1 is reached when position*4 >= (f+1)*duration, worked in long so large
            // values cannot overflow int. With duration 20000 and position 10100: 40400 >= 20000
            // reports Q1, 40400 >= 40000 reports Q2, and 40400 >= 60000 stops. The f < 3 bound
            // leaves Q4 to completion, and a zero or negative duration reports nothing.
            while (isPlaying() && duration > 0 && f < 3 && getCurrentPosition() * 4L >= (f + 1) * (long) duration) {
                a(OnQuartileCompletedListener.Quartile.values()[f++]);
            }
            // The check only reschedules itself while playing; pause() and stop() also remove it.
            if (isPlaying()) {
                postDelayed(this, QUARTILE_CHECK_MILLIS);
            }
        }
    };

    NativeStrandVideoView(Context context) {
        super(context);
        j = new NativeStrandVideoController(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                h = 2;
                a(OnPlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_PREPARED);
                // Playback begins here only if start() was asked for earlier, so a video can be
                // set up before it is prepared.
                if (3 == i) {
                    start();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                h = 5;
                // Reports every quartile still owed, so a short video or a late poll still yields
                // all four; with f = 2 this sends Q3 and Q4.
                while (f < 4) {
                    a(OnQuartileCompletedListener.Quartile.values()[f++]);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                h = -1;
                if (d != null) {
                    d.a(what);
                }
                // Returning true marks the error handled, so the player does not go on to call the
                // completion listener and no quartiles are flushed for a failed video.
                return true;
            }
        });
    }

    /**
     * Takes the video asset: its media file plays here, and the asset rides along as the view's tag.
     */
    void a(@NonNull VideoAsset videoAsset) {
        setTag(videoAsset);
        // If there are no features or no VAST URL, the asset is still stored as the tag, but no
        // path is set and the state is left unchanged.
        if (videoAsset.getFeatures() != null && videoAsset.getFeatures().getVastUrl() != null) {
            setVideoPath(videoAsset.getFeatures().getVastUrl());
            h = 1;
        }
    }

    void setQuartileCompletedListener(@Nullable OnQuartileCompletedListener listener) {
        this.b = listener;
    }

    void setPlaybackEventListener(@Nullable OnPlaybackEventListener listener) {
        this.c = listener;
    }

    void setMediaErrorListener(@Nullable a listener) {
        this.d = listener;
    }

    @Override
    public void start() {
        super.start();
        h = 3;
        i = 3;
        a(e ? OnPlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_RESUME
                : OnPlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_PLAY);
        // Removing before posting keeps a single poller running when start() is called again.
        removeCallbacks(g);
        post(g);
    }

    @Override
    public void pause() {
        super.pause();
        h = 4;
        e = true;
        removeCallbacks(g);
        a(OnPlaybackEventListener.PlaybackEvent.PLAYBACK_EVENT_PAUSE);
    }

    /**
     * @return the playback state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
     */
    int getState() {
        return h;
    }

    @NonNull
    c getMediaPlayer() {
        return k;
    }

    @Nullable
    NativeStrandVideoController getMediaController() {
        return j;
    }

    /**
     * Shown or hidden (the view, a parent, or the window of a stopped activity): the controller tells the ad, which
     * pauses or resumes the video.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        j.a(this, VISIBLE == visibility);
    }

    int getVolume() {
        return DeviceInfo.getVolume(getContext());
    }

    /**
     * Rewinds to the start: the quartiles count again.
     */
    void reset() {
        // Leaves the state as it is; with f at 0 the quartiles are reported again, and with e
        // false the next start() reports PLAY.
        seekTo(0);
        f = 0;
        e = false;
    }

    void stop() {
        removeCallbacks(g);
        stopPlayback();
        h = 0;
    }

    void hide() {
        setVisibility(INVISIBLE);
    }

    void release(boolean clearTargetState) {
        stop();
        if (clearTargetState) {
            // With false the target state stays 3 after a playing video, so a later prepare starts
            // it again.
            i = 0;
        }
    }

    /**
     * The player under the view: changes its state without the view's playback events.
     */
    final class c {
        void setTargetState(int state) {
            i = state;
        }

        void setState(int state) {
            h = state;
        }

        /**
         * Unlike the view's pause(), this leaves h and e as they are and fires no PAUSE event.
         */
        void pause() {
            removeCallbacks(g);
            NativeStrandVideoView.this.b();
        }

        int getCurrentPosition() {
            return NativeStrandVideoView.this.getCurrentPosition();
        }
    }

    /**
     * Reaches VideoView.pause directly, skipping this class's override and its state changes and
     * event.
     */
    private void b() {
        super.pause();
    }

    private void a(@NonNull OnPlaybackEventListener.PlaybackEvent event) {
        if (c != null) {
            c.a(event);
        }
    }

    private void a(@NonNull OnQuartileCompletedListener.Quartile quartile) {
        if (b != null) {
            b.a(quartile);
        }
    }
}
