/*
 * Keeps a video playing through a shared static MediaPlayer behind a foreground notification that
 * has play, next and close buttons. onStartCommand branches on the intent action. The start action
 * reads its extras and opens either a MediaStore cursor row (mode 0 or any value other than 1) or
 * a gallery Uri (mode 1), then builds the notification for that mode, whose buttons send PLAY,
 * NEXT and STOPFOREGROUND back to this service. The list position lives in YourPreference under
 * "file_pos". The static mediaPlayer, videoCursor and updateController are shared with other
 * classes, so onCreate and update_fnc must run before the methods that use them.
 */
package com.brinedor.boltvideoplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ForegroundService extends Service {
    public static final String LOG_TAG = "mynotification";
    /**
     * Set in onCreate; setGalMediaPlayer is static and needs this context for setDataSource(c,
     * uri).
     */
    static Context c;
    /**
     * Not set in this file; MyAdapter reads it to decide whether to stop the service, then clears
     * it.
     */
    public static boolean IS_SERVICE_RUNNING = false;
    /**
     * Replaced by setMediaPlayer and setGalMediaPlayer; resetPlayer releases it and sets it to
     * null, after which isPlaying-based calls need a new player first.
     */
    public static MediaPlayer mediaPlayer;
    public static Cursor videoCursor;
    /**
     * Scratch column index that get_path, get_thumb and get_thumb_id each overwrite before reading
     * it.
     */
    public static int videoColumnIndex;
    Notification status;
    public static RemoteViews views;
    YourPreference yourPreference;
    TextView title;
    /**
     * Taken from the start intent and kept for later PLAY, NEXT and STOP intents, which carry no
     * extras. PLAY handles only 0 and 1, and NEXT and the hide step of STOP only 0, so any other
     * value skips them.
     */
    int check_for_gal;
    Uri gal_path;
    String title_from_gal = null;
    /**
     * Registered through update_fnc; send_data, hide_main_cont and play_pause_not call it
     * directly, so it must be set before cursor-mode actions arrive.
     */
    public static UpdateController updateController;
    public static boolean check;
    BeforeMain beforeMain;

    @Override
    public void onCreate() {
        super.onCreate();
        yourPreference = YourPreference.getInstance(this);

        // Queried once per service creation. get_path, get_file_name, get_thumb and get_thumb_id
        // all index this cursor by the stored file_pos, so they only agree while the MediaStore
        // row order stays the same.
        final String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE};
        videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, null);
        c = this;
    }

    public void start_notification() {
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it, so
     * check_for_gal and gal_path only exist once a start intent has been handled.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            if (intent.getExtras() != null) {
                // Set again here: a restarted service's old instance clears it in onDestroy.
                yourPreference.set_audio_player("audio_status", true);
                // Milliseconds, since it is passed on to seekTo.
                int curPos = intent.getExtras().getInt("cur_pos");
                // Row index into videoCursor, not a media ID.
                int curFile = intent.getExtras().getInt("cur_file");
                check_for_gal = intent.getExtras().getInt("check_for_gal");
                gal_path = Uri.parse(intent.getExtras().getString("gal_path"));
                title_from_gal = intent.getExtras().getString("title");
                if (check_for_gal == 0) {
                    setMediaPlayer(curFile, curPos);
                    Log.d("currrrrrr", String.valueOf(curFile));
                    showNotification();
                } else if (check_for_gal == 1) {
                    setGalMediaPlayer(gal_path, curPos);
                    showNotification_two();
                } else {
                    setMediaPlayer(curFile, curPos);
                    showNotification();
                }

            }
        } else if (intent.getAction().equals(Constants.ACTION.PLAY_ACTION)) {
            Log.i(LOG_TAG, "Clicked Play");
            // The notification is rebuilt after toggling so its button icon matches the new
            // playing state.
            if (check_for_gal == 0) {
                play_pause_not();
                showNotification();
            } else if (check_for_gal == 1) {
                play_pause_not_two();
                showNotification_two();
            }

        } else if (intent.getAction().equals(Constants.ACTION.NEXT_ACTION)) {

            int get_position = yourPreference.get_position("file_pos");
            // Clears the stored resume point so the next file is not resumed at the old file's
            // offset.
            yourPreference.set_cur_pos("cur_pos", 0);

            get_file_name(get_position);

            if (check_for_gal == 0) {
                // next_file must run before send_data: it stores the new file_pos that send_data
                // then reads, so reversing them would report the previous file.
                next_file();
                send_data();

            }

            Log.i(LOG_TAG, "Clicked Next");
        } else if (intent.getAction().equals(
                Constants.ACTION.STOPFOREGROUND_ACTION)) {
            if (check_for_gal == 0) {
                // The controller hides its controls before the service stops; stopSelf then leads
                // to onDestroy, which releases the player and clears "audio_status".
                hide_main_cont();
            }
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Cursor-mode notification: title and thumbnail come from the videoCursor row at the stored
     * file_pos, and tapping the body opens Drawer.
     */
    public void showNotification() {
        views = new RemoteViews(getPackageName(), R.layout.status_bar);
        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        Intent notificationIntent = new Intent(this, Drawer.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // All three service PendingIntents use request code 0 but different actions; PendingIntent
        // matching compares actions, so each button keeps its own intent.
        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction(Constants.ACTION.PLAY_ACTION);
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction(Constants.ACTION.NEXT_ACTION);
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        Bitmap bitmap = get_thumb();


        views.setImageViewBitmap(R.id.status_bar_album_art,bitmap);


        // While playing, the button shows the pause icon, so a tap (PLAY) pauses.
        if (mediaPlayer.isPlaying()) {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.apollo_holo_dark_pause);
        } else {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.apollo_holo_dark_play);
        }

        int fil_pos = yourPreference.get_position("file_pos");

        final String file_name = get_file_name(fil_pos);

        views.setTextViewText(R.id.status_bar_track_name, file_name);


        // The notification is built empty and its fields are assigned directly; reusing the same
        // ID in startForeground replaces the earlier notification rather than adding another.
        status = new Notification.Builder(this)
                .build();
        status.contentView = views;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);

    }

    /**
     * Gallery-mode notification: same buttons, but it uses the status_bar_two layout, opens
     * MainActivity, and takes its thumbnail from gal_path and its title from the start intent's
     * "title" extra.
     */
    public void showNotification_two() {
        views = new RemoteViews(getPackageName(), R.layout.status_bar_two);
        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        Bundle bun = new Bundle();

        notificationIntent.putExtras(bun);

        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction(Constants.ACTION.PLAY_ACTION);
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction(Constants.ACTION.NEXT_ACTION);
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        Bitmap bitmap = get_thumb_two();


        views.setImageViewBitmap(R.id.status_bar_album_art,bitmap);


        if (mediaPlayer.isPlaying()) {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.apollo_holo_dark_pause);
        } else {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.apollo_holo_dark_play);
        }

        int fil_pos = yourPreference.get_position("file_pos");

        get_file_name(fil_pos);

        views.setTextViewText(R.id.status_bar_track_name, title_from_gal);


        status = new Notification.Builder(this)
                .build();
        status.contentView = views;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);

    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Releases the player, closes the shared cursor, and clears "audio_status", which the start
     * action sets to true.
     */
    public void onDestroy() {
        super.onDestroy();
        resetPlayer();
        videoCursor.close();
        yourPreference = YourPreference.getInstance(this);
        yourPreference.set_audio_player("audio_status", false);
    }

    private void updateNotification() {
    }

    /**
     * Builds a new player for the cursor row at index and starts it at pos milliseconds. A file
     * that can't be opened or prepared leaves the player unprepared and stopped.
     */
    public static void setMediaPlayer(int index, int pos) {
        // The old player is overwritten without release, so callers such as next_file call
        // resetPlayer first.
        mediaPlayer = new MediaPlayer();
        String movie_path = get_path(index);
        try {
            mediaPlayer.setDataSource(movie_path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Playback starts from 0 and then jumps to pos; with pos 0 the seek has no effect.
        mediaPlayer.start();
        mediaPlayer.seekTo(pos);
    }

    /**
     * Same steps as setMediaPlayer, but it opens a content Uri through the static context c, so
     * onCreate must already have run.
     */
    public static void setGalMediaPlayer( Uri uri, int pos) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(c,uri);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.start();
        mediaPlayer.seekTo(pos);
    }


    /**
     * After the first call mediaPlayer is null, so a repeated call does nothing.
     */
    public static void resetPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Moves the shared cursor to row index and reads its DATA column, the file path given to
     * setDataSource.
     */
    public static String get_path(int index) {
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        videoCursor.moveToPosition(index);
        return videoCursor.getString(videoColumnIndex);
    }

    /**
     * Null when index is past the cursor's rows, as a gallery-mode file_pos may be.
     */
    public static String get_file_name(int index) {
        int titleColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        if (!videoCursor.moveToPosition(index)) {
            return null;
        }
        return videoCursor.getString(titleColumn);
    }

    /**
     * Playback position of the shared player, in milliseconds.
     */
    public static int get_cur_t() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Advances only while file_pos + 1 is below the stored "count". With count 5, file_pos 3 plays
     * row 4; at file_pos 4 the check 5 < 5 fails, so the toast shows and the current file keeps
     * playing.
     */
    public void next_file() {
        int max_val = yourPreference.get_count("count");
        if (yourPreference.get_position("file_pos") + 1 < max_val) {
            int next_pos = yourPreference.get_position("file_pos");
            ++next_pos;
            resetPlayer();

            setMediaPlayer(next_pos, 0);
            // file_pos is stored before showNotification, which reads it for the title and
            // thumbnail.
            yourPreference.set_position("file_pos", next_pos);
            showNotification();

        } else {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the MediaStore _ID at the stored file_pos and asks MediaStore for its MINI_KIND
     * thumbnail.
     */
    public Bitmap get_thumb() {
        int file_pos = yourPreference.get_position("file_pos");
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(file_pos);


        Long thumb_id = videoCursor.getLong(videoColumnIndex);

        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), thumb_id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }



    public Bitmap get_thumb_two() {
        // The path is the Uri's string form with ".mp4" appended.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(gal_path+".mp4",
                MediaStore.Video.Thumbnails.MINI_KIND);
        Log.d("nnnnnnmmmmnnn",String.valueOf(gal_path));
        return bitmap;
    }

    public static void update_fnc(UpdateController controller) {
        updateController = controller;
    }

    /**
     * Sends the title and MediaStore _ID of the current file_pos row to the controller, so the
     * screen can refresh its name and thumbnail.
     */
    public void send_data() {

            int get_position = yourPreference.get_position("file_pos");

            String name = get_file_name(get_position);

            updateController.callback_name(name);

            long thumb_id = get_thumb_id(get_position);

            updateController.call_back_thumb_id(thumb_id);
    }

    public long get_thumb_id(int file_pos) {
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(file_pos);
        return videoCursor.getLong(videoColumnIndex);
    }

    public void hide_main_cont() {
        updateController.hide_cont();
    }



    /**
     * Toggles playback in cursor mode and reports the new state to the controller;
     * play_pause_not_two does the same for gallery mode without a controller.
     */
    public void play_pause_not() {
        if (mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
            updateController.set_pause();
        } else {
            mediaPlayer.start();
            updateController.set_play();
        }
    }

    public void play_pause_not_two() {
        if (mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

}
