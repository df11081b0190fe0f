/*
 * Turns raw touches on the home screen into gesture numbers and hands them to GestureActionUtil.
 * Every event goes to a GestureDetector for double taps, is checked here for a second finger, and
 * then goes on to FlingGesture, which calls back onFling for one-finger swipes. When the second of
 * two fingers lifts, the change in their distance, angle and height since that finger went down
 * picks one gesture. Static switches in Workspace, set by loadSwitches from the stored actions,
 * gate each kind.
 */
package com.teltenia.launcher.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.setting.SettingsProvider;

/**
 * The gestures made on the home screen: swipe up or down, pinch in or out, double tap, two fingers up or down and
 * two fingers turned either way. Each kind is looked for while its switch in Workspace is on, and runs the action
 * stored for the gesture.
 */
public final class DesktopGestures implements FlingGesture.FlingListener {
    /** How much the fingers must close or spread for a pinch, as a part of their distance. */
    private static final float PINCH = 0.25f;
    /** How far two fingers must turn, in degrees. */
    private static final float TURN = 30f;
    /** How far two fingers must move up or down, in dp. */
    private static final float TWO_FINGERS_MOVE = 80f;

    private final Launcher mLauncher;
    private final FlingGesture mFling = new FlingGesture();
    private final GestureDetector mDoubleTap;
    /** Whether the touch going on has had a second finger; it is then no swipe. */
    private boolean mTwoFingers;
    /**
     * These hold the two fingers' distance, angle in degrees and mean y when the second finger
     * went down; they are compared with the same values when it lifts.
     */
    private float mStartSpan;
    private float mStartAngle;
    private float mStartY;

    public DesktopGestures(Launcher launcher) {
        mLauncher = launcher;
        mFling.setListener(this);
        // The detector's return value is never read here, so returning true from onDoubleTap
        // changes nothing for the other handlers.
        mDoubleTap = new GestureDetector(launcher, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (Workspace.mDoubleTapGestureOn) {
                    run(7);
                }
                return true;
            }
        });
        // The switches are read once here, so a later change to the stored actions needs another
        // loadSwitches call to take effect.
        loadSwitches(launcher);
    }

    /** Turns on the switch of each kind of gesture of which one has an action stored. */
    public static void loadSwitches(Context context) {
        // A kind counts as on when either of its directions has a non-zero action; zero stands for
        // no action.
        Workspace.mSwipeGestureOn = SettingsProvider.getGestureSwipeUp(context) != 0
                || SettingsProvider.getGestureSwipeDown(context) != 0;
        Workspace.mPinchGestureOn = SettingsProvider.getGesturePinchIn(context) != 0
                || SettingsProvider.getGesturePinchOut(context) != 0;
        Workspace.mDoubleTapGestureOn = SettingsProvider.getGestureDesktopDoubleTap(context) != 0;
        Workspace.sTwoFingersUpDownOn = SettingsProvider.getGestureTwoFingersUp(context) != 0
                || SettingsProvider.getGestureTwoFingersDown(context) != 0;
        Workspace.sTwoFingersRotateOn = SettingsProvider.getGestureTwoFingersRotateCCW(context) != 0
                || SettingsProvider.getGestureTwoFingersRotateCW(context) != 0;
    }

    /** Every touch on the home screen's pages comes here first. */
    public void onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, including the two-finger events that end in a pinch
        // or a turn.
        mDoubleTap.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts as a one-finger touch until another finger lands.
                mTwoFingers = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger to land sets the start values; a third finger leaves them
                // as they are.
                if (ev.getPointerCount() == 2) {
                    mTwoFingers = true;
                    mStartSpan = span(ev);
                    mStartAngle = angle(ev);
                    mStartY = (ev.getY(0) + ev.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so 2 means the second
                // of two fingers is going up and both positions can still be read.
                if (ev.getPointerCount() == 2) {
                    twoFingersLifted(ev);
                }
                break;
        }
        // FlingGesture gets every event, including the two-finger ones; mTwoFingers is what keeps
        // a swipe from firing after them.
        mFling.forwardTouchEvent(ev);
    }

    private void twoFingersLifted(MotionEvent ev) {
        // A scale below 1 means the fingers closed: going from 400 px to 280 px gives 0.7, which
        // is off by 0.3, more than PINCH, so 5 runs.
        float scale = span(ev) / mStartSpan;
        float turn = angle(ev) - mStartAngle;
        // atan2 gives angles from -180 to 180, so a raw difference can wrap: turning from 170 to
        // -170 degrees gives -340, which is taken here as 20.
        if (turn > 180) {
            turn -= 360;
        } else if (turn < -180) {
            turn += 360;
        }
        float moved = (ev.getY(0) + ev.getY(1)) / 2 - mStartY;
        // The checks run in the order pinch, turn, move, and the first one that passes wins, so a
        // lift that both spreads and turns the fingers counts only as a pinch.
        if (Workspace.mPinchGestureOn && Math.abs(scale - 1) > PINCH) {
            run(scale < 1 ? 5 : 6);
        } else if (Workspace.sTwoFingersRotateOn && Math.abs(turn) > TURN) {
            // Screen y grows downwards, so a growing angle turns clockwise.
            run(turn < 0 ? 12 : 13);
        } else if (Workspace.sTwoFingersUpDownOn
                && Math.abs(moved) > TWO_FINGERS_MOVE * mLauncher.getResources().getDisplayMetrics().density) {
            // The move threshold is in dp, so at density 2 the midpoint must travel more than 160
            // px; moving up (negative y) gives 10 and moving down gives 11.
            run(moved < 0 ? 10 : 11);
        }
    }

    @Override
    public void onFling(int flingflag) {
        // A value of 0 from FlingGesture means no swipe. Any other value is passed on as the
        // gesture number, but only when no second finger touched.
        if (flingflag != 0 && !mTwoFingers && Workspace.mSwipeGestureOn) {
            run(flingflag);
        }
    }

    private void run(int gesture) {
        GestureActionUtil.startGestureAction(gesture, mLauncher);
    }

    private static float span(MotionEvent ev) {
        // This is the distance between the first two pointers, which serves as the pinch span.
        return (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    private static float angle(MotionEvent ev) {
        // This is the angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
