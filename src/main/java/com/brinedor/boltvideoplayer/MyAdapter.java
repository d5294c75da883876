/*
 * Lists Song items in a RecyclerView, each row showing its title, its duration as minutes:seconds
 * and a MediaStore thumbnail. Tapping a row releases the shared player, stops ForegroundService if
 * it is marked running, and stores the row position with fresh playback settings in
 * YourPreference. It then opens MainActivity with the "check_gal" extra set to "yes".
 */
package com.brinedor.boltvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private List<Song> values;
    Context c;
    YourPreference yourPreference;
    Intent service;

    public MyAdapter(Context c, List<Song> vals) {
        this.values = vals;
        this.c = c;
        yourPreference = YourPreference.getInstance(c);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeader;
        public TextView txtFooter;
        public CircleImageView circleImageView;
        public View layout;
        RelativeLayout all_v;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            txtHeader = v.findViewById(R.id.song_title);
            txtFooter = v.findViewById(R.id.song_path);
            circleImageView = v.findViewById(R.id.circleImageView);
            all_v = v.findViewById(R.id.all_v);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener is set on every bind and captures that bind's position, which becomes
        // file_pos.
        holder.all_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawer d = new Drawer();
                if (d.timer != null) {
                    d.timer.cancel();

                }

                // The player is released directly, so playback stops even when IS_SERVICE_RUNNING
                // is false and no stop is sent.
                ForegroundService.resetPlayer();
                service = new Intent(c, ForegroundService.class);

                if (ForegroundService.IS_SERVICE_RUNNING) {
                    c.stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;
                }

                // Sets the values MainActivity will find: no background playback, the tapped row,
                // start at 0 ms, not full screen.
                yourPreference.set_audio_player("audio_status",false);
                Intent intent = new Intent(c,MainActivity.class);
                yourPreference.set_position("file_pos", position);
                yourPreference.set_cur_pos("cur_pos",0);
                yourPreference.set_full_screen("screen",false);
                Bundle bun = new Bundle();
                bun.putString("check_gal","yes");
                intent.putExtras(bun);
                c.startActivity(intent);

            }
        });

        Song item = values.get(position);
        holder.txtHeader.setText(item.getTitle());

        long dur = item.get_dur();

        // Minutes are not capped at 59. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
        // seconds, so "02:05 ", and 3725000 ms gives "62:05 ". The format ends with a space.
        String timeString = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(dur),
                TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));
        holder.txtFooter.setText(timeString);
        Long thumb_id = item.getID();
        // The thumbnail is fetched from MediaStore on every bind, using the Song's ID.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(c.getApplicationContext().getContentResolver(), thumb_id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);

        holder.circleImageView.setImageBitmap(bitmap);

    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return values.size();
    }


}
