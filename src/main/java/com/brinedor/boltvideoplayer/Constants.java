/*
 * Holds the intent action strings and the notification id used with the foreground service, and a
 * helper that loads a default album-art bitmap.
 */
package com.brinedor.boltvideoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Constants {
    /**
     * The service and its callers match these action strings by exact value, so changing one on
     * only one side breaks the match.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.marothiatechs.foregroundservice.action.main";
        public static String PREV_ACTION = "com.marothiatechs.foregroundservice.action.prev";
        public static String PLAY_ACTION = "com.marothiatechs.foregroundservice.action.play";
        public static String NEXT_ACTION = "com.marothiatechs.foregroundservice.action.next";
        public static String STARTFOREGROUND_ACTION = "com.marothiatechs.foregroundservice.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.marothiatechs.foregroundservice.action.stopforeground";

        public static String INIT_ACTION = "com.marothiatechs.foregroundservice.action.init";
        public static String FINISH_ACTION = "com.marothiatechs.foregroundservice.action.finish";

    }

    public interface NOTIFICATION_ID {


        public static int FOREGROUND_SERVICE = 101;
    }

    /**
     * Decodes the red_ball drawable with default options. Any Error or Exception thrown while
     * decoding is caught, so callers get null instead of a throw and must handle a null result.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.red_ball, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

}
