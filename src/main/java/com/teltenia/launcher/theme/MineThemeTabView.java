/*
 * Builds and shows the list of themes on the device and handles removing them. The list starts
 * with built-in launcher themes chosen by build flags, then adds downloaded themes read from the
 * ThemeConfigService JSON whose unpacked folder exists, sorted oldest first. mThemeDataList,
 * mApplyMap (package name to list index) and mApplyThemePkg together hold which entry is applied,
 * and the receiver and adapter both read them. onCreate must run before onStart, because onStart
 * fills the grid found in onCreate. onDestroy recycles the adapter that onStart created and
 * unregisters the receiver that onCreate registered.
 */
package com.teltenia.launcher.theme;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.analytics.report.ActivityStatsTracker;
import com.charging.analytics.EventLogger;
import com.welrovan.theme.UrlUtil;
import com.welrovan.theme.store.TabView;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.ThemePreviewAdapter;
import com.welrovan.theme.store.ThemeActions;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.BitmapUtil;
import com.welrovan.theme.store.util.ThemeFileUtil;
import com.welrovan.theme.store.util.ThemePackageUtil;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.FileUtil;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab of themes available on the device: built-in launcher themes first, then downloaded themes
 * whose unpacked folder exists under THEME_DIR. It also handles the app-private "uninstall_theme"
 * broadcast, which removes a theme and, if that theme is applied, switches to the theme at index 1
 * (Native, when that is the theme removed) first.
 */
public class MineThemeTabView extends TabView implements AdapterView.OnItemClickListener {
    
    public static String ACTION_INSTALLED_THEME = "action_installed_theme";
    
    private GridView mThemeGridView;
    /**
     * Once created, this list is cleared and refilled rather than replaced, so the adapter built
     * from it in onStart keeps seeing the current entries after update().
     */
    List<ThemeInfo> mThemeDataList;
    private ThemePreviewAdapter mThemeListAdapter;
    /**
     * Rebuilt together with mThemeDataList, so each value is the index of that package's entry.
     * The receiver uses it to find the entry whose isApply flag must be cleared.
     */
    HashMap<String, Integer> mApplyMap;
    /**
     * Package name of the applied theme. It is set by setApply and by the receiver when it
     * switches themes, and checkIsApply compares every entry against it.
     */
    String mApplyThemePkg;

    /**
     * onStart builds the data and adapter only while this is true. It is cleared after the first
     * build and again in onDestroy.
     */
    private boolean isFirstShow = true;
    
    /**
     * While true, needApplyWallpaper does not set a wallpaper and returns false. The retry
     * runnable in the receiver uses this so its second pass skips the wallpaper and finishes the
     * switch.
     */
    boolean wallpaperLock = false;
    
    Context mContext;
    
    private BroadcastReceiver mBroadcastReceiver;
    public MineThemeTabView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MineThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MineThemeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    ProgressDialog mApplyThemeProgressDialog;
    /**
     * Runs on the main thread in every path: from onPostExecute, directly, or from a posted
     * runnable. It closes the dialog shown by the receiver and redraws the grid with the new
     * isApply flags.
     */
    final void applyFinished() {
        if (mApplyThemeProgressDialog != null)
            mApplyThemeProgressDialog.dismiss();
        updateListView();
    }
    
    /**
     * 比较包名是否正在使用的替代字符串
     * @return true：相等
     */
    private boolean checkIsApply(String packageName){
        // With TextUtils.equals, a null mApplyThemePkg gives false for the non-null literal names
        // passed here.
        return TextUtils.equals(packageName,mApplyThemePkg);
    }

    private void init() {
        // The inflated layout must contain R.id.theme_gridview, which onCreate looks up.
        LayoutInflater.from(mContext).inflate(R.layout.mine_theme_tab, this, true);
    }

