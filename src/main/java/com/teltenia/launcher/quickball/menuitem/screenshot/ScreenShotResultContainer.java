/*
 * Holds one full-size image view, hidden at first, so the container shows alone until
 * showScreenShot reveals the image.
 */
package com.teltenia.launcher.quickball.menuitem.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The preview of a screenshot: a full-screen window that first shows plain (the flash), shrinks
 * toward a corner, and then shows the captured image.
 */
public class ScreenShotResultContainer extends FrameLayout {

    private final ImageView mImage;

    public ScreenShotResultContainer(Context context) {
        super(context);
        mImage = new ImageView(context);
        // FIT_XY stretches the bitmap to the container's size, whatever its aspect ratio.
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setVisibility(View.INVISIBLE);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only sets the image; it stays hidden until showScreenShot.
     */
    public void setBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void showScreenShot() {
        mImage.setVisibility(View.VISIBLE);
    }
}
