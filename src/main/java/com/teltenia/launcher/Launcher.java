/*
 * Runs the home screen activity. onCreate finds the views, registers preference listeners and
 * broadcast receivers, and starts the model loader. The loader's callbacks (startBinding,
 * bindScreens, bindItems, finishFirstPageBind, finishBindingItems and the drawer and widget binds)
 * fill the workspace, dock, drawer and widgets panel. While paused, each bind waits in
 * mBindOnResumeCallbacks, and onResume replays it. mState and mInOverviewMode record which surface
 * shows; showWorkspace, showAppsView, showOverviewMode and the spring-loaded methods switch
 * surfaces through visibility and workspace scale. Another app's widget passes through allocate,
 * bind and configure steps, with its arguments held in mPendingRequestArgs until onActivityResult.
 */
package com.teltenia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.application.usetime.AppStatsApplicationActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.charging.dialog.ConfirmDialogBuilder;
import com.example.utils.FeedbackUtils;
import com.teltenia.launcher.accessibility.LauncherAccessibilityDelegate;
import com.teltenia.launcher.allapps.AllAppsContainerView;
import com.teltenia.launcher.allapps.AllAppsTransitionController;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.desktopguide.Cling;
import com.teltenia.launcher.dialog.SetDefaultLauncherDialog;
import com.teltenia.launcher.dragndrop.DragLayer;
import com.teltenia.launcher.folder.Folder;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.fullscreendisplay.FullScreenService;
import com.teltenia.launcher.notification.NotificationListener;
import com.teltenia.launcher.hideapp.HideAppsShowActivity;
import com.teltenia.launcher.locker.UnlockPatternActivity;
import com.teltenia.launcher.logging.UserEventDispatcher;
import com.teltenia.launcher.pageindicators.PageIndicator;
import com.teltenia.launcher.popup.PopupContainerWithArrow;
import com.teltenia.launcher.popup.PopupDataProvider;
import com.teltenia.launcher.quickball.QuickBallManager;
import com.teltenia.launcher.recent.DrawerSortByFavoriteManager;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.ItemInfoMatcher;
import com.teltenia.launcher.util.MultiHashMap;
import com.teltenia.launcher.util.PackageUserKey;
import com.teltenia.launcher.util.PendingRequestArgs;
import com.teltenia.launcher.util.RunnableWithId;
import com.teltenia.launcher.util.ViewOnDrawExecutor;
import com.teltenia.launcher.widget.ChangerWallpaperWidget;
import com.teltenia.launcher.widget.CustomAppWidget;
import com.teltenia.launcher.widget.DigitalClockWidget;
import com.teltenia.launcher.widget.FunctionWidget;
import com.teltenia.launcher.widget.SearchWidget;
import com.teltenia.launcher.widget.WidgetsView;
import com.teltenia.launcher.widget.custom.BoostWidget;
import com.teltenia.launcher.wallpaperrecommendation.WallpaperRecommendationView;
import com.teltenia.launcher.welcomeguide.LauncherLoadingTermsView;
import com.teltenia.launcher.welcomeguide.ThemeShapeSelectView;
import com.welrovan.theme.ThemeConfig;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.util.WallpaperUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Map;

import launcher.mi.kidzone.KidZoneGuide;

