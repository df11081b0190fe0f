/*
 * toggle flips the stored flag and adds or removes the overlay views, while show adds them again
 * when the flag is on and none are attached. Both use the static sCorners array as the only record
 * of what is attached. It is set to null after removal and checked before adding. The views and
 * the WindowManager come from the application context, so the overlays are not tied to any one
 * activity.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * The tool box's round corner: four small black pieces over the screen's corners, each in an
 * overlay window of its own, added and removed as FullScreenManager adds its strips and with the
 * same permission. The preference pref_round_corner keeps whether they are on.
 */
final class RoundCorners {
    private static final String PREF_ROUND_CORNER = "pref_round_corner";
    /**
     * The indices run 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Corner reads the
     * same index to pick its mirroring, so the two orders must match.
     */
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
    private static View[] sCorners;

    /** Turns the corners on, or off when they are on. */
    static void toggle(Context context) {
        boolean on = !Utilities.getPrefs(context).getBoolean(PREF_ROUND_CORNER, false);
        // The permission is checked only when turning on. If it is refused, the stored flag stays
        // as it was, so the next toggle tries again.
        if (on && !canDrawOverlays(context)) {
            Toast.makeText(context, R.string.permission_refused, Toast.LENGTH_LONG).show();
            return;
        }
        Utilities.getPrefs(context).edit().putBoolean(PREF_ROUND_CORNER, on).apply();
        if (on) {
            show(context);
        } else if (sCorners != null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            for (View corner : sCorners) {
                wm.removeView(corner);
            }
            sCorners = null;
        }
    }

    /** While they are on, the corners come back with the launcher. */
    static void show(Context context) {
        // Returning while sCorners is set keeps a second call from stacking four more windows.
        if (sCorners != null || !Utilities.getPrefs(context).getBoolean(PREF_ROUND_CORNER, false)
                || !canDrawOverlays(context)) {
            return;
        }
        Context app = context.getApplicationContext();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Each side is 16 dp, for example 44 px at density 2.75.
        int size = Utilities.pxFromDp(16, app.getResources().getDisplayMetrics());
        sCorners = new View[GRAVITIES.length];
        for (int i = 0; i < GRAVITIES.length; i++) {
            // TYPE_APPLICATION_OVERLAY is required from Android O on. The flags let touches and
            // focus pass to whatever is underneath, and they let the pieces be placed against the
            // screen's own edges.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                            : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = GRAVITIES[i];
            sCorners[i] = new Corner(app, i);
            wm.addView(sCorners[i], params);
        }
    }

    private static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission is granted at install time, so only M and later
        // ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** What lies outside a quarter circle in its square, turned towards its corner of the screen. */
    private static final class Corner extends View {
        private final int mCorner;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        Corner(Context context, int corner) {
            super(context);
            mCorner = corner;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path is built for the top-left piece. It runs from (0,0) along the top to
            // (size,0), then along a quarter arc of the circle centred at (size,size) to (0,size),
            // and closes back to the origin. The canvas is then mirrored about the view's centre:
            // odd indices flip horizontally and indices 2 and 3 flip vertically. The Paint keeps
            // its default black colour.
            float size = getWidth();
            mPath.reset();
            mPath.moveTo(0, 0);
            mPath.lineTo(size, 0);
            mPath.arcTo(new RectF(0, 0, 2 * size, 2 * size), 270, -90);
            mPath.close();
            canvas.scale(mCorner % 2 == 0 ? 1 : -1, mCorner < 2 ? 1 : -1, size / 2, getHeight() / 2f);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
