package com.brinedor.boltvideoplayer;

/**
 * Callbacks from ForegroundService to the screen that shows its mini player bar.
 */
public interface UpdateController {
    public void callback_name(String name);
    public void call_back_thumb_id(long id);
    public void set_pause();
    public void set_play();
    public void hide_cont();
}
