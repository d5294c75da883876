/*
 * Stores and reads strings, ints and booleans under caller-supplied keys in one app-private
 * SharedPreferences file, reached through a single shared instance. Each setter writes one value
 * and commits it at once, and each getter returns a fixed default ("", 0 or false) when the key is
 * absent. The accessor pairs differ only in value type, so they all share one key namespace.
 */
package com.brinedor.boltvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class YourPreference {

    /**
     * Set by the first getInstance call and reused for the life of the process.
     */
    private static YourPreference yourPreference;
    private SharedPreferences sharedPreferences;

    /**
     * Only the first call builds the instance, so the preferences file is opened with that first
     * context, and later context arguments are ignored.
     */
    public static YourPreference getInstance(Context context) {
        if (yourPreference == null)
            yourPreference = new YourPreference(context);
        return yourPreference;
    }


    private YourPreference(Context context) {
        // The file name is fixed and MODE_PRIVATE keeps it to this app, so every accessor below
        // reads and writes this same file.
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }

    public void set_song_path(String key, String value) {
        // commit() writes to disk synchronously before returning, so a getter called right
        // afterwards sees the new value.
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putString(key, value);
        edit1.commit();
    }

    public String get_song_path(String key) {
        String data = "";
        // getString throws ClassCastException if the key holds a non-string value written by
        // another setter.
        if (sharedPreferences != null)
            data = sharedPreferences.getString(key, "");
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return data;
    }


    /**
     * set_position, set_cur_pos, set_count and set_timer all call putInt on the same file. For
     * example, set_count("k", 5) followed by get_timer("k") returns 5.
     */
    public void set_position(String key, int value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putInt(key, value);
        edit1.commit();
    }

    public int get_position(String key) {
        // Returns 0 for a missing key, the same value as a stored 0.
        int data = 0;
        if (sharedPreferences != null)
            data = sharedPreferences.getInt(key, 0);
        return data;
    }


    public void set_audio_player(String key, boolean value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putBoolean(key, value);
        edit1.commit();
    }

    public boolean get_audio_player(String key) {
        // Returns false for a missing key. As with every boolean getter here, a stored false and
        // an absent key look the same.
        boolean data = false;
        if (sharedPreferences != null)
            data = sharedPreferences.getBoolean(key, false);
        return data;
    }

    public void set_cur_pos(String key, int value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putInt(key, value);
        edit1.commit();
    }

    public int get_cur_pos(String key) {
        int data = 0;
        if (sharedPreferences != null)
            data = sharedPreferences.getInt(key, 0);
        return data;
    }

    public void set_play(String key, boolean value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putBoolean(key, value);
        edit1.commit();
    }

    public boolean get_play(String key) {
        boolean data = false;
        if (sharedPreferences != null)
            data = sharedPreferences.getBoolean(key, false);
        return data;
    }


    public void set_full_screen(String key, boolean value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putBoolean(key, value);
        edit1.commit();
    }

    public boolean get_full_screen(String key) {
        boolean data = false;
        if (sharedPreferences != null)
            data = sharedPreferences.getBoolean(key, false);
        return data;
    }


    /**
     * Shares storage with the other int setters, so the key alone decides what it overwrites.
     */
    public void set_count(String key, int value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putInt(key, value);
        edit1.commit();
    }

    public int get_count(String key) {
        int data = 0;
        if (sharedPreferences != null)
            data = sharedPreferences.getInt(key, 0);
        return data;
    }


    public void set_timer(String key, int value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putInt(key, value);
        edit1.commit();
    }

    public int get_timer(String key) {
        int data = 0;
        if (sharedPreferences != null)
            data = sharedPreferences.getInt(key, 0);
        return data;
    }


    /**
     * Stores its boolean the same way as set_play and set_full_screen, so reusing a key from those
     * methods replaces their value.
     */
    public void set_switch(String key, boolean value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putBoolean(key, value);
        edit1.commit();
    }

    public boolean get_switch(String key) {
        boolean data = false;
        if (sharedPreferences != null)
            data = sharedPreferences.getBoolean(key, false);
        return data;
    }


    /**
     * Writes a string that get_gal_path reads back; any string getter given the same key would
     * return it too.
     */
    public void save_gal_pathe(String key, String value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putString(key, value);
        edit1.commit();
    }

    public String get_gal_path(String key) {
        String data = "";
        if (sharedPreferences != null)
            data = sharedPreferences.getString(key, "");
        return data;
    }

    public void set_audio_status_two(String key, boolean value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putBoolean(key, value);
        edit1.commit();
    }

    public boolean get_audio_status_two(String key) {
        boolean data = false;
        if (sharedPreferences != null)
            data = sharedPreferences.getBoolean(key, false);
        return data;
    }


    /**
     * Stores a string that get_vid_tit reads back with "" as the default.
     */
    public void set_vid_tit(String key, String value) {
        SharedPreferences.Editor edit1 = sharedPreferences.edit();
        edit1.putString(key, value);
        edit1.commit();
    }

    public String get_vid_tit(String key) {
        String data = "";
        if (sharedPreferences != null)
            data = sharedPreferences.getString(key, "");
        return data;
    }

}
