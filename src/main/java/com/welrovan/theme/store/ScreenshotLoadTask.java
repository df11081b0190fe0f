package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads the first of a theme's screenshots that can be had and shows it as the preview. */
final class ScreenshotLoadTask extends AsyncTask<String[], Void, Bitmap> {
    private final ThemeApplyActivity activity;
    private final Context context;

    ScreenshotLoadTask(ThemeApplyActivity activity, Context context) {
        this.activity = activity;
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap doInBackground(String[]... urls) {
        for (String url : urls[0]) {
            if (url == null) {
                continue;
            }
            try {
                return Glide.with(context).load(url).asBitmap().into(activity.previewWidth, activity.previewHeight).get();
            } catch (Exception e) {
                // not to be had: the next one
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            activity.previewImage.setImageBitmap(bitmap);
            ThemeApplyActivity.access$2300(activity, bitmap);
        }
    }
}
