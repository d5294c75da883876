/*
 * Fills each ListView row from the song layout with the title of the Song at that position.
 */
package com.brinedor.boltvideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView adapter for FirstFragment: one song row a video, showing its title.
 */
public class SongAdapter extends ArrayAdapter<Song> {

    public SongAdapter(Context c, List<Song> songs) {
        // Resource id 0 is passed because getView below inflates R.layout.song itself rather than
        // using a layout given to ArrayAdapter.
        super(c, 0, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, so only a null convertView costs an inflation; the
        // title is set again in both cases.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.song, parent, false);
        }
        TextView title = v.findViewById(R.id.song_title);
        title.setText(getItem(position).getTitle());
        return v;
    }
}
