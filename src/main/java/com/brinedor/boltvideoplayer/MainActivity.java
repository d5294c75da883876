/*
 * Plays one video on a SurfaceView with MediaPlayer, taking the file from the MediaStore video
 * list by a stored index, from the intent's data URI, or from a stored gallery URI, and shows a
 * VideoControllerView over it. Control flows from onCreate, or from the permission result, into
 * setUpMethod, which creates the player through setMeidaPlayer; surfaceCreated then attaches the
 * display and prepares, and onPrepared starts playback, seeks and sizes the surface. State is
 * shared across launches through YourPreference keys such as file_pos, cur_pos, gal_path, vid_tit
 * and screen. Moving to the next or previous file, and resuming after a pause, start a fresh
 * instance of this activity and finish the current one. The headphone button hands playback to
 * ForegroundService.
 */
package com.brinedor.boltvideoplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the controller's listener, so the controller queries position, duration and play
 * state and sends pause, seek, start and exit through the methods below.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControlListener,
        MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnCompletionListener{
    private static final String TAG = "MainActivity";
    /**
     * Null before setMeidaPlayer runs and after resetPlayer; the control methods check for null
     * and return 0 or false instead.
     */
    MediaPlayer mMediaPlayer;
    VideoControllerView controller;
    ResizeSurfaceView mVideoSurface;
    private View mLoadingView;
    private View mContentView;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by onCompletion and cleared by start and onPrepared; isComplete reports it.
     */
    private boolean mIsComplete;
    private Cursor videoCursor;
    private int videoColumnIndex;
    SurfaceHolder videoHolder;
    /**
     * Cycles 0, 1, 2 to choose the bottom_rotaion_btn sizing mode: full display, half-size fit,
     * aspect fit.
     */
    int counter_screen = 0;
    int counter_scrn_orient = 0;
    /**
     * Set by onPause and read by onResume, which relaunches the activity only after a pause, never
     * on the first resume.
     */
    boolean check_pause_resume = false;
    /**
     * Set by next_file and pre_file so that the onPause following their finish stores 0 instead of
     * the current position.
     */
    boolean check_nxt_pre = false;
    /**
     * Set by onResume before it finishes this instance, so onDestroy keeps cur_pos for the
     * relaunched instance.
     */
    boolean check_relaunch = false;
    /**
     * Index of the row in the MediaStore video cursor, read from the file_pos preference.
     */
    int file_pos;
    /**
     * Set to this in setUpMethod; the sleep timer and the back button finish through it.
     */
    Activity activity;
    String video_title = "";
    YourPreference yourPreference;
    boolean check_com = false;
    ImageButton lock_unlock;
    int dial_cur_pos = 0;
    int timer_counter = 0;
    int timer_limit = 0;
    boolean check_night = false;
    YourPreference song_pref;
    /**
     * True when the intent carried a check_gal extra; enables next and previous, chooses the
     * service variant on the headphone button and is passed on when onResume relaunches.
     */
    boolean check_gal = false;
    boolean out_headphone = false;
    ImageView rot;
    Dialog custome_dialog;

    /**
     * Request code that onRequestPermissionsResult matches to run setup once storage access is
     * granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 123;
    String st;
    Timer timer;

    /**
     * Setup runs here only if the permission is already held; otherwise checkPermission has
     * started a request and setUpMethod runs from onRequestPermissionsResult.
     */
    public void onCreate(Bundle savedInstanceState){
        Log.e(TAG,"onCreate");
        // Keeps the display on for as long as this window is shown, so playback is not interrupted
        // by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        if (checkPermission()){
            setUpMethod();
        }else {
            Toast.makeText(this,"Permission Required To Read Video Files",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refits the surface to the new display size with the aspect-fit rule of setVideoSize whenever
     * a configuration change is delivered to the activity.
     */
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        setVideoSize();
    }
    /**
     * Releases the player and drops the reference, so later control calls see null and return
     * their defaults.
     */
    private void resetPlayer(){
        if(mMediaPlayer != null){
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Width in pixels of the default display, read from a fresh DisplayMetrics.
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Height in pixels of the default display, read the same way as getDeviceWidth.
     */
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The display must be attached before preparing. Preparation is asynchronous, so sizing,
     * seeking and starting all wait for onPrepared. A player whose source could not be set refuses
     * to prepare and is left unprepared.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The player is released together with its surface.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        resetPlayer();
    }

    /**
     * Starts before seeking, then seeks to the saved cur_pos, which onPause, the headphone button
     * or the stored-path branch of setUpMethod may have written.
     */
    public void onPrepared(MediaPlayer mediaPlayer){
        // Adjust the size of the video so it fits on the screen
        mLoadingView.setVisibility(View.GONE);
        mVideoSurface.setVisibility(View.VISIBLE);
        mMediaPlayer.start();

        mMediaPlayer.seekTo(yourPreference.get_cur_pos("cur_pos"));
        setVideoSize();
        mIsComplete = false;
        check_com = false;

        // This replaces the completion listener set in setMeidaPlayer. From here on, completion
        // sets check_com and then runs this class's onCompletion.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                check_com = true;
                MainActivity.this.onCompletion(mp);
            }
        });
    }

    public int getCurrentPosition(){
        if (mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }else
            return 0;
    }

    public int getDuration(){
        if (mMediaPlayer != null){
            return mMediaPlayer.getDuration();
        }else
            return 0;
    }

    public boolean isPlaying(){
        if (mMediaPlayer != null){
            return mMediaPlayer.isPlaying();
        }else
            return false;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    /**
     * Always reports 0 percent buffered.
     */
    public int getBufferPercentage(){
        return 0;
    }

    public void pause(){
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int i){
        if (mMediaPlayer != null){
            mMediaPlayer.seekTo(i);
        }
    }

    /**
     * Clears the completion flag so isComplete reads false once playback restarts.
     */
    public void start(){
        if (mMediaPlayer != null){
            mMediaPlayer.start();
            mIsComplete = false;
        }
    }
    /**
     * Judged from the requested orientation, not the actual screen: landscape counts as full
     * screen and any other request does not.
     */
    public boolean isFullScreen() {
        return (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Flips between portrait and landscape requests; unlike the orientation button it does not
     * save the choice to the screen preference.
     */
    public void toggleFullScreen() {
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Activity-level touches are not consumed; taps on the video reach the surface's own listener
     * set in setUpMethod.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mIsComplete = true;
        Log.d("adadasdas","Completed");
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    }

    // this method will called to set the our video screen size
    private void setVideoSize() {
        // Get the dimensions of the video

        float videoProportion = (float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight();

        // Get the width of the screen
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = (float) screenWidth / screenHeight;
        // Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        // A wider video is bounded by width. Example: a 1920x1080 video (ratio 1.778) on a
        // 1080x1920 display (ratio 0.5625) gives 1080 wide and 1080 / 1.778 = 607 high.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            // A taller video is bounded by height, and the width follows from the video ratio.
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        // Commit the layout parameters
        mVideoSurface.setLayoutParams(lp);
    }

    /**
     * Stretches the surface to the full display size and ignores the video's aspect ratio.
     */
    private void fitToScreen(){
        // Get the width of the screen
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.height = screenHeight;
        lp.width = screenWidth;
        mVideoSurface.setLayoutParams(lp);
    }

    /**
     * Swaps the display's dimensions: a 1080x1920 display gives a 1920-wide, 1080-high surface.
     */
    private void zoomscreen(){
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        // Get the width of the screen
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.width = screenHeight;
        lp.height = screenWidth;
        mVideoSurface.setLayoutParams(lp);
    }

    /**
     * Same aspect-fit rule as setVideoSize, then halves both sides. Example: 1920x1080 video on a
     * 1080x1920 display gives 540 by 607 / 2 = 303.
     */
    public void fitcenter(){
        float videoProportion = (float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight();
        // Get the width of the screen
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = (float) screenWidth / screenHeight;
        // Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        if (videoProportion > screenProportion){
            lp.width = screenWidth / 2;
            lp.height = (int)(screenWidth / videoProportion) / 2;
        }else {
            lp.width = (int)(videoProportion * screenHeight) / 2;
            lp.height = screenHeight / 2;
        }
        mVideoSurface.setLayoutParams(lp);
    }

    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    /**
     * The sleep timer starts here, before the data source is set, whenever the "switch" preference
     * is on; timer_limit is the number of seconds until the activity finishes. Any exception is
     * only logged, leaving a player without a source, which surfaceCreated cannot prepare.
     */
    public void setMeidaPlayer(String path){
        // A new player is built on every call, with the size listener registered first.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try{
            boolean switch_on = yourPreference.get_switch("switch");

            if (switch_on == true){
                timer_limit = yourPreference.get_timer("timer");
                update_cur_time();
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d("sdsfsdfsdfertrtretrefdf", path);
            mMediaPlayer.setDataSource(this,Uri.parse(path));
            // The prepared and completion listeners are registered only when setDataSource has
            // returned without throwing.
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (SecurityException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Advances only while another row exists. Example: file_pos 3 and count 5 move to 4; file_pos
     * 4 fails 5 < 5 and shows the toast.
     */
    public void next_file(){
        int filepos = yourPreference.get_position("file_pos");
        int filesize = yourPreference.get_count("count");
        if (filepos + 1 < filesize) {
            check_nxt_pre = true;
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            int newfilepos = yourPreference.get_position("file_pos") + 1;
            yourPreference.set_position("file_pos", newfilepos);
            // The new file starts at 0, and check_nxt_pre stops the onPause that follows finish
            // from saving this file's position.
            yourPreference.set_cur_pos("cur_pos",0);
            Log.d("newfilepos", newfilepos + "  new");
            Bundle bundle = new Bundle();
            // The check_gal extra sends the new instance down the cursor branch of setUpMethod,
            // which reads the updated file_pos.
            bundle.putString("check_gal", "yes");
            i.putExtras(bundle);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves back one row when file_pos is above 0; at 0 only the toast is shown.
     */
    public void pre_file(){
        Intent i = new Intent(MainActivity.this,MainActivity.class);
        int filepos = yourPreference.get_position("file_pos");
        if (filepos > 0){
            check_nxt_pre = true;
            int newfilepos = filepos - 1;
            yourPreference.set_position("file_pos",newfilepos);
            yourPreference.set_cur_pos("cur_pos",0);
            Log.d("newfilepos",newfilepos + "  new");
            Bundle bundle = new Bundle();
            bundle.putString("check_gal","yes");
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }
        else {
            Toast.makeText(this,"No More Files In Backward Position",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The saved position is cleared on destroy, but not when onResume finished this instance to
     * relaunch itself: the new instance resumes from it.
     */
    protected void onDestroy(){
        super.onDestroy();
        Log.d("destroy","destroy");
        if (yourPreference != null && !check_relaunch){
            yourPreference.set_cur_pos("cur_pos",0);
        }
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * The saved position is what the relaunched instance or the next launch seeks to in
     * onPrepared.
     */
    protected void onPause(){
        super.onPause();
        check_pause_resume = true;
        if (mMediaPlayer != null){
            if (check_nxt_pre == true){
                yourPreference.set_cur_pos("cur_pos",0);
                check_nxt_pre = false;
            }
            else {
                yourPreference.set_cur_pos("cur_pos",mMediaPlayer.getCurrentPosition());
            }

        }

    }

    /**
     * After any pause, stops a flagged foreground service and restarts this activity. The position
     * saved in onPause survives because check_relaunch stops onDestroy from clearing it.
     */
    protected void onResume(){
        super.onResume();
        if (check_pause_resume == true){
            service = new Intent(this,ForegroundService.class);
            if (ForegroundService.IS_SERVICE_RUNNING == true){
                stopService(service);
                ForegroundService.IS_SERVICE_RUNNING = false;
            }
            Intent i = new Intent(MainActivity.this,MainActivity.class);
            check_relaunch = true;
            // Without the extra, the new instance takes the stored gal_path branch, which the URI
            // branch of setUpMethod saved.
            if (check_gal == true){
                Bundle bundle = new Bundle();
                bundle.putString("check_gal","yes");
                i.putExtras(bundle);
            }
            startActivity(i);
            finish();
        }
    }

    /**
     * Holds the most recent intent built for ForegroundService, used both to start and to stop it.
     */
    Intent service;
    /**
     * Starts the service for a cursor-chosen file, sending the saved position as cur_pos, the
     * index as cur_file and check_for_gal 0. The running flag is set here, before the service
     * starts.
     */
    public void start_service(){
        service = new Intent(this,ForegroundService.class);
        if (!ForegroundService.IS_SERVICE_RUNNING){
            service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            ForegroundService.IS_SERVICE_RUNNING = true;
            int get_time = yourPreference.get_cur_pos("cur_pos");
            int get_pos = yourPreference.get_position("file_pos");
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos",get_time);
            bundle.putInt("cur_file",get_pos);
            bundle.putString("gal_path","adasd");
            bundle.putInt("check_for_gal",0);
            bundle.putString("title","Title");
            service.putExtras(bundle);
            startService(service);

        }
    }

    /**
     * Starts the service for a URI-chosen file, sending the stored gallery URI and title with
     * check_for_gal 1.
     */
    public void start_Gal_Ser(){
        service = new Intent(this,ForegroundService.class);
        if (!ForegroundService.IS_SERVICE_RUNNING){
            service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            ForegroundService.IS_SERVICE_RUNNING = true;
            int get_time = yourPreference.get_cur_pos("cur_pos");
            int get_pos = yourPreference.get_position("file_pos");
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos",get_time);
            bundle.putString("gal_path",yourPreference.get_gal_path("gal_path"));
            bundle.putInt("cur_file",get_pos);
            bundle.putInt("check_for_gal",1);
            bundle.putString("title",yourPreference.get_vid_tit("vid_tit"));
            service.putExtras(bundle);
            startService(service);
        }
    }
    /**
     * Ticks once per second on the UI thread, with the first tick at 0 ms. The counter is checked
     * before it is incremented, so the activity finishes after timer_limit seconds. Example: a
     * limit of 3 finishes on the tick at 3 s, and 0 finishes at once. timer_counter is never reset
     * within an instance.
     */
    public void update_cur_time(){
        // Timer callbacks run on the timer's own thread; runOnUiThread moves the check, the finish
        // and the counter update onto the UI thread. onDestroy cancels the timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        if(timer_limit == timer_counter){
                            timer.cancel();
                            activity.finish();
                        }
                        timer_counter = timer_counter + 1;
                    }
                });
            }
        },0,1000);
    }

    /**
     * Before API 23 storage access is granted at install and this returns true. From API 23 a
     * missing grant triggers a request, directly or after a rationale dialog, and returns false.
     */
    public boolean checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int external_per = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (external_per != PackageManager.PERMISSION_GRANTED){
                // The rationale dialog requests only from its positive button; cancelling it
                // leaves the activity without setup.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Permission is Needed To Get Access to Vid Files");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,new String[]
                                            {Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }else {
                    ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_STORAGE);
                }
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return true;
        }
    }

    /**
     * A grant runs setup. An empty result array, such as from an interrupted request, counts as a
     * denial, which shows a toast and finishes.
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_READ_STORAGE:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setUpMethod();
                } else {
                    Toast.makeText(this,"Permission Required To Read Video Files",Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }
    /**
     * Chooses the source, creates the player, builds the controller and wires its buttons. Setup
     * must finish before surfaceCreated, which uses the player created here.
     */
    public void setUpMethod(){
        service = new Intent(this,ForegroundService.class);
        // Stops background audio that may still be playing when the video player reopens.
        if (ForegroundService.IS_SERVICE_RUNNING == true){
            stopService(service);
            ForegroundService.IS_SERVICE_RUNNING = false;
        }
        activity = this;
        yourPreference = YourPreference.getInstance(this);
        // Restores the orientation last chosen with the orientation button.
        boolean screen_stretch = yourPreference.get_full_screen("screen");
        if (screen_stretch == true){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if (screen_stretch == false){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mVideoSurface = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);
        lock_unlock = findViewById(R.id.lock_unlock);
        // The unlock button stays hidden until the lock button hides the controller.
        lock_unlock.setVisibility(View.GONE);
        String [] columns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE
        };
        // The cursor is queried and positioned on every path, even when a URI or a stored path is
        // played. A file_pos past the cursor's rows leaves the title and file name empty.
        videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,columns,null,
                null,null);
        videoHolder = mVideoSurface.getHolder();
        // The surface callbacks drive preparation; the branches below create the player that
        // surfaceCreated prepares.
        videoHolder.addCallback(this);
        mLoadingView.setVisibility(View.VISIBLE);
        file_pos = yourPreference.get_position("file_pos");
        cur_pos = yourPreference.get_cur_pos("cur_pos");
        Log.d("newfilepos",String.valueOf(file_pos));
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int titleColumnIndex =  videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        if (videoCursor.moveToPosition(file_pos)) {
            video_title = videoCursor.getString(titleColumnIndex);
            Log.d("asdsadsadsa",video_title);
            filename = videoCursor.getString(videoColumnIndex);
        }
        Bundle extras = getIntent().getExtras();
        // Picks the source. Extras with check_gal play the cursor file; data without check_gal
        // plays that URI; otherwise the stored gallery URI is played.
        if (extras != null || getIntent().getData() != null) {

            String check_gal_extra = extras == null ? null : extras.getString("check_gal");
            if (check_gal_extra != null){
                if (check_gal_extra.equals("yes")) {
                    // The yes and no values lead to the same result: the cursor file plays and
                    // check_gal becomes true.
                    setMeidaPlayer(filename);
                    check_gal = true;
                    Log.d("mmmmkkklllll","topyes topyes topyes");
                }else if (check_gal_extra.equals("no")){
                    setMeidaPlayer(filename);
                    check_gal = true;
                    Log.d("mmmmkkklllll","no no no");
                }
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoUri = getIntent().getData();
                if (mVideoUri != null) {
                    Log.d("mmmmkkklllll","yes yes yes");
                    ContentResolver cr = getContentResolver();
                    cr.getType(mVideoUri);
                    // Reads the display name from the provider for the title, and saves both the
                    // URI and the title so a later launch without data can replay it.
                    Cursor returnCursor = getContentResolver().query(mVideoUri,null,null,null,null);
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    video_title = returnCursor.getString(nameIndex);
                    Log.d("sdsfsdfsdfertrtretrefdf", String.valueOf(returnCursor.getString(nameIndex)));
                    returnCursor.close();
                    setMeidaPlayer(String.valueOf(mVideoUri));
                    yourPreference.set_vid_tit("vid_tit",video_title);
                    yourPreference.save_gal_pathe("gal_path",String.valueOf(mVideoUri));
                }
                else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    String gal_path = yourPreference.get_gal_path("gal_path");
                    video_title = yourPreference.get_vid_tit("vid_tit");
                    setMeidaPlayer(String.valueOf(Uri.parse(gal_path)));
                        // When the service's static player is non-null, its time overwrites
                        // cur_pos, so onPrepared resumes where background audio reached.
                        if (ForegroundService.mediaPlayer != null) {
                            int check_for_headphone_currenttime = ForegroundService.get_cur_t();
                            yourPreference.set_cur_pos("cur_pos",check_for_headphone_currenttime);
                      }
                    out_headphone = true;
                    Log.d("mmmmkkklllll","null null null");
                }
            }
        }else if (extras == null){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String gal_path = yourPreference.get_gal_path("gal_path");
            video_title = yourPreference.get_vid_tit("vid_tit");
            setMeidaPlayer(String.valueOf(Uri.parse(gal_path)));
            if (ForegroundService.mediaPlayer != null){
                int check_for_headphone_currenttime = ForegroundService.get_cur_t();
                yourPreference.set_cur_pos("cur_pos",check_for_headphone_currenttime);
            }
            out_headphone = true;
        }
        // Each touch toggles the controller; returning false leaves the event unconsumed.
        mVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.toggleControllerView();
                return false;
            }
        });
        // adding video controls to video and player_title_bar
        controller = new VideoControllerView.Builder(MainActivity.this,MainActivity.this)
                .withVideoTitle(video_title)
                .withVideoSurfaceView(mVideoSurface)
                .canControlBrightness(true).canControlVolume(true)
                .canSeekVideo(true).exitIcon(R.drawable.video_top_back)
                .pauseIcon(R.drawable.ic_media_pause)
                .playIcon(R.drawable.ic_media_play)
                .shrinkIcon(R.drawable.ic_media_fullscreen_shrink)
                .stretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .hundred_per_icon(R.drawable.ic_stretch).screen_rotation_icon(R.drawable.ic_rotation).build(findViewById(R.id.videoSurfaceContainer));



        // The controller's buttons are looked up in its root view, not in the activity layout.
        final View rootView = controller.getRootView();

        final ImageButton bottom_rotaion_btn = rootView.findViewById(R.id.bottom_rotation);
        bottom_rotaion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap applies the current mode and advances the counter: 0 full display, 1
                // half-size fit, 2 aspect fit and back to 0.
                if (counter_screen == 0){
                    fitToScreen();
                    counter_screen = counter_screen + 1;
                    bottom_rotaion_btn.setImageResource(R.drawable.ic_100);
                } else if(counter_screen == 1){
                    fitcenter();
                    counter_screen = counter_screen + 1;
                    bottom_rotaion_btn.setImageResource(R.drawable.ic_fit_screen);
                } else if(counter_screen == 2){
                    setVideoSize();
                    counter_screen = 0;
                    bottom_rotaion_btn.setImageResource(R.drawable.ic_stretch);
                }
            }
        });

        ImageButton scrn_orientation_btn = rootView.findViewById(R.id.scrn_rot_btn);
        scrn_orientation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike toggleFullScreen, this also saves the choice to the screen preference
                // that setUpMethod reads at the next launch.
                if (isFullScreen()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    yourPreference.set_full_screen("screen",false);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    yourPreference.set_full_screen("screen",true);
                }
            }
        });
        ImageButton lock = rootView.findViewById(R.id.lock_scrn);
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this,"Lock",Toast.LENGTH_SHORT).show();
                // Locking hides the whole controller, so only lock_unlock responds until it
                // restores the controller.
                controller.setVisibility(View.GONE);
                lock_unlock.setVisibility(View.VISIBLE);
            }
        });
        lock_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setVisibility(View.VISIBLE);
                lock_unlock.setVisibility(View.GONE);
            }
        });
        ImageButton head_phone_btn = rootView.findViewById(R.id.headphones_btn);
        head_phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position goes into the service bundle before finish; after finish, onDestroy
                // resets cur_pos to 0 because check_relaunch is false.
                if (check_gal == true){
                    yourPreference.set_audio_player("audio_status",true);
                    yourPreference.set_cur_pos("cur_pos",
                            mMediaPlayer.getCurrentPosition());
                    start_service();
                    finish();
                }else {
                    yourPreference.set_audio_player("audio_status",true);
                    yourPreference.set_cur_pos("cur_pos",
                            mMediaPlayer.getCurrentPosition());
                    start_Gal_Ser();
                    yourPreference.set_audio_status_two("audio_status_two",true);
                    finish();
                }
            }
        });
        final ImageView night_mode_btn = rootView.findViewById(R.id.night_btn);
        night_mode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View night_view = findViewById(R.id.night_view);
                // check_night tracks whether the overlay view is shown, and the icon changes to
                // match.
                if (check_night == false){
                    check_night = true;
                    night_view.setVisibility(View.VISIBLE);
                    night_mode_btn.setImageResource(R.drawable.blue_moon);
                }else {
                    check_night = false;
                    night_view.setVisibility(View.GONE);
                    night_mode_btn.setImageResource(R.drawable.normal_moon);
                }
            }
        });
        ImageButton player_back = rootView.findViewById(R.id.palyer_back);
        player_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        ImageButton player_next_btn = rootView.findViewById(R.id.next_btn);
        player_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping through files needs the cursor index, so it works only when check_gal
                // is set.
                if (check_gal == true){
                    next_file();
                }
            }
        });

        ImageButton player_pre_btn = rootView.findViewById(R.id.pre_btn);
        player_pre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_gal == true){
                    pre_file();
                }
            }
        });

        // Assigned last; onCompletion changes this button's icon.
        play_pause_btn = rootView.findViewById(R.id.bottom_pause);
    }

   ImageButton play_pause_btn;

    Uri mVideoUri;
    /**
     * Empty until the cursor has a row at file_pos; the cursor branches pass it to setMeidaPlayer.
     */
    String filename = "";

    int cur_pos;

}
