/*
 * Tests the audio mode: moving a playing list video into ForegroundService, the mini player bars
 * in Drawer and BeforeMain, the notification buttons, videos opened by URI, and deleted or
 * unreadable files. Most tests begin with audio, which plays the second row from 65 s, presses the
 * headphones button and starts the captured service intent through start. Notification clicks are
 * replayed by inflating the service's RemoteViews, clicking a view and passing the resulting
 * service intent back to onStartCommand.
 */
package com.brinedor.boltvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.boltvideoplayer.stubs.VideoFolderProvider;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends AppTest {
    MainActivity a;
    Intent s;

    ForegroundService audio() {
        // Sets three rows with the second selected, so beta plays and one step of next remains
        // before the last row.
        pref.set_count("count", 3);
        pref.set_position("file_pos", 1);
        a = play(new Intent(app, MainActivity.class).putExtra("check_gal", "yes"));
        // The headphones button must carry this position over, so the service should resume near
        // 65000 ms.
        a.mMediaPlayer.seekTo(65000);
        idle();
        a.controller.findViewById(R.id.headphones_btn).performClick();
        s = nextService();
        // Robolectric only records startService, so the service is built from the captured intent
        // and each test uses the returned instance.
        return start(s);
    }

    ForegroundService start(Intent s) {
        // startCommand(0, 1) delivers the intent with start id 1; later replays pass higher ids.
        ForegroundService f = Robolectric.buildService(ForegroundService.class, s).create().startCommand(0, 1).get();
        idle();
        return f;
    }

    View notif(ForegroundService f, int layout) {
        Notification n = shadowOf(f).getLastForegroundNotification();
        assertEquals(layout, n.contentView.getLayoutId());
        // Applying the RemoteViews gives real views whose click listeners fire the notification's
        // pending intents.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    Intent click(ForegroundService f, int id) {
        notif(f, R.layout.status_bar).findViewById(id).performClick();
        // A click starts the service again, so its intent comes back as the next started service,
        // which tests hand to onStartCommand.
        return nextService();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void await(TextView t) throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s until the text is non-empty, draining the main looper
        // between sleeps.
        for (int i = 0; i < 250 && t.length() == 0; i++) { Thread.sleep(20); idle(); }
    }

    static String mmss(String f) {
        int p = ForegroundService.get_cur_t();
        // Minutes and seconds of the service's position: 65000 ms gives "01:05 " with the pattern
        // used below.
        return String.format(f, p / 60000, p / 1000 % 60);
    }

    static int icon(ImageView v) {
        // Compares the resource a drawable was created from, since two drawables of the same icon
        // need not be equal.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    void playing(String title) {
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        // Checks the file as well as the state, so a "next" is shown to have switched tracks.
        assertEquals(DataSource.toDataSource(new File(tmp.getRoot(), title + ".mp4").getAbsolutePath()),
                shadowOf(ForegroundService.mediaPlayer).getDataSource());
    }

    @Test
    public void headphonesHandsRowToServiceWithNotification() {
        ForegroundService f = audio();
        assertTrue(pref.get_audio_player("audio_status"));
        int pos = pref.get_cur_pos("cur_pos");
        // The 100 ms delta lets the position drift a little between the seek and the click.
        assertEquals(65000, pos, 100);
        // The video screen closes once the audio takes over.
        assertTrue(a.isFinishing());
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, s.getAction());
        assertEquals(pos, s.getIntExtra("cur_pos", -1));
        assertEquals(1, s.getIntExtra("cur_file", -1));
        // 0 marks a list row, so the service picks its file by cur_file.
        assertEquals(0, s.getIntExtra("check_for_gal", -1));
        playing("beta");
        assertEquals(pos, ForegroundService.get_cur_t(), 100);
        assertEquals("beta", text(notif(f, R.layout.status_bar), R.id.status_bar_track_name));
    }

    @Test
    public void drawerBarShowsAudioAndItsControlsWork() throws Exception {
        ForegroundService f = audio();
        ActivityController<Drawer> c = Robolectric.buildActivity(Drawer.class).setup();
        Drawer d = c.get();
        Timer first = d.timer;
        c.pause().resume();
        // Pausing must cancel the bar's timer, and resuming must create a new timer that is still
        // live.
        assertTrue(cancelled(first) && !cancelled(d.timer));
        assertEquals(View.VISIBLE, d.aud_cont_layout.getVisibility());
        assertEquals("beta", d.file_name_txt.getText().toString());
        await(d.time_txt);
        // The service's clock is checked first, so a mismatch on the next line points at the bar
        // and not at the player.
        assertEquals("01:05 ", mmss("%02d:%02d "));
        assertEquals("01:05 ", d.time_txt.getText().toString());
        // 65000 of 125000 ms is 52 percent.
        assertEquals(52, (int) d.progress1.getProgress());
        d.play_pause_btn.performClick();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertFalse(pref.get_play("play"));
        d.play_pause_btn.performClick();
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertTrue(pref.get_play("play"));

        // Next moves to the last row (2 of count 3), stops the running service and asks for a new
        // one that starts at 0.
        d.next_file_btn.performClick();
        assertEquals(2, pref.get_position("file_pos"));
        assertEquals("gamma", d.file_name_txt.getText().toString());
        assertNotNull(shadowOf(app).getNextStoppedService());
        f.onDestroy(); // as Android does on stopService, before the new instance starts
        Intent s = nextService();
        assertEquals(2, s.getIntExtra("cur_file", -1));
        assertEquals(0, s.getIntExtra("cur_pos", -1));
        start(s);
        playing("gamma");
        assertTrue(pref.get_audio_player("audio_status"));
        d.next_file_btn.performClick();
        // At the last row, next only shows a toast and the position stays at 2.
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pref.get_position("file_pos"));

        ForegroundService.mediaPlayer.seekTo(30000);
        idle();
        // Tapping the bar saves the current position, releases the static player, stops the
        // service and reopens the video screen with check_gal "no", which resumes from the saved
        // position.
        d.touch_layout.performClick();
        int pos = pref.get_cur_pos("cur_pos");
        assertEquals(30000, pos, 100);
        assertNull(ForegroundService.mediaPlayer);
        assertNotNull(shadowOf(app).getNextStoppedService());
        Intent m = nextActivity();
        assertEquals("no", m.getStringExtra("check_gal"));
        MainActivity a = play(m);
        assertEquals(pos, a.mMediaPlayer.getCurrentPosition(), 100);
        assertEquals("gamma", text(a.controller, R.id.controller_title));
    }

    @Test
    public void notificationActionsReachServiceAndBar() {
        ForegroundService f = audio();
        Drawer d = Robolectric.buildActivity(Drawer.class).setup().get();
        // Start ids keep rising, as they would for real repeated deliveries.
        f.onStartCommand(click(f, R.id.status_bar_play), 0, 2);
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        // The bar's icon follows the service's state without the bar itself being touched.
        assertEquals(R.drawable.ic_media_play, icon(d.play_pause_btn));
        f.onStartCommand(click(f, R.id.status_bar_play), 0, 3);
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon(d.play_pause_btn));

        f.onStartCommand(click(f, R.id.status_bar_next), 0, 4);
        idle();
        assertEquals(2, pref.get_position("file_pos"));
        playing("gamma");
        assertEquals("gamma", d.file_name_txt.getText().toString());
        assertEquals("gamma", text(notif(f, R.layout.status_bar), R.id.status_bar_track_name));
        f.onStartCommand(click(f, R.id.status_bar_next), 0, 5);
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pref.get_position("file_pos"));

        f.onStartCommand(click(f, R.id.status_bar_collapse), 0, 6);
        // Collapse hides the bar, and the service stops itself.
        assertEquals(View.GONE, d.aud_cont_layout.getVisibility());
        assertTrue(shadowOf(f).isStoppedBySelf());
        // The Drawer's timer is cancelled so it doesn't keep running into later tests.
        d.timer.cancel();
    }

    @Test
    public void openedUriPlaysAsGalleryAudio() {
        pref.set_position("file_pos", 3); // past the rows: an opened URI needs none
        Uri u = Uri.parse("content://media/external/video/media/3");
        MainActivity a = play(new Intent(Intent.ACTION_VIEW, u));
        a.controller.findViewById(R.id.headphones_btn).performClick();
        assertTrue(pref.get_audio_status_two("audio_status_two"));
        Intent s = nextService();
        // 1 marks a gallery source. The service gets the URI as gal_path and the display name as
        // title, and its notification uses the second layout.
        assertEquals(1, s.getIntExtra("check_for_gal", -1));
        assertEquals(u.toString(), s.getStringExtra("gal_path"));
        assertEquals("gamma.mp4", s.getStringExtra("title"));
        ForegroundService f = start(s);
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, u), shadowOf(ForegroundService.mediaPlayer).getDataSource());
        assertEquals("gamma.mp4", text(notif(f, R.layout.status_bar_two), R.id.status_bar_track_name));
    }

    @Test
    public void beforeMainListsVideosAndTapPlaysRow() {
        BeforeMain b = Robolectric.buildActivity(BeforeMain.class).setup().get();
        idle();
        assertEquals(View.GONE, b.aud_cont_layout.getVisibility());
        ListView l = b.findViewById(R.id.song_list);
        // Measuring and laying out gives the ListView a size, so it creates its child rows.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 2000);
        assertEquals(3, l.getCount());
        for (int i = 0; i < 3; i++) assertEquals(TITLES[i], text(l.getChildAt(i), R.id.song_title));
        // Tapping the third row stores position 2 and opens the video screen with check_gal "yes".
        l.performItemClick(l.getChildAt(2), 2, 2);
        assertEquals(2, pref.get_position("file_pos"));
        Intent m = nextActivity();
        assertEquals("yes", m.getStringExtra("check_gal"));
        MainActivity a = play(m);
        assertTrue(a.mMediaPlayer.isPlaying());
        assertEquals("gamma", text(a.controller, R.id.controller_title));
    }

    @Test
    public void beforeMainMiniControllerDrivesAudio() throws Exception {
        audio();
        ActivityController<BeforeMain> c = Robolectric.buildActivity(BeforeMain.class).setup();
        BeforeMain b = c.get();
        Timer first = b.timer;
        c.pause().resume();
        assertTrue(cancelled(first) && !cancelled(b.timer));
        assertEquals(View.VISIBLE, b.aud_cont_layout.getVisibility());
        assertEquals("beta", b.file_name_txt.getText().toString());
        await(b.time_txt);
        // BeforeMain writes the time with spaces around the colon, unlike the Drawer bar.
        assertEquals("01 : 05 ", b.time_txt.getText().toString());
        b.play_pause_btn.performClick();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertFalse(pref.get_play("play"));
        b.play_pause_btn.performClick();
        assertTrue(pref.get_play("play"));

        b.next_file_btn.performClick();
        assertEquals(2, pref.get_position("file_pos"));
        assertEquals("gamma", b.file_name_txt.getText().toString());
        Intent s = nextService();
        assertEquals(2, s.getIntExtra("cur_file", -1));
        start(s);
        playing("gamma");
        b.next_file_btn.performClick();
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        // The failed next leaves the service playing the same file.
        playing("gamma");

        ForegroundService.mediaPlayer.seekTo(30000);
        idle();
        b.touch_layout.performClick();
        int pos = pref.get_cur_pos("cur_pos");
        assertEquals(30000, pos, 100);
        assertNull(ForegroundService.mediaPlayer);
        Intent m = nextActivity();
        assertEquals("no", m.getStringExtra("check_gal"));
        assertEquals(pos, play(m).mMediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void deletedVideosLeaveBarsAndPlayerUp() throws Exception {
        audio();
        // Serving a new empty folder makes the video query return no rows while the service keeps
        // playing.
        VideoFolderProvider.serve(tmp.newFolder()); // every video deleted while the audio plays on
        BeforeMain b = Robolectric.buildActivity(BeforeMain.class).setup().get();
        assertEquals(View.VISIBLE, b.aud_cont_layout.getVisibility());
        Drawer d = Robolectric.buildActivity(Drawer.class).setup().get();
        assertEquals(View.VISIBLE, d.aud_cont_layout.getVisibility());
        d.touch_layout.performClick();
        // Built without surface so that the invalid-state behaviour is set before the surface
        // starts playback.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        shadowOf(a.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
        assertFalse(surface(a).mMediaPlayer.isPlaying());
        // Stops the BeforeMain timer so it doesn't run into later tests.
        b.timer.cancel();
    }

    @Test
    public void unreadableFilesLeaveTheServiceUpAndSilent() {
        Uri u = Uri.parse("content://media/external/video/media/3");
        // addException makes setting these data sources throw, as the player would for a file it
        // can't read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(tmp.getRoot(), "beta.mp4").getAbsolutePath()), new IOException("unreadable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, u), new IOException("unreadable"));
        pref.set_position("file_pos", 1);
        // Without check_for_gal the service takes the row in cur_file, as the beta title in the
        // notification shows.
        Intent s = new Intent(app, ForegroundService.class).setAction(Constants.ACTION.STARTFOREGROUND_ACTION)
                .putExtra("cur_file", 1).putExtra("gal_path", "adasd");
        ForegroundService f = start(s);
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals("beta", text(notif(f, R.layout.status_bar), R.id.status_bar_track_name));
        // The same intent with check_for_gal 1 switches to the URI source, which fails too.
        start(s.putExtra("check_for_gal", 1).putExtra("gal_path", u.toString()).putExtra("title", "gamma.mp4"));
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
    }
}
