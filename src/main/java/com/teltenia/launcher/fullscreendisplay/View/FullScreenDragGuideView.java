/*
 * Shows a four-step tutorial overlay for the full-screen gestures, with one image, one caption and
 * one button. initView inflates the layout, places the caption and button from the screen size,
 * and shows the home step. Each button press then advances mStage from 0 through 3, swapping the
 * image and caption. A press on the last step asks FullScreenManager to remove the overlay.
 */
package com.teltenia.launcher.fullscreendisplay.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.fullscreendisplay.FullScreenManager;

public class FullScreenDragGuideView extends FrameLayout{

    ImageView guideImageView;
    TextView guideTextView;
    TextView buttonTextView;
    int width,height;
    /**
     * Current step from 0 to 3: home, back, menu, finish.
     */
    int mStage;

    private WindowManager windowManager;

    private Handler mHandler = new Handler();
    public FullScreenDragGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout must be inflated before the findViewById calls below, which search its children.
     */
    private void initView(Context context){
        windowManager = (WindowManager) context.getSystemService(LauncherApplication.WINDOW_SERVICE);
        DisplayMetrics windowSize = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(windowSize);
        width = windowSize.widthPixels;
        height = windowSize.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.fullscreen_drag_guide_view, this);

        guideImageView = findViewById(R.id.guide_image);
        guideTextView = findViewById(R.id.guide_textview);

        // Integer division: a 2000 px screen puts the caption at y 250.
        guideTextView.setY(height/8);
        guideTextView.setText(R.string.fullscreen_drag_guide_home);

        buttonTextView = findViewById(R.id.custom_button);
        // Puts the button's left edge 120 dp in from the right edge, e.g. 1080 - 360 = 720 at
        // density 3.
        buttonTextView.setX(width - dp2px(120f));
        // Divides before multiplying, so a 2000 px screen gives 333 * 5 = 1665, not 1666.
        buttonTextView.setY(height/6*5);
        buttonTextView.setText(R.string.next_step);

        mStage = 0;
        buttonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press advances one step; only the move to step 3 also relabels the button.
                switch (mStage) {
                    case 0:
                        mStage = 1;
                        guideImageView.setImageResource(R.drawable.fullscreen_drag_guide_back_image);
                        guideTextView.setText(R.string.fullscreen_drag_guide_back);
                        break;
                    case 1:
                        mStage = 2;
                        guideImageView.setImageResource(R.drawable.fullscreen_drag_guide_menu_image);
                        guideTextView.setText(R.string.fullscreen_drag_guide_menu);
                        break;
                    case 2:
                        mStage = 3;
                        guideImageView.setImageResource(R.drawable.fullscreen_drag_guide_finish_image);
                        guideTextView.setText(R.string.fullscreen_drag_guide_finish);
                        buttonTextView.setText(R.string.finish);
                        break;
                    case 3:
                        // The press on the last step removes the overlay, and mStage stays at 3.
                        FullScreenManager.getInstance().removeFullScreenDragGuideView(LauncherApplication.getContext());
                        break;
                }
            }
        });

        // Sets the step-0 image to match the home caption set above.
        guideImageView.setImageResource(R.drawable.fullscreen_drag_guide_home_image);

    }

    private static int dp2px(final float dpValue) {
        // Rounds dp to the nearest whole pixel; at density 3, 120 dp gives 360.
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
