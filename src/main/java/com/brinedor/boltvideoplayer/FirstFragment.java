/*
 * Lists the device's videos from MediaStore in a ListView. A tap stops the current playback
 * service and opens MainActivity for the tapped row. getSongsList fills song_list from an unsorted
 * query of external video before the SongAdapter is attached. The tapped position is stored as
 * file_pos with cur_pos reset to 0. Drawer later uses it as a row index into its own query, so the
 * two orders must agree.
 */
package com.brinedor.boltvideoplayer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FirstFragment extends Fragment {
    View view;
    ArrayList<Song> song_list;
    ListView listView;
    Intent service;
    YourPreference yourPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view=inflater.inflate(R.layout.fragment_first,container,false);
        yourPreference=YourPreference.getInstance(getActivity());
        listView=view.findViewById(R.id.song_list);
        song_list = new ArrayList<Song>();
        getSongsList();
        SongAdapter songAdapter = new SongAdapter(getActivity(), song_list);
        listView.setAdapter(songAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BeforeMain beforeMain=new BeforeMain();
                if(beforeMain.timer!=null)
                {
                    beforeMain.timer.cancel();
                }

                


                // Tears playback down before the new file is chosen: resets the player, stops the
                // service if its flag says it runs, and clears the bar flag so Drawer hides the
                // bar on return.
                ForegroundService.resetPlayer();
                service=new Intent(getActivity(),ForegroundService.class);
                if(ForegroundService.IS_SERVICE_RUNNING)
                {
                    getActivity().stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING=false;
                }

                yourPreference.set_audio_player("audio_status",false);


                Intent intent=new Intent(getActivity(),MainActivity.class);
                // The list position equals the cursor row, since one Song is added per row in
                // cursor order.
                yourPreference.set_position("file_pos",position);
                yourPreference.set_cur_pos("cur_pos",0);
                intent.putExtra("check_gal","yes");
                startActivity(intent);
            }
        });



        return view;
    }

    /**
     * Reads id, title and path from each row. The path is only logged, and each Song gets a
     * duration of 0. A null or empty cursor leaves the list empty.
     */
    public void getSongsList() {
        //retrieve song info
        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media._ID);
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.TITLE);
            int pathColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.DATA);
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String path = musicCursor.getString(pathColumn);

            Log.d("songpath",path);
            song_list.add(new Song(thisId, thisTitle, 0));

            }
            while (musicCursor.moveToNext());
        }
        // The cursor is closed on both the empty and the filled paths.
        if (musicCursor != null) musicCursor.close();
    }
}
