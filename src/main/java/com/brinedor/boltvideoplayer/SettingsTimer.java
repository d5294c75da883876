/*
 * Settings screen that loads a banner ad, mirrors the boolean "switch" preference in a Switch and
 * writes each change back. Its timer button opens a dialog of four presets, each storing a
 * duration under "timer", showing a toast and closing the dialog. A cancel icon closes the dialog
 * without storing anything.
 */
package com.brinedor.boltvideoplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsTimer extends AppCompatActivity {

    TextView timer_btn;
    YourPreference yourPreference;
    Switch aSwitch;
    Dialog custome_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_timer);

        // The ads SDK is initialised with the ID from string resources before the banner loads.
        MobileAds.initialize(this, getResources().getString(R.string.banner_adid));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        timer_btn = findViewById(R.id.timer_btn);
        aSwitch = findViewById(R.id.switch_btn);
        yourPreference = YourPreference.getInstance(this);



        // The saved state is restored before the listener is attached, so setting the initial
        // checked state does not write back to preferences.
        boolean switch_var = yourPreference.get_switch("switch");
        if (switch_var == true) {
            aSwitch.setChecked(true);
        } else if (switch_var == false) {
            aSwitch.setChecked(false);
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    yourPreference.set_switch("switch", true);

                } else {
                    yourPreference.set_switch("switch", false);
                }
            }
        });

        timer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; the field holds the latest one, which the
                // preset and cancel listeners dismiss.
                custome_dialog = new Dialog(SettingsTimer.this);
                custome_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                custome_dialog.setContentView(R.layout.custome_dialog);

                TextView btn_fif = custome_dialog.findViewById(R.id.btn_fif);
                TextView btn_thirt = custome_dialog.findViewById(R.id.btn_thirt);
                TextView btn_fourt = custome_dialog.findViewById(R.id.btn_fourt);
                TextView btn_sixt = custome_dialog.findViewById(R.id.btn_sixt);
                ImageView can_icon = custome_dialog.findViewById(R.id.can_icon);


                btn_fif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored in seconds: 15 minutes × 60 = 900, matching the toast; the other
                        // presets follow the same pattern (1800, 2700, 3600).
                        yourPreference.set_timer("timer", 900);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 15 minutes", Toast.LENGTH_SHORT).show();

                        custome_dialog.dismiss();

                    }
                });

                btn_thirt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 1800);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 30 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });

                btn_fourt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 2700);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 45 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });
                btn_sixt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 3600);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 60 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });

                can_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custome_dialog.dismiss();
                    }
                });

                custome_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                    }
                });

                custome_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                custome_dialog.show();

            }

        });
    }
}
