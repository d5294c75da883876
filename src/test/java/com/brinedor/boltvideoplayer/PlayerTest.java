/*
 * Robolectric tests that drive MainActivity, the video player, through button clicks, synthetic
 * touch gestures, VIEW intents and permission results. Each test then checks the media player,
 * view visibility, drawable ids, requested orientation, stored preferences and the activity
 * launched next. Values set through pref before a launch choose what the activity opens, and the
 * activity's own writes are read back through pref afterwards. The helpers build the input: row
 * stores a list position and launches with check_gal "yes", drag sends down, two moves and up, tap
 * is a drag of zero length, and later advances the main looper's simulated clock so timed work
 * runs.
 */
package com.brinedor.boltvideoplayer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class PlayerTest extends AppTest {
    /**
     * Media id 2, which opens a 125000 ms clip in these tests, the same length that row(1) plays.
     */
    static final String BETA = "content://media/external/video/media/2";

    /**
     * The position is written before the launch because the launched activity picks its clip from
     * it as it starts.
     */
    MainActivity row(int pos) {
        pref.set_position("file_pos", pos);
        return play(new Intent(app, MainActivity.class).putExtra("check_gal", "yes"));
    }

    /**
     * Down time and event time are both now and the meta state is 0, and the event goes through
     * the activity's dispatch as a screen touch would.
     */
    static void touch(MainActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Sends down, a move to the halfway point, a move to the end and up, all stamped alike; with
     * dx and dy both zero the same sequence is a tap in place.
     */
    static void drag(MainActivity a, float x, float y, float dx, float dy) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(a, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(a, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Taps at a quarter of the controller's width and half its height, on the left half where
     * vertical drags set brightness, with no movement, so nothing seeks or changes level.
     */
    static void tap(MainActivity a) {
        View c = a.controller;
        drag(a, c.getWidth() / 4f, c.getHeight() / 2f, 0, 0);
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, read through
     * Robolectric's shadow, so icon swaps compare as R.drawable ids.
     */
    static int icon(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.controller.findViewById(id)).getText().toString();
    }

    /**
     * Moves only the main looper's simulated clock forward by ms and runs the tasks that come due;
     * no real time passes.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void controllerPlaysPausesSeeksAndToggles() {
        MainActivity a = row(1);
        // Lets 1.5 s of looper time pass so tasks posted while the activity started have run
        // before the first click.
        later(1500);
        a.findViewById(R.id.bottom_pause).performClick();
        assertFalse(a.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon(a, R.id.bottom_pause));
        // Seeks halfway into the 125000 ms clip: 62500 ms shows as 01:02 with the half second
        // dropped, 125000 ms as 02:05, and the bar's 500 equals 62500 × 1000 / 125000.
        a.mMediaPlayer.seekTo(62500);
        // The labels are read after another second of looper time, giving posted UI updates the
        // chance to run.
        later(1000);
        assertEquals("01:02", text(a, R.id.controller_time));
        assertEquals("02:05", text(a, R.id.controller_end_time));
        assertEquals(500, ((SeekBar) a.findViewById(R.id.controller_seekbar)).getProgress());
        a.findViewById(R.id.bottom_pause).performClick();
        assertTrue(a.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon(a, R.id.bottom_pause));
        // The first fullscreen click requests landscape and swaps in the shrink icon; the second
        // returns to portrait.
        a.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_shrink, icon(a, R.id.controller_fullscreen));
        a.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // A tap while both bars show hides them, and a second tap shows them again.
        tap(a);
        assertEquals(View.GONE, a.findViewById(R.id.controller_top_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.controller_bottom_bar).getVisibility());
        tap(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.controller_bottom_bar).getVisibility());
    }

    static void size(MainActivity a, int w, int h) {
        assertEquals(w, a.mVideoSurface.getLayoutParams().width);
        assertEquals(h, a.mVideoSurface.getLayoutParams().height);
    }

    @Test
    public void playerButtonsResizeRotateLockDimAndClose() {
        MainActivity a = row(0);
        // The frame size is set on the shadow by reflection before the first resize click, since
        // the sizes asserted below follow from 640 × 360.
        ReflectionHelpers.setField(shadowOf(a.mMediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(a.mMediaPlayer), "videoHeight", 360);
        View rot = a.findViewById(R.id.bottom_rotation);
        assertEquals(R.drawable.ic_stretch, icon(a, R.id.bottom_rotation));
        // Three clicks cycle size and icon: 320 × 470, then 160 × 90 (a quarter of the frame each
        // way), then 320 × 180 (640 × 360 scaled to width 320), ending back on ic_stretch.
        rot.performClick();
        size(a, 320, 470);
        assertEquals(R.drawable.ic_100, icon(a, R.id.bottom_rotation));
        rot.performClick();
        size(a, 160, 90);
        assertEquals(R.drawable.ic_fit_screen, icon(a, R.id.bottom_rotation));
        rot.performClick();
        size(a, 320, 180);
        assertEquals(R.drawable.ic_stretch, icon(a, R.id.bottom_rotation));
        // Each rotation click flips the requested orientation and the landscape flag stored under
        // "screen" together.
        a.findViewById(R.id.scrn_rot_btn).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(pref.get_full_screen("screen"));
        a.findViewById(R.id.scrn_rot_btn).performClick();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(pref.get_full_screen("screen"));
        // Locking hides the whole controller and leaves only the unlock button showing.
        a.findViewById(R.id.lock_scrn).performClick();
        assertEquals(View.GONE, a.controller.getVisibility());
        assertEquals(View.VISIBLE, a.lock_unlock.getVisibility());
        // The tap after idle() checks that a gesture does not bring the controller back while
        // locked.
        idle();
        tap(a);
        assertEquals(View.GONE, a.controller.getVisibility());
        // Unlocking restores the controller with its top bar and hides the unlock button again.
        a.lock_unlock.performClick();
        assertEquals(View.VISIBLE, a.controller.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.controller_top_bar).getVisibility());
        assertEquals(View.GONE, a.lock_unlock.getVisibility());
        a.findViewById(R.id.night_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.night_view).getVisibility());
        a.findViewById(R.id.palyer_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dragsSeekAndSetBrightnessAndVolume() {
        MainActivity a = row(1);
        View c = a.controller;
        float w = c.getWidth(), h = c.getHeight();
        // A horizontal drag over half the width, begun before playback has advanced, is expected
        // to seek to 62500, half of the 125000 ms clip, within 100 ms; idle() runs first so the
        // seek has applied.
        drag(a, w / 4, h / 2, w / 2, 0);
        idle();
        assertEquals(62500, a.mMediaPlayer.getCurrentPosition(), 100);
        // A quarter-height drag upward (negative dy) on the left half sets window brightness to
        // 0.75 within 0.01.
        drag(a, w / 4, h / 2, 0, -h / 4);
        assertEquals(0.75f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read before the drag because the expected value is relative: a
        // quarter-height upward drag on the right half adds a quarter of the maximum, rounded, so
        // v = 5 with max = 15 expects round(8.75) = 9.
        int v = am.getStreamVolume(AudioManager.STREAM_MUSIC), max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        drag(a, 3 * w / 4, h / 2, 0, -h / 4);
        assertEquals(Math.round(v + max / 4f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void viewIntentPlaysUriAndStoresItForReplay() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(BETA), "video/mp4");
        // Checks the manifest first: a VIEW intent for a video/mp4 content URI must resolve to
        // MainActivity as its first match.
        List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(MainActivity.class.getName(), r.get(0).activityInfo.name);
        MainActivity a = play(view);
        assertTrue(a.mMediaPlayer.isPlaying());
        assertEquals(125000, a.mMediaPlayer.getDuration());
        assertEquals("beta.mp4", text(a, R.id.controller_title));
        // The VIEW launch stores the URI and title, and the launch below without extras plays from
        // them, giving the same clip and title without naming the URI.
        assertEquals(BETA, pref.get_gal_path("gal_path"));
        assertEquals("beta.mp4", pref.get_vid_tit("vid_tit"));
        MainActivity b = play(new Intent(app, MainActivity.class));
        assertTrue(b.mMediaPlayer.isPlaying());
        assertEquals(125000, b.mMediaPlayer.getDuration());
        assertEquals("beta.mp4", text(b, R.id.controller_title));
    }

    @Test
    public void withoutStorageItAsksThenPlaysOrToastsAndFinishes() {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Storage permission is denied before setup, so creating the activity must request it and
        // leave mMediaPlayer null.
        shadowOf(app).denyPermissions(perm);
        Intent i = new Intent(app, MainActivity.class).putExtra("check_gal", "yes");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        assertEquals(perm, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(c.get().mMediaPlayer);
        // The result arrives between pause and resume, the order a system permission dialog
        // produces; after resume the activity starts a fresh launch whose player plays.
        c.pause();
        shadowOf(app).grantPermissions(perm);
        c.get().onRequestPermissionsResult(123, new String[]{perm}, new int[]{PackageManager.PERMISSION_GRANTED});
        c.resume();
        assertTrue(play(nextActivity()).mMediaPlayer.isPlaying());

        shadowOf(app).denyPermissions(perm);
        // With a rationale wanted, nothing is requested at start; an explanation dialog comes
        // first, and its positive button sends the request with code 123.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        MainActivity b = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertNull(shadowOf(b).getLastRequestedPermission());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(123, shadowOf(b).getLastRequestedPermission().requestCode);
        // The toast count is taken before the denial so exactly one new toast, with the text
        // below, is required before the activity finishes.
        int n = ShadowToast.shownToastCount();
        b.onRequestPermissionsResult(123, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(n + 1, ShadowToast.shownToastCount());
        assertEquals("Permission Required To Read Video Files", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        // Back while the request is still open.
        MainActivity e = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }

    @Test
    public void resumeAfterPauseRelaunchesAtTheSavedPosition() {
        // Position 1 is stored and 40000 is sought; the pause, stop, restart, resume cycle makes
        // the activity start a new launch, which must come back at 40000 within 100 ms.
        pref.set_position("file_pos", 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("check_gal", "yes")).setup();
        surface(c.get()).mMediaPlayer.seekTo(40000);
        c.pause().stop().restart().resume();
        MainActivity b = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        c.pause().stop().destroy();
        assertEquals(40000, surface(b).mMediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void nextAndPreviousStopAtTheListBounds() {
        // With a count of 3 the last row is position 2, so next from row(2) and previous from
        // row(0) hit the bounds with a toast and no launch.
        pref.set_count("count", 3);
        MainActivity a = row(2);
        a.findViewById(R.id.next_btn).performClick();
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        a.findViewById(R.id.pre_btn).performClick();
        assertStep(1);
        // A resume point of 5000 is planted before row(0) so that assertStep(1) below shows
        // stepping clears it.
        pref.set_cur_pos("cur_pos", 5000);
        MainActivity b = row(0);
        b.findViewById(R.id.pre_btn).performClick();
        assertEquals("No More Files In Backward Position", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        b.findViewById(R.id.next_btn).performClick();
        assertStep(1);
        assertTrue(a.isFinishing() && b.isFinishing());
    }

    void assertStep(int pos) {
        // Each step must relaunch MainActivity with check_gal "yes" after storing the new position
        // and setting cur_pos to 0, so the next clip starts from its beginning.
        Intent i = nextActivity();
        assertEquals(new ComponentName(app, MainActivity.class), i.getComponent());
        assertEquals("yes", i.getStringExtra("check_gal"));
        assertEquals(pos, pref.get_position("file_pos"));
        assertEquals(0, pref.get_cur_pos("cur_pos"));
    }

    @Test
    public void sourceIsTheRowForCheckGalNoAndTheStoredPathForOtherExtras() {
        // check_gal "no" at position 2 plays a 62000 ms clip titled gamma, without an extension,
        // while the stored-path launch below shows "beta.mp4".
        pref.set_position("file_pos", 2);
        MainActivity a = play(new Intent(app, MainActivity.class).putExtra("check_gal", "no"));
        assertEquals(62000, a.mMediaPlayer.getDuration());
        assertEquals("gamma", text(a, R.id.controller_title));
        pref.save_gal_pathe("gal_path", BETA);
        pref.set_vid_tit("vid_tit", "beta.mp4");
        // An empty extras bundle carries no check_gal, and the activity then plays the stored path
        // and title instead of a row.
        MainActivity b = play(new Intent(app, MainActivity.class).putExtras(new Bundle()));
        assertEquals(125000, b.mMediaPlayer.getDuration());
        assertEquals("beta.mp4", text(b, R.id.controller_title));
    }

    @Test
    public void sleepTimerFinishesAfterItsSeconds() throws Exception {
        pref.set_switch("switch", true);
        pref.set_timer("timer", 3);
        long t0 = System.currentTimeMillis();
        MainActivity a = row(0);
        long tp = System.currentTimeMillis();
        // Sleeps on the real clock, since later() would move only the looper's simulated clock;
        // Math.max(0, …) keeps the sleep from going negative, which Thread.sleep rejects, if
        // launching took over 1.5 s.
        Thread.sleep(Math.max(0, t0 + 1500 - tp));
        idle();
        assertFalse(a.isFinishing());
        // The second check waits until 3.4 s after the launch returned, 0.4 s past the 3 s timer,
        // and the activity must then be finishing.
        Thread.sleep(Math.max(0, tp + 3400 - System.currentTimeMillis()));
        idle();
        assertTrue(a.isFinishing());
    }
}