/**
 * The home screen: the workspace's pages, the dock and the app drawer.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, View.OnClickListener,
        View.OnLongClickListener {

    /** When the charging pop-up last loaded its ad. */
    public static long sChargingTimes;
    /** Whether the settings pop-up is to show when the launcher next has focus. */
    public static boolean sShowFocusCP;
    /** Whether a changed setting (a theme, a wallpaper) has the launcher start again. */
    public static boolean mNeedRestart;

    Workspace mWorkspace;
    DragLayer mDragLayer;
    AllAppsContainerView mAppsView;
    private Hotseat mHotseat;
    private PageIndicator mPageIndicator;
    View mOverviewPanel;
    WidgetsView mWidgetsView;
    private LauncherAppWidgetHost mAppWidgetHost;
    /** Another app's widget waiting for the screen that binds it or sets it up. */
    PendingRequestArgs mPendingRequestArgs;
    /**
     * True while edit mode shows. showOverviewMode sets it without changing mState, so onLongClick
     * has to check both to know the plain workspace is showing.
     */
    private boolean mInOverviewMode;
    /**
     * Request codes of the widget configure and bind screens; onActivityResult tells the two
     * answers apart by these codes, so they must differ from the other codes it handles.
     */
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_BIND_APPWIDGET = 11;
    /** The exit from spring-loaded mode that waits to run, or null. */
    private Runnable mExitSpringLoadedModeRunnable;
    // Screen off (ScreenOffReceiver) arms the scrim's fade-in and the desktop-lock dialog; the launcher
    // has neither a scrim nor that dialog, so nothing else reads these.
    boolean mShouldFadeInScrim;
    final boolean[] isAlreadyOpenLockDialog = new boolean[1];
    private ScreenOffReceiver mScreenOffReceiver;
    final Runnable mBuildLayersRunnable = new BuildWorkspaceLayersRunnable(this);
    /**
     * A LauncherState constant that starts at WORKSPACE. The two spring-loaded states record
     * whether a drag began in the drawer or in the widgets panel, so exitSpringLoadedDragMode
     * knows where to return.
     */
    public int mState = LauncherState.WORKSPACE;

    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    private SharedPreferences mSharedPrefs;
    private final LauncherAccessibilityDelegate mAccessibilityDelegate = new LauncherAccessibilityDelegate();
    /**
     * Starts true, so binds that arrive before the first onResume are queued and not applied to
     * views at once.
     */
    private boolean mPaused = true;
    /**
     * Deferred binds, kept in arrival order; startBinding empties the queue so that a reload drops
     * the stale ones.
     */
    private final ArrayList<Runnable> mBindOnResumeCallbacks = new ArrayList<>();
    /**
     * Set from finishFirstPageBind until finishBindingItems. startBinding and onDestroy mark it
     * completed when a load is replaced or the activity ends.
     */
    private ViewOnDrawExecutor mPendingExecutor;
    private RotationPrefChangeHandler mRotationPrefChangeHandler;
    /**
     * Widget providers keyed by package name; it stays null until bindAllWidgets runs, and
     * getWidgetsForPackageUser returns null until then.
     */
    private MultiHashMap<String, AppWidgetProviderInfo> mAllWidgets;
    BillingManager mBillingManager;
    private PrimeDialogReceiver mPrimeDialogReceiver;

    // The broadcast hub (LauncherHubReceiver) and the state it reads and writes.
    public static boolean hasChangedWallpaper;
    public static boolean flagClickChangeWallpaper;
    static boolean flagClickChangeWallpaperAndHasChanged;
    boolean mHasFocus;
    boolean mThemeHasFocus;
    boolean isKidzoneActivity;
    PopupDataProvider mPopupDataProvider;
    ArrayList<ShortcutInfo> mToolBoxAppsList;
    private LauncherHubReceiver mHubReceiver;
    /**
     * The running Glide target of the wallpaper download, kept so that
     * cancelLoadAndChangeWallpaper can clear it; both callbacks null it when the download ends
     * either way.
     */
    private Target<Bitmap> mWallpaperDownload;
    /** The launcher last made, whose dock the dock settings show. */
    private static WeakReference<Launcher> sLauncher;
    /** The icon theme stored when the launcher started, or since; empty on a fresh install. */
    private String mThemePackage;
    /** The dock's background, the icons' sizes and labels, the labels' font and the desktop's grid follow their settings as they change. */
    private final SharedPreferences.OnSharedPreferenceChangeListener mLayoutPrefChangeHandler = (prefs, key) -> {
        // A null key names no setting to match, so nothing is reloaded.
        if (key == null) {
            return;
        }
        if (key.startsWith("ui_dock_")) {
            mHotseat.setDrawable();
        } else if (key.endsWith("_icon_scale") || key.contains("_text_") || key.equals("ui_drawer_color")) {
            mDeviceProfile.loadIconLayout(this);
            mWorkspace.mapOverItems(false, (info, view) -> {
                if (view instanceof BubbleTextView && !(view instanceof FolderIcon)) {
                    ((BubbleTextView) view).applyIconLayout(mDeviceProfile, false);
                }
                return false;
            });
            mAppsView.reset();
        } else if (key.equals("pref_theme_select_font") || key.equals("pref_theme_enable_font_shadows")) {
            mWorkspace.mapOverItems(false, (info, view) -> {
                if (view instanceof BubbleTextView) {
                    ((BubbleTextView) view).applyFont();
                }
                return false;
            });
            mAppsView.reset();
        } else if (key.equals("pref_theme_package_name")) {
            // Another icon theme or shape: the launcher restarts with it when it comes back. The default theme that
            // a fresh install's first load writes replaces no theme, and changes nothing.
            String theme = prefs.getString(key, "");
            // Example: with theme A stored at start, writing A again changes nothing, while
            // writing B sets the restart. The |= keeps a restart that an earlier change already
            // asked for.
            mNeedRestart |= !mThemePackage.isEmpty() && !theme.equals(mThemePackage);
            mThemePackage = theme;
        } else if (key.equals("ui_desktop_grid_layout")
                && LauncherAppState.getInstance(this).getInvariantDeviceProfile().loadGrid(this)) {
            // The workspace's pages are made anew in the grid chosen.
            mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile().getDeviceProfile(this);
            mModel.startLoader();
        }
    };

    /**
     * Callers pass either the activity itself or a context that wraps it; only one level of
     * wrapping is undone, and any other context fails the cast.
     */
    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mSharedPrefs = Utilities.getPrefs(this);
        mModel = app.getModel();

        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        mAppsView = (AllAppsContainerView) findViewById(R.id.apps_view);
        mOverviewPanel = findViewById(R.id.overview_panel);
        mOverviewPanel.findViewById(R.id.wallpaper_button).setOnClickListener(new WallpaperButtonClickListener(this));
        mOverviewPanel.findViewById(R.id.widget_button).setOnClickListener(new WidgetButtonClickListener(this));
        mOverviewPanel.findViewById(R.id.settings_button).setOnClickListener(new SettingsButtonClickListener(this));
        mWidgetsView = (WidgetsView) findViewById(R.id.widgets_view);
        mAppWidgetHost = new LauncherAppWidgetHost(this);
        mWorkspace.setPageIndicator(mPageIndicator);
        mWorkspace.getViewTreeObserver().addOnDrawListener(new BuildLayersOnFirstDrawListener(this));

        // The manifest keeps the launcher upright; with rotation allowed the system chooses.
        if (mSharedPrefs.getBoolean("pref_allowRotation", false)) {
            mWorkspace.post(new UnlockOrientationRunnable(this));
        }
        mRotationPrefChangeHandler = new RotationPrefChangeHandler(this);
        mSharedPrefs.registerOnSharedPreferenceChangeListener(mRotationPrefChangeHandler);
        // Read before the layout listener is registered, so the theme branch of that listener
        // always has a stored value to compare with.
        mThemePackage = mSharedPrefs.getString("pref_theme_package_name", "");
        mSharedPrefs.registerOnSharedPreferenceChangeListener(mLayoutPrefChangeHandler);
        // Held weakly, so this static reference does not keep a destroyed activity alive; once it
        // is cleared, the dock getters return empty maps.
        sLauncher = new WeakReference<>(this);

        // The model takes this activity as its callbacks before the loader starts, so every bind
        // call reaches it; onDestroy undoes this only while no newer launcher has taken over.
        mModel.initialize(this);
        mModel.startLoader();
        NotificationListener.setLauncher(this);

        // Prime is bought here; a failed purchase tells the launcher, which offers it again.
        mBillingManager = new BillingManager(this, new LauncherBillingUpdateListener(this));
        mPrimeDialogReceiver = new PrimeDialogReceiver(this);
        // The action is this class's name followed by the billing manager's purchase-fail suffix.
        registerReceiver(mPrimeDialogReceiver, new IntentFilter(
                Launcher.class.getName() + BillingManager.PURCHASE_FAIL_SUFFIX));
        updatePrimeState();
        RoundCorners.show(this);

        mPopupDataProvider = new PopupDataProvider(this);
        mHubReceiver = new LauncherHubReceiver(this);
        IntentFilter hub = new IntentFilter();
        // Every action here goes to the one hub receiver, which stays registered for the
        // activity's lifetime and is unregistered in onDestroy.
        for (String action : new String[] {"com.teltenia.launcher.ACTION_APPLY_THEME",
                "com.teltenia.launcher_editinfo_action", getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION",
                getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION", Intent.ACTION_WALLPAPER_CHANGED,
                "com.teltenia.launcher_admanager_show_ad_DIRECT_ACTION", "_ACTION_FOCUS_STATE",
                "pie.launcher.mi.CHANGE_WALLPAPER_ACTION", "pie.launcher.mi.CHANGE_WALLPAPER_FAILED_ACTION",
                "pie.launcher.mi.CHANGE_WALLPAPER_FAILED_NETWORK", "com.teltenia.launcher.ACTION_KIDZONE_ACTIVITY",
                "com.teltenia.launcher.ACTION_KIDZONE_FINISH", "com.cool.kidszone.ACTION_TIMES_UP",
                "com.teltenia.launcher.ACTION_UNREAD_UPDATE_APP", "intent_add_shoutcut"}) {
            hub.addAction(action);
        }
        registerReceiver(mHubReceiver, hub);
        // ScreenOffReceiver hears screen off and user present, which is sent when the keyguard is
        // dismissed.
        mScreenOffReceiver = new ScreenOffReceiver(this);
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenOffReceiver, screen);
        // Called last, so the first-run view is added to the drag layer after the views from the
        // layout and is drawn above them.
        showFirstRunStep();
    }

    /**
     * The quick ball and the full screen gestures, prime features, come back with the launcher
     * while their switches are on, and once prime is bought.
     */
    void updatePrimeState() {
        if (AppUtil.isPrimeUser(this)) {
            // The window check keeps a second quick ball from being created when this runs again
            // in another launcher instance.
            if (SettingData.getQuickBallSwitch(this) && !QuickBallManager.getInstance().isWindowShowing()) {
                QuickBallManager.getInstance().createHomeView(this);
            }
            if (SettingData.getFullScreenDisplaySwitch(this)) {
                Intent fullScreen = new Intent(this, FullScreenService.class);
                // From Android O on, an app in the background must start its service as a
                // foreground service, and the service must then promptly call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(fullScreen);
                } else {
                    startService(fullScreen);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The widget host receives widget updates only between onStart and onStop, so widgets are
        // not redrawn while the launcher is hidden.
        mAppWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAppWidgetHost.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        if (mNeedRestart) {
            // Cleared before posting, so the process end is queued only once even if onResume runs
            // again first.
            mNeedRestart = false;
            // The process ends; the system starts the home screen anew, with the new theme or wallpaper. After the
            // first run's icon shape changed, the stats tracker forgets this run first, as the desktop guide does.
            mWorkspace.post(ThemeShapeSelectView.isChange ? new ResetStatsAndKillProcess(this) : new KillProcessRunnable(this));
        }
        // Hidden while the hidden apps showed.
        mDragLayer.setVisibility(View.VISIBLE);
        // The queue is copied and emptied before the runnables run. mPaused is already false, so
        // each replayed bind applies at once and does not queue itself again.
        ArrayList<Runnable> callbacks = new ArrayList<>(mBindOnResumeCallbacks);
        mBindOnResumeCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSharedPrefs.unregisterOnSharedPreferenceChangeListener(mRotationPrefChangeHandler);
        unregisterReceiver(mPrimeDialogReceiver);
        unregisterReceiver(mHubReceiver);
        unregisterReceiver(mScreenOffReceiver);
        mSharedPrefs.unregisterOnSharedPreferenceChangeListener(mLayoutPrefChangeHandler);
        // A launcher made anew may already have taken the model over.
        if (mModel.isCurrentCallbacks(this)) {
            mModel.initialize(null);
        }
        if (mPendingExecutor != null) {
            // Ends the executor of an unfinished load together with the activity.
            mPendingExecutor.markCompleted();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed again on the home screen: back to the workspace's first page.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && hasWindowFocus()) {
            // showWorkspace returns false only when the plain workspace already showed. Only then
            // does a second press of Home move to the default page; otherwise the press just
            // closes the drawer, the widgets panel or edit mode.
            if (!showWorkspace(true)) {
                mWorkspace.post(new MoveToDefaultScreenRunnable(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the launcher; it only returns to the workspace.
        showWorkspace(true);
    }

    // The first run: each step over the home screen once, as SettingData records them.
    /** Set while the desktop guide's first cling is up; its click clears it. */
    private static boolean sHoldBackgroundCling;
    BubbleTextView mSettingView;
    final AllAppsTransitionController mAllAppsController = new AllAppsTransitionController(this);

    /**
     * The first step not seen yet: the welcome with its terms, the wallpaper recommendation (the icon shape follows
     * it), the desktop guide.
     */
    private void showFirstRunStep() {
        // Only the first step whose SettingData flag is set is added on each call. The hide
        // listener of each step moves on (through showNextFirstRunStep or showThemeShapeSelect)
        // when the step ends.
        if (SettingData.getIsFirstRunWelcome(this)) {
            LauncherLoadingTermsView welcome = (LauncherLoadingTermsView) addFirstRunView(R.layout.launcher_loading_terms);
            welcome.setLauncher(this);
            welcome.setBrother(mWorkspace);
            welcome.mOnHideListener = new WelcomeHideListener(this);
        } else if (SettingData.getFirstRecommendWallpaper(this)) {
            WallpaperRecommendationView wallpaper =
                    (WallpaperRecommendationView) addFirstRunView(R.layout.wallpaper_recommendation);
            wallpaper.setLauncher(this);
            wallpaper.setBrother(mWorkspace);
            wallpaper.mOnHideListener = new WallpaperRecommendationHideListener(this);
        } else if (SettingData.getIsFirstRunShowHoldBackgroundCling(this)) {
            // This branch shows the cling at once, while showThemeShapeSelect adds it hidden
            // behind the shape picker.
            addHoldBackgroundCling().setVisibility(View.VISIBLE);
        }
    }

    /** The desktop guide's first cling, hidden until it is shown. */
    private Cling addHoldBackgroundCling() {
        Cling cling = (Cling) addFirstRunView(R.layout.cling_hold_background);
        // Starts hidden so that each caller decides when it appears.
        cling.setVisibility(View.GONE);
        cling.setOnClickListener(new HoldBackgroundClingClickListener(this, cling));
        cling.updateTouchLocation(this, null);
        sHoldBackgroundCling = true;
        return cling;
    }

    private View addFirstRunView(int layout) {
        // Inflated against the drag layer for its layout params but attached through addView, so
        // it lands on top of the drag layer's existing children.
        View view = getLayoutInflater().inflate(layout, mDragLayer, false);
        mDragLayer.addView(view);
        return view;
    }

    /** The welcome is gone: the next step. */
    static void showNextFirstRunStep(Launcher launcher) {
        launcher.showFirstRunStep();
    }

    /** The wallpaper is chosen: the icon shape, then the desktop guide. */
    static void showThemeShapeSelect(Launcher launcher) {
        ThemeShapeSelectView shape = (ThemeShapeSelectView) launcher.addFirstRunView(R.layout.theme_shape_select);
        shape.setLauncher(launcher);
        shape.setWorkspace(launcher.mWorkspace);
        // The hold-background cling is added after the shape picker, hidden, and handed to the
        // picker.
        shape.setBrother(launcher.addHoldBackgroundCling());
    }

    static void clearHoldBackgroundCling() {
        sHoldBackgroundCling = false;
    }

    /** The desktop guide's last cling, on the launcher's settings shortcut. */
    static void showHomeSettingCling(Launcher launcher, View target) {
        Cling cling = (Cling) launcher.addFirstRunView(R.layout.cling_click_home_setting);
        // Unlike the first cling, this one is visible as soon as it is inflated, placed by the
        // target view it points at.
        cling.setOnClickListener(new HomeSettingClingClickListener(launcher, cling));
        cling.updateTouchLocation(launcher, target);
    }

    /** Asks the user to make this app the home app. */
    void showDefaultLauncherDialog(Context context) {
        SetDefaultLauncherDialog dialog = new SetDefaultLauncherDialog(context);
        dialog.setGoButtonOnclickListener(new SetDefaultLauncherGoListener(this, dialog, context));
        dialog.show();
    }

    /**
     * While the launcher is paused, a binding waits and runs when it resumes; a newer binding with
     * the same id replaces the waiting one.
     */
    private boolean waitUntilResume(Runnable run) {
        if (!mPaused) {
            return false;
        }
        // Only a RunnableWithId carries an id; other runnables are always appended. Example: while
        // a bind with id 3 waits, a new bind with id 3 removes it and goes to the end, so it runs
        // after the binds queued in between.
        if (run instanceof RunnableWithId) {
            for (Iterator<Runnable> it = mBindOnResumeCallbacks.iterator(); it.hasNext(); ) {
                Runnable waiting = it.next();
                if (waiting instanceof RunnableWithId
                        && ((RunnableWithId) waiting).id == ((RunnableWithId) run).id) {
                    it.remove();
                }
            }
        }
        // Returning true tells the caller to skip its work now; the queued runnable repeats the
        // same call once onResume clears mPaused.
        mBindOnResumeCallbacks.add(run);
        return true;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /** The buy button of the launcher's prime dialog. */
    public View.OnClickListener newPrimeBuyButton(ConfirmDialogBuilder dialog) {
        return new PrimeBuyClickListener(this, dialog);
    }

    public LauncherAccessibilityDelegate getAccessibilityDelegate() {
        return mAccessibilityDelegate;
    }

    @Override
    public int getCurrentWorkspaceScreen() {
        return mWorkspace.getCurrentPage();
    }

    @Override
    public void startBinding() {
        // A reload replaces what an earlier, unfinished one left waiting.
        if (mPendingExecutor != null) {
            mPendingExecutor.markCompleted();
        }
        mBindOnResumeCallbacks.clear();
        // The workspace's pages and the dock's cells are emptied so that the items of the new load
        // are not added beside the old ones.
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.resetLayout();
    }

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        // Pages are inserted in the given order, which fixes each page's index.
        for (long screenId : orderedScreenIds) {
            mWorkspace.insertNewWorkspaceScreen(screenId);
        }
    }

    View createShortcut(ShortcutInfo info) {
        // Inflated with the workspace as parent only for layout params; the caller adds the view
        // through addInScreen. This activity handles both its taps and its long presses.
        BubbleTextView view = (BubbleTextView) LayoutInflater.from(this)
                .inflate(R.layout.app_icon, mWorkspace, false);
        view.applyFromShortcutInfo(info, false);
        view.applyIconLayout(mDeviceProfile, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void bindItems(List<ItemInfo> items, boolean forceAnimateIcons) {
        // The runnable holds the same arguments, so the deferred call repeats this method exactly.
        if (waitUntilResume(new BindItemsRunnable(this, items, forceAnimateIcons))) {
            return;
        }
        ArrayList<Animator> bounceAnims = new ArrayList<>();
        long newItemsScreenId = -1;
        for (ItemInfo item : items) {
            // Every item must be a FolderInfo, a LauncherAppWidgetInfo or a ShortcutInfo, since
            // the last branch casts to ShortcutInfo.
            View view = item instanceof FolderInfo ? FolderIcon.fromXml(this, mWorkspace, (FolderInfo) item)
                    : item instanceof LauncherAppWidgetInfo ? createWidgetView((LauncherAppWidgetInfo) item)
                    : createShortcut((ShortcutInfo) item);
            mWorkspace.addInScreen(view, item);
            // Animated icons start at scale 0. newItemsScreenId keeps the page of the last
            // animated item, and that page decides where to jump.
            if (forceAnimateIcons) {
                view.setScaleX(0f);
                view.setScaleY(0f);
                bounceAnims.add(createNewAppBounceAnimation(view, bounceAnims.size()));
                newItemsScreenId = item.screenId;
            }
        }
        // newItemsScreenId stays -1 when no item was animated, so no bounce is scheduled.
        if (forceAnimateIcons && newItemsScreenId > -1) {
            AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
            Runnable startBounceAnimRunnable = new StartBounceAnimRunnable(this, anim, bounceAnims);
            int newScreenIndex = mWorkspace.getPageIndexForScreenId(newItemsScreenId);
            if (newScreenIndex != mWorkspace.getCurrentPage()) {
                // The new icons are on another page: go there, then let them bounce.
                mWorkspace.postDelayed(new SnapToNewScreenRunnable(this, newScreenIndex, startBounceAnimRunnable), 500L);
            } else {
                mWorkspace.post(startBounceAnimRunnable);
            }
        }
        mWorkspace.requestLayout();
    }

    /**
     * Scales the view from 0 to 1 over 450 ms, with the start staggered by the icon's index; for
     * example, the fifth new icon (i = 4) starts 340 ms after the first.
     */
    private Animator createNewAppBounceAnimation(View view, int i) {
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(view,
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
        bounce.setDuration(450L);
        bounce.setStartDelay(i * 85L);
        return bounce;
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated) {
        if (waitUntilResume(new BindAppsAddedRunnable(this, newScreens, addNotAnimated, addAnimated))) {
            return;
        }
        // Pages are added before items, so that addInScreen finds the screens the items name;
        // items that are not animated go first and cause no page jump.
        if (newScreens != null) {
            bindScreens(newScreens);
        }
        if (addNotAnimated != null && !addNotAnimated.isEmpty()) {
            bindItems(addNotAnimated, false);
        }
        if (addAnimated != null && !addAnimated.isEmpty()) {
            bindItems(addAnimated, true);
        }
    }

    /** The first page fades in; the other pages follow once it is drawn and the fade has ended. */
    @Override
    public void finishFirstPageBind(final ViewOnDrawExecutor executor) {
        if (waitUntilResume(new FinishFirstPageBindRunnable(this, executor))) {
            return;
        }
        // Stored so that finishBindingItems can drop it and startBinding or onDestroy can mark it
        // completed.
        mPendingExecutor = executor;
        executor.attachTo(this);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mWorkspace, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(150L);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mWorkspace.post(new LoadAnimationCompletedRunnable(Launcher.this, executor));
            }
        });
        fadeIn.start();
    }

    @Override
    public void finishBindingItems() {
        if (waitUntilResume(new FinishBindingItemsRunnable(this))) {
            return;
        }
        // Only the reference is dropped here. Marking the executor completed happens in
        // startBinding and onDestroy.
        mPendingExecutor = null;
        mWorkspace.requestLayout();
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        if (waitUntilResume(new BindAllApplicationsRunnable(this, apps))) {
            return;
        }
        // Replaces the drawer's whole list; the add-or-update and remove binds below change it
        // piece by piece.
        mAppsView.setApps(apps);
    }

    @Override
    public void bindAppsAddedOrUpdated(ArrayList<AppInfo> apps) {
        if (waitUntilResume(new BindAppsAddedOrUpdatedRunnable(this, apps))) {
            return;
        }
        mAppsView.addOrUpdateApps(apps);
    }

    @Override
    public void bindAppInfosRemoved(ArrayList<AppInfo> apps) {
        if (waitUntilResume(new BindAppInfosRemovedRunnable(this, apps))) {
            return;
        }
        mAppsView.removeApps(apps);
    }

    @Override
    public void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher) {
        if (waitUntilResume(new BindWorkspaceComponentsRemovedRunnable(this, matcher))) {
            return;
        }
        mWorkspace.removeItemsByMatcher(matcher);
    }

    @Override
    public void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, UserHandle user) {
        if (waitUntilResume(new BindShortcutsChangedRunnable(this, updated, user))) {
            return;
        }
        mWorkspace.updateShortcuts(updated);
    }

    /** The icons of these apps show their new notification badges. */
    public void updateIconBadges(Set<PackageUserKey> updatedBadges) {
        // The runnable is built first; the same runnable is either queued or run at once.
        Runnable update = new UpdateIconBadgesRunnable(this, updatedBadges);
        if (!waitUntilResume(update)) {
            update.run();
        }
    }

    @Override
    public void bindAllWidgets(MultiHashMap<String, AppWidgetProviderInfo> allWidgets) {
        if (waitUntilResume(new BindAllWidgetsRunnable(this, allWidgets))) {
            return;
        }
        // The map is kept for the pop-up's per-package lookup; the panel gets the launcher's own
        // widgets and a flat list of every provider.
        mAllWidgets = allWidgets;
        ArrayList<AppWidgetProviderInfo> appWidgets = new ArrayList<>();
        for (ArrayList<AppWidgetProviderInfo> widgets : allWidgets.values()) {
            appWidgets.addAll(widgets);
        }
        mWidgetsView.setWidgets(getCustomWidgets(), appWidgets);
    }

    /** The launcher's own widgets. */
    List<CustomAppWidget> getCustomWidgets() {
        // New instances on each call. createWidgetView matches a saved item to one of them by
        // class name, so a stored custom provider must name one of these classes.
        List<CustomAppWidget> widgets = new ArrayList<>();
        widgets.add(new DigitalClockWidget(this));
        widgets.add(new SearchWidget());
        widgets.add(new FunctionWidget());
        widgets.add(new ChangerWallpaperWidget(this));
        widgets.add(new BoostWidget(this));
        return widgets;
    }

    private View createWidgetView(LauncherAppWidgetInfo info) {
        View view = null;
        // The stored provider's class name is compared with each built-in widget's class; the
        // layout of the last match is inflated.
        if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_APPWIDGET) {
            for (CustomAppWidget widget : getCustomWidgets()) {
                if (widget.getClass().getName().equals(info.providerName.getClassName())) {
                    view = LayoutInflater.from(this).inflate(widget.getWidgetLayout(), mWorkspace, false);
                }
            }
        } else {
            // Another app's widget gets its host view from the launcher's AppWidgetHost, with the
            // provider info read from the system for the saved id.
            view = mAppWidgetHost.createView(this, info.appWidgetId,
                    AppWidgetManager.getInstance(this).getAppWidgetInfo(info.appWidgetId));
        }
        // The item becomes the view's tag, so onLongClick sees an ItemInfo and arms a drag.
        view.setTag(info);
        view.setOnLongClickListener(this);
        return view;
    }

    /** Puts one of the launcher's own widgets on the page in view. */
    public void addCustomWidget(CustomAppWidget widget) {
        addWidget(widget, null);
    }

    /** Puts another app's widget on the page in view. */
    public void addAppWidget(AppWidgetProviderInfo provider) {
        addWidget(provider, null);
    }

    /**
     * Puts a widget of the widgets panel (one of the launcher's own, or another app's provider) on
     * the page in view, with its middle at the point or, with none, at the first free place; false
     * when there is no room. Another app's widget is bound first, with the user's leave when it
     * needs it, then set up on its configuration screen when it has one.
     */
    boolean addWidget(Object widget, int[] point) {
        // The page in view is the workspace's child at the current page index.
        CellLayout page = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        PendingRequestArgs info = new PendingRequestArgs();
        AppWidgetProviderInfo provider = widget instanceof AppWidgetProviderInfo ? (AppWidgetProviderInfo) widget : null;
        if (provider == null) {
            info.itemType = LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_APPWIDGET;
            // A built-in widget's provider is this package plus the widget's class name, which is
            // what createWidgetView later matches against.
            info.providerName = new ComponentName(this, widget.getClass().getName());
            info.spanX = ((CustomAppWidget) widget).getSpanX();
        } else {
            info.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
            info.providerName = provider.provider;
            // Each cell is the page's size divided by the grid, at least 1 px. A span rounds the
            // provider's minimum size up to whole cells and is clamped to the grid. Example: a
            // 1080 px page of 4 columns gives 270 px cells, so minWidth 300 yields (300 + 269) /
            // 270 = 2 columns.
            int cellWidth = Math.max(1, page.getWidth() / page.getCountX());
            int cellHeight = Math.max(1, page.getHeight() / page.getCountY());
            info.spanX = Math.max(1, Math.min(page.getCountX(), (provider.minWidth + cellWidth - 1) / cellWidth));
            info.spanY = Math.max(1, Math.min(page.getCountY(), (provider.minHeight + cellHeight - 1) / cellHeight));
        }
        int[] cell = new int[2];
        // With a point, the drop cell for that point is used; without one, the first free place is
        // used. cell receives the top-left cell.
        if (!(point == null ? page.findCellForSpan(cell, info.spanX, info.spanY)
                : page.findDropCell(cell, point[0], point[1], info.spanX, info.spanY))) {
            Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
            return false;
        }
        info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
        info.screenId = mWorkspace.getScreenIdForPage(mWorkspace.getCurrentPage());
        info.cellX = cell[0];
        info.cellY = cell[1];
        if (provider == null) {
            // Built-in widgets need no allocation or binding, so they are placed at once and the
            // workspace shows.
            completeAddAppWidget(-1, info, null, null);
            showWorkspace(true);
            return true;
        }
        // The id is allocated before binding. If the bind screen declines, onActivityResult frees
        // it through DeleteAppWidgetIdTask.
        info.appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        // The bind succeeds without asking when the launcher may already bind widgets. Otherwise
        // the system's bind screen asks the user, and the placement waits in mPendingRequestArgs.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(info.appWidgetId, provider.provider)) {
            completeTwoStageWidgetDrop(RESULT_OK, info.appWidgetId, info);
        } else {
            mPendingRequestArgs = info;
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider), REQUEST_BIND_APPWIDGET);
        }
        return true;
    }

    /** A bound widget opens its configuration screen when it has one, else it is placed. */
    void completeTwoStageWidgetDrop(int resultCode, int appWidgetId, PendingRequestArgs args) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // A provider info that is missing, or one with no configure activity, goes straight to
        // placement. The configure screen answers with REQUEST_CREATE_APPWIDGET.
        if (provider != null && provider.configure != null) {
            mPendingRequestArgs = args;
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(provider.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
        } else {
            new CompleteAddAppWidgetRunnable(this, appWidgetId, args, null, resultCode).run();
        }
    }

    /** The widget, bound to its id, takes its place (the host view made for it, if none is given). */
    void completeAddAppWidget(int appWidgetId, PendingRequestArgs info, AppWidgetHostView hostView,
            AppWidgetProviderInfo appWidgetInfo) {
        // The id is set before the item is written, so the stored row and the view carry the same
        // id. With no host view given, createWidgetView builds one from that id.
        info.appWidgetId = appWidgetId;
        mModel.addWorkspaceItem(info);
        mWorkspace.addInScreen(hostView != null ? hostView : createWidgetView(info), info);
    }

    /** A drag from the drawer or the widgets panel: it fades away over the workspace, ready for the drop. */
    void enterSpringLoadedDragMode() {
        // Any state other than APPS counts as the widgets panel; for example, WIDGETS becomes
        // WIDGETS_SPRING_LOADED.
        View panel = mState == LauncherState.APPS ? mAppsView : mWidgetsView;
        mState = mState == LauncherState.APPS ? LauncherState.APPS_SPRING_LOADED : LauncherState.WIDGETS_SPRING_LOADED;
        mInOverviewMode = false;
        // The scale returns to 1 without animation, because edit mode may have left the workspace
        // shrunk.
        mWorkspace.animate().scaleX(1f).scaleY(1f).setDuration(0L);
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
        mPageIndicator.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(panel, View.ALPHA, 0f).setDuration(200L);
        fade.addListener(new ResetAfterAnimationListener(this));
        fade.start();
    }

    /** After the fade: the drawer and the widgets panel stay hidden while the drag lasts, opaque for when they next show. */
    static void resetAfterAnimation(Launcher launcher) {
        // If the drag has already ended and a panel has shown again during the 200 ms fade, the
        // state is no longer spring-loaded and nothing is hidden; alpha is restored in both cases.
        if (launcher.mState == LauncherState.APPS_SPRING_LOADED || launcher.mState == LauncherState.WIDGETS_SPRING_LOADED) {
            launcher.mAppsView.setVisibility(View.GONE);
            launcher.mWidgetsView.setVisibility(View.GONE);
        }
        launcher.mAppsView.setAlpha(1f);
        launcher.mWidgetsView.setAlpha(1f);
    }

    /** After the delay, a successful drop shows the workspace; another goes back to the drawer or the widgets panel. */
    void exitSpringLoadedDragModeDelayed(boolean successfulDrop, int delay, Runnable onCompleteRunnable) {
        // The earlier exit is removed before the new one is posted, so only the latest requested
        // exit runs.
        mWorkspace.removeCallbacks(mExitSpringLoadedModeRunnable);
        mExitSpringLoadedModeRunnable = new ExitSpringLoadedModeRunnable(this, successfulDrop, onCompleteRunnable);
        mWorkspace.postDelayed(mExitSpringLoadedModeRunnable, delay);
    }

    static void clearExitSpringLoadedModeRunnable(Launcher launcher) {
        launcher.mExitSpringLoadedModeRunnable = null;
    }

    /**
     * Returns to the panel the drag started from; in any other state it does nothing.
     */
    void exitSpringLoadedDragMode() {
        if (mState == LauncherState.APPS_SPRING_LOADED) {
            showAppsView(true, false);
        } else if (mState == LauncherState.WIDGETS_SPRING_LOADED) {
            onClickAddWidgetButton(null);
        }
    }

    public void bindPromiseAppProgressUpdated(PromiseAppInfo app) {
        if (waitUntilResume(new BindPromiseAppProgressRunnable(this, app))) {
            return;
        }
        mAppsView.updatePromiseAppProgress(app);
    }

    public void bindWidgetsRestored(ArrayList<LauncherAppWidgetInfo> widgets) {
        if (waitUntilResume(new BindWidgetsRestoredRunnable(this, widgets))) {
            return;
        }
        // Restored widgets only cause a relayout here.
        mWorkspace.requestLayout();
    }

    public void bindRestoreItemsChange(HashSet<ItemInfo> updates) {
        if (waitUntilResume(new BindRestoreItemsChangeRunnable(this, updates))) {
            return;
        }
        // Only shortcuts are passed on; other changed items are not handled here.
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (ItemInfo info : updates) {
            if (info instanceof ShortcutInfo) {
                shortcuts.add((ShortcutInfo) info);
            }
        }
        mWorkspace.updateShortcuts(shortcuts);
    }

    /**
     * An icon edited in EditInfoActivity: an app keeps its new label and icon in
     * ChangeIconPreference (a reset forgets them), a shortcut in its row; then all is loaded anew.
     */
    public void refreshBubbleTextView(Intent intent) {
        String title = intent.getStringExtra("icon_title");
        Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        ComponentName component = intent.getParcelableExtra("component_name");
        // A component marks an app. Its label and icon are kept per package and class, and the
        // icon cache of that package is dropped so the reload reads the new values.
        if (component != null) {
            String pkg = component.getPackageName();
            if (intent.getBooleanExtra("isReset", false)) {
                ChangeIconPreference.getInstance(this).removeValue(pkg, component.getClassName());
            } else {
                ChangeIconPreference.saveBmp(icon, pkg, component.getClassName());
                ChangeIconPreference.getInstance(this).setValue(pkg, component.getClassName(), title);
            }
            LauncherAppState.getInstance(this).getIconCache().removeIconsForPkg(pkg);
        } else {
            // With no component, every shortcut whose id equals icon_id takes the new title and
            // bitmap and is written back to the database.
            for (ItemInfo info : mModel.mBgWorkspaceItems) {
                if (info.id == intent.getLongExtra("icon_id", -1) && info instanceof ShortcutInfo) {
                    info.title = title;
                    ((ShortcutInfo) info).iconBitmap = icon;
                    mModel.updateItemInDatabase(info);
                }
            }
        }
        // The full reload rebinds everything, so edited labels and icons show.
        mModel.startLoader();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Folders open in place; other items start their intent, and dock items may first go
        // through the app chosen for them.
        if (tag instanceof FolderInfo) {
            Folder.open(this, (FolderInfo) tag);
        } else if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
            Intent intent = ((ItemInfo) tag).getIntent();
            if (((ItemInfo) tag).container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                intent = getDockIntent(intent);
            }
            // A null intent means the dock's chooser is showing, so nothing starts yet.
            if (intent != null) {
                startActivitySafely(v, intent);
            }
            // Open floating views close after each item tap that reaches this branch, including
            // one that failed or is waiting on the chooser.
            AbstractFloatingView.closeAllOpenViews(this);
        }
    }

    /**
     * A dock item whose intent more than one app answers starts the app chosen for it; until one
     * is chosen, a tap asks which (ChooseDockAppClickListener keeps the choice) and starts none.
     */
    private Intent getDockIntent(Intent intent) {
        // The intent's URI string is the key under which the chosen app is stored.
        String uri = intent.toUri(0);
        String chosen = ThemeConfig.getCustomDockCnKey(this, uri);
        if (chosen != null) {
            // A copy of the intent pinned to the stored component, so the item's own intent stays
            // unchanged.
            return new Intent(intent).setComponent(ComponentName.unflattenFromString(chosen));
        }
        List<ResolveInfo> answers = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // With zero or one answer the intent is used as it is, and the start itself succeeds or
        // fails.
        if (answers.size() < 2) {
            return intent;
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo answer : answers) {
            // Each answering activity becomes a chooser entry with its label and its cached icon.
            apps.add(new AppInfo(new ComponentName(answer.activityInfo.packageName, answer.activityInfo.name),
                    answer.loadLabel(getPackageManager()),
                    LauncherAppState.getInstance(this).getIconCache().getIcon(answer.activityInfo)));
        }
        new AlertDialog.Builder(this).setAdapter(new ChooseAppsListAdapter(this, apps, this),
                new ChooseDockAppClickListener(this, apps, uri)).show();
        return null;
    }

    /** Puts a new, empty folder into a cell of the workspace or the dock. */
    public FolderIcon addFolder(CellLayout layout, long container, long screenId, int cellX, int cellY) {
        FolderInfo info = new FolderInfo();
        // A new folder gets the default name; addFolderWith renames it afterwards.
        info.title = getString(R.string.folder_name);
        info.container = container;
        info.screenId = screenId;
        info.cellX = cellX;
        info.cellY = cellY;
        mModel.addWorkspaceItem(info);
        FolderIcon icon = FolderIcon.fromXml(this, layout, info);
        mWorkspace.addInScreen(icon, info);
        return icon;
    }

    /** The folder's app picker has answered: the folder holds the chosen apps. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen that binds a widget or sets it up has answered: the widget is placed, or its id given back.
        PendingRequestArgs args = mPendingRequestArgs;
        if ((requestCode == REQUEST_BIND_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) && args != null) {
            // Cleared first, so a later, unrelated result cannot use these arguments again.
            mPendingRequestArgs = null;
            if (resultCode != RESULT_OK) {
                // A declined or cancelled bind or configure frees the allocated id in the
                // background and leaves spring-loaded mode with the result code.
                new DeleteAppWidgetIdTask(this, mAppWidgetHost, args).execute();
                mWorkspace.post(new ExitSpringLoadedOnResultRunnable(this, resultCode));
            } else if (requestCode == REQUEST_BIND_APPWIDGET) {
                CellLayout layout = getCellLayout(args.container, args.screenId);
                // The target layout is marked as waiting for a drop, then the drop completes on a
                // later frame, where the configure screen may still follow.
                layout.setDropPending(true);
                mWorkspace.post(new CompleteTwoStageWidgetDropRunnable(this, resultCode, args.appWidgetId, args, layout));
            } else {
                // After configuration the widget is placed directly.
                mWorkspace.post(new CompleteAddAppWidgetRunnable(this, args.appWidgetId, args, null, resultCode));
            }
        }
        // The pattern that locks the hidden apps has been drawn.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            HideAppsShowActivity.startActivity(this);
        }
        if (requestCode == Folder.REQUEST_PICK_APPS && resultCode == RESULT_OK && data != null) {
            // The picker returns the folder's id and the chosen components. A folder that is no
            // longer in the model, or a missing list, ends the handling here.
            long folderId = data.getLongExtra("appDrawerFolderId", -1);
            FolderInfo folder = mModel.findFolder(folderId);
            ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("apps");
            if (folder == null || apps == null) {
                return;
            }
            mModel.updateFolderContents(folder, apps);
            View icon = mWorkspace.getFirstMatch(new FolderIconIdMatcher(this, folderId));
            if (icon instanceof FolderIcon) {
                ((FolderIcon) icon).update();
            }
            // Open folders are children of the drag layer, so each one found there redraws its
            // contents.
            for (int i = 0; i < mDragLayer.getChildCount(); i++) {
                if (mDragLayer.getChildAt(i) instanceof Folder) {
                    ((Folder) mDragLayer.getChildAt(i)).update();
                }
            }
        }
    }

    /** The dock's icons in their order, keyed from 0, as pictures for the dock settings' preview. */
    public static Map<Integer, Drawable> getDockIcons() {
        Map<Integer, Drawable> icons = new HashMap<>();
        List<BubbleTextView> dock = getDockViews();
        // Keys follow the sorted dock order; for example, three dock icons get keys 0, 1 and 2
        // from left to right.
        for (int i = 0; i < dock.size(); i++) {
            BubbleTextView view = dock.get(i);
            // Index 1 of the compound drawables is the top drawable, the icon that sits above the
            // label.
            Bitmap picture = Utilities.createIconBitmap(view.getCompoundDrawables()[1], view.getContext());
            Drawable icon = new BitmapDrawable(view.getResources(), picture);
            // The bounds match the bitmap, so the preview can draw the icon without setting them.
            icon.setBounds(0, 0, picture.getWidth(), picture.getHeight());
            icons.put(i, icon);
        }
        return icons;
    }

    /** Which of the dock's icons, keyed as getDockIcons keys them, are folders. */
    public static Map<Integer, Boolean> getDockFolderIcons() {
        Map<Integer, Boolean> folders = new HashMap<>();
        List<BubbleTextView> dock = getDockViews();
        for (int i = 0; i < dock.size(); i++) {
            // The views come in the same sorted order, so key i here and in getDockIcons name the
            // same icon.
            folders.put(i, dock.get(i) instanceof FolderIcon);
        }
        return folders;
    }

    private static List<BubbleTextView> getDockViews() {
        // With no live launcher, both dock getters return empty maps.
        final Launcher launcher = sLauncher == null ? null : sLauncher.get();
        ArrayList<BubbleTextView> views = new ArrayList<>();
        if (launcher == null) {
            return views;
        }
        // Only BubbleTextView children count; any other view in the dock is left out.
        ShortcutAndWidgetContainer icons = launcher.mHotseat.getLayout().getShortcutsAndWidgets();
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (icons.getChildAt(i) instanceof BubbleTextView) {
                views.add((BubbleTextView) icons.getChildAt(i));
            }
        }
        // Sorted by each item's place in the dock, computed from its cell, so the order follows
        // what the user sees and not the order of the children.
        Collections.sort(views, (a, b) -> launcher.getDockRank(a) - launcher.getDockRank(b));
        return views;
    }

    private int getDockRank(View icon) {
        ItemInfo info = (ItemInfo) icon.getTag();
        return mHotseat.getOrderInHotseat(info.cellX, info.cellY);
    }

    /** Leaves out of a list of apps those that are hidden. */
    public static void hideAndPfolderAppIfNeeds(Context context, ArrayList<AppInfo> apps) {
        // Hidden packages are stored as one string separated by ';'. The loop walks from the end,
        // so remove(i) never shifts an entry not yet checked.
        List<String> hidden = java.util.Arrays.asList(SettingsProvider.getHideAppsPkg(context).split(";"));
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (hidden.contains(apps.get(i).componentName.getPackageName())) {
                apps.remove(i);
            }
        }
    }

    /** Leaves out of a folder's choice the apps that are in a folder already, and those chosen. */
    public static void folderSelectAppIfNeeds(ArrayList<AppInfo> apps, ArrayList<ComponentName> selected) {
        ArrayList<ComponentName> placed = LauncherAppState.getInstance(LauncherApplication.getContext())
                .getModel().getFolderApps();
        // Walks from the end for the same reason as above: removing an entry leaves the earlier
        // indexes unchanged.
        for (int i = apps.size() - 1; i >= 0; i--) {
            ComponentName component = apps.get(i).componentName;
            if (placed.contains(component) || selected.contains(component)) {
                apps.remove(i);
            }
        }
    }

    /**
     * Starts an app, or does what one of the launcher's own shortcuts stands for: their intents
     * have the launcher's package as scheme and the action as host.
     */
    boolean startActivitySafely(View v, Intent intent) {
        // The launcher's own shortcuts carry this package's name as their URI scheme, and the host
        // picks the action. An unknown host does nothing but still returns true.
        if (getPackageName().equals(intent.getScheme())) {
            String host = intent.getData().getHost();
            if ("launcher_all_apps".equals(host)) {
                showAppsView(true, false);
            } else if ("app_stats".equals(host)) {
                startActivity(new Intent(this, AppStatsApplicationActivity.class));
            } else if ("shortcut_launcher_setting".equals(host)) {
                startActivity(new Intent(this, SettingsActivity.class));
            } else if ("kid_zone".equals(host)) {
                KidZoneGuide.launch(this);
            } else if ("hide_apps".equals(host)) {
                // As the hidden-apps gesture: behind the pattern while they are locked.
                if (SettingData.getCommonLockHiddenApp(this)) {
                    UnlockPatternActivity.startUnlockActivity(this, 1101);
                } else {
                    HideAppsShowActivity.startActivity(this);
                }
            } else if ("feedback".equals(host)) {
                FeedbackUtils.openFeedbackActivity(this, getString(R.string.app_name),
                        getWindow().getStatusBarColor());
            } else if ("apps_manager".equals(host)) {
                // System screens go through this method again as ordinary intents, so their
                // success or failure is returned.
                return startActivitySafely(v, new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
            } else if ("battery".equals(host)) {
                return startActivitySafely(v, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
            } else if ("shortcut_theme".equals(host)) {
                KKStoreTabHostActivity.startActivity(this, "THEME", -1);
            } else if ("round_corner".equals(host)) {
                RoundCorners.toggle(this);
            }
            return true;
        }
        try {
            startActivity(intent);
            // Only a start with an explicit component counts toward the drawer's favourites order.
            if (intent.getComponent() != null) {
                DrawerSortByFavoriteManager.getInstance(this).insertOrUpdate(intent.getComponent());
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing app behind a workspace or dock icon, whose parent is a
            // ShortcutAndWidgetContainer, gets the remove-or-store dialog. Other failures, and
            // intents without a component, get a toast.
            if (v != null && v.getParent() instanceof ShortcutAndWidgetContainer
                    && intent.getComponent() != null) {
                showMissingAppDialog(v, intent.getComponent().getPackageName());
            } else {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /** An icon whose app is gone: remove its icons, or get the app from the store. */
    private void showMissingAppDialog(View v, String packageName) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.missing_app_title)
                .setMessage(R.string.missing_app_message)
                .setPositiveButton(R.string.missing_app_store, new OpenMarketClickListener(this, v, packageName))
                .setNeutralButton(R.string.missing_app_remove, new RemoveMissingAppClickListener(this, packageName))
                .show();
    }

    void startMarketIntentForPackage(View v, String packageName) {
        // NEW_TASK opens the store in its own task. This intent has no component, so a failed
        // start always ends in the toast.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(v, market);
    }

    public LauncherModel getModelWriter() {
        return mModel;
    }

    // The long-press pop-up of an app's icon and the members that its actions call.
    private final UserEventDispatcher mUserEventDispatcher = new UserEventDispatcher();

    public CellLayout getCellLayout(long container, long screenId) {
        // Dock items ignore screenId; for workspace items the screen id picks the page.
        return container == LauncherSettings.Favorites.CONTAINER_HOTSEAT
                ? mHotseat.getLayout() : mWorkspace.getScreenWithId(screenId);
    }

    public static Rect getViewBounds(View v) {
        // Example: a 100 by 120 view at (40, 300) on screen gives Rect(40, 300, 140, 420).
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    public Bundle getActivityLaunchOptions(View v) {
        // The started activity's window grows out of the view's own bounds.
        return ActivityOptions.makeClipRevealAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
    }

    public UserEventDispatcher getUserEventDispatcher() {
        return mUserEventDispatcher;
    }

    /** The widgets of the app's package, or null when it has none. */
    public List<AppWidgetProviderInfo> getWidgetsForPackageUser(PackageUserKey key) {
        // Only the package name of the key is looked up.
        return mAllWidgets == null ? null : mAllWidgets.get(key.mPackageName);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof ItemInfo) {
            // App icons, whether shortcuts or drawer apps, open the pop-up. Every item, folders
            // and widgets included, is then armed for a drag.
            if (v instanceof BubbleTextView && (v.getTag() instanceof ShortcutInfo || v.getTag() instanceof AppInfo)) {
                PopupContainerWithArrow.showForIcon((BubbleTextView) v);
            }
            mDragLayer.armDrag(v, v.getTag());
            return true;
        }
        // A long press on empty page space enters edit mode only from the plain workspace.
        if (v instanceof CellLayout && mState == LauncherState.WORKSPACE && !mInOverviewMode) {
            showOverviewMode(true);
            return true;
        }
        return false;
    }

    boolean isInOverviewMode() {
        return mInOverviewMode;
    }

    /** The edit mode: the pages shrink over the buttons for wallpaper, widgets and settings. */
    void showOverviewMode(boolean animated) {
        mInOverviewMode = true;
        // The workspace shrinks to 0.7 of its size over 250 ms when animated, or at once
        // otherwise, and the dock hides behind the overview panel.
        mWorkspace.animate().scaleX(0.7f).scaleY(0.7f).setDuration(animated ? 250L : 0L);
        mHotseat.setVisibility(View.INVISIBLE);
        mOverviewPanel.setVisibility(View.VISIBLE);
        mWorkspace.post(new OverviewPremiumDialogRunnable(this, true));
    }

    public void onClickWallpaperPicker(View v) {
        startActivitySafely(v, Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                getString(R.string.wallpaper_button_text)));
    }

    public void onClickAddWidgetButton(View v) {
        // WIDGETS is what enterSpringLoadedDragMode reads to fade the widgets panel when a drag
        // starts from it; exitSpringLoadedDragMode also calls this method, with a null view.
        mState = LauncherState.WIDGETS;
        mOverviewPanel.setVisibility(View.INVISIBLE);
        mWorkspace.setVisibility(View.INVISIBLE);
        mWidgetsView.setVisibility(View.VISIBLE);
        mWorkspace.post(new FocusWidgetsViewRunnable(this));
    }

    /** Hides the status bar over the launcher. */
    void hideNotificationBar() {
        View decor = getWindow().getDecorView();
        // The fullscreen flag is ORed into the current flags, so the other system UI flags stay as
        // they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Full screen on or off, through the window. */
    void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // Unlike hideNotificationBar, this sets a window flag, which stays until it is
            // cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onClickSettingsButton(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        mState = LauncherState.APPS;
        // The drawer is reset each time it opens.
        mAppsView.reset();
        mAppsView.setVisibility(View.VISIBLE);
        mWorkspace.setVisibility(View.INVISIBLE);
        mHotseat.setVisibility(View.INVISIBLE);
        mPageIndicator.setVisibility(View.INVISIBLE);
    }

    /** The function widget's tap (its layout names this method) opens the app drawer. */
    public void onClickAllAppsButton(View v) {
        showAppsView(true, false);
    }

    /** Voice search, in the app that answers a spoken web search. */
    public void startVoice() {
        startActivitySafely(null, new Intent(RecognizerIntent.ACTION_WEB_SEARCH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The edit (overview) mode, as the gestures start it. */
    public void showOverviewMode() {
        showOverviewMode(true);
    }

    /** Returns whether the workspace was not already showing. */
    public boolean showWorkspace(boolean animated) {
        return showWorkspace(animated, null);
    }

    public boolean showWorkspace(boolean animated, Runnable onCompleteRunnable) {
        // changed is computed before the state resets. Coming from the drawer or from edit mode
        // gives true; coming from the plain workspace gives false.
        boolean changed = mState != LauncherState.WORKSPACE || mInOverviewMode;
        mState = LauncherState.WORKSPACE;
        mInOverviewMode = false;
        mWorkspace.animate().scaleX(1f).scaleY(1f).setDuration(animated ? 250L : 0L);
        mOverviewPanel.setVisibility(View.GONE);
        mWidgetsView.setVisibility(View.GONE);
        mAppsView.setVisibility(View.INVISIBLE);
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
        mPageIndicator.setVisibility(View.VISIBLE);
        if (onCompleteRunnable != null) {
            // The callback runs at once, not when the scale animation ends.
            onCompleteRunnable.run();
        }
        return changed;
    }

    // The broadcast hub's part of the launcher.

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Mirrors window focus for the readers of mHasFocus elsewhere in the package.
        mHasFocus = hasFocus;
    }

    boolean useVerticalBarLayout() {
        return mDeviceProfile.isVerticalBarLayout();
    }

    /** The first free cell of the page in view, or null when it is full (with a toast). */
    private int[] findFreeCell(CellLayout page) {
        int[] cell = new int[2];
        // Looks for a free 1x1 cell, which is all a shortcut or folder needs.
        if (!page.findCellForSpan(cell, 1, 1)) {
            Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
            return null;
        }
        return cell;
    }

    /** One of the launcher's own shortcuts goes to the first free cell of the page in view. */
    void addItem(ShortcutInfo info) {
        CellLayout page = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        int[] cell = findFreeCell(page);
        if (cell == null) {
            return;
        }
        // Placed on the desktop of the page in view; written to the model before its view is
        // added.
        info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
        info.screenId = mWorkspace.getScreenIdForPage(mWorkspace.getCurrentPage());
        info.cellX = cell[0];
        info.cellY = cell[1];
        mModel.addWorkspaceItem(info);
        mWorkspace.addInScreen(createShortcut(info), info);
    }

    /** A folder with these items goes to the first free cell of the page in view. */
    private void addFolderWith(String title, List<ShortcutInfo> items) {
        CellLayout page = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        int[] cell = findFreeCell(page);
        if (cell == null) {
            return;
        }
        FolderIcon folder = addFolder(page, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                mWorkspace.getScreenIdForPage(mWorkspace.getCurrentPage()), cell[0], cell[1]);
        // addFolder stores the default name, so the new title is set here and written back.
        folder.getFolderInfo().title = title;
        mModel.updateItemInDatabase(folder.getFolderInfo());
        for (ShortcutInfo item : items) {
            folder.addItem(item, false);
        }
        folder.update();
    }

    void addToolboxFolder(ArrayList<ShortcutInfo> tools) {
        addFolderWith(getString(R.string.tool_box), tools);
    }

    /** A folder of the apps that come with the system. */
    void addSystemFolder() {
        ArrayList<ShortcutInfo> apps = new ArrayList<>();
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            try {
                // FLAG_SYSTEM marks apps installed on the system image. A package removed since
                // the list was built throws NameNotFoundException and is skipped.
                if ((getPackageManager().getApplicationInfo(app.componentName.getPackageName(), 0).flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    apps.add(app.makeShortcut());
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        addFolderWith(getString(R.string.system_folder), apps);
    }

    /**
     * The change-wallpaper widget asks for a new wallpaper from the server in the preference
     * wallpaper_change_url; a failed download tells the hub, which stops the widget.
     */
    public void startLoadAndChangeWallpaper() {
        // Set before the network check, so the failure broadcast is sent while it is already set.
        flagClickChangeWallpaper = true;
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active or no connected network, the failure broadcast, limited to this package,
        // goes out at once.
        if (network == null || !network.isConnected()) {
            sendBroadcast(new Intent("pie.launcher.mi.CHANGE_WALLPAPER_FAILED_NETWORK").setPackage(getPackageName()));
            return;
        }
        // The address comes from the wallpaper_change_url preference, with a fixed fallback.
        // Memory and disk caches are both off, so every request fetches the image anew.
        mWallpaperDownload = Glide.with(this).load(mSharedPrefs.getString("wallpaper_change_url",
                "http://127.0.0.1:8010/wallpaper")).asBitmap().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap wallpaper, GlideAnimation<? super Bitmap> animation) {
                        mWallpaperDownload = null;
                        // The bitmap is set as the wallpaper at the default size for this window.
                        WallpaperUtil.setWallpaper(Launcher.this, wallpaper,
                                WallpaperUtil.getDefaultWallpaperSize(getWindowManager()));
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        mWallpaperDownload = null;
                        sendBroadcast(new Intent("pie.launcher.mi.CHANGE_WALLPAPER_FAILED_NETWORK")
                                .setPackage(getPackageName()));
                    }
                });
    }

    /** The wallpaper download, if one runs, is dropped. */
    public void cancelLoadAndChangeWallpaper() {
        flagClickChangeWallpaper = false;
        if (mWallpaperDownload != null) {
            // Clearing the target cancels the Glide request bound to it.
            Glide.clear(mWallpaperDownload);
            mWallpaperDownload = null;
        }
    }
}
