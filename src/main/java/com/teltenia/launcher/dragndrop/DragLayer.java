/*
 * Turns an armed long press into a drag: armDrag stores the source, dispatchTouchEvent waits until
 * the finger passes the touch slop, and startDrag cancels the touch for the children and adds a
 * bitmap copy of the source. Every later event moves that copy and reports the position to the
 * Workspace until up or cancel ends the drag with onDrop. Outside a drag, events reach children as
 * usual. onLayout separately places children whose LayoutParams ask for a custom position.
 */
package com.teltenia.launcher.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.Workspace;

/**
 * The root that the launcher's views sit in. A child with a custom position stands at its x and
 * y, such as the fast-scroll bubble. It carries the drags of items: a picture of the item follows
 * the finger, and the workspace takes the drop.
 */
public class DragLayer extends FrameLayout {

    /**
     * Distance in pixels the finger must move from the down point before an armed drag starts.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private View mDragSource;
    private Object mDragInfo;
    private ImageView mDragView;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A long press lets the view's item be dragged (an ItemInfo, or a widget of the widgets panel):
     * the drag starts once the finger moves.
     */
    public void armDrag(View source, Object info) {
        mDragSource = source;
        mDragInfo = info;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture clears any arm left from an earlier one, so armDrag has to be called
            // during the gesture, after its ACTION_DOWN, as a long-press handler is.
            mDragSource = null;
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (mDragView == null && mDragSource != null
                && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
            // With a slop of 16, a move of 10 right and 12 down gives 15.6 and no drag yet; 12 and
            // 13 gives 17.7 and the drag starts on that event.
            startDrag(ev);
        }
        if (mDragView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Centres the copy on the finger, since it sits at the layer's top-left: a 96x96 copy with
        // the finger at (300, 500) gets translation (252, 452).
        mDragView.setTranslationX(x - mDragView.getLayoutParams().width / 2f);
        mDragView.setTranslationY(y - mDragView.getLayoutParams().height / 2f);
        Workspace workspace = Launcher.getLauncher(getContext()).getWorkspace();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeView(mDragView);
            mDragView = null;
            // The copy is removed before onDrop, and the last argument tells a cancelled gesture
            // from a real drop.
            workspace.onDrop(x, y, action == MotionEvent.ACTION_CANCEL);
        } else {
            workspace.onDragOver(x, y);
        }
        // Consuming every event of an active drag keeps the children from seeing them; they
        // already received the synthetic cancel.
        return true;
    }

    /** The views under the finger let go of the touch; the pop-up closes; the picture takes the item's place. */
    private void startDrag(MotionEvent ev) {
        // A copy of the event turned into ACTION_CANCEL makes the children drop their pressed
        // state and any gesture in progress; it is recycled because obtain takes it from a pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        AbstractFloatingView.closeAllOpenViews(Launcher.getLauncher(getContext()));
        // Math.max(1, ...) keeps createBitmap from throwing on a source with zero width or height.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, mDragSource.getWidth()),
                Math.max(1, mDragSource.getHeight()), Bitmap.Config.ARGB_8888);
        mDragSource.draw(new Canvas(picture));
        mDragView = new ImageView(getContext());
        mDragView.setImageBitmap(picture);
        addView(mDragView, picture.getWidth(), picture.getHeight());
        Launcher.getLauncher(getContext()).getWorkspace().onDragStart(mDragSource, mDragInfo);
        // Clearing the source means later events see mDragView set and go straight to tracking
        // instead of starting again.
        mDragSource = null;
    }

    /** The launcher has no resize frame for widgets: there is none to clear. */
    public void clearResizeFrame() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
                LayoutParams lp = (LayoutParams) params;
                // Custom-positioned children are laid out again over the FrameLayout pass at x, y
                // with their layout width and height: x 40, y 100, 200 by 80 gives the box from
                // (40, 100) to (240, 180).
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // addView(view, width, height), as startDrag uses, builds its params here, so those
        // children carry this class with customPosition false.
        return new LayoutParams(0, 0);
    }

    /** Writes the descendant's top-left corner in this layer's coordinates into coord. */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float x = 0, y = 0;
        // Adds each view's left/top and translation up the parent chain; scale and scroll are not
        // counted. A view at left 20 translated by 5, inside a parent at left 100, gives x 125.
        // The walk also stops at null when the view is not inside this layer.
        for (View v = descendant; v != this && v != null; v = (View) v.getParent()) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
        }
        coord[0] = Math.round(x);
        coord[1] = Math.round(y);
        // The returned scale is always 1.
        return 1f;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
