/*
 * Runs the capture as a sequence. onCreate asks for screen-capture consent, onActivityResult turns
 * a granted result into a MediaProjection and schedules capture, and capture mirrors the screen
 * into an ImageReader through a virtual display. The first image delivered is saved and passed to
 * done. done releases the projection resources, reports the file, or its absence, to
 * QuickBallManager and finishes, so every path ends there.
 */
package com.teltenia.launcher.quickball.menuitem.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltenia.launcher.quickball.QuickBallManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes the screenshot that the quick ball's screenshot button asks for: the user consents to the
 * screen capture, one frame of the screen is saved as a PNG file, and the quick ball shows it
 * (setLastScreenShotPath, finishScreenShot). On a refusal or a failure the ball comes back at once.
 */
public class ScreenShotActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    /** Lets the consent dialog leave the screen before the frame is taken. */
    private static final long CAPTURE_DELAY = 300;

    private final Handler mHandler = new Handler();
    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    private ImageReader mReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal or missing data leaves mProjection null, so done(null) brings the quick ball
        // back without a file.
        if (resultCode == RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mProjection = manager.getMediaProjection(resultCode, data);
        }
        if (mProjection == null) {
            done(null);
            return;
        }
        mHandler.postDelayed(this::capture, CAPTURE_DELAY);
    }

    private void capture() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the frame covers the whole physical screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // RGBA_8888 frames have the byte order that copyPixelsFromBuffer expects for the ARGB_8888
        // bitmap in save.
        mReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mReader.setOnImageAvailableListener(reader -> {
            // acquireLatestImage skips older frames and returns null when none is ready; the
            // listener runs on mHandler, on the main thread.
            Image image = reader.acquireLatestImage();
            if (image != null) {
                // done removes this listener and closes the reader, so only one screenshot is
                // saved.
                done(save(image, width, height));
            }
        }, mHandler);
        mDisplay = mProjection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mReader.getSurface(), null, mHandler);
    }

    /** Writes the frame to a PNG file in the app's pictures folder; null if that fails. */
    private String save(Image image, int width, int height) {
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // A row of the frame may be longer than the image is wide.
            int rowWidth = plane.getRowStride() / plane.getPixelStride();
            // Example: width 1080 with a row stride of 4352 bytes at 4 bytes per pixel gives
            // 1088-pixel rows; the next step crops away the extra 8 columns.
            Bitmap frame = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(buffer);
            Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, width, height);
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable; internal
            // storage is then used.
            if (dir == null) {
                dir = getFilesDir();
            }
            // The time in milliseconds keeps the names of separate captures distinct.
            File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (Exception e) {
            Log.e("ScreenShotActivity", "screenshot not saved", e);
            return null;
        } finally {
            // The image goes back to the reader whether or not saving succeeded.
            image.close();
        }
    }

    /** Ends the capture and hands the file to the quick ball, or brings the ball back without one. */
    private void done(String path) {
        // The virtual display draws into the reader's surface, so it is released before the reader
        // closes, and the projection is stopped last.
        if (mDisplay != null) {
            mDisplay.release();
            mDisplay = null;
        }
        if (mReader != null) {
            mReader.setOnImageAvailableListener(null, null);
            mReader.close();
            mReader = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        if (path != null) {
            QuickBallManager.getInstance().setLastScreenShotPath(path);
            QuickBallManager.getInstance().finishScreenShot();
        } else {
            // Without a file the ball is recreated directly instead of showing a result.
            QuickBallManager.getInstance().createHomeView(this);
        }
        finish();
    }
}
