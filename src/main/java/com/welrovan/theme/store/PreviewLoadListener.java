package com.welrovan.theme.store;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Shows a loaded preview, blurred behind the screen too; the placeholder while it loads or when it fails. */
class PreviewLoadListener extends SimpleTarget<GlideDrawable> {
    final ThemeApplyActivity activity;

    PreviewLoadListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        activity.previewImage.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        activity.previewImage.setImageResource(ThemeApplyActivity.placeholderResId);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        activity.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        activity.previewImage.setImageDrawable(resource);
        if (resource instanceof GlideBitmapDrawable) {
            ThemeApplyActivity.access$2300(activity, ((GlideBitmapDrawable) resource).getBitmap());
        }
    }
}
