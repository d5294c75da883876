/*
 * Value holder for one video: MediaStore ID, title and duration in milliseconds. It has no
 * setters, so fields never change after construction.
 */
package com.brinedor.boltvideoplayer;

public class Song {

    private long id;
    private String title;
    private long file_dur;

    public Song(long songID, String songTitle, long file_dur) {
        id = songID;
        title = songTitle;
        this.file_dur = file_dur;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }
    public long get_dur() {
        return file_dur;
    }

}
