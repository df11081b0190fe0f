/*
 * Describes the actions a launcher item's popup can offer, each with a fixed icon and label
 * resource and a factory for its click listener. The nested final classes hold the actions:
 * putting a desktop or hotseat icon into a new folder, opening app details, editing the icon, and
 * opening a widgets sheet for the item's package. getOnClickListener is called with the launcher
 * and the item at hand; AddToFolder and Widgets return null when their action does not apply to
 * that item.
 */
package com.teltenia.launcher.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.EditInfoActivity;
import com.teltenia.launcher.IconCache;
import com.teltenia.launcher.InfoDropTarget;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherState;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.compat.LauncherActivityInfoCompat;
import com.teltenia.launcher.compat.LauncherAppsCompat;
import com.teltenia.launcher.compat.UserHandleCompat;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.graphics.LauncherIcons;
import com.teltenia.launcher.util.PackageUserKey;
import com.teltenia.launcher.widget.WidgetsBottomSheet;
import com.analytics.report.ActivityStatsTracker;

/**
 * An abstract class containing information about actions that can be taken for apps.
 */
public abstract class SystemShortcut extends ItemInfo {
    private final int mIconResId;
    private final int mLabelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        mIconResId = iconResId;
        mLabelResId = labelResId;
    }

    /**
     * Loads with the context's theme, so themed attributes in the icon resolve against the
     * caller's theme.
     */
    public final Drawable getIcon(Context context) {
        // noinspection AndroidLintUseCompatLoadingForDrawables
        return context.getResources().getDrawable(mIconResId, context.getTheme());
    }

    public final String getLabel(Context context) {
        return context.getString(mLabelResId);
    }

    /**
     * Creates and returns an {@link View.OnClickListener} that should be triggered when this shortcut
     * is selected.
     *
     * @param launcher          Launcher activity.
     * @param itemInfo          The ItemInfo that this system shortcut should perform an action on.
     */
    public abstract View.OnClickListener getOnClickListener(
            Launcher launcher, ItemInfo itemInfo);

    /**
     * Offered only for items that live directly on the hotseat or desktop; for any other container
     * the listener is null.
     */
    public static final class AddToFolder extends SystemShortcut {

        public AddToFolder() {
            super(R.drawable.ic_add_to_folder, R.string.action_add_to_folder);
        }

        @Override
        public final View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
            if (info.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT
                    || info.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item's current icon view is taken from its cell, removed, and then
                        // handed to prepareCreateAnimation, so the new folder animates from it.
                        CellLayout layout = launcher.getCellLayout(info.container, info.screenId);
                        View icon = layout.getChildAt(info.cellX, info.cellY);
                        layout.removeView(icon);

                        FolderIcon folderIcon = launcher.addFolder(layout, info.container, info.screenId, info.cellX,
                                info.cellY);

                        folderIcon.prepareCreateAnimation(icon);
                        // The cast requires the item to be a ShortcutInfo; any other ItemInfo type
                        // throws here.
                        folderIcon.addItem((ShortcutInfo) info, true);
                        // Closes every open floating view, including the popup that offered this
                        // action.
                        AbstractFloatingView.closeAllOpenViews(launcher);
                    }
                };
            }
            return null;
        }
    }

    public static final class AppInfo extends SystemShortcut {

        public AppInfo() {
            super(R.drawable.ic_info_no_shadow, R.string.popup_item_app_info);
        }

        @Override
        public final View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo itemInfo) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's bounds and launch options are passed on so the details screen
                    // opens from the clicked view.
                    Rect sourceBounds = Launcher.getViewBounds(view);
                    Bundle opts = launcher.getActivityLaunchOptions(view);
                    InfoDropTarget.startDetailsActivityForInfo(itemInfo, launcher, null, sourceBounds, opts);
                    launcher.getUserEventDispatcher().logActionOnControl(0, 7, view);
                }
            };
        }
    }

    public static final class EditIcon extends SystemShortcut {

        public EditIcon() {
            super(R.drawable.ic_edit_icon, R.string.edit_icon);
        }

        @Override
        public final View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bitmap originalIcon = null;
                    Bitmap bmp = null;
                    Intent.ShortcutIconResource iconResource = null;
                    // Counts as from the workspace when the launcher is in the workspace state, or
                    // when the item is a shortcut whose intent has no component.
                    boolean fromWorkspace = launcher.mState == LauncherState.WORKSPACE
                            || (info instanceof ShortcutInfo && info.getIntent().getComponent() == null);
                    LauncherAppState app = LauncherAppState.getInstance(launcher);
                    IconCache cache = app.getIconCache();
                    // The original icon comes from the item's cached bitmap; a shortcut with an
                    // icon resource also gets its replacement bitmap built from that resource.
                    if (info instanceof ShortcutInfo) {
                        originalIcon = ((ShortcutInfo) info).iconBitmap;
                        iconResource = ((ShortcutInfo) info).iconResource;
                        if (iconResource != null) {
                            bmp = LauncherIcons.createIconBitmap(((ShortcutInfo) info).iconResource, launcher);
                        }
                    } else if (info instanceof com.teltenia.launcher.AppInfo) {
                        originalIcon = ((com.teltenia.launcher.AppInfo) info).iconBitmap;
                    }
                    // Without a resource bitmap, the item's intent is resolved for its user and
                    // that activity's full-resolution icon is badged for the current user.
                    if(bmp == null) {
                        LauncherActivityInfoCompat resolveInfo = LauncherAppsCompat
                                .getInstance(launcher).resolveActivity(info.getIntent(), info.user);
                        if(resolveInfo != null) {
                            Drawable dw = cache.getFullResIcon(resolveInfo);
                            bmp = LauncherIcons.createBadgedIconBitmap(dw,
                                    UserHandleCompat.myUserHandle().getUser(), launcher, 23);
                        }
                    }

                    // Both bitmaps are needed; if either is missing the edit screen is not started
                    // and a failure toast is shown.
                    if (originalIcon != null && bmp != null) {
                        EditInfoActivity.startActivity(launcher, info.id, info.title.toString(), originalIcon,
                                bmp, info.getTargetComponent(),
                                fromWorkspace, iconResource);
                    } else {
                        Toast.makeText(launcher, R.string.edit_icon_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
    }

    public static final class Widgets extends SystemShortcut {

        public Widgets() {
            super(R.drawable.ic_widget, R.string.gadgets_name);
        }

        @Override
        public final View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo itemInfo) {
            View.OnClickListener widget = null;
            // An item with no target component has no package to look up, so the failure is
            // reported to analytics and no listener is returned.
            if (itemInfo.getTargetComponent() == null) {
                ActivityStatsTracker.reportError(launcher, "Widgets getOnClickListener " + itemInfo.title + " " + itemInfo.getIntent());
            } else {
                PackageUserKey packageUserKey = new PackageUserKey(itemInfo.getTargetComponent().getPackageName(), itemInfo.user);
                // The listener is created only when the launcher holds widgets for this package
                // and user; otherwise the action is unavailable and null is returned.
                if(launcher.getWidgetsForPackageUser(packageUserKey) != null){
                    widget = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Open floating views are closed before the sheet is inflated into the
                            // drag layer, so the sheet is not shown over the popup.
                            AbstractFloatingView.closeAllOpenViews(launcher);
                            final WidgetsBottomSheet widgetsBottomSheet =
                                    (WidgetsBottomSheet) launcher.getLayoutInflater().inflate(
                                            R.layout.widgets_bottom_sheet, launcher.getDragLayer(), false);
                            widgetsBottomSheet.populateAndShow(itemInfo);
                            launcher.getUserEventDispatcher().logActionOnControl(0, 2, view);
                        }
                    };
                }
            }

            return widget;
        }
    }
}
