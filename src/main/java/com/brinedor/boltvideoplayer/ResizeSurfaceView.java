/*
 * Sizes a SurfaceView to a video's aspect ratio. In portrait (display width less than height) it
 * fits inside the maxWidth by maxHeight box passed in. In landscape it uses the full display size
 * minus a margin. adjustSize returns early for non-positive video sizes; otherwise it sets the
 * surface buffer to the video size and makes the view visible.
 */
package com.brinedor.boltvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In dp and converted to pixels with display density, so a value of 0 gives no margin.
     */
    private static final int MARGIN_DP = 0; // give some margins, dp

    public void adjustSize(int maxWidth, int maxHeight, int mVideoWidth, int mVideoHeight) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) return;

        ViewGroup.LayoutParams lp = getLayoutParams();
        DisplayMetrics displ = getContext().getResources().getDisplayMetrics();

        int w = displ.widthPixels;
        int h = displ.heightPixels;

        int margin = (int) (MARGIN_DP * displ.density);

        float videoRatio;

        // The ratio is inverted in landscape: width/height in portrait but height/width in
        // landscape, and each branch below divides or multiplies to match.
        if (w < h) {
            videoRatio = (float) mVideoWidth / mVideoHeight;
        } else {
            videoRatio = (float) mVideoHeight / mVideoWidth;
        }

        if (w < h) {
            if (mVideoWidth > mVideoHeight) {

                // Example: a 1920x1080 video in a 1080x600 box gives a ratio of 1.78; 1080 / 1.78
                // ≈ 607 > 600, so the height is 600 and the width is 1066.
                if ((maxWidth / videoRatio) > maxHeight) {
                    lp.height = maxHeight;
                    lp.width = (int) (maxHeight * videoRatio);

                } else {
                    lp.height = (int) (maxWidth / videoRatio);
                    lp.width = maxWidth;
                }
            } else if (mVideoWidth <= mVideoHeight) {

                if ((maxHeight * videoRatio) > maxWidth) {
                    lp.height = (int) (maxWidth / videoRatio);
                    lp.width = maxWidth;
                } else {
                    lp.height = maxHeight;
                    lp.width = (int) (maxHeight * videoRatio);
                }
            }
        } else if (w > h) {
            if (mVideoWidth > mVideoHeight) {
                // Example: a 1920x1080 video on a 1920x1080 display gives a ratio of 0.5625; 1920
                // × 0.5625 = 1080 is not greater than 1080, so the size is 1920x1080.
                if ((w * videoRatio) > (h - margin)) {
                    lp.height = h - margin;
                    lp.width = (int) ((h - margin) / videoRatio);
                } else {
                    lp.height = (int) (w * videoRatio);
                    lp.width = w;
                }
            } else if (mVideoWidth < mVideoHeight) {
                // Example: a 1080x1920 video on a 1920x1080 display gives a ratio of 1.78, so the
                // view is 1080 high and about 607 wide.
                lp.width = (int) ((h - margin) / videoRatio);
                lp.height = h - margin;
            } else {
                lp.height = h - margin;
                lp.width = lp.height;
            }

        }
        setLayoutParams(lp);
        getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        setVisibility(View.VISIBLE);
    }
}
