/*
 * Tests the Drawer home screen: its toolbar, navigation drawer and Top_Fragment, switching to the
 * video list and back, and the menu items that open other screens or the store. It also covers the
 * SettingsTimer sleep timer, which stores its choices in YourPreference. Each test builds a fresh
 * Drawer with home and uses shown to read which fragment fills the content frame.
 */
package com.brinedor.boltvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    Drawer home() {
        return Robolectric.buildActivity(Drawer.class).setup().get();
    }

    Object shown(Drawer d) {
        // Returns whichever fragment fills the content frame, so a test can check which screen a
        // button or back press left showing.
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homeScreenShowsToolbarDrawerAndTopFragment() {
        Drawer d = home();
        assertEquals("Bolt Video Player", ((Toolbar) d.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shown(d) instanceof Top_Fragment);
        // No audio is playing, so the mini player bar stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.aud_cont_layout).getVisibility());
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as shown at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(d.findViewById(R.id.nav_view).isShown());
        // With the drawer open, back closes the drawer and leaves the activity running.
        d.onBackPressed();
        assertFalse(d.isFinishing());
    }

    @Test
    public void listShowsVideosBackReturnsAndRowPlaysIt() {
        Drawer d = home();
        d.findViewById(R.id.video_list_btn).performClick();
        // The fragment change is applied on the main looper, so the looper is drained before the
        // check.
        idle();
        assertTrue(shown(d) instanceof First_Fragment);
        RecyclerView list = d.findViewById(R.id.my_recycler_view);
        // RecyclerView creates its rows only after it has a size.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Loading the list also stores the row count in preferences.
        assertEquals(3, pref.get_count("count"));
        View row = list.getChildAt(1);
        assertEquals("beta", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        // The 125000 ms duration shows as "02:05 ", with a trailing space.
        assertEquals("02:05 ", ((TextView) row.findViewById(R.id.song_path)).getText().toString());
        row.findViewById(R.id.all_v).performClick();
        Intent i = nextActivity();
        assertEquals("yes", i.getStringExtra("check_gal"));
        // The row's click stores position 1 and opens the video screen with check_gal "yes", which
        // starts from 0.
        assertEquals(1, pref.get_position("file_pos"));
        MainActivity a = play(i);
        assertTrue(a.mMediaPlayer.isPlaying());
        assertEquals(0, a.mMediaPlayer.getCurrentPosition());
        assertEquals(TITLES[1], ((TextView) a.controller.findViewById(R.id.controller_title)).getText().toString());

        // The first back returns from the list to Top_Fragment; the second has nothing left to go
        // back to and finishes the activity.
        d.onBackPressed();
        idle();
        assertTrue(shown(d) instanceof Top_Fragment);
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Drawer d = home();
        NavigationView nav = d.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_menu3, 0);
        assertEquals(About_Us.class.getName(), nextActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_menu4, 0);
        assertEquals(SettingsTimer.class.getName(), nextActivity().getComponent().getClassName());
        // The toolbar's settings item opens the same screen as the fourth drawer item.
        shadowOf(d).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsTimer.class.getName(), nextActivity().getComponent().getClassName());
        // Switching to the list first gives nav_menu1 something to replace with Top_Fragment.
        d.to_list_fragmnt();
        idle();
        nav.getMenu().performIdentifierAction(R.id.nav_menu1, 0);
        idle();
        assertTrue(shown(d) instanceof Top_Fragment);

        nav.getMenu().performIdentifierAction(R.id.nav_menu2, 0);
        // The rate item first tries the store app's link.
        assertEquals(Uri.parse("market://details?id=com.brinedor.boltvideoplayer"), nextActivity().getData());
        // No store app: the web page opens instead.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws. The store
        // intent therefore fails, and only the web intent registered below can start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brinedor.boltvideoplayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        nav.getMenu().performIdentifierAction(R.id.nav_menu2, 0);
        assertEquals(web.getData(), nextActivity().getData());
    }

    @Test
    public void sleepTimerSettingsAreStored() {
        SettingsTimer s = Robolectric.buildActivity(SettingsTimer.class).setup().get();
        Switch sw = s.findViewById(R.id.switch_btn);
        // The switch starts off with fresh preferences.
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(pref.get_switch("switch"));
        // The four buttons set 15, 30, 45 and 60 minutes, stored as seconds: 900 × (i + 1), e.g.
        // 2700 for the third.
        int[] ids = {R.id.btn_fif, R.id.btn_thirt, R.id.btn_fourt, R.id.btn_sixt};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(R.id.timer_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ids[i]).performClick();
            assertEquals(900 * (i + 1), pref.get_timer("timer"));
            assertEquals("Video Timer Set For " + 15 * (i + 1) + " minutes", ShadowToast.getTextOfLatestToast());
            // Each choice also closes the dialog.
            assertFalse(dialog.isShowing());
        }
        s.findViewById(R.id.timer_btn).performClick();
        // Cancelling keeps the last stored value, 3600 from the fourth choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.can_icon).performClick();
        assertEquals(3600, pref.get_timer("timer"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new SettingsTimer reads the switch state back from preferences.
        assertTrue(Robolectric.buildActivity(SettingsTimer.class).setup().get().<Switch>findViewById(R.id.switch_btn).isChecked());
    }
}
