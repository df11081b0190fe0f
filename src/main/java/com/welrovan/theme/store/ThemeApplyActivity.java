/*
 * Shows one theme's detail screen: a large preview sized from the screen height, a blurred copy of
 * it behind the page, the theme's name, a like toggle with its count, and buttons to apply or
 * uninstall. onCreate picks the preview source by kind of theme: drawables inside an installed
 * theme package (or its app icon), a Glide download for file themes with a preview URL, remote
 * screenshots tried in turn by a background task, or a drawable bundled in this app for built-in
 * package names. Applying a package goes through the main-thread handler, which sets the package's
 * wallpaper first; a file theme is applied by a broadcast plus an optional background wallpaper
 * task. Both paths end in onThemeApplied, which dismisses the progress dialog. Uninstalling is
 * only requested by broadcast, and the preview is resized on later layout passes once
 * ContentLayoutRunnable has run.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.FileUtil;
import com.welrovan.theme.R;
import com.welrovan.theme.ThemeLikes;
import com.welrovan.theme.store.bean.ThemeInfo;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.util.BitmapUtil;
import com.welrovan.theme.store.util.BlurUtil;
import com.welrovan.theme.store.util.InitUtil;
import com.welrovan.theme.store.util.LogUtil;
import com.welrovan.theme.store.util.SystemUtil;
import com.welrovan.theme.store.util.ThemeFileUtil;
import com.welrovan.theme.store.util.WallpaperUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click and global-layout listener, so this one instance is registered for
 * the back, apply and uninstall views and for the content frame's tree observer.
 */
