/*
 * Draws playback controls over a video and drives the player only through the
 * MediaPlayerControlListener it is given. Builder collects the listener, the title, the icons, the
 * surface and the gesture flags. build adds the view over the anchor and shows the bars, which
 * starts a once-a-second refresh on the main thread that copies position, buffer and duration into
 * the seek bar and time labels. Taps on the bar buttons call the listener. Other touches go down
 * to the surface and into a gesture detector that picks one drag mode per gesture. The refresh
 * stops when the bars hide or the view leaves its window.
 */
package com.brinedor.boltvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Player controls laid over the video: title, seek bar with times, play/pause, fullscreen, exit,
 * and drag gestures for seeking, brightness (left half) and volume (right half).
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Everything the controller reads or changes about playback goes through this listener; the
     * view holds no player of its own.
     */
    public interface MediaPlayerControlListener {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int position);
        boolean isPlaying();
        boolean isComplete();
        int getBufferPercentage();
        boolean isFullScreen();
        void toggleFullScreen();
        void exit();
    }

    /**
     * Icon ids left unset stay 0 and the three flags default to false, so seeking, brightness and
     * volume gestures stay off unless they are enabled here.
     */
    public static class Builder {
        private Activity activity;
        private MediaPlayerControlListener listener;
        private String title = "";
        private SurfaceView surfaceView;
        private boolean canControlBrightness, canControlVolume, canSeekVideo;
        private int exitIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon, hundredPerIcon,
                screenRotationIcon;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) { this.title = title; return this; }
        public Builder withVideoSurfaceView(SurfaceView view) { surfaceView = view; return this; }
        public Builder canControlBrightness(boolean b) { canControlBrightness = b; return this; }
        public Builder canControlVolume(boolean b) { canControlVolume = b; return this; }
        public Builder canSeekVideo(boolean b) { canSeekVideo = b; return this; }
        public Builder exitIcon(int id) { exitIcon = id; return this; }
        public Builder pauseIcon(int id) { pauseIcon = id; return this; }
        public Builder playIcon(int id) { playIcon = id; return this; }
        public Builder shrinkIcon(int id) { shrinkIcon = id; return this; }
        public Builder stretchIcon(int id) { stretchIcon = id; return this; }
        public Builder hundred_per_icon(int id) { hundredPerIcon = id; return this; }
        public Builder screen_rotation_icon(int id) { screenRotationIcon = id; return this; }

        /** Lays the controller over the video in anchor, showing its bars. */
        public VideoControllerView build(FrameLayout anchor) {
            // The constructor copies the title and icons at once, but the flags are read from
            // mBuilder on each event, so flag setters still take effect after build.
            VideoControllerView view = new VideoControllerView(this);
            anchor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // show posts the first refresh, so the times and icons fill in on the next turn of the
            // main loop.
            view.show();
            return view;
        }
    }

    private final Builder mBuilder;
    private final MediaPlayerControlListener mListener;
    private final View mTopBar, mBottomBar;
    private final ImageButton mPauseButton, mFullscreenButton;
    private final SeekBar mSeekBar;
    private final TextView mCurrentTime, mEndTime;
    private final AudioManager mAudioManager;
    private final GestureDetector mGestureDetector;
    /**
     * Refresh runs and gesture work all happen on the main thread, where views may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowing, mDragging, mPrepared;
    // Drag gesture: 0 undecided, 1 seek, 2 brightness, 3 volume, -1 disabled.
    private int mMode;
    /**
     * Value at the start of the current drag: position in ms, brightness in 0..1, or volume step.
     * Each scroll offsets from it, so a move is measured from the gesture start and does not add
     * up step by step.
     */
    private float mStart;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            int duration = duration();
            int position = mListener.getCurrentPosition();
            // Skipped while the user holds the thumb so the refresh doesn't pull it back, and
            // while the duration is 0 so nothing is divided by zero.
            if (duration > 0 && !mDragging) {
                // Progress is in thousandths of the duration and is computed in long: 65000 ms of
                // 125000 ms gives 520. An int product would overflow once the position passes
                // about 2,147,483 ms.
                mSeekBar.setProgress((int) (1000L * position / duration));
            }
            // Buffer percent times ten puts it on the same thousandths scale as the progress.
            mSeekBar.setSecondaryProgress(mListener.getBufferPercentage() * 10);
            mCurrentTime.setText(stringForTime(position));
            mEndTime.setText(stringForTime(duration));
            updateIcons();
            // Rescheduling only while shown means that hiding the bars ends the loop.
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private VideoControllerView(Builder b) {
        super(b.activity);
        mBuilder = b;
        mListener = b.listener;
        mAudioManager = (AudioManager) b.activity.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(b.activity).inflate(R.layout.video_controller, this, true);
        mTopBar = findViewById(R.id.controller_top_bar);
        mBottomBar = findViewById(R.id.controller_bottom_bar);
        ((TextView) findViewById(R.id.controller_title)).setText(b.title);
        ((ImageButton) findViewById(R.id.bottom_rotation)).setImageResource(b.hundredPerIcon);
        ((ImageButton) findViewById(R.id.scrn_rot_btn)).setImageResource(b.screenRotationIcon);
        ImageButton exit = findViewById(R.id.palyer_back);
        exit.setImageResource(b.exitIcon);
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.exit();
            }
        });
        mPauseButton = findViewById(R.id.bottom_pause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener.isPlaying()) {
                    // Marking the player prepared before pausing keeps duration() reporting the
                    // real length after the pause, since duration() sets the flag only while the
                    // player is playing.
                    mPrepared = true;
                    mListener.pause();
                } else {
                    mListener.start();
                }
                updateIcons();
            }
        });
        mFullscreenButton = findViewById(R.id.controller_fullscreen);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.toggleFullScreen();
                updateIcons();
            }
        });
        mCurrentTime = findViewById(R.id.controller_time);
        mEndTime = findViewById(R.id.controller_end_time);
        mSeekBar = findViewById(R.id.controller_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int duration = duration();
                // The fromUser check stops the refresh's own setProgress from seeking the player.
                // With a duration of 0 no seek happens. Example: progress 500 on a 125000 ms video
                // seeks to 62500.
                if (fromUser && mBuilder.canSeekVideo && duration > 0) {
                    int position = (int) ((long) duration * progress / 1000);
                    mListener.seekTo(position);
                    mCurrentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set when the user touches the thumb and cleared on release; the refresh leaves
                // the thumb alone in between.
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
            }
        });
        mGestureDetector = new GestureDetector(b.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch resets the mode, so the next drag chooses again.
                mMode = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
                // x grows to the right and y is flipped, so an upward drag is positive. Both are
                // measured from the gesture's first touch, not from the last scroll step.
                float x = e2.getX() - e1.getX();
                float y = e1.getY() - e2.getY();
                if (mMode == 0) {
                    // The first scroll of a gesture fixes its mode. A mostly horizontal drag
                    // seeks; otherwise the half where the touch began picks brightness (left) or
                    // volume (right). A disabled choice becomes -1, and the rest of that drag is
                    // ignored.
                    if (Math.abs(x) > Math.abs(y)) {
                        mMode = mBuilder.canSeekVideo ? 1 : -1;
                        mStart = mListener.getCurrentPosition();
                    } else if (e1.getX() < getWidth() / 2f) {
                        mMode = mBuilder.canControlBrightness ? 2 : -1;
                        float brightness = mBuilder.activity.getWindow().getAttributes().screenBrightness;
                        // A negative window brightness means the system default is in use, so the
                        // drag starts from the middle value, 0.5.
                        mStart = brightness < 0 ? 0.5f : brightness;
                    } else {
                        mMode = mBuilder.canControlVolume ? 3 : -1;
                        mStart = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (mMode == 1) {
                    // A drag across the whole width moves through the whole video.
                    int duration = duration();
                    if (duration > 0) {
                        // Example: starting at 65000 ms on a 125000 ms video, a drag across half
                        // the width adds 62500. The result, 127500, is clamped to 125000.
                        int position = (int) Math.max(0, Math.min(duration, mStart + x / getWidth() * duration));
                        mListener.seekTo(position);
                        mSeekBar.setProgress((int) (1000L * position / duration));
                        mCurrentTime.setText(stringForTime(position));
                    }
                } else if (mMode == 2) {
                    WindowManager.LayoutParams lp = mBuilder.activity.getWindow().getAttributes();
                    // An upward drag over the full height adds 1. The result is kept within
                    // 0.01..1, so it never reaches 0.
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, mStart + y / getHeight()));
                    mBuilder.activity.getWindow().setAttributes(lp);
                } else if (mMode == 3) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A drag over the full height spans the whole volume range. With a max of 15
                    // and a start of 7, a drag up a third of the height sets 7 + 5 = 12. Flags 0
                    // ask for no system volume UI.
                    int volume = Math.round(mStart + y / getHeight() * max);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            Math.max(0, Math.min(max, volume)), 0);
                }
                // Returning true keeps the detector consuming every scroll of the gesture.
                return true;
            }
        });
    }

    /** Shows the bars when hidden and hides them when shown; does nothing while locked (GONE). */
    public void toggleControllerView() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Hiding also cancels the pending refresh, so nothing updates hidden bars.
        if (mShowing) {
            mShowing = false;
            mTopBar.setVisibility(GONE);
            mBottomBar.setVisibility(GONE);
            mHandler.removeCallbacks(mRefresh);
        } else {
            show();
        }
    }

    private void show() {
        mShowing = true;
        mTopBar.setVisibility(VISIBLE);
        mBottomBar.setVisibility(VISIBLE);
        // Removing the callback before posting keeps at most one refresh loop running, even when
        // show is called while the bars are already shown.
        mHandler.removeCallbacks(mRefresh);
        mHandler.post(mRefresh);
    }

    /**
     * Touches no button takes: the down goes on to the surface, whose listener toggles the
     * controller, and drags feed the gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down is forwarded, so the surface sees the start of a tap but none of a drag's
        // moves.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mBuilder.surfaceView != null) {
            mBuilder.surfaceView.dispatchTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // Returning true claims the whole touch stream, which the gesture detector needs in order
        // to receive the later move events.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh so the handler doesn't keep calling the listener after the view has
        // left its window.
        mHandler.removeCallbacks(mRefresh);
    }

    // The player's duration may be read only once it is prepared, which it is once it has played.
    private int duration() {
        // Once set, mPrepared stays true for the life of the view, so a paused player still
        // reports its duration.
        if (mListener.isPlaying()) {
            mPrepared = true;
        }
        return mPrepared ? mListener.getDuration() : 0;
    }

    private void updateIcons() {
        // The icons only follow the listener's state when this runs, so each click handler calls
        // it after changing that state.
        mPauseButton.setImageResource(mListener.isPlaying() ? mBuilder.pauseIcon : mBuilder.playIcon);
        mFullscreenButton.setImageResource(mListener.isFullScreen() ? mBuilder.shrinkIcon : mBuilder.stretchIcon);
    }

    private static String stringForTime(int ms) {
        // Milliseconds are floored to whole seconds, and an hour or more adds an hour field:
        // 3725000 gives "1:02:05" and 65000 gives "01:05".
        int s = ms / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
