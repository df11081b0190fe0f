/*
 * Shows a four-page full-screen guide that one button steps through and then closes. onCreate
 * measures the display, places the texts and button, and fills in the first page. Each click reads
 * mStage, loads the next page's image and texts, and advances mStage by one, so the fourth click
 * finishes the activity.
 */
package com.teltenia.launcher.fullscreendisplay.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

public class FullScreenDisplayGuide extends Activity {
    private Handler mHandler = new Handler();

    private WindowManager windowManager;
    int height;
    int width;

    ImageView guideImageView;
    TextView guideTextView;
    TextView guideTextView2;
    TextView buttonTextView;

    /**
     * Index of the page on screen, from 0 to 3. The click listener uses it to pick the next page,
     * and only stage 3 ends the activity.
     */
    int mStage;


    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast, using the application
     * context's density: at density 1.5, 50dp gives 75.5 and becomes 75.
     */
    private static int dp2px(float dpValue) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        width=dm.widthPixels;
        height=dm.heightPixels;
        setContentView(R.layout.full_screen_display_guide_main);
        // On Lollipop and later the content is laid out under a translucent status bar with the
        // light-status-bar flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x50000000);
        }

        guideImageView=findViewById(R.id.guide_image);

        guideTextView=findViewById(R.id.guide_text);
        guideTextView2=findViewById(R.id.guide_text2);
        // The second line sits 30dp below the first, which starts 50dp from the top. At density
        // 1.5 that puts them at 75 and 120 pixels.
        guideTextView.setY(dp2px(50));
        guideTextView.setText(R.string.full_screen_display_guide_welcome);
        guideTextView2.setY(dp2px(50)+dp2px(30));
        guideTextView2.setText(R.string.full_screen_display_guide_document);


        buttonTextView=findViewById(R.id.guide_button);
        // The integer division runs before the multiply, so a 1000-pixel height gives 166 * 5 =
        // 830, not 833.
        buttonTextView.setX(width-dp2px(120));
        buttonTextView.setY(height/6*5);
        buttonTextView.setText(R.string.full_screen_display_guide_next);
        mStage=0;
        buttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case 2 also relabels the button for the last page. Case 3 finishes without
                // changing mStage.
                switch (mStage){
                    case 0:
                        //第二页
                        mStage=1;
                        guideImageView.setImageResource(R.drawable.full_screen_display_guide_2);
                        guideTextView.setText(R.string.full_screen_display_guide_step2);
                        guideTextView2.setText(R.string.full_screen_display_guide_step2_document);
                        break;
                    case 1:
                        //第三页
                        mStage=2;
                        guideImageView.setImageResource(R.drawable.full_screen_display_guide_3);
                        guideTextView.setText(R.string.full_screen_display_guide_step3);
                        guideTextView2.setText(R.string.full_screen_display_guide_step3_document);
                        break;
                    case 2:
                        //第四页
                        mStage=3;
                        guideImageView.setImageResource(R.drawable.full_screen_display_guide_4);
                        guideTextView.setText(R.string.full_screen_display_guide_step4);
                        guideTextView2.setText(R.string.full_screen_display_guide_step4_document);
                        buttonTextView.setText(R.string.full_screen_display_guide_done);
                        break;
                    case 3:
                        FullScreenDisplayGuide.this.finish();
                        break;
                }
            }
        });
        // The first page's image matches mStage 0 and the texts set above.
        guideImageView.setImageResource(R.drawable.full_screen_display_guide_1);
    }

}