public class ThemeApplyActivity extends AppCompatActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Drawable names tried in this order by loadPreviewBitmap when a theme package has no usable
     * theme_preview1 string; the first name found wins.
     */
    public static final String[] previewNames = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    private int currentPage = 0;
    private Button applyButton;
    private ImageView uninstallView;
    private LinearLayout closeButton;
    private RelativeLayout bgLayout;
    private ImageView themeIcon;
    private TextView nameView;
    private LinearLayout likeContainer;
    private TextView nameLabel;
    private HorizontalScrollView thumbnailScroll;
    /**
     * Read from the theme_data extra in onCreate, which uses its name straight away, so the
     * starting intent must carry it.
     */
    ThemeInfo themeInfo;
    /**
     * Taken from the position extra (default 0) and sent back unchanged in the uninstall
     * broadcast.
     */
    private int position;
    /**
     * Filled in behind an app icon shown in place of a preview, and also used as the flat color
     * that is blurred into the page background in that case.
     */
    private int iconBgColor;
    /**
     * Always three slots, filled from previewUrls entries 1 to 3; missing or empty entries stay
     * null and ScreenshotLoadTask skips them.
     */
    private String[] screenshotUrls;
    private int retryCount = 0;
    /**
     * Pixel size of the preview, set in onCreate and again in onGlobalLayout; the width is always
     * 52 percent of the height.
     */
    int previewWidth;
    int previewHeight;
    LinearLayout previewContainer;
    private View previewItem;
    ImageView previewImage;
    /**
     * One slot per package, so the entry can exist before its bitmap is decoded and a later call
     * only has to fill the slot.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    /**
     * Set by ApplyThemeRunnable once the theme's wallpaper is set, so its second run skips the
     * wallpaper and goes on to the apply broadcast.
     */
    boolean wallpaperDisabled = false;
    /**
     * 主题是否已加收藏
     */
    boolean liked;
    /**
     * 主题收藏数
     */
    int likeCount;
    ImageView likeIcon;
    TextView likeCountView;
    /**
     * Created at the end of onCreate on the main looper; the apply click posts ApplyThemeRunnable
     * to it.
     */
    Handler handler;
    /**
     * Packages whose cached bitmap is their app icon rather than a preview; a bitmap for these is
     * drawn centered on iconBgColor.
     */
    private ArrayList<String> iconOnlyPackages;
    /**
     * onGlobalLayout only resizes the preview after ContentLayoutRunnable sets this to true.
     */
    boolean previewReady = false;
    private PackageManager packageManager;
    /**
     * Created and shown when an apply starts, and dismissed in onThemeApplied; while it is null,
     * onThemeApplied does nothing.
     */
    private ProgressDialog progressDialog;
    private FrameLayout contentFrame;
    static final int placeholderResId = R.drawable.theme_placeholder;

    /**
     * Blurs a 200 by 800 bitmap of a single color into the page background, so an icon-only
     * preview gets a flat background in that color rather than a blurred picture.
     */
    private void fillPreviewColor(int color) {
        Bitmap bmp = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        this.setBlurredBackground(bmp);
    }

    /**
     * Every background blur passes through here into bgLayout.
     */
    private void setBlurredBackground(final Bitmap bmp) {
        BlurUtil.blurViewBackground(bmp, bgLayout);
    }

    /**
     * Returns a package's preview bitmap decoded toward the preview size, decoding it once and
     * then serving it from bitmapCache.
     */
    private Bitmap loadPreviewBitmap(String pkg) {
        Context ctx = null;
        Bitmap[] bitmapReferences = this.bitmapCache.get(pkg);
        if (bitmapReferences == null) {
            try {
                ctx = createPackageContext(pkg, CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException ex) {
                // If the package is not installed, this activity's own context is used instead, so
                // this app's resources are searched and the result is cached under the missing
                // package's name.
                ctx = this;
            }

            if (ctx == null) {
                return null;
            }

            // The slot is registered before decoding, so a later call finds the entry and decodes
            // only if the slot is still empty.
            bitmapReferences = new Bitmap[1];
            this.bitmapCache.put(pkg, bitmapReferences);
        }

        if (bitmapReferences[0] == null) {
            Resources res = ctx.getResources();
            // First choice: a string resource named theme_preview1 whose value is the name of the
            // preview drawable.
            int id = res.getIdentifier("theme_preview1", "string", ctx.getPackageName());
            int drawableId = 0;
            if (id > 0) {
                drawableId = res.getIdentifier(res.getString(id), "drawable", ctx.getPackageName());
            }

            // Without that string, or when it names no drawable, the fixed names are tried in
            // order; getIdentifier returns 0 for a missing name, so drawableId stays 0 if none
            // exists.
            if (drawableId == 0) {
                for (int i = 0; i < previewNames.length; ++i) {
                    drawableId = res.getIdentifier(previewNames[i], "drawable", ctx.getPackageName());
                    if (drawableId > 0) {
                        break;
                    }
                }
            }

            // Decoded against previewWidth and previewHeight, so those must be set before the
            // first call; onCreate computes them before it calls this.
            bitmapReferences[0] = BitmapUtil.decodeResource(res, drawableId, this.previewWidth, this.previewHeight);
        }

        return bitmapReferences[0];
    }

    /**
     * Called by both apply paths when their work is done. The toast only shows along with
     * dismissing the dialog, so it depends on onClick having created the dialog.
     */
    final void onThemeApplied() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            Toast.makeText(this, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finds the wallpaper by the same string-to-drawable step as previews: the string
     * theme_wallpaper holds the drawable's name. Returns true only when a wallpaper was set; any
     * exception, such as for a package that is gone, is printed and yields false.
     */
    protected final boolean applyWallpaperFromTheme(String pkg) {
        boolean ret = false;

        try {
            Context themeContext = createPackageContext(pkg, CONTEXT_IGNORE_SECURITY);
            Resources themeResources = themeContext.getResources();
            int wallpaperId = themeResources.getIdentifier("theme_wallpaper", "string", pkg);
            if (wallpaperId > 0) {
                wallpaperId = themeResources.getIdentifier(themeResources.getString(wallpaperId), "drawable", pkg);
                // While wallpaperDisabled is true the lookup still runs but nothing is set and
                // false is returned, which ends ApplyThemeRunnable's retry.
                if (wallpaperId > 0 && !this.wallpaperDisabled) {
                    AppUtil.setWallpaperByResId(this, themeResources, wallpaperId);
                    ret = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.theme_back) {
            this.finish();
        } else if (view.getId() == R.id.theme_apply) {
            // For a theme already marked applied, the apply button does nothing: no dialog and no
            // broadcast.
            if (!this.themeInfo.isApplied) {
                MobclickAgentEvent.onEvent(this, "theme_mine_click_apply_theme");
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(this.getString(R.string.theme_applying));
                this.progressDialog.show();
                // File themes are marked applied before the broadcast; packages are marked only
                // when ApplyThemeRunnable finishes.
                if (this.themeInfo.isFileTheme) {
                    this.themeInfo.isApplied = true;
                    String themeName = this.themeInfo.name;
                    // The action is this app's package name plus .ACTION_APPLY_THEME, and
                    // setPackage limits delivery to this app.
                    Intent applyIntent = new Intent(this.getPackageName() + ".ACTION_APPLY_THEME");
                    applyIntent.putExtra("EXTRA_THEME_FILE_NAME", themeName);
                    applyIntent.putExtra("EXTRA_THEME_PKG", this.themeInfo.packageName);
                    applyIntent.putExtra("EXTRA_THEME_NAME", this.themeInfo.name);
                    applyIntent.setPackage(this.getPackageName());
                    this.sendBroadcast(applyIntent);
                    // The folder is named by the trimmed theme name while the broadcast carries
                    // the name as is; for the name " Blue " the file looked for is THEME_FILE_PATH
                    // + "Blue/wallpaper.jpg".
                    String fileName = this.themeInfo.name.trim();
                    String wallpaperPath = FileUtil.THEME_FILE_PATH + fileName + "/wallpaper.jpg";
                    if (ThemeFileUtil.exists(wallpaperPath)) {
                        // Decoding and setting the wallpaper run on the thread pool; the task
                        // calls onThemeApplied when it is done.
                        WallpaperApplyTask applyTask = new WallpaperApplyTask(this);
                        applyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{wallpaperPath});
                    } else {
                        this.onThemeApplied();
                    }
                } else {
                    // Posted with a 100 ms delay, so the package work runs in a later main-thread
                    // message than the one that showed the dialog.
                    this.handler.postDelayed(new ApplyThemeRunnable(this), 100L);
                }
            }
        } else if (view.getId() == R.id.theme_uninstall) {
            String pkg = this.themeInfo.packageName;
            String themeName = this.themeInfo.name;
            // A theme served from this app itself is never uninstalled; onCreate hides its button
            // as well.
            if (!TextUtils.equals(this.getPackageName(), pkg)) {
                // The broadcast carries the list position, package and name, and this screen
                // closes right after sending it.
                Intent uninstallIntent = new Intent("uninstall_theme");
                uninstallIntent.putExtra("uninstall_position", this.position);
                uninstallIntent.putExtra("uninstall_pkg", pkg);
                uninstallIntent.putExtra("uninstall_name", themeName);
                this.sendBroadcast(uninstallIntent);
                this.finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StoreConfig's screen size must be known before the preview size is computed below; a
        // height of 0 means it has not been set up yet.
        if (StoreConfig.screenHeight == 0) {
            StoreConfig.init(this.getApplicationContext());
        }

        InitUtil.initialize();
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_theme_apply);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.themeIcon = (ImageView) this.findViewById(R.id.theme_icon);
        this.nameView = (TextView) this.findViewById(R.id.theme_name);
        this.previewContainer = (LinearLayout) this.findViewById(R.id.theme_preview_container);
        this.nameLabel = (TextView) this.findViewById(R.id.theme_name_label);
        this.likeIcon = (ImageView) this.findViewById(R.id.theme_like_icon);
        this.likeCountView = (TextView) this.findViewById(R.id.theme_like_count);
        this.applyButton = (Button) this.findViewById(R.id.theme_apply);
        this.closeButton = (LinearLayout) this.findViewById(R.id.theme_back);
        this.likeContainer = (LinearLayout) this.findViewById(R.id.theme_like_layout);
        this.thumbnailScroll = (HorizontalScrollView) this.findViewById(R.id.theme_thumbnail_scroll);
        this.bgLayout = (RelativeLayout) this.findViewById(R.id.theme_bg_layout);
        this.uninstallView = (ImageView) findViewById(R.id.theme_uninstall);
        // Created per activity, so cached previews and the icon-only list last only as long as
        // this screen.
        this.bitmapCache = new HashMap<String, Bitmap[]>();
        this.iconOnlyPackages = new ArrayList<String>();
        this.packageManager = this.getPackageManager();
        Intent intent = this.getIntent();
        this.themeInfo = (ThemeInfo) intent.getSerializableExtra("theme_data");
        this.position = intent.getIntExtra("position", 0);
        // The color extra falls back to a fixed default when the caller sends none.
        this.iconBgColor = intent.getIntExtra("theme_icon_bg_color", -9122305);
        this.nameView.setText(this.themeInfo.name);
        this.nameLabel.setText(this.themeInfo.name);
        this.screenshotUrls = new String[3];
        // Other packages can be uninstalled from here; this app's own theme keeps the button's
        // space but hides it.
        if (!TextUtils.equals(this.getPackageName(), themeInfo.packageName)) {
            uninstallView.setVisibility(View.VISIBLE);
        } else {
            uninstallView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.equals(themeInfo.packageName, "com.oro.launcher.Native") || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o") || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.round") || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.teardrop") || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.square")
                || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.s8") || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.s8_no_unity")
                || TextUtils.equals(themeInfo.packageName, "com.oro.launcher.o.ios") || TextUtils.equals(themeInfo.packageName, "launcher.pie.launcher.AndroidP")  || TextUtils.equals(themeInfo.packageName, "launcher.pie.launcher.Android_ROUND")
                || TextUtils.equals(themeInfo.packageName, "launcher.pie.launcher.Native") || TextUtils.equals(themeInfo.packageName, "com.teltenia.launcher.AndroidP")
                || TextUtils.equals(themeInfo.packageName, "com.teltenia.launcher.Android_ROUND") || TextUtils.equals(themeInfo.packageName, "com.teltenia.launcher.Native") || TextUtils.equals(themeInfo.packageName, "com.teltenia.launcher.Mi10") || TextUtils.equals(themeInfo.packageName, "com.teltenia.launcher.Mi10_UNBOUNDED")) {
            // Built-in theme package names hide the uninstall button entirely, GONE also freeing
            // its space, overriding the choice above.
            uninstallView.setVisibility(View.GONE);
        }
        // Entry 0 of previewUrls is skipped; entries 1 to 3 fill slots 0 to 2. With five URLs the
        // slots get entries 1, 2 and 3; with two, only slot 0 gets entry 1; an empty list makes
        // the bound -1, so the loop never runs.
        for (int i = 0; i < 3 && i < this.themeInfo.previewUrls.size() - 1; ++i) {
            if (!TextUtils.isEmpty(this.themeInfo.previewUrls.get(i + 1))) {
                this.screenshotUrls[i] = this.themeInfo.previewUrls.get(i + 1);
            }
        }
        // Online themes keep their likes under the theme name, installed ones under the package
        // name; LikeClickListener uses the same key.
        if (this.themeInfo.onlineData != null) {
            likeCount = ThemeLikes.getThemeLikeNum(this, themeInfo.name, themeInfo.onlineLikeNum);
            liked = ThemeLikes.getThemeIsLike(this, themeInfo.name);
        } else {
            likeCount = ThemeLikes.getThemeLikeNum(this, themeInfo.packageName, themeInfo.installedLikeNum);
            liked = ThemeLikes.getThemeIsLike(this, themeInfo.packageName);
        }
        // 本地收藏数与主题数据相差异常时，以主题数据为准
        if (this.themeInfo.onlineData != null) {
            // A stored count may exceed the source count by at most 1, the user's own like. With
            // an online count of 10, a stored 11 stays, while a stored 12 or 9 is reset to 10 and
            // written back.
            if (likeCount - themeInfo.onlineLikeNum > 1 || likeCount - themeInfo.onlineLikeNum < 0) {
                likeCount = themeInfo.onlineLikeNum;
                ThemeLikes.setThemeLikeNum(this, themeInfo.name, likeCount);
            }
        } else {
            if (likeCount - themeInfo.installedLikeNum > 1 || likeCount - themeInfo.installedLikeNum < 0) {
                likeCount = themeInfo.installedLikeNum;
                ThemeLikes.setThemeLikeNum(this, themeInfo.packageName, likeCount);
            }
        }
        likeCountView.setText("" + likeCount);
        // A negative installed count hides the number for installed themes; online themes always
        // show it.
        if (this.themeInfo.onlineData == null && themeInfo.installedLikeNum < 0) {
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
        }
        // The like state is copied into themeInfo, and LikeClickListener keeps the copy in step.
        themeInfo.isLiked = liked;
        if (this.liked) {
            this.likeIcon.setImageResource(R.drawable.theme_liked);
        } else {
            this.likeIcon.setImageResource(R.drawable.theme_unliked);
        }

        this.likeContainer.setOnClickListener(new LikeClickListener(this));
        if (SystemUtil.hasNavigationBar(this.getWindowManager())) {
            // Height left for the preview: the screen height minus 74 dp and 48 dp, minus the
            // navigation bar when there is one. With a 1920 px screen, dpToPx giving 222 and 144
            // and a 144 px bar: 1920 - 222 - 144 - 144 = 1410.
            this.previewHeight = StoreConfig.screenHeight - SystemUtil.dpToPx(this, 74.0f) - SystemUtil.dpToPx(this, 48.0f) - SystemUtil.getNavigationBarHeight(this.getResources());
        } else {
            this.previewHeight = StoreConfig.screenHeight - SystemUtil.dpToPx(this, 74.0f) - SystemUtil.dpToPx(this, 48.0f);
        }
        // Width is 52 percent of the height, truncated: 0.52 * 1410 = 733.2 gives 733.
        this.previewWidth = (int) (0.52D * this.previewHeight);
        try {
            this.previewItem = View.inflate(this, R.layout.theme_preview_item, null);
            this.previewImage = (ImageView) this.previewItem.findViewById(R.id.theme_preview_image);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.previewImage.getLayoutParams();
            // Equal side margins center the preview: for a 1080 px wide screen, (1080 - 733) / 2 =
            // 173 after integer division; the top margin is 1410 / 14 = 100.
            lp.leftMargin = ((StoreConfig.screenWidth - this.previewWidth) / 2);
            lp.rightMargin = ((StoreConfig.screenWidth - this.previewWidth) / 2);
            lp.width = this.previewWidth;
            lp.height = this.previewHeight;
            lp.topMargin = this.previewHeight / 14;
            this.previewImage.setLayoutParams(lp);

            this.previewContainer.addView(this.previewItem);
            // Installed packages take their preview from their own resources; every branch after
            // this one is for themes with isFileTheme set.
            if (!this.themeInfo.isFileTheme) {
                Bitmap bmp = this.loadPreviewBitmap(this.themeInfo.packageName);
                this.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (bmp != null) {
                    // A cached app icon is shown centered on iconBgColor over a flat blurred
                    // color; a real preview fills the frame and is itself blurred behind the page.
                    if (this.iconOnlyPackages.contains(this.themeInfo.packageName)) {
                        this.previewImage.setBackgroundColor(this.iconBgColor);
                        this.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        this.previewImage.setImageBitmap(bmp);
                        this.fillPreviewColor(this.iconBgColor);
                    } else {
                        this.previewImage.setBackgroundResource(0);
                        this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        this.previewImage.setImageBitmap(bmp);
                        this.setBlurredBackground(bmp);
                    }
                } else if (this.packageManager != null) {
                    try {
                        // With no preview drawable in the package, its app icon stands in, on the
                        // same colored background.
                        ApplicationInfo appInfo = this.packageManager.getPackageInfo(this.themeInfo.packageName, 0).applicationInfo;
                        if (appInfo != null) {
                            Drawable icon = appInfo.loadIcon(this.packageManager);
                            if (icon != null) {
                                this.previewImage.setBackgroundColor(this.iconBgColor);
                                this.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.fillPreviewColor(this.iconBgColor);
                                this.previewImage.setImageDrawable(icon);
                                // Only a bitmap-backed icon is cached, and it is recorded in
                                // iconOnlyPackages. The next load then treats it as an icon, not a
                                // preview.
                                if (icon instanceof BitmapDrawable) {
                                    this.bitmapCache.put(this.themeInfo.packageName, new Bitmap[]{((BitmapDrawable) icon).getBitmap()});
                                    this.iconOnlyPackages.add(this.themeInfo.packageName);
                                }
                            } else {
                                // A package without an icon gets the placeholder, and the page
                                // background is not blurred.
                                this.previewImage.setImageResource(placeholderResId);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        // A package that is not installed leaves the preview as inflated and the
                        // background unblurred.
                        ex.printStackTrace();
                    }
                } else {
                    this.previewImage.setImageResource(placeholderResId);
                }
            } else if (this.themeInfo.previewUrl != null) {
                // A file theme with a preview URL is fetched by Glide; SOURCE caches the
                // downloaded original on disk, and PreviewLoadListener shows it and blurs it.
                DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(this).load(this.themeInfo.previewUrl).placeholder(placeholderResId);
                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

                drawableRequestBuilder.into(new PreviewLoadListener(this));
            } else if (!TextUtils.equals("com.oro.launcher.Native", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.round", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.teardrop", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.s8", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.s8_no_unity", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.ios", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.o.square", this.themeInfo.packageName)
                    && !TextUtils.equals("com.oro.launcher.color_theme", this.themeInfo.packageName)
                    && !TextUtils.equals("launcher.pie.launcher.AndroidP", this.themeInfo.packageName)
                    && !TextUtils.equals("launcher.pie.launcher.Native", this.themeInfo.packageName)
                    && !TextUtils.equals("launcher.pie.launcher.Android_ROUND", this.themeInfo.packageName)
                    && !TextUtils.equals("com.teltenia.launcher.AndroidP", this.themeInfo.packageName)
                    && !TextUtils.equals("com.teltenia.launcher.Native", this.themeInfo.packageName) && !TextUtils.equals("com.teltenia.launcher.Android_ROUND", this.themeInfo.packageName)
                    && !TextUtils.equals("com.teltenia.launcher.Mi10", this.themeInfo.packageName) && !TextUtils.equals("com.teltenia.launcher.Mi10_UNBOUNDED", this.themeInfo.packageName)
                    && (this.themeInfo.packageName == null || this.themeInfo.packageName.contains("launcher"))) {
                // Any other file theme, including one with a null package name, tries its
                // screenshot URLs in turn on the thread pool. Only the listed built-in names and
                // names without "launcher" in them go on to the bundled-drawable branch.
                ScreenshotLoadTask loadTask = new ScreenshotLoadTask(this, this);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{this.screenshotUrls});
            } else {
                try {
                    // 内置主题按包名选择预览图
                    int themeIndex = -1;
                    // packageName is non-null here, because a null name takes the screenshot
                    // branch above.
                    switch (this.themeInfo.packageName) {
                        // Maps each built-in package name to an index; any other name, such as one
                        // without "launcher" or the color theme name listed above, leaves it at
                        // -1.
                        case "com.oro.launcher.o.round":
                            themeIndex = 2;
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            themeIndex = 6;
                            break;
                        case "com.oro.launcher.Native":
                            themeIndex = 0;
                            break;
                        case "com.oro.launcher.o":
                            themeIndex = 1;
                            break;
                        case "com.oro.launcher.o.square":
                            themeIndex = 4;
                            break;
                        case "com.oro.launcher.o.teardrop":
                            themeIndex = 3;
                            break;
                        case "com.oro.launcher.o.ios":
                            themeIndex = 7;
                            break;
                        case "com.oro.launcher.o.s8":
                            themeIndex = 5;
                            break;
                        case "launcher.pie.launcher.AndroidP":
                            themeIndex = 8;
                            break;
                        case "launcher.pie.launcher.Native":
                            themeIndex = 10;
                            break;
                        case "launcher.pie.launcher.Android_ROUND":
                            themeIndex = 9;
                            break;
                        case "com.teltenia.launcher.AndroidP":
                            themeIndex = 11;
                            break;
                        case "com.teltenia.launcher.Native":
                            themeIndex = 13;
                            break;
                        case "com.teltenia.launcher.Android_ROUND":
                            themeIndex = 12;
                            break;
                        case "com.teltenia.launcher.Mi10":
                            themeIndex = 14;
                            break;
                        case "com.teltenia.launcher.Mi10_UNBOUNDED":
                            themeIndex = 15;
                            break;
                    }
                    // -1 means no drawable was chosen; then nothing is loaded and the preview
                    // keeps the plain inflated image.
                    int previewResId = -1;
                    switch (themeIndex) {
                        // Several indices share drawables: 9 and 12 use the same round image as 2,
                        // 10 and 13 the native one of 0, and 11 the one of 8. Each case also
                        // clears the background and stretches the image to fill the frame.
                        case 0:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_native", "drawable", this.getPackageName());
                            break;
                        case 1:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_o", "drawable", this.getPackageName());
                            break;
                        case 2:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.getPackageName());
                            break;
                        case 3:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", this.getPackageName());
                            break;
                        case 4:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_square", "drawable", this.getPackageName());
                            break;
                        case 5:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_s8", "drawable", this.getPackageName());
                            break;
                        case 6:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.getPackageName());
                            break;
                        case 7:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_ios", "drawable", this.getPackageName());
                            break;
                        case 8:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_p", "drawable", this.getPackageName());
                            break;
                        case 9:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.getPackageName());
                            break;
                        case 10:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_native", "drawable", this.getPackageName());
                            break;
                        case 11:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_p", "drawable", this.getPackageName());
                            break;
                        case 12:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.getPackageName());
                            break;
                        case 13:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_native", "drawable", this.getPackageName());
                            break;
                        case 14:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_mi10", "drawable", this.getPackageName());
                            break;
                        case 15:
                            this.previewImage.setBackgroundResource(0);
                            this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            previewResId = this.getResources().getIdentifier("theme_preview_mi10_unbounded", "drawable", this.getPackageName());
                    }

                    // getIdentifier yields 0, not -1, for a drawable name this app lacks, so such
                    // a name still goes on to the load.
                    if (previewResId != -1) {
                        // Loaded through Glide rather than set directly, so the image is shown and
                        // blurred by the same listener code as downloaded previews.
                        Glide.with(this).load(previewResId).placeholder(placeholderResId).into(new PreviewRequestListener(this));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            // An error in any preview branch is printed and passed over, so the listeners below
            // are set up whatever happened above.
            ex.printStackTrace();
        }
        this.closeButton.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        this.uninstallView.setOnClickListener(this);
        this.contentFrame = (FrameLayout) this.findViewById(android.R.id.content);
        // Posted to the content frame, this runs after the first layout pass; until then
        // onGlobalLayout leaves the preview alone.
        this.contentFrame.post(new ContentLayoutRunnable(this));
        this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Created here, before any click can post ApplyThemeRunnable to it, since clicks only
        // arrive after onCreate returns.
        this.handler = new PreviewHandler();
        MobclickAgentEvent.onEvent(this.getApplicationContext(), "theme_click_theme_to_detail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from API 16; below that the listener stays
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    @Override
    public void onGlobalLayout() {
        // previewImage is checked too, since a failure while inflating it in onCreate ends in the
        // catch and can leave it null.
        if (this.previewReady && this.previewImage != null) {
            // Same size formula as onCreate, run each time layout finishes, so a change in
            // hasNavigationBar's answer or in StoreConfig's sizes is followed.
            if (SystemUtil.hasNavigationBar(this.getWindowManager())) {
                LogUtil.log("if");
                this.previewHeight = StoreConfig.screenHeight - SystemUtil.dpToPx(this, 74.0f) - SystemUtil.dpToPx(this, 48.0f) - SystemUtil.getNavigationBarHeight(this.getResources());
            } else {
                LogUtil.log("else");
                this.previewHeight = StoreConfig.screenHeight - SystemUtil.dpToPx(this, 74.0f) - SystemUtil.dpToPx(this, 48.0f);
            }

            this.previewWidth = (int) (0.52D * this.previewHeight);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.previewImage.getLayoutParams();
            // Laid out anew only when the size changed; each new layout calls this listener again.
            boolean changed = lp.width != this.previewWidth || lp.height != this.previewHeight;
            lp.leftMargin = ((StoreConfig.screenWidth - this.previewWidth) / 2);
            lp.rightMargin = ((StoreConfig.screenWidth - this.previewWidth) / 2);
            lp.width = this.previewWidth;
            lp.height = this.previewHeight;
            lp.topMargin = this.previewHeight / 14;
            if (changed) {
                this.previewImage.setLayoutParams(lp);
            }
        }

    }

    /**
     * Applies an installed theme package: first its wallpaper, if it names one (then it runs once
     * more, 500 ms later, with the wallpaper left alone), then the launcher is told to draw its icons.
     */
    private static final class ApplyThemeRunnable implements Runnable {
        private final ThemeApplyActivity activity;

        ApplyThemeRunnable(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // First run: the wallpaper is set, the flag is raised and this same runnable is posted
            // again 500 ms later. Second run: applyWallpaperFromTheme returns false, so the code
            // falls through. A theme without a wallpaper gets through in one run.
            if (activity.applyWallpaperFromTheme(activity.themeInfo.packageName)) {
                activity.wallpaperDisabled = true;
                activity.handler.postDelayed(this, 500L);
                return;
            }
            // Lowered again, so the flag only covers this one retry.
            activity.wallpaperDisabled = false;
            Intent intent = new Intent(activity.getPackageName() + ".ACTION_APPLY_THEME");
            intent.putExtra("EXTRA_THEME_PKG", activity.themeInfo.packageName);
            intent.putExtra("EXTRA_THEME_NAME", activity.themeInfo.name);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            // Marks the theme applied once the broadcast is out; onThemeApplied then dismisses the
            // dialog and shows the toast.
            activity.themeInfo.isApplied = true;
            activity.onThemeApplied();
        }
    }

    /** Once the screen is laid out, lets the preview follow later layout passes. */
    private static final class ContentLayoutRunnable implements Runnable {
        private final ThemeApplyActivity activity;

        ContentLayoutRunnable(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Set on the main thread, the same thread that calls onGlobalLayout.
            activity.previewReady = true;
        }
    }

    /** Likes the theme, or takes the like back, and keeps the count with it. */
    private static final class LikeClickListener implements View.OnClickListener {
        private final ThemeApplyActivity activity;

        LikeClickListener(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Toggle, then adjust: unliked with a count of 10 becomes liked with 11; a second tap
            // gives unliked with 10.
            activity.liked = !activity.liked;
            activity.likeCount += activity.liked ? 1 : -1;
            // Same key choice as onCreate, so the stored state is read back on the next opening,
            // where a stored 11 against a source 10 survives the reconciliation.
            String key = activity.themeInfo.onlineData != null ? activity.themeInfo.name : activity.themeInfo.packageName;
            ThemeLikes.setThemeIsLike(activity, key, activity.liked);
            ThemeLikes.setThemeLikeNum(activity, key, activity.likeCount);
            activity.themeInfo.isLiked = activity.liked;
            activity.likeIcon.setImageResource(activity.liked ? R.drawable.theme_liked : R.drawable.theme_unliked);
            activity.likeCountView.setText("" + activity.likeCount);
        }
    }

    /** The detail screen's handler on the UI thread, on which the apply runs. */
    private static final class PreviewHandler extends Handler {

        PreviewHandler() {
            // Bound to the main looper whatever thread builds it, so posted runnables may touch
            // views.
            super(Looper.getMainLooper());
        }
    }

    /** Shows a loaded preview, blurred behind the screen too; the placeholder while it loads or when it fails. */
    private static class PreviewLoadListener extends SimpleTarget<GlideDrawable> {
        final ThemeApplyActivity activity;

        PreviewLoadListener(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // placeholder is the drawable set through placeholder(placeholderResId) on the
            // request.
            activity.previewImage.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // No error drawable is set on the request, so a failure puts the placeholder resource
            // back directly.
            activity.previewImage.setImageResource(ThemeApplyActivity.placeholderResId);
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            // Stretched to the preview box like the other full previews.
            activity.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            activity.previewImage.setImageDrawable(resource);
            // Only a bitmap-backed result gives a bitmap to blur; other drawables, such as an
            // animated GIF, leave the background as it was.
            if (resource instanceof GlideBitmapDrawable) {
                activity.setBlurredBackground(((GlideBitmapDrawable) resource).getBitmap());
            }
        }
    }

    /** Shows a built-in theme's preview, loaded from the app's own drawables. */
    private static final class PreviewRequestListener extends PreviewLoadListener {

        /**
         * Adds nothing: every callback comes from PreviewLoadListener.
         */
        PreviewRequestListener(ThemeApplyActivity activity) {
            super(activity);
        }
    }

    /** Loads the first of a theme's screenshots that can be had and shows it as the preview. */
    private static final class ScreenshotLoadTask extends AsyncTask<String[], Void, Bitmap> {
        private final ThemeApplyActivity activity;
        private final Context context;

        ScreenshotLoadTask(ThemeApplyActivity activity, Context context) {
            this.activity = activity;
            // Only the application context is kept and passed to Glide.with, since the loads are
            // started from a worker thread.
            this.context = context.getApplicationContext();
        }

        @Override
        protected Bitmap doInBackground(String[]... urls) {
            // Slots are tried in order; null ones are skipped and a failed load moves to the next.
            // For {null, a, b}, a is tried, then b if a fails; if all fail the result is null.
            for (String url : urls[0]) {
                if (url == null) {
                    continue;
                }
                try {
                    // get() blocks this worker thread until the bitmap, sized to the preview's
                    // current width and height, is ready or the load fails.
                    return Glide.with(context).load(url).asBitmap().into(activity.previewWidth, activity.previewHeight).get();
                } catch (Exception e) {
                    // not to be had: the next one
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves whatever the preview showed before.
            if (bitmap != null) {
                activity.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                activity.previewImage.setImageBitmap(bitmap);
                activity.setBlurredBackground(bitmap);
            }
        }
    }

    /** Sets a downloaded theme's wallpaper file, off the UI thread, then ends the apply. */
    private static final class WallpaperApplyTask extends AsyncTask<String, Void, Void> {
        private final ThemeApplyActivity activity;

        WallpaperApplyTask(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(String... paths) {
            // A file that fails to decode sets no wallpaper, but onPostExecute still ends the
            // apply.
            Bitmap wallpaper = BitmapUtil.decodeFile(paths[0]);
            if (wallpaper != null) {
                Context context = activity.getApplicationContext();
                // The picture is scaled to the default wallpaper size for this window manager
                // before it is set, and onWallpaperChanged is called after the change.
                PointF size = WallpaperUtil.getDefaultWallpaperSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                WallpaperUtil.setWallpaper(context, WallpaperUtil.createScaledBitmap(wallpaper, size, null), size);
                WallpaperUtil.onWallpaperChanged(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, where the dialog can be dismissed.
            activity.onThemeApplied();
        }
    }
}
