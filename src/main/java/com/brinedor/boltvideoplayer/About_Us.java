/*
 * Displays a fixed about screen by inflating the activity_about__us layout when the activity is
 * created.
 */
package com.brinedor.boltvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class About_Us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about__us);
    }
}
