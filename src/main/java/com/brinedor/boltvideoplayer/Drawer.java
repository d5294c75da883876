/*
 * Hosts a navigation drawer that swaps screens in the content frame, and a small playback bar for
 * a video played through ForegroundService. The bar reads the stored list position "file_pos" from
 * YourPreference. It uses that position as a row index into a MediaStore video query to show the
 * title and thumbnail. A per-second timer reads the static media player to update the time text
 * and progress bar. The bar's buttons toggle, skip or hand playback over to MainActivity, all
 * through ForegroundService's static fields and shared preference keys. An interstitial ad is
 * shown on some drawer choices and reloaded after each close.
 */
package com.brinedor.boltvideoplayer;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Drawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmenetCommunicator,UpdateController {
    /**
     * Rebuilt before each stop or start so that stopService and startService both target
     * ForegroundService.
     */
    Intent service;
    /**
     * Assigned in onResume, not onCreate; the click handlers and next_file use it, which works
     * because onResume runs before the user can tap anything.
     */
    YourPreference yourPreference;
    LinearLayout aud_cont_layout,touch_layout;
    ImageView image_title,play_pause_btn,next_file_btn;
    TextView file_name_txt,time_txt;
    /**
     * Created by update_cur_time and cancelled in onPause and in the bar's tap handler; each
     * onResume that shows the bar makes a new one.
     */
    Timer timer;
    /**
     * Last playback position read from the service, in milliseconds; kept between ticks so the
     * time text still has a value when the player is null.
     */
    int cur_poss=0;
    String file_title;
    /**
     * Mirrors whether play_pause_cont last started or paused the player, and is stored under the
     * "play" key.
     */
    boolean check_play=false;
    Button fire;
    /**
     * 0 while Top_Fragment is in the content frame, 1 after to_list_fragmnt swapped in
     * First_Fragment; onBackPressed uses it to step back to the top screen before leaving.
     */
    int check_fragment=0;
    ProgressDialog progressDialog;
    RoundCornerProgressBar progress1;
    InterstitialAd mInterstitialAd;


    private Cursor videoCursor;
    /**
     * Rows are addressed by position, so the stored file_pos relies on this unsorted query
     * returning the same order as the unsorted query First_Fragment listed.
     */
    String[] videoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE};
    private int videoColumnIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
        // Loads a fresh ad whenever one is closed, so a later show() call can find one loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


        progress1 = findViewById(R.id.progress_1);
        progress1.setProgressColor(Color.parseColor("#d6851e"));
        progress1.setProgressBackgroundColor(Color.parseColor("#e85755"));
        progress1.setRadius(0);
        // The bar works in percent, 0 to 100, matching the value computed in update_cur_time.
        progress1.setMax(100);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Puts Top_Fragment into the content frame at start, through the same path a drawer tap
        // uses.
        displaySelectedScreen(R.id.nav_menu1);

        aud_cont_layout = findViewById(R.id.aud_cont_layout);
        file_name_txt = findViewById(R.id.file_name_txt);
        image_title = findViewById(R.id.image_title);
        time_txt = findViewById(R.id.time_txt);
        play_pause_btn = findViewById(R.id.play_pause_btn);
        next_file_btn = findViewById(R.id.next_file_btn);
        touch_layout = findViewById(R.id.touch_layout);

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_pause_cont();
            }
        });


        next_file_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_file();
            }
        });

        // Tapping the bar hands playback over to MainActivity: it saves the current position under
        // cur_pos, stops the timer and the service, and marks the bar off before starting the
        // activity.
        touch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                yourPreference.set_cur_pos("cur_pos", ForegroundService.get_cur_t());

                if(timer!=null)
                {
                    timer.cancel();
                }

                ForegroundService.resetPlayer();
                service=new Intent(Drawer.this,ForegroundService.class);
                if(ForegroundService.IS_SERVICE_RUNNING)
                {

                    stopService(service);

                    ForegroundService.IS_SERVICE_RUNNING=false;

                }
                // With audio_status false, onResume hides the bar when this screen comes back.
                yourPreference.set_audio_player("audio_status",false);


                Intent intent=new Intent(Drawer.this,MainActivity.class);

                Bundle bundle=new Bundle();
                // check_gal is "no" on this path and "yes" when FirstFragment starts MainActivity
                // from a list tap.
                bundle.putString("check_gal","no");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    /**
     * Closes an open drawer first. Otherwise, from the list fragment it returns to Top_Fragment
     * and resets check_fragment. Only from the top screen does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(check_fragment==1){

            Fragment fragment = new Top_Fragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
            check_fragment=0;
        } else if(check_fragment==0){

            super.onBackPressed();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens SettingsTimer, the same screen as the fourth drawer entry.
            Intent intent=new Intent(this,SettingsTimer.class);
            startActivity(intent);
            return true;

        }


        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        displaySelectedScreen(id);

        return true;
    }

    /**
     * Entries that open other screens start an activity and leave fragment null, so only nav_menu1
     * replaces the content fragment; the drawer is closed in every case.
     */
    private void displaySelectedScreen(int id) {
        //creating fragment object
        Fragment fragment = null;

        //initializing the fragment object which is selected
        switch (id) {
            case R.id.nav_menu1:
                fragment = new Top_Fragment();
                break;
            case R.id.nav_menu2:
                // Tries the store app first and falls back to the store web page when no app
                // handles the first intent.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.nav_menu3:
                    Intent intent=new Intent(this,About_Us.class);
                    startActivity(intent);

                break;
            case R.id.nav_menu4:
                Intent intent1=new Intent(this,SettingsTimer.class);
                startActivity(intent1);
                // The interstitial is shown only if one is already loaded; nothing waits for a
                // load.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                break;
        }

        //replacing the fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

            // Switching to Top_Fragment also shows a loaded interstitial, including the first call
            // from onCreate if an ad is ready by then.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Toggles the shared player held by ForegroundService and keeps the button icon and the stored
     * play flag in step; does nothing while no player exists.
     */
    public void play_pause_cont()
    {
        if(ForegroundService.mediaPlayer!=null)
        {
            if (ForegroundService.mediaPlayer.isPlaying())
            {

                ForegroundService.mediaPlayer.pause();

                play_pause_btn.setImageResource(R.drawable.ic_media_play);

                check_play=false;
                yourPreference.set_play("play",check_play);
            }
            else {

                ForegroundService.mediaPlayer.start();
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                check_play=true;
                yourPreference.set_play("play",check_play);
            }
        }
    }

    /**
     * Moves to the next row of the video list. With count 5 and file_pos 3, next_pos is 4 and
     * playback moves on. With file_pos 4, 4+1 is not below 5, so only the toast appears.
     */
    public void next_file()
    {
        int total_files=yourPreference.get_count("count");
        int cur_file=yourPreference.get_position("file_pos");
        if(cur_file+1<total_files)
        {
            int next_pos= cur_file+1;
            // The service is stopped and started again rather than told to switch; the new
            // position goes in the extras and the resume point is reset to 0.
            ForegroundService.resetPlayer();
            yourPreference.set_position("file_pos",next_pos);
                     yourPreference.set_cur_pos("cur_pos",0);
             service=new Intent(Drawer.this,ForegroundService.class);
            if(ForegroundService.IS_SERVICE_RUNNING)
            {

                stopService(service);

                ForegroundService.IS_SERVICE_RUNNING=false;

            }

            // Always true at this point, since the block above leaves the flag false either way,
            // so a start follows on every skip.
            if (!ForegroundService.IS_SERVICE_RUNNING) {


                service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
                ForegroundService.IS_SERVICE_RUNNING = true;
                Bundle bundle=new Bundle();
                bundle.putInt("cur_pos",0);
                bundle.putInt("cur_file",next_pos);
                bundle.putString("gal_path","adasd");
                bundle.putInt("check_for_gal",2);
                service.putExtras(bundle);
                startService(service);

            }

            // Looks up the new row only to refresh the bar's title and thumbnail; the cursor is
            // closed before the bitmap is fetched.
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int titleColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            videoCursor.moveToPosition(next_pos);
            long videoId = videoCursor.getLong(videoColumnIndex);
            String title = videoCursor.getString(titleColumn);
            videoCursor.close();
            Bitmap bitMap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            image_title.setImageBitmap(bitMap);
            file_name_txt.setText(title);
        }
        else
        {
            Toast.makeText(Drawer.this,"No More Vid Files",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void callback_name(String path) {
        file_name_txt.setText(path);
    }

    @Override
    public void call_back_thumb_id(long id) {
        Bitmap icon = get_thumb(id);

        image_title.setImageBitmap(icon);
    }

    @Override
    public void set_pause() {
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }

    @Override
    public void set_play() {
        play_pause_btn.setImageResource(R.drawable.ic_media_pause);
    }

    @Override
    public void hide_cont() {
        aud_cont_layout.setVisibility(View.GONE);
    }

    /**
     * Fetches the small MediaStore thumbnail for a video id; call_back_thumb_id uses it.
     */
    public Bitmap get_thumb(long videoId)
    {
        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }


    @Override
    protected void onResume() {
        super.onResume();

        yourPreference=YourPreference.getInstance(this);
        boolean check_aud_cont_two=yourPreference.get_audio_status_two("audio_status_two");

        if(check_aud_cont_two)
        {
            yourPreference.set_audio_status_two("audio_status_two",false);
            aud_cont_layout.setVisibility(View.GONE);

            ForegroundService.resetPlayer();
            service=new Intent(Drawer.this,ForegroundService.class);
            if(ForegroundService.IS_SERVICE_RUNNING)
            {

                stopService(service);

                ForegroundService.IS_SERVICE_RUNNING=false;

            }

        }
        else
        {
            boolean check_aud_cont=yourPreference.get_audio_player("audio_status");
            Log.d("getcurpos",String.valueOf(yourPreference.get_position("file_pos")));
            if(check_aud_cont)
            {
                aud_cont_layout.setVisibility(View.VISIBLE);
                // Resets the service's check flag and hands this activity to it before the stored
                // position is read.
                ForegroundService.check=false;
                ForegroundService.update_fnc(Drawer.this);
                int cur_file=yourPreference.get_position("file_pos");
                videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
                videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int titleColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                // A row deleted since file_pos was stored leaves the bar without title and thumbnail.
                if (videoCursor.moveToPosition(cur_file)) {
                    long videoId = videoCursor.getLong(videoColumnIndex);
                    file_title = videoCursor.getString(titleColumn);
                    Bitmap bitMap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    image_title.setImageBitmap(bitMap);
                    file_name_txt.setText(file_title);
                }
                videoCursor.close();
                // The icon is set to pause whatever the player's state; play_pause_cont and
                // set_pause change it later.
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                // Starts a new per-second timer for this visit; onPause cancels it.
                update_cur_time();
            }
            else if(!check_aud_cont)
            {
                aud_cont_layout.setVisibility(View.GONE);
            }
        }


    }

    // The bar's timer stops while the screen is away; onResume starts a new one.
    @Override
    protected void onPause() {
        super.onPause();
        if(timer!=null)
        {
            timer.cancel();
        }
    }

    /**
     * Ticks every 1000 ms with no initial delay on the timer's thread and posts the view work to
     * the UI thread, because views may only be touched there.
     */
    public void update_cur_time()
    {
        timer=new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        if(ForegroundService.mediaPlayer!= null)
                        { 
                          cur_poss =ForegroundService.get_cur_t();

                          // Cast to float before dividing so the fraction survives: 30000 ms of a
                          // 120000 ms video gives 0.25 × 100 = 25, while integer division would
                          // give 0.
                          float progress_=((float)ForegroundService.get_cur_t()/ForegroundService.mediaPlayer.getDuration())*100;
                            progress1.setProgress((int)progress_);
                            Log.d("adasdasdasdadsa", String.valueOf(progress_));
                            Log.d("adasdasdasdadsa", ForegroundService.mediaPlayer.getDuration() +"com");
                            Log.d("adasdasdasdadsa", ForegroundService.get_cur_t() +"cur");

                        }
                        // Shows minutes, then the seconds left over: 125000 ms gives 2 minutes and
                        // 125 − 120 = 5 seconds, shown as "02:05 ".
                        time_txt.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes(cur_poss),
                                TimeUnit.MILLISECONDS.toSeconds(cur_poss)-
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cur_poss))));
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void to_list_fragmnt() {

        check_fragment=1;
        Fragment fragment = new First_Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds a request with a test device id and loads it into the interstitial; called at start
     * and after each close.
     */
    private void requestNewInterstitial() {


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

    }
}
