/*
 * Inflates the top screen and, when its video list button is tapped, asks the hosting activity to
 * switch to the video list through FragmenetCommunicator.
 */
package com.brinedor.boltvideoplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First screen of Drawer. Its button asks the host to show the video list.
 */
public class Top_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top, container, false);
        // The cast in the listener requires the host activity to implement FragmenetCommunicator;
        // any other host throws ClassCastException on the tap.
        view.findViewById(R.id.video_list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmenetCommunicator) getActivity()).to_list_fragmnt();
            }
        });
        return view;
    }
}
