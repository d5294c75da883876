/*
 * Prepares each Robolectric test. It writes three generated MP4 files served through
 * VideoFolderProvider, clears the preference singleton and the ForegroundService statics left by
 * earlier tests, and grants read-storage permission. Subclasses then drive screens with play,
 * surface and idle, and read what was launched with nextActivity and nextService.
 */
package com.brinedor.boltvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.brinedor.boltvideoplayer.stubs.VideoFolderProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/** Shared set-up: three videos served by the MediaStore stand-in, fresh preferences and service state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The arrays pair up by index: the video at index i has title TITLES[i] and length
     * DURATIONS[i] ms, e.g. beta lasts 125000 ms.
     */
    static final String[] TITLES = {"alpha", "beta", "gamma"};
    static final int[] DURATIONS = {3000, 125000, 62000};
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    YourPreference pref;

    @Before
    public void serveVideos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton is nulled by reflection, so getInstance builds a new one on this test's
        // application instead of reusing one from an earlier test.
        Field single = YourPreference.class.getDeclaredField("yourPreference");
        single.setAccessible(true);
        single.set(null, null);
        // Static fields outlive a test in the same JVM, so each one is reset before the service
        // can start again.
        ForegroundService.IS_SERVICE_RUNNING = false;
        ForegroundService.mediaPlayer = null;
        ForegroundService.updateController = null;
        for (int i = 0; i < TITLES.length; i++) mp4(new File(tmp.getRoot(), TITLES[i] + ".mp4"), DURATIONS[i]);
        VideoFolderProvider.serve(tmp.getRoot());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pref = YourPreference.getInstance(app);
    }

    /** A minimal MP4: ftyp, then moov holding a version-0 mvhd with timescale 1000. */
    static void mp4(File f, int ms) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeInt(16); out.writeBytes("ftypisom"); out.writeInt(0);
            // Each box size counts its own 8-byte header: mvhd is 8 + five 4-byte ints + 80 zero
            // bytes = 108, and moov wraps it in 8 more.
            out.writeInt(8 + 108); out.writeBytes("moov");
            out.writeInt(108); out.writeBytes("mvhd");
            out.writeInt(0); out.writeInt(0); out.writeInt(0); out.writeInt(1000); out.writeInt(ms);
            out.write(new byte[80]);
        }
    }

    /** Starts MainActivity with the intent and gives it its surface, as the window would. */
    MainActivity play(Intent intent) {
        return surface(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    static MainActivity surface(MainActivity a) {
        // surfaceCreated is called by hand on every registered callback. Activities without a
        // surface view skip this step but still have the looper drained.
        if (a.mVideoSurface != null) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(a.mVideoSurface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        }
        idle();
        return a;
    }

    /** A cancelled Timer refuses new tasks. */
    static boolean cancelled(Timer t) {
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer; on a live timer
            // the empty task just waits a minute.
            t.schedule(new TimerTask() { public void run() {} }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, including those posted by the code under
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }
}