    /**
     * Entries are appended in order and each position is the list size at the moment of adding, so
     * position equals index. On a Mi build that gives Mi10 0, Mi10_UNBOUNDED 1, AndroidP 2,
     * Android_ROUND 3 and Native 4. On a Pie build it gives AndroidP 0, Android_ROUND 1 and Native
     * 2. Otherwise Native is at 0. Downloaded themes follow.
     */
    private void initThemeData() {
        // Clearing keeps the same list instance that the adapter already holds.
        if (mThemeDataList != null)
            mThemeDataList.clear();
        else
            mThemeDataList = new ArrayList<ThemeInfo>();
        if (mApplyMap == null)
            mApplyMap = new HashMap<String, Integer>();
        else
            mApplyMap.clear();

        //Android P
        if (Utilities.IS_PIE_LAUNCHER) {
            ThemeInfo tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_android_p);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.AndroidP";
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);

            //Android O round
            tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_android_o_round);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.Android_ROUND";
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);
        } else if (Utilities.IS_MI_LAUNCHER) {
            ThemeInfo tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_mi10);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.Mi10";
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);

            tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_mi10_unbounded);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.Mi10_UNBOUNDED";
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);

            //Android P
            tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_android_p);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.AndroidP";
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);

            //Android O round
            tempLauncherThemerInfo = new ThemeInfo();
            tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_android_o_round);
            tempLauncherThemerInfo.packageName = "com.teltenia.launcher.Android_ROUND";
            tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
            tempLauncherThemerInfo.isLocal = true;
            tempLauncherThemerInfo.position = mThemeDataList.size();
            mThemeDataList.add(tempLauncherThemerInfo);
            mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);
        }
        
        //默认主题
        ThemeInfo tempLauncherThemerInfo = new ThemeInfo();
        tempLauncherThemerInfo.name = mContext.getString(R.string.launcher_theme_native);
        tempLauncherThemerInfo.packageName = "com.teltenia.launcher.Native";
        tempLauncherThemerInfo.isApply=checkIsApply(tempLauncherThemerInfo.packageName);
        tempLauncherThemerInfo.isLocal = true;
        tempLauncherThemerInfo.position = mThemeDataList.size();
        mThemeDataList.add(tempLauncherThemerInfo);
        mApplyMap.put(tempLauncherThemerInfo.packageName, tempLauncherThemerInfo.position);

        // An exception from getThemesJson leaves jsonStr null, and then only the built-in themes
        // are listed.
        String jsonStr = null;
        try {
            jsonStr = ThemeConfigService.getThemesJson();
        } catch (Exception e1) {
        }
        if (jsonStr != null) {
            List<ThemeInfo> tmp = new ArrayList<ThemeInfo>();
            try {
                // A parse error anywhere in the loop jumps to the catch below. Themes already
                // collected in tmp are kept and the remaining ones are skipped.
                final JSONObject obj = new JSONObject(jsonStr);
                
                final JSONArray result = obj.getJSONArray("themes");
                
                for (int i = 0; i < result.length(); i++) {
                    final JSONObject themeObject = result.getJSONObject(i);
                    
                    final ThemeInfo myThemeInfo = new ThemeInfo();
                    myThemeInfo.name = themeObject.optString("theme_name");
                    myThemeInfo.filePath = FileUtil.THEME_FILE_PATH; // 解压到公共路径
                    myThemeInfo.themeId = themeObject.optInt("theme_id");
                    myThemeInfo.likeCount = themeObject.optInt("theme_like");
                    
                    myThemeInfo.previewUrls.clear();
                    // A missing "theme_preview" or "category_name" array throws here and ends the
                    // loop the same way.
                    final JSONArray jsonArray = themeObject.getJSONArray("theme_preview");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each preview URL is stored after UrlUtil.encodeUrl, and the first one
                        // becomes previewUrl.
                        String addUrl = UrlUtil.encodeUrl(jsonArray.getString(j));
                        myThemeInfo.previewUrls.add(addUrl);
                    }
                    if (myThemeInfo.previewUrls != null)
                        myThemeInfo.previewUrl = myThemeInfo.previewUrls.get(0);
                    myThemeInfo.categories.clear();
                    final JSONArray categoryJsonArray = themeObject.getJSONArray("category_name");
                    for (int j = 0; j < categoryJsonArray.length(); j++) {
                        myThemeInfo.categories.add(categoryJsonArray.getString(j));
                    }
                    if (myThemeInfo.categories != null)
                        myThemeInfo.category = myThemeInfo.categories.get(0);
                    myThemeInfo.zipUrl = themeObject.optString("zip_url");
                    
                    //此处判断是否为在线还是本地的依据
                    myThemeInfo.isLocal = true;
                    // The package name is made from the display name. For example, theme_name
                    // "Ocean" gives "com.welrovan.theme.Ocean", which the receiver later strips
                    // back to "Ocean".
                    myThemeInfo.packageName = "com.welrovan.theme." + myThemeInfo.name;
                    myThemeInfo.isApply=checkIsApply(myThemeInfo.packageName);

                    //启动后检测是否已经存在相同包名的文件
                    String fileName = myThemeInfo.packageName.substring(19);
                    // The 19-character prefix "com.welrovan.theme." is removed to get the folder
                    // name, so "com.welrovan.theme.Ocean" is looked up as THEME_DIR + "Ocean". A
                    // theme is listed only if that folder exists on disk.
                    File dir = new File(myThemeInfo.filePath + fileName);
                    if (dir.exists()) {
                        // The folder's modification time becomes the sort key below.
                        myThemeInfo.lastModified = dir.lastModified();
                        tmp.add(myThemeInfo);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Ascending by lastModified, so the oldest download comes first. Folders stamped
                // 100 and 50 end up in the order 50, 100. Comparing with > and == instead of
                // returning a cast difference keeps large timestamps from overflowing the int
                // result.
                Collections.sort(tmp, new Comparator<ThemeInfo>() {
                    @Override
                    public int compare(ThemeInfo o1, ThemeInfo o2) {
                        long first = o1.lastModified;
                        long second = o2.lastModified;
                        if (first > second)
                            return 1;
                        if (first == second)
                            return 0;
                        return -1;
                    }
                });
                for (int i = 0; i < tmp.size(); i++) {
                    // The map value is read before the add, so it equals the index the entry is
                    // about to take.
                    mApplyMap.put(tmp.get(i).packageName, mThemeDataList.size());
                    mThemeDataList.add(tmp.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void updateListView() {
        if (mThemeListAdapter != null)
            mThemeListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Reads the theme package's "theme_wallpaper" string resource and uses its value as the name
     * of a drawable in the same package. When that drawable exists and wallpaperLock is false, the
     * method sets it as the wallpaper and returns true. A package that cannot be opened, or any
     * other exception, gives false.
     */
    protected final boolean needApplyWallpaper(String packageName) {
        try {
            Context context = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = context.getResources();
            int stringIdentifier = resources.getIdentifier("theme_wallpaper", "string", packageName);
            if (stringIdentifier > 0) {
                int drawableId = resources.getIdentifier(resources.getString(stringIdentifier), "drawable",
                        packageName);
                if (drawableId > 0 && !wallpaperLock) {
                    AppUtil.setWallpaperByResId(LauncherApplication.getContext(), resources, drawableId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid must be found here, because onStart sets its adapter.
        mThemeGridView = (GridView) findViewById(R.id.theme_gridview);
        mThemeGridView.setOnItemClickListener(this);
        // Created early so the receiver can read the map even before the first initThemeData.
        mApplyMap = new HashMap<String, Integer>();
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "uninstall_theme")) {
                    // When the extra is absent, position defaults to 0.
                    int position = intent.getIntExtra("uninstall_position", 0);
                    String uninstallPkgName = intent.getStringExtra("uninstall_pkg");
                    String uninstallThemeName = intent.getStringExtra("uninstall_name");
                    //卸载正在使用的主题
                    if (TextUtils.equals(mApplyThemePkg, uninstallPkgName)) {
                        // Index 1 is taken as the replacement theme. On a Pie build that is
                        // Android_ROUND, on a Mi build Mi10_UNBOUNDED, and otherwise the oldest
                        // downloaded theme, because Native sits at index 0 there; when that is the
                        // theme being uninstalled, Native is taken. The list must hold at least
                        // two entries when the applied theme is uninstalled.
                        final int fallback = TextUtils.equals(mThemeDataList.get(1).packageName, uninstallPkgName) ? 0 : 1;
                        String preApply =mThemeDataList.get(fallback).packageName;
                        ThemeInfo defThInfo =mThemeDataList.get(fallback); 
                        // Nothing is switched if the replacement theme is already applied.
                        if(!defThInfo.isApply){
                            // The dialog stays up until applyFinished dismisses it, on whichever
                            // path the switch ends.
                            mApplyThemeProgressDialog = new ProgressDialog(mContext);
                            mApplyThemeProgressDialog.setMessage(mContext.getResources().getString(R.string.progress_dialog_apply));
                            mApplyThemeProgressDialog.show();
                            
                            if (defThInfo.isLocal) {
                                // Finds the old applied entry through mApplyMap to clear its flag.
                                // If the package is not in the map, index 1 is cleared instead.
                                int localDefaultTheme = 1;
                                if (mApplyMap.get(mApplyThemePkg) != null) {
                                    localDefaultTheme = mApplyMap.get(mApplyThemePkg);
                                }
                                mThemeDataList.get(localDefaultTheme).isApply = false;
                                mApplyThemePkg = defThInfo.packageName;
                                defThInfo.isApply = true;

                                //去掉包名“com.welrovan.theme.”
                                String fileName = preApply.substring(preApply.startsWith("com.teltenia.launcher.") ? 22 : 19);
                                //应用主题
                                Intent updateIntent = new Intent("com.teltenia.launcher.ACTION_APPLY_THEME");
                                // The prefix, "com.welrovan.theme." (19 characters) or
                                // "com.teltenia.launcher." (22), is stripped. For example,
                                // "com.teltenia.launcher.Android_ROUND" gives "Android_ROUND".
                                updateIntent.putExtra("EXTRA_THEME_FILE_NAME", fileName);
                                updateIntent.putExtra("EXTRA_THEME_PKG", defThInfo.packageName);
                                updateIntent.putExtra("EXTRA_THEME_NAME", defThInfo.name);
                                mContext.sendBroadcast(updateIntent);
                                //应用完成

                                String themeFolder = defThInfo.name.trim();
                                final String wallpaperPath = FileUtil.THEME_FILE_PATH + themeFolder  + "/wallpaper.jpg";
                                if (ThemeFileUtil.exists(wallpaperPath))
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            // The image is scaled to the default wallpaper size
                                            // for this window before it is set. If decoding gives
                                            // null, the wallpaper is left unchanged.
                                            Bitmap bg = BitmapUtil.decodeFile(params[0]);
                                            if (bg != null) {
                                                WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                                                PointF wallpaperSize = WallpaperUtil.getDefaultWallpaperSize(windowManager);
                                                Bitmap bitmap = WallpaperUtil.createScaledBitmap(bg, wallpaperSize,null);
                                                WallpaperUtil.setWallpaper(mContext, bitmap, wallpaperSize);
                                                WallpaperUtil.onWallpaperChanged(mContext);
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            applyFinished();
                                            super.onPostExecute(result);
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
                                else
                                    applyFinished();
                                // Logged right after the task is started, without waiting for the
                                // wallpaper.
                                EventLogger.logEvent(mContext, "ui_theme_apply_para", defThInfo.name);
                            } else {
                                // The switch starts 100 ms later. If the first pass sets the
                                // theme's wallpaper, it sets wallpaperLock and reposts itself
                                // after 500 ms. needApplyWallpaper then returns false, so the
                                // second pass clears the lock and finishes the switch.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The entry is read again at run time, because the list
                                        // may have been rebuilt during the delay.
                                        ThemeInfo localTheme = mThemeDataList.get(fallback);
                                        if (needApplyWallpaper(localTheme.packageName)) {
                                            wallpaperLock = true;
                                            postDelayed(this, 500);
                                        } else {
                                            wallpaperLock = false;
                                            try {
                                                if(mApplyThemePkg == null) {
                                                    EventLogger.logEvent(mContext, "ThemeStore", "applyTheme_mApplyThemePkg_is_null");
                                                }
                                                if (mApplyThemePkg != null) {
                                                    // No apply broadcast is sent when the replacement is
                                                    // already the stored package, but the flags below
                                                    // are still updated.
                                                    if (!mApplyThemePkg.equals(localTheme.packageName)) {
                                                        Intent updateIntent = new Intent("com.teltenia.launcher.ACTION_APPLY_THEME");
                                                        updateIntent.putExtra("EXTRA_THEME_PKG", localTheme.packageName);
                                                        updateIntent.putExtra("EXTRA_THEME_NAME", localTheme.name);
                                                        mContext.sendBroadcast(updateIntent);
                                                    }

                                                    // As in the local branch, index 1 is cleared when
                                                    // the old package has no map entry.
                                                    int localDefaultTheme = 1;
                                                    if(mApplyMap.get(mApplyThemePkg) != null)
                                                        localDefaultTheme = mApplyMap.get(mApplyThemePkg);
                                                    mThemeDataList.get(localDefaultTheme).isApply = false;

                                                    mApplyThemePkg = localTheme.packageName;
                                                    localTheme.isApply = true;
                                                }
                                            }catch (Exception e1) {
                                                EventLogger.logEvent(mContext, "ThemeStore", "applyTheme_run_ex");
                                            }

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("type1",localTheme.packageName);
                                            map.put("type2", localTheme.name);
                                            // Analytics get the package and the display name of
                                            // the theme that is now applied.
                                            ActivityStatsTracker.onEvent(mContext, "ui_icon_pack_apply_para",map);

                                            applyFinished();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }
                    // A theme installed as an app package is uninstalled through ThemePackageUtil.
                    // Otherwise the files of the list entry at the given position are removed.
                    // That entry is chosen by position, not by uninstallPkgName.
                    if (AppUtil.isInstalledPackage(mContext, uninstallPkgName)) {
                        ThemePackageUtil.uninstall(mContext, uninstallPkgName);
                    } else if (position >= 0 && position < mThemeDataList.size()) {
                        //卸载选择的主题包
                        String clickName = mThemeDataList.get(position).packageName;
                        // Built-in themes are never deleted. The length test also skips names with
                        // three characters or fewer after the 19-character prefix.
                        if (!TextUtils.equals("com.teltenia.launcher.Native", clickName)
                                && !TextUtils.equals("com.teltenia.launcher.AndroidP", clickName)
                                && !TextUtils.equals("com.teltenia.launcher.Android_ROUND", clickName)
                                && !TextUtils.equals("com.teltenia.launcher.Mi10", clickName)
                                && !TextUtils.equals("com.teltenia.launcher.Mi10_UNBOUNDED", clickName)
                                && clickName.length() > 22) {
                            // "com.welrovan.theme.Ocean" (24 characters) gives "Ocean", and both
                            // THEME_FILE_PATH + "Ocean" and "Ocean.zip" are removed.
                            String fileName = clickName.substring(19);
                            File sourceDir = new File(mThemeDataList.get(position).filePath + fileName);
                            File zipFile = new File(mThemeDataList.get(position).filePath + fileName + ".zip");
                            if (sourceDir.exists() || zipFile.exists()) {
                                ThemeFileUtil.deleteDir(sourceDir.getPath());
                                ThemeFileUtil.deleteFile(zipFile.getPath());
                                // Rebuilding drops the entry, because its folder no longer exists.
                                // The broadcast that follows lets other views update their
                                // selected state.
                                update();
                                Intent updateUninstallSetlectedState = new Intent();
                                updateUninstallSetlectedState.setAction(ThemeActions.ACTION_UNINSTALL_THEME_SELECTED_UPDATE);
                                mContext.sendBroadcast(updateUninstallSetlectedState);
                            }
                        }
                    }

                    // Logged for every "uninstall_theme" broadcast, whichever branch ran.
                    MobclickAgentEvent.onEvent(mContext, "ThemeStore", "uninstall");
                }
            }
        };
        try {
            // From API 33 a receiver must declare whether it is exported. RECEIVER_NOT_EXPORTED
            // limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("uninstall_theme"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("uninstall_theme"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        isFirstShow = false;
        // Expects onStart to have created the adapter and onCreate to have registered the
        // receiver. Failures while unregistering are only printed.
        mThemeListAdapter.recycle();
        mThemeDataList.clear();
        mApplyMap.clear();
        try {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A tap only logs the index; nothing is applied from this listener.
        EventLogger.logEvent(mContext, "ThemeStore", "installedTab_clickPosition: " + position);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (isFirstShow) {
            initThemeData();
            // The previous adapter's bitmaps are released before a new adapter takes its place.
            if (mThemeListAdapter != null) {
                mThemeListAdapter.recycle();
            }
            mThemeListAdapter = new LauncherThemeListAdapter(mContext, mThemeDataList);
            mThemeGridView.setAdapter(mThemeListAdapter);
            isFirstShow = false;
        }
    }

    @Override
    public final void setApply(String appliedPkg) {
        // The stored value falls back to the launcher's own package name when null, but the parent
        // still gets the original, possibly null, argument.
        mApplyThemePkg = appliedPkg;
        if (mApplyThemePkg == null) {
            mApplyThemePkg = mContext.getPackageName();
        }
        super.setApply(appliedPkg);
    }

    @Override
    public final void update() {
        // Rebuilds the shared list in place and tells the adapter to redraw it.
        initThemeData();
        updateListView();
    }

    /**
     * Supplies preview bitmaps for the grid and caches one bitmap per package in the inherited
     * mBitmaps map.
     */
    final class LauncherThemeListAdapter extends ThemePreviewAdapter {

        public LauncherThemeListAdapter(Context context, List<ThemeInfo> list) {
            super(context, list);
        }

        @Override
        public final Bitmap getBitmapByPkg(String pkg) {
            // Each cache value is a one-slot array, so an entry can exist before its bitmap is
            // decoded.
            Bitmap[] cell = mBitmaps.get(pkg);
            Context packageContext = MineThemeTabView.this.mContext;
            if (cell == null) {
                // Before the first initThemeData, no bitmap is returned and nothing is cached.
                if (MineThemeTabView.this.mThemeDataList == null)
                    return null;

                try {
                    // Opens the theme package's resources. If the package is not installed, the
                    // launcher's own context is used instead.
                    packageContext = MineThemeTabView.this.mContext.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    packageContext = MineThemeTabView.this.mContext;
                }
                if (packageContext == null) return null;
                cell = new Bitmap[1];
                mBitmaps.put(pkg, cell);
            }

            // Decoded only once per package, with 360x640 as the target size.
            if (cell[0] == null) {
                int width = 360;
                int height = 640;
                Resources resources = packageContext.getResources();
                int drawableId;
                // Built-in themes use preview drawables named under the launcher's own package,
                // resolved with the chosen context's resources.
                if (pkg.equals("com.teltenia.launcher.Native")) {
                    drawableId = resources.getIdentifier("theme_preview_native", "drawable",
                            MineThemeTabView.this.mContext.getPackageName());
                } else if (pkg.equals("com.teltenia.launcher.AndroidP")) {
                    drawableId = resources.getIdentifier("theme_preview_android_p", "drawable",
                            MineThemeTabView.this.mContext.getPackageName());
                } else if (pkg.equals("com.teltenia.launcher.Android_ROUND")) {
                    drawableId = resources.getIdentifier("theme_preview_android_o_round", "drawable",
                            MineThemeTabView.this.mContext.getPackageName());
                } else if (pkg.equals("com.teltenia.launcher.Mi10")) {
                    drawableId = resources.getIdentifier("theme_preview_mi10", "drawable",
                            MineThemeTabView.this.mContext.getPackageName());
                } else if (pkg.equals("com.teltenia.launcher.Mi10_UNBOUNDED")) {
                    drawableId = resources.getIdentifier("theme_preview_mi10_unbounded", "drawable",
                            MineThemeTabView.this.mContext.getPackageName());
                } else {
                    // Any other package gets the preview resource that the parent adapter finds in
                    // that package's context.
                    drawableId = getPreviewDrawableResId(packageContext);
                }
                cell[0] = BitmapUtil.decodeResource(resources, drawableId, width, height);
            }
            return cell[0];
        }
    }
}
