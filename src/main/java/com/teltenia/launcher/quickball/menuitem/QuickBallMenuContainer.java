/*
 * Lays out and animates a radial menu of five buttons around the floating quick ball. When the
 * container's frame changes, it stacks all five children on one 56dp square centered on the ball,
 * whose position and size come from the QuickBallManager singleton. It then plays an open
 * animation that fans them out to fixed offsets while fading them in. closeMenu plays the mirror
 * motion back to the center and has the manager remove the menu window once that ends. Both
 * animator sets are public so other views can check whether either is running, and the children
 * are addressed only by index 0 to 4, so the layout must keep that order and count.
 */
package com.teltenia.launcher.quickball.menuitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.quickball.QuickBallManager;

/**
 * A LinearLayout in type only: onLayout places every child itself and never calls the superclass
 * layout, so orientation and gravity have no effect on where the buttons go.
 */
public class QuickBallMenuContainer extends LinearLayout{
	/**
	 * Replaced on each changed layout, so a reference kept from earlier may point at an older set;
	 * ScreenshotButton reads it through the container each time it checks isRunning.
	 */
	public AnimatorSet menuOpenAnimatorSet = new AnimatorSet();
	/**
	 * Created once and reused by every closeMenu call, unlike the open set.
	 */
	public AnimatorSet menuCloseAnimatorSet = new AnimatorSet();
    public QuickBallMenuContainer(Context context) {
        super(context);
    }

