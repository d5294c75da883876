/*
 * Lists the device's videos in a RecyclerView under a banner ad. getSongsList queries every
 * external MediaStore video row and makes one Song per row, with id, title and duration. It also
 * stores the total row count under "count", which Drawer.next_file uses as the upper bound for
 * file_pos. The adapter is built only after the list is filled, so it starts with all rows.
 */
package com.brinedor.boltvideoplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class First_Fragment extends Fragment  {
    View view;
    ArrayList<Song> song_list;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    YourPreference yourPreference;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.first_fragement,container,false);
        // Ads are initialized and a banner request loaded each time the view is created.
        MobileAds.initialize(getContext(), getResources().getString(R.string.banner_adid));
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        yourPreference=YourPreference.getInstance(getActivity());
        song_list = new ArrayList<Song>();
        recyclerView = view.findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Filled before the adapter is made, so MyAdapter receives the complete list.
        getSongsList();


        // specify an adapter
        mAdapter = new MyAdapter(getActivity(), song_list);
        recyclerView.setAdapter(mAdapter);

        return view;


    }

    /**
     * The null projection returns all columns, DURATION included. An empty or null result leaves
     * song_list empty and the stored count unchanged.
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
            int durationColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.DURATION);
            //add songs to list
            do {

                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                long thisduration=musicCursor.getLong(durationColumn);
                // getCount is the total row count, the same on every pass: with 5 videos the count
                // is 5, and Drawer then allows file_pos 0 to 4.
                int count=musicCursor.getCount();
                yourPreference.set_count("count",count);
                Log.d("countingfilenumbers", String.valueOf(count));
                song_list.add(new Song(thisId, thisTitle,thisduration));

            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) musicCursor.close();
    }
}
