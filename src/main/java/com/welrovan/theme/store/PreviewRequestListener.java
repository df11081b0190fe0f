package com.welrovan.theme.store;

/** Shows a built-in theme's preview, loaded from the app's own drawables. */
final class PreviewRequestListener extends PreviewLoadListener {

    PreviewRequestListener(ThemeApplyActivity activity) {
        super(activity);
    }
}
