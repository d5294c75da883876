/*
 * Hosts FirstFragment and a mini controller bar for audio playback, which is driven by
 * ForegroundService's static media player. A MediaStore video cursor maps the saved "file_pos"
 * index to a title and thumbnail. State passes between this screen and the service through
 * YourPreference keys ("file_pos", "cur_pos", "audio_status", "play") and through the service's
 * static fields. onResume shows the bar only when "audio_status" is true, passes this activity to
 * the service as its UpdateController, and starts a one-second timer that reads the player
 * position. The buttons toggle the shared player or restart the service on the next row, and
 * tapping the bar stops playback and opens MainActivity.
 */
package com.brinedor.boltvideoplayer;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BeforeMain extends AppCompatActivity implements UpdateController {

    Timer timer;
    Cursor videoCursor;
    private int videoColumnIndex;
    Intent service;
    YourPreference yourPreference;
    TextView time_txt;
    TextView file_name_txt;
    ImageView image_title;
    ImageView play_pause_btn;
    ImageView next_file_btn;
    /**
     * Last known playback position in milliseconds; it keeps its previous value while the player
     * is null.
     */
    int cur_poss = 0;
    boolean check_play = false;
    Button fire;
    LinearLayout aud_cont_layout,touch_layout;
    String file_title;
    ForegroundService foregroundService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_main);
        aud_cont_layout = findViewById(R.id.aud_cont_layout);
        file_name_txt = findViewById(R.id.file_name_txt);
        image_title =  findViewById(R.id.image_title);
        time_txt = findViewById(R.id.time_txt);
        play_pause_btn = findViewById(R.id.play_pause_btn);
        next_file_btn = findViewById(R.id.next_file_btn);
        touch_layout = findViewById(R.id.touch_layout);

        String [] proj = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE
        };
         // With a null sort order, rows come back in the provider's default order, and "file_pos"
         // is a row index into that order.
         videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, null);

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_pause_cont();
            }
        });

        next_file_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next_file();
            }
        });

        touch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset is stored under "cur_pos" before resetPlayer runs, so the position is
                // read while the player still holds it.
                yourPreference.set_cur_pos("cur_pos",ForegroundService.get_cur_t());
                if(timer != null){
                    timer.cancel();
                }
                ForegroundService.resetPlayer();
                service = new Intent(BeforeMain.this,ForegroundService.class);
                // The static flag is cleared by hand after stopService so later checks see the
                // service as stopped.
                if (ForegroundService.IS_SERVICE_RUNNING) {

                    stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;

                }
                // Clearing "audio_status" keeps the bar hidden the next time onResume runs.
                yourPreference.set_audio_player("audio_status",false);
                Intent intent = new Intent(BeforeMain.this,MainActivity.class);
                intent.putExtra("check_gal","no");
                startActivity(intent);
            }
        });


        // Uses the platform fragment manager and replaces whatever is in frameLayout.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        FirstFragment firstFragment = new FirstFragment();
        fragmentTransaction.replace(R.id.frameLayout,firstFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();



        // The preference object is first assigned here, so the click handlers and onDestroy depend
        // on onResume having run.
        yourPreference = YourPreference.getInstance(BeforeMain.this);
        boolean aud_player_status = yourPreference.get_audio_player("audio_status");
        Log.d("getcurpos",String.valueOf(yourPreference.get_position("file_pos")));

        if(aud_player_status){
            aud_cont_layout.setVisibility(View.VISIBLE);
            ForegroundService.check = false;
            // Passes this activity to the service so the callbacks below can update the bar's
            // title, thumbnail and icon.
            ForegroundService.update_fnc(this);
            int get_file_pos = yourPreference.get_position("file_pos");

            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int title_index = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            // Restores the title and thumbnail for the saved file index, while that row exists.
            if (videoCursor.moveToPosition(get_file_pos)) {
                long thumb_id = videoCursor.getLong(videoColumnIndex);
                file_title = videoCursor.getString(title_index);
                Bitmap thumb_nail = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), thumb_id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                image_title.setImageBitmap(thumb_nail);
                file_name_txt.setText(file_title);
            }
            // The icon is set to pause without checking whether the player is actually playing.
            play_pause_btn.setImageResource(R.drawable.ic_media_pause);
            update_cur_time();

        }else if(!aud_player_status){
            aud_cont_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts a new timer when the mini controller shows again.
        if(timer != null){
            timer.cancel();
        }
    }

    // Refreshes the playback time label once per second on the UI thread.
    public void update_cur_time(){
        // The field is overwritten, so only the most recent timer can be cancelled by onPause or
        // the bar tap.
        timer = new Timer();
        // The task runs on the Timer's background thread with no initial delay and a 1000 ms
        // period. For that reason, view updates are posted to the UI thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask implements Runnable, and only its run method is used here.
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        if(ForegroundService.mediaPlayer != null)
                            cur_poss = ForegroundService.get_cur_t();
                        // Example: at 125000 ms, toMinutes gives 2 and toSeconds gives 125; 125
                        // minus 120 leaves 5, so the label reads "02 : 05 ".
                        time_txt.setText(String.format("%02d : %02d ",
                                TimeUnit.MILLISECONDS.toMinutes(cur_poss),
                                TimeUnit.MILLISECONDS.toSeconds(cur_poss) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cur_poss))
                        ));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Toggles the shared player and stores the new state under "play", with check_play mirroring
     * it. It does nothing when no player exists.
     */
    public void play_pause_cont(){
        if(ForegroundService.mediaPlayer != null){
            if(ForegroundService.mediaPlayer.isPlaying()){
                ForegroundService.mediaPlayer.pause();
                play_pause_btn.setImageResource(R.drawable.ic_media_play);
                check_play = false;
                yourPreference.set_play("play",false);

            }else{
                ForegroundService.mediaPlayer.start();
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                check_play = true;
                yourPreference.set_play("play",true);
            }
        }
    }

    /**
     * Moves to the next cursor row, while one exists. It saves the index plus one with offset 0,
     * restarts the service with those extras, then shows the new title and thumbnail.
     */
    public void next_file(){
        // Example: with file_pos 3 and 5 rows, next_pos is 4 and playback proceeds. With file_pos
        // 4, next_pos is 5, which is not less than 5, so only the toast is shown.
        int next_pos = yourPreference.get_position("file_pos") + 1;
        if (next_pos >= videoCursor.getCount()) {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current playback is reset before the saved index moves on.
        ForegroundService.resetPlayer();
        yourPreference.set_position("file_pos",next_pos);
        yourPreference.set_cur_pos("cur_pos",0);


        service = new Intent(BeforeMain.this,ForegroundService.class);


        if (ForegroundService.IS_SERVICE_RUNNING) {
            stopService(service);
            ForegroundService.IS_SERVICE_RUNNING = false;
        }
        // The block above always leaves the flag false, so this branch always runs and starts the
        // service with the new extras.
        if (!ForegroundService.IS_SERVICE_RUNNING) {
            service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            ForegroundService.IS_SERVICE_RUNNING = true;
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos", 0);
            bundle.putInt("cur_file", next_pos);
            bundle.putString("gal_path","adasd");
            service.putExtras(bundle);
            startService(service);
        }


        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int title_index = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        // The bounds check at the top ensures this row exists.
        videoCursor.moveToPosition(next_pos);
        long thumb_id = videoCursor.getLong(videoColumnIndex);
        String title = videoCursor.getString(title_index);
        Bitmap thumb =
                MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().
                                getContentResolver(), thumb_id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
        image_title.setImageBitmap(thumb);
         file_name_txt.setText(title);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing "audio_status" means a later onResume hides the controller bar.
        yourPreference.set_audio_player("audio_status",false);
    }

    @Override
    public void callback_name(String name) {

        Log.d("aaaaaaaa",name);
        file_name_txt.setText(name);
    }

    @Override
    public void call_back_thumb_id(long thumb_id) {
        Bitmap bitmap = get_thumb(thumb_id);
        image_title.setImageBitmap(bitmap);
    }

    @Override
    public void set_pause() {
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }

    @Override
    public void hide_cont() {

    }

    @Override
    public void set_play() {
        play_pause_btn.setImageResource(R.drawable.ic_media_pause);
    }

    /**
     * Returns the MediaStore mini-kind thumbnail for a video id. This can be null when no
     * thumbnail is available.
     */
    public Bitmap get_thumb(long t_id){
        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), t_id ,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /**
     * Restarts the service at the saved file and offset. When the service is running, the player's
     * current position is saved first, so playback resumes where it stopped.
     */
    public void from_cont_to_not_play_pause(){
        service = new Intent(BeforeMain.this,ForegroundService.class);


        if (ForegroundService.IS_SERVICE_RUNNING) {
            yourPreference.set_cur_pos("cur_pos",ForegroundService.mediaPlayer.getCurrentPosition());
            stopService(service);
            ForegroundService.IS_SERVICE_RUNNING = false;
        }
        if (!ForegroundService.IS_SERVICE_RUNNING) {
            service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            ForegroundService.IS_SERVICE_RUNNING = true;

            int curpos = yourPreference.get_cur_pos("cur_pos");
            int curfile = yourPreference.get_position("file_pos");
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos", curpos);
            bundle.putInt("cur_file", curfile);
            service.putExtras(bundle);
            startService(service);


        }
    }

}