    public QuickBallMenuContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuickBallMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a changed frame rebuilds and replays the open animation; a layout pass with the
        // same bounds leaves the children where they already are.
        if(changed){
            // A fresh set, so a second change doesn't replay the first one's animators too.
            menuOpenAnimatorSet = new AnimatorSet();
            // The menu depends on child position: home, menu, lock, screenshot and back must be
            // children 0 to 4, since getChildAt returns null for a missing index and the calls
            // below would then throw.
            View homeButton = getChildAt(0);
            View menuButton = getChildAt(1);
            View lockButton = getChildAt(2);
            View screenshotButton = getChildAt(3);
            View backButton = getChildAt(4);
            // The side sets the sign of every horizontal offset: the fan opens rightward from a
            // ball on the left edge and leftward from one on the right.
            boolean isLeft = QuickBallManager.getInstance().quickBallIsLeft();
            // Center of the home ball from its axis plus half its size. For example, axis x 200
            // with width 168 gives centerX 284.
            int centerX = QuickBallManager.getInstance().getHomeAxis().x + QuickBallManager.getInstance().getHomeWidth() / 2;
            int centerY = QuickBallManager.getInstance().getHomeAxis().y + QuickBallManager.getInstance().getHomeHeight() / 2;
            // 28dp is half the 56dp button size, so left and top make each button's square share
            // the ball's center. With centerX 284 and density 2, left is 284 - 56 = 228 and the
            // square spans 228 to 340.
            int left = centerX - dp2px(28);
            int top = centerY - dp2px(28);
            
            // The buttons draw from a cached hardware layer while translation and alpha animate,
            // and the end listener drops each one back to LAYER_TYPE_NONE.
            homeButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            menuButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            lockButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            screenshotButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            backButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if(isLeft){
                // All five start stacked on the same square, and the spread comes only from
                // translation, so the layout bounds stay at the ball center while the menu is
                // open.
                homeButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                menuButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                lockButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                screenshotButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                backButton.layout(left, top, left + dp2px(56), top + dp2px(56));

                // The dp offsets trace an arc to the right of the ball: home (6,-94), menu
                // (66,-66), lock (90,0), screenshot (66,66), back (6,94). Each button moves from
                // translation 0 to its offset and from alpha 0 to 1 over 200 ms, all at once.
                menuOpenAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeButton,"translationX", 0,dp2px(6)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton,"translationY", 0,dp2px(-94)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"translationX", 0,dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"translationY", 0,dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"translationX", 0,dp2px(90)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"translationY", 0,dp2px(0)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"translationX", 0,dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"translationY", 0,dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"translationX", 0,dp2px(6)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"translationY", 0,dp2px(94)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"Alpha", 0,1).setDuration(200)
                );
                // Attached to the fresh set, so each open run restores the five views to no layer
                // exactly once; onAnimationEnd also follows a cancel, so an interrupted open still
                // drops the layers.
                menuOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        homeButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        menuButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        lockButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        screenshotButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        backButton.setLayerType(View.LAYER_TYPE_NONE, null);

                    }
                });
				// Starting from onLayout means the fan-out begins as soon as the container first
				// gets its frame, with no separate open call.
				menuOpenAnimatorSet.start();

            }else{
                homeButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                menuButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                lockButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                screenshotButton.layout(left, top, left + dp2px(56), top + dp2px(56));
                backButton.layout(left, top, left + dp2px(56), top + dp2px(56));

                // The same arc mirrored for a ball on the right edge: every translationX offset is
                // negated and translationY is unchanged.
                menuOpenAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeButton,"translationX", 0,dp2px(-6)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton,"translationY", 0,dp2px(-94)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"translationX", 0,dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"translationY", 0,dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"translationX", 0,dp2px(-90)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"translationY", 0,dp2px(0)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"translationX", 0,dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"translationY", 0,dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton,"Alpha", 0,1).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"translationX", 0,dp2px(-6)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"translationY", 0,dp2px(94)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton,"Alpha", 0,1).setDuration(200)
                );
                menuOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        homeButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        menuButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        lockButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        screenshotButton.setLayerType(View.LAYER_TYPE_NONE, null);
                        backButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
				// Makes the right-side fan-out start slow and speed up toward its end.
				menuOpenAnimatorSet.setInterpolator(new AccelerateInterpolator());
                menuOpenAnimatorSet.start();
            }

        }
    }

    /**
     * Reverses the opening. Each button is first laid out where its open translation had put it,
     * and its translation then restarts at 0, so it does not jump. It travels back by the negated
     * offset onto the ball center while fading out, and removeMenuWindow(context) runs only after
     * the animation ends.
     */
    public final void closeMenu(Context context) {
        // Reads the same five children by index as onLayout, so the order rule holds here too;
        // they are final so the end listener can restore their layers.
        final View homeButton = getChildAt(0);
        final View menuButton = getChildAt(1);
        final View lockButton = getChildAt(2);
        final View screenshotButton = getChildAt(3);
        final View backButton = getChildAt(4);
        boolean isLeft = QuickBallManager.getInstance().quickBallIsLeft();
        // The ball center is read again rather than cached, so the buttons close onto whatever
        // position the manager reports now.
        int centerX = QuickBallManager.getInstance().getHomeAxis().x + QuickBallManager.getInstance().getHomeWidth() / 2;
        int centerY = QuickBallManager.getInstance().getHomeAxis().y + QuickBallManager.getInstance().getHomeHeight() / 2;
        int left = centerX - dp2px(28);
        int top = centerY - dp2px(28);

        homeButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        menuButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        lockButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        screenshotButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if(isLeft){
            // With density 2 and left 228, home's square starts at x 228 + 12 = 240 and at y top -
            // 188; the 56dp size is added to both corners to get the right and bottom edges.
            homeButton.layout(left + dp2px(6), top + dp2px(-94), left + dp2px(6) + dp2px(56), top + dp2px(-94) + dp2px(56));
            menuButton.layout(left + dp2px(66), top + dp2px(-66), left + dp2px(66) + dp2px(56), top + dp2px(-66) + dp2px(56));
            lockButton.layout(left + dp2px(90), top, left + dp2px(90) + dp2px(56), top + dp2px(56));
            screenshotButton.layout(left + dp2px(66), top + dp2px(66), left + dp2px(66) + dp2px(56), top + dp2px(66) + dp2px(56));
            backButton.layout(left + dp2px(6), top + dp2px(94), left + dp2px(6) + dp2px(56), top + dp2px(94) + dp2px(56));
            // Each translation is the negated open offset, so it ends at the ball center, and
            // alpha runs from 1 to 0. Lock has no vertical travel, so its translationY animator
            // runs 0 to 0.
            menuCloseAnimatorSet.playTogether(
            		ObjectAnimator.ofFloat(homeButton,"translationX", 0,dp2px(-6)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton,"translationY", 0,dp2px(94)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton,"Alpha",1,0).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"translationX",  0,dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"translationY", 0,dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"translationX", 0,dp2px(-90)).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"translationY", 0,0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"translationX", 0,dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"translationY", 0,dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"translationX", 0,dp2px(-6)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"translationY", 0,dp2px(-94)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"Alpha", 1,0).setDuration(200)
                );
            // The manager removes the menu window only from this listener, after the last animator
            // ends or after a cancel, so the buttons stay visible for the whole fade.
            menuCloseAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    homeButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    menuButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    lockButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    screenshotButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    backButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    QuickBallManager.getInstance().removeMenuWindow(context);
                }
            });
            menuCloseAnimatorSet.start();

        }else{
            // Mirrored bounds for a ball on the right edge: each horizontal offset is negative and
            // the vertical offsets are unchanged.
            homeButton.layout(left + dp2px(-6), top + dp2px(-94), left + dp2px(-6) + dp2px(56), top + dp2px(-94) + dp2px(56));
            menuButton.layout(left + dp2px(-66), top + dp2px(-66), left + dp2px(-66) + dp2px(56), top + dp2px(-66) + dp2px(56));
            lockButton.layout(left + dp2px(-90), top, left + dp2px(-90) + dp2px(56), top + dp2px(56));
            screenshotButton.layout(left + dp2px(-66), top + dp2px(66), left + dp2px(-66) + dp2px(56), top + dp2px(66) + dp2px(56));
            backButton.layout(left + dp2px(-6), top + dp2px(94), left + dp2px(-6) + dp2px(56), top + dp2px(94) + dp2px(56));

            // Positive horizontal translations carry the buttons back rightward onto the ball
            // center.
            menuCloseAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(homeButton,"translationX", 0,dp2px(6)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton,"translationY", 0,dp2px(94)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"translationX", 0,dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"translationY", 0,dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"translationX", 0,dp2px(90)).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"translationY", 0,0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"translationX", 0,dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"translationY", 0,dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton,"Alpha", 1,0).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"translationX", 0,dp2px(6)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"translationY", 0,dp2px(-94)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton,"Alpha", 1,0).setDuration(200)
            );
            menuCloseAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    homeButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    menuButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    lockButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    screenshotButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    backButton.setLayerType(View.LAYER_TYPE_NONE, null);
                    QuickBallManager.getInstance().removeMenuWindow(context);
                }
            });
            // Gives the right-side close the same accelerating timing as its open animation.
            menuCloseAnimatorSet.setInterpolator(new AccelerateInterpolator());
            menuCloseAnimatorSet.start();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures every child against the container's own specs before LinearLayout's own pass;
        // onLayout later gives each child a 56dp square whatever size it measured.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Converts dp to pixels with the application context's display density, adding 0.5 before the
     * int cast to round. For 28dp at density 3.0 that is 84.5, giving 84. The cast truncates
     * toward zero, so negative input rounds differently: -94dp at density 2.625 gives -246.75 +
     * 0.5 = -246.25, so -246, while 94dp gives 247.
     */
    private static int dp2px(float dpValue) {
        Context context = LauncherApplication.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return  (int) (dpValue * scale + 0.5f);
    }

}
