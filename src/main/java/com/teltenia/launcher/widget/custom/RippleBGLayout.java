/*
 * Plays a ripple effect over this layout's content. showRipple snapshots the rendered children
 * into a bitmap, lays a 46 by 81 vertex grid over it, and starts a countdown timer. Every 10 ms
 * tick of that timer grows a ring radius and moves the grid vertices that fall inside the ring.
 * While isRippling is set, dispatchDraw draws that warped mesh in place of the children. When the
 * timer finishes it clears the flag and calls the listener. staticVerts keeps the undistorted grid
 * that each tick starts from, so displacements never build up across frames.
 */
package com.teltenia.launcher.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenia.launcher.Insettable;

public class RippleBGLayout extends FrameLayout implements Insettable {
    /**
     * Grid cells across and down; the mesh has one more vertex than cells in each direction, so
     * VERTS_COUNT is 46 * 81 = 3726.
     */
    private final int MESH_WIDTH = 45;
    private final int MESH_HEIGHT = 80;
    private final int VERTS_COUNT = (MESH_WIDTH + 1) * (MESH_HEIGHT + 1);
    /**
     * Interleaved x, y pairs in row-major order, 7452 floats; staticVerts is the rest position and
     * targetVerts the per-frame warped copy passed to drawBitmapMesh.
     */
    final float[] staticVerts = new float[VERTS_COUNT * 2];
    final float[] targetVerts = new float[VERTS_COUNT * 2];
    boolean isRippling;
    float rippleRadius;
    /**
     * Half-width of the ring in pixels and its growth per tick; together with the snapshot's
     * diagonal they set how long the animation runs.
     */
    float rippleWidth = 100;
    float rippleSpeed = 15;
    private Bitmap bitmap;
    /**
     * One colour per vertex for drawBitmapMesh; startColors holds the values restored to vertices
     * outside the ring.
     */
    int[] colors = new int[VERTS_COUNT];
    int[] startColors = new int[VERTS_COUNT];

    interface RippleListener {
        void callback();
    }

    public RippleBGLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RippleBGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleBGLayout(Context context) {
        super(context);
    }

    static float getLength(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a snapshot the mesh has nothing to warp, so the children are drawn normally even
        // if a ripple is flagged.
        if (isRippling && bitmap != null) {
            canvas.drawBitmapMesh(bitmap, MESH_WIDTH, MESH_HEIGHT, targetVerts, 0,
                    colors, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void setInsets(Rect insets) {

    }

    public final void showRipple(final float xor, final float yor, final RippleListener listener) {
        setVisibility(View.VISIBLE);
        // A ripple already running keeps its snapshot and timer; a second call only sets the view
        // visible.
        if (!isRippling) {
            setDrawingCacheEnabled(true);
            buildDrawingCache(true);
            Bitmap drawingCache = getDrawingCache();
            Bitmap bmp = null;
            if (drawingCache != null) {
                bmp = Bitmap.createBitmap(drawingCache);
                setDrawingCacheEnabled(false);
            }
            // If no drawing cache could be built, bitmap stays null and no ripple starts, so the
            // listener is not called.
            bitmap = bmp;
            if (bitmap != null) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                int index = 0;
                // Vertex (x, y) sits at bitmapWidth * x / 45, bitmapHeight * y / 80, so the last
                // row and column land exactly on the bottom and right edges.
                for (int y = 0; y <= MESH_HEIGHT; y++) {
                    float fy = bitmapHeight * y / MESH_HEIGHT;
                    for (int x = 0; x <= MESH_WIDTH; x++) {
                        float fx = bitmapWidth * x / MESH_WIDTH;
                        staticVerts[(index * 2) + 0] = targetVerts[(index * 2) + 0] = fx;
                        staticVerts[(index * 2) + 1] = targetVerts[(index * 2) + 1] = fy;
                        Math.min(bitmapWidth - 1, fx);
                        Math.min(bitmapHeight - 1, fy);

                        startColors[index] = colors[index] = 0xffffffff;
                        index += 1;
                    }
                }
            }
            if (bitmap != null) {
                isRippling = true;
                // Ticks needed for the ring's inner edge to pass the diagonal: for a 1080 x 1920
                // snapshot the diagonal truncates to 2202, and (2202 + 100) / 15 gives 153 ticks,
                // so the timer runs 1530 ms.
                final int totalTime = (int) (((int) getLength(bitmap.getWidth(), bitmap.getHeight()) + rippleWidth) / rippleSpeed);
                new CountDownTimer(totalTime * 10, 10) {
                    @Override
                    public final void onFinish() {
                        // Clearing the flag before the callback makes the next draw show the live
                        // children again.
                        isRippling = false;
                        listener.callback();
                    }

                    @Override
                    public final void onTick(long millisUntilFinished) {
                        // Elapsed ticks times speed; millisUntilFinished / 10 is integer division,
                        // so with 1000 ms left the radius is (153 - 100) * 15 = 795.
                        rippleRadius = (totalTime - (millisUntilFinished / 10)) * rippleSpeed;
                        for (int i = 0; i < staticVerts.length; i += 2) {
                            float y = staticVerts[i + 1];
                            float x = staticVerts[i];
                            float len = getLength(x - xor, y - yor);
                            // Only vertices within rippleWidth of the ring move; all others are
                            // reset to rest so earlier displacement does not linger.
                            if (len > rippleRadius - rippleWidth && len < rippleRadius + rippleWidth) {
                                float dis = getLength(x - xor, y - yor);

                                // Absolute deltas keep the angle within 0 to π/2, so it only
                                // splits the magnitude into x and y parts; the direction comes
                                // from the comparisons with xor and yor below.
                                float angle = (float) Math.atan2(Math.abs(y - yor), Math.abs(x - xor));
                                // Inside the band the cosine's argument stays between -1 and 1, so
                                // the displacement runs from about 5.4 pixels at the band edges to
                                // 10 on the ring itself.
                                float offset = 10 * (float) Math.cos((dis - rippleRadius) / rippleWidth);
                                float offsetY = offset * (float) Math.sin(angle);
                                offset = offset * (float) Math.cos(angle);
                                PointF dst;
                                // Vertices on the outer half of the ring are pushed away from the
                                // touch point and those on the inner half are pulled toward it,
                                // giving a crest beside a trough.
                                if (dis < rippleRadius + rippleWidth && dis > rippleRadius) {
                                    if (x > xor) {
                                        offset = x + offset;
                                    } else {
                                        offset = x - offset;
                                    }
                                    if (y > yor) {
                                        offsetY = y + offsetY;
                                    } else {
                                        offsetY = y - offsetY;
                                    }
                                    dst = new PointF(offset, offsetY);
                                } else {
                                    if (x > xor) {
                                        offset = x - offset;
                                    } else {
                                        offset = x + offset;
                                    }
                                    if (y > yor) {
                                        offsetY = y - offsetY;
                                    } else {
                                        offsetY = y + offsetY;
                                    }
                                    dst = new PointF(offset, offsetY);
                                }
                                targetVerts[i] = dst.x;
                                targetVerts[i + 1] = dst.y;
                                // -1 is the same opaque white that startColors holds.
                                int color = -1;
                                colors[i / 2] = color;

                            } else {
                                targetVerts[i] = staticVerts[i];
                                targetVerts[i + 1] = staticVerts[i + 1];
                                colors[i / 2] = startColors[i / 2];
                            }
                        }
                        // Requests a redraw so dispatchDraw renders the updated targetVerts.
                        invalidate();
                    }
                }.start();
            }
        }
    }
}
