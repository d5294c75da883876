// The README's start command, not a test: mvn -q test -Dtest=StartApp -Dvideos=<folder> [-Dscreen=<png>]
// Starts the app on the folder's videos, prints and saves its home screen, taps to the list, does the same.
package com.brinedor.boltvideoplayer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brinedor.boltvideoplayer.Drawer;
import com.brinedor.boltvideoplayer.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Before
    public void serveVideos() throws IOException {
        VideoFolderProvider.serve(new File(System.getProperty("videos", ".")));
    }

    @Test
    public void start() throws IOException {
        String screen = System.getProperty("screen");
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
        show(drawer, "Home screen", screen == null ? "target/home.png" : screen);
        drawer.findViewById(R.id.video_list_btn).performClick();
        show(drawer, "Video list", screen == null ? "target/list.png" : screen.replaceFirst("\\.png$", "") + "-list.png");
    }

    static void show(Activity activity, String heading, String png) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + heading + " (" + png + ") ==");
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(png).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
