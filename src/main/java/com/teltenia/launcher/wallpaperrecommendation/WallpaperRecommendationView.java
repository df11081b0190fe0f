/*
 * Lets the user choose between the current wallpaper and a bundled recommended picture, then
 * applies the choice. onFinishInflate binds the children, builds a background drawable for each
 * option and wires the listeners. Tapping a thumbnail sets mCheckedWhich, and updateUI highlights
 * that thumbnail and swaps in its background. When the check button's ripple finishes, the
 * recommended picture is set as wallpaper if it was chosen, and an event is logged. The view then
 * removes itself from its parent and calls mOnHideListener.
 */
package com.teltenia.launcher.wallpaperrecommendation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.charging.analytics.EventLogger;
import com.welrovan.theme.store.util.BlurUtil;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.teltenia.launcher.Insettable;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.views.RippleView;

public class WallpaperRecommendationView extends RelativeLayout implements View.OnClickListener, Insettable {
    /**
     * Must be assigned before the check ripple completes while the view has a parent, because
     * onHide is called there without a null check.
     */
    public OnHideListener mOnHideListener;
    View brother;
    Launcher mLauncher;
    /**
     * Only "now" and "recommend" are acted on. Any other value leaves the highlight and background
     * unchanged and applies no wallpaper.
     */
    String mCheckedWhich = "recommend";
    private RelativeLayout mBackground;
    private ImageView mIvNowPic;
    private RelativeLayout mNowPic;
    private RelativeLayout mRecommendPic;
    private TextView mNowStr;
    private LinearLayout mRecommendStr;
    private RippleView mCheck;

    public WallpaperRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setViewBackground() {
        // Swaps the full-screen background to the drawable prepared for the checked option; both
        // drawables exist only after onFinishInflate.
        if (TextUtils.equals(mCheckedWhich, "now")) {
            mBackground.setBackground(mDrawableNow);
        } else if (TextUtils.equals(mCheckedWhich, "recommend")) {
            mBackground.setBackground(mDrawableRecommend);
        }
    }

    private void updateUI() {
        // The checked thumbnail gets a white frame and a full-alpha label; the other gets a
        // transparent frame and a half-alpha label.
        if (TextUtils.equals(mCheckedWhich, "now")) {
            mNowPic.setBackgroundColor(Color.WHITE);
            mRecommendPic.setBackgroundColor(Color.TRANSPARENT);
            mNowStr.setAlpha(1.0f);
            mRecommendStr.setAlpha(0.5f);
            setViewBackground();
        } else if (TextUtils.equals(mCheckedWhich, "recommend")) {
            mNowPic.setBackgroundColor(Color.TRANSPARENT);
            mRecommendPic.setBackgroundColor(Color.WHITE);
            mNowStr.setAlpha(0.5f);
            mRecommendStr.setAlpha(1.0f);
            setViewBackground();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_recommend_layout_now_pic:
                mCheckedWhich = "now";
                updateUI();
                break;
            case R.id.wallpaper_recommend_layout_recommend_pic:
                mCheckedWhich = "recommend";
                updateUI();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = findViewById(R.id.wallpaper_recommend_layout_background);
        mIvNowPic = findViewById(R.id.wallpaper_recommend_layout_now_pic_content);
        mNowPic = findViewById(R.id.wallpaper_recommend_layout_now_pic);
        mRecommendPic = findViewById(R.id.wallpaper_recommend_layout_recommend_pic);
        mNowStr = findViewById(R.id.wallpaper_recommend_layout_now_str);
        mRecommendStr = findViewById(R.id.wallpaper_recommend_layout_recommend_str);
        mCheck = findViewById(R.id.wallpaper_recommend_layout_check);

        // A null current wallpaper leaves whatever image the layout gave the thumbnail.
        Bitmap bitmapWallpaperNow = WallpaperUtil.getCurrentWallpaper(LauncherApplication.getContext());
        if (bitmapWallpaperNow != null) {
            mIvNowPic.setImageBitmap(bitmapWallpaperNow);
        }
        Bitmap backgroundNow = WallpaperUtil.getWallpaperBitmap(LauncherApplication.getContext(), 0, 2);
        // Downscale the recommended wallpaper, darken it slightly and blur it for the background
        Bitmap newBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wallpaper_recommend_pic_round);
        // Worked example: a 1080x1920 picture gives a 67x120 bitmap, since 1080/16 = 67.5
        // truncates to 67. The 1/16 canvas scale then draws the whole picture into it with
        // filtering, so the blur works on about 1/256 of the pixels.
        float scaleWidth = newBitmap.getWidth() / 16f;
        float scaleHeight = newBitmap.getHeight() / 16f;
        Bitmap scaledBitmap = Bitmap.createBitmap((int) scaleWidth, (int) scaleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.scale(1 / 16f, 1 / 16f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        // Overlays black at alpha 0x20 (32 of 255) to dim the shrunken picture before blurring.
        canvas.drawColor(0x20000000);
        Bitmap backgroundRecommend = BlurUtil.stackBlur(scaledBitmap, 4);
        mDrawableNow = new BitmapDrawable(backgroundNow);
        mDrawableRecommend = new BitmapDrawable(backgroundRecommend);

        // Runs after both drawables exist, because setViewBackground reads them; the initial
        // choice is "recommend".
        updateUI();

        mNowPic.setOnClickListener(this);
        mRecommendPic.setOnClickListener(this);

        mCheck.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete() {
                // Raises Launcher.mNeedRestart and decodes the bundled picture again at full size.
                // It is scaled with createScaledBitmap to the size from getDefaultWallpaperSize,
                // set as wallpaper, and then onWallpaperChanged is called.
                if (TextUtils.equals(mCheckedWhich, "recommend")) {
                    EventLogger.logEvent(LauncherApplication.getContext(), "wallpaper_recommend", "use_recommend_wallpaper");
                    Launcher.mNeedRestart = true;
                    Resources res = getResources();
                    PointF mScreenResolution = WallpaperUtil.getDefaultWallpaperSize((WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE));
                    Bitmap srcWalpaper = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper_recommend_pic_round);
                    srcWalpaper = WallpaperUtil.createScaledBitmap(srcWalpaper, mScreenResolution, null);
                    WallpaperUtil.setWallpaper(LauncherApplication.getContext(), srcWalpaper, mScreenResolution);
                    WallpaperUtil.onWallpaperChanged(LauncherApplication.getContext());
                } else if (TextUtils.equals(mCheckedWhich, "now")) {
                    EventLogger.logEvent(LauncherApplication.getContext(), "wallpaper_recommend", "use_now_wallpaper");
                }
                // The sibling is shown again only if setLauncher supplied a launcher; by then
                // setBrother must have been called.
                if (mLauncher != null) {
                    brother.setVisibility(View.VISIBLE);
                }
                // Removal and the hide callback happen only while the view still has a parent, so
                // onHide is not called again after removal.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    setVisibility(GONE);
                    parent.removeView(WallpaperRecommendationView.this);
                    mOnHideListener.onHide();
                }
            }
        });


    }

    /**
     * Hides the given sibling at once; it stays hidden until the check ripple completes.
     */
    public final void setBrother(View v) {
        brother = v;
        brother.setVisibility(GONE);
    }

    public final void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public final void setInsets(Rect insets) {

    }

    /**
     * Backgrounds for the two options, created in onFinishInflate and swapped in by
     * setViewBackground.
     */
    private Drawable mDrawableNow;
    private Drawable mDrawableRecommend;

    public interface OnHideListener {
        void onHide();
    }
}
