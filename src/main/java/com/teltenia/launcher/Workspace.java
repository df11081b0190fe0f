/*
 * Keeps the home screen's pages as a sorted list of screen ids and a map from each id to its page.
 * Both are kept in step with the child views, so a page's index, its position in the id list and
 * its child index agree as long as pages come and go only through these methods. Items reach their
 * cells through addInScreen, which creates a missing page on demand. A drag runs onDragStart, then
 * onDragOver for each move, then onDrop, and the three share the dragged view, its item and the
 * dock and edge flags. mapOverItems is the single walk over every icon container, and the lookup,
 * removal, refresh and badge operators are all built on it.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.LauncherSettings.Favorites;
import com.teltenia.launcher.effect.EffectManager;
import com.teltenia.launcher.effect.IEffect;
import com.teltenia.launcher.folder.Folder;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.gesture.DesktopGestures;
import com.teltenia.launcher.pageindicators.PageIndicator;
import com.teltenia.launcher.util.ItemInfoMatcher;
import com.teltenia.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The home screen's pages, one CellLayout for each screen id, in the order of their ids.
 */
public class Workspace extends PagedView {

    /** Which kinds of gesture the pages look for: those that have an action chosen. */
    public static boolean mSwipeGestureOn, mPinchGestureOn, mDoubleTapGestureOn, sTwoFingersUpDownOn,
            sTwoFingersRotateOn;

    /**
     * The activity found from the context; the dock, drag layer, model writer and state are all
     * reached through it.
     */
    final Launcher mLauncher;
    /**
     * Receives every touch before normal dispatch, so the desktop gestures also work over icons.
     */
    private final DesktopGestures mGestures;
    /**
     * Screen ids in ascending order; an id's position here is its page index and its child index.
     */
    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    /**
     * The page for each screen id, kept in step with mScreenOrder.
     */
    private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<>();
    private PageIndicator mPageIndicator;
    /**
     * The transition type last applied; -1 before the first scroll, so the first scroll always
     * resets the pages.
     */
    private int mEffectType = -1;
    /** The drag in progress: the view that was long-pressed and its item. */
    private View mDragSource;
    /**
     * Either an ItemInfo or, from the widgets panel, some other object that only the launcher
     * knows how to place.
     */
    private Object mDragInfo;
    /** Whether the dock has opened a cell for the dragged item, and whether the finger is at a page's edge. */
    private boolean mDockExpanded, mInEdge;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mGestures = new DesktopGestures(mLauncher);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gestures see the event without changing the result; super still decides who handles
        // it.
        mGestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    void setPageIndicator(PageIndicator indicator) {
        mPageIndicator = indicator;
    }

    void removeAllWorkspaceScreens() {
        // The views, the id list and the map are cleared together so that no index points at a
        // removed page.
        removeAllViews();
        mScreenOrder.clear();
        mWorkspaceScreens.clear();
        onPageChanged();
    }

    /** Adds an empty page for a screen, in the order of the screen ids. */
    CellLayout insertNewWorkspaceScreen(long screenId) {
        CellLayout page = mWorkspaceScreens.get(screenId);
        // An id that already has a page returns that page unchanged, so repeated calls add
        // nothing.
        if (page != null) {
            return page;
        }
        page = new CellLayout(getContext());
        // A long press beside the icons opens the edit mode.
        page.setOnLongClickListener(mLauncher);
        int padding = getResources().getDimensionPixelSize(R.dimen.workspace_page_padding);
        page.setPadding(padding, padding, padding, padding);
        int index = 0;
        // Finds the first id larger than screenId: for ids [0, 5] and screenId 3 the index is 1,
        // giving [0, 3, 5].
        while (index < mScreenOrder.size() && mScreenOrder.get(index) < screenId) {
            index++;
        }
        mScreenOrder.add(index, screenId);
        mWorkspaceScreens.put(screenId, page);
        // The page is added at the same index as its id, so child index and page index stay equal.
        addView(page, index);
        onPageChanged();
        return page;
    }

    CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    long getScreenIdForPage(int index) {
        return mScreenOrder.get(index);
    }

    int getPageIndexForScreenId(long screenId) {
        return mScreenOrder.indexOf(screenId);
    }

    /** Puts an item's view into its cell of the dock or of its page. */
    void addInScreen(View child, ItemInfo info) {
        // A desktop item whose page is missing gets an empty page made for it here.
        CellLayout layout = info.container == Favorites.CONTAINER_HOTSEAT
                ? mLauncher.getHotseat().getLayout() : insertNewWorkspaceScreen(info.screenId);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY);
        layout.addViewToCellLayout(child, -1, (int) info.id, lp, true);
    }

    public void moveToDefaultScreen(boolean animate) {
        if (animate) {
            snapToPage(0);
        } else {
            setCurrentPage(0);
        }
    }

    void updateChildrenLayersEnabled(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).getShortcutsAndWidgets()
                    .setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
        }
    }

    /** The icon containers of every page and of the dock. */
    ArrayList<ShortcutAndWidgetContainer> getAllShortcutAndWidgetContainers() {
        ArrayList<ShortcutAndWidgetContainer> containers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            containers.add(((CellLayout) getChildAt(i)).getShortcutsAndWidgets());
        }
        // The dock comes last, after the pages in page order.
        containers.add(mLauncher.getHotseat().getLayout().getShortcutsAndWidgets());
        return containers;
    }

    /**
     * A drag starts: the item leaves its cell (a cell of the dock stays open until the item lands
     * elsewhere); from the drawer or the widgets panel, the workspace shows, ready for the drop.
     */
    public void onDragStart(View source, Object info) {
        mDragSource = source;
        mDragInfo = info;
        mDockExpanded = false;
        // Only a view held by a cell container is removed; its grandparent is the CellLayout that
        // owns that container.
        if (source.getParent() instanceof ShortcutAndWidgetContainer) {
            ((CellLayout) source.getParent().getParent()).removeView(source);
        }
        // Only a drag from the drawer or the widgets panel enters this mode, and onDrop leaves it
        // again.
        if (mLauncher.mState == LauncherState.APPS || mLauncher.mState == LauncherState.WIDGETS) {
            mLauncher.enterSpringLoadedDragMode();
        }
    }

    /** Whether the dragged item is an icon (not a widget) over the dock. */
    private boolean isOverDock(int x, int y) {
        Rect dock = new Rect();
        // The hit rect is in the hotseat parent's coordinates, so x and y must be given in those
        // too; widgets never count as being over the dock.
        mLauncher.getHotseat().getHitRect(dock);
        return mDragInfo instanceof ItemInfo && !(mDragInfo instanceof LauncherAppWidgetInfo) && dock.contains(x, y);
    }

    /** Over a full dock a cell opens at the finger, and closes when it leaves; a page's edge turns the page. */
    public void onDragOver(int x, int y) {
        HotseatCellLayout dock = (HotseatCellLayout) mLauncher.getHotseat().getLayout();
        boolean overDock = isOverDock(x, y);
        // Only when the dock has no free 1x1 cell and has not already opened one during this drag.
        if (overDock && !mDockExpanded && !dock.findCellForSpan(new int[2], 1, 1)) {
            int count = dock.getCountX() * dock.getCountY();
            // Converts the finger to the dock's content coordinates by subtracting the hotseat's
            // offset, the dock's offset and the dock's padding.
            dock.expandLayout(x - mLauncher.getHotseat().getLeft() - dock.getLeft() - dock.getPaddingLeft(),
                    y - mLauncher.getHotseat().getTop() - dock.getTop() - dock.getPaddingTop());
            // Counts as expanded only if the number of cells really grew, for example from 5 to 6;
            // if it did not, the next move tries again.
            mDockExpanded = count != dock.getCountX() * dock.getCountY();
        } else if (!overDock && mDockExpanded) {
            dock.collapseLayout();
            mDockExpanded = false;
        }
        // The edge strip is a tenth of the width: at 1080 px, an x below 108 turns back one page
        // and an x above 972 turns forward.
        int edge = getWidth() / 10;
        boolean inEdge = !overDock && (x < edge || x > getWidth() - edge);
        // One turn each time the finger enters the strip; it must leave the strip before the page
        // turns again.
        if (inEdge && !mInEdge) {
            snapToPage(mCurrentPage + (x < edge ? -1 : 1));
        }
        mInEdge = inEdge;
    }

    /**
     * The item lands in the free cell under the finger, of the page in view or of the dock, and
     * its place is stored; with no free cell there it goes back where it was. A widget of the
     * widgets panel is placed by the launcher.
     */
    public void onDrop(int x, int y, boolean cancelled) {
        HotseatCellLayout dock = (HotseatCellLayout) mLauncher.getHotseat().getLayout();
        CellLayout page = (CellLayout) getChildAt(mCurrentPage);
        // A cancelled drop never counts as over the dock and never places the item.
        boolean toDock = !cancelled && isOverDock(x, y);
        int[] cell = new int[2];
        // The drop point in the workspace's own coordinates, used both for the page cell and for a
        // widget.
        int[] pagePoint = {x - getLeft() - getPaddingLeft(), y - getTop() - getPaddingTop()};
        boolean placed;
        mInEdge = false;
        if (!(mDragInfo instanceof ItemInfo)) {
            // The launcher's answer becomes placed, which then chooses the exit runnable at the
            // end.
            placed = !cancelled && mLauncher.addWidget(mDragInfo, pagePoint);
        } else {
            ItemInfo info = (ItemInfo) mDragInfo;
            boolean fromDock = info.container == Favorites.CONTAINER_HOTSEAT;
            // fromCell is true for an item from a page or the dock; anything else came from the
            // drawer or a folder.
            boolean fromCell = fromDock || info.container == Favorites.CONTAINER_DESKTOP;
            // The dock takes any free 1x1 cell; a page takes a free cell that fits the item's span
            // at the drop point.
            placed = !cancelled && (toDock ? dock.findCellForSpan(cell, 1, 1)
                    : page.findDropCell(cell, pagePoint[0], pagePoint[1], info.spanX, info.spanY));
            // The dock shrinks back when it opened a cell that goes unused, or when a dock icon
            // moved to a page.
            if (!toDock && (mDockExpanded || (placed && fromDock))) {
                dock.collapseLayout();
            }
            View view = mDragSource;
            // Only items that did not come from a cell get a new view; an item from a cell reuses
            // the view that was dragged.
            if (placed && !fromCell) {
                if (info instanceof AppInfo) {
                    info = ((AppInfo) info).makeShortcut();
                } else {
                    // An item of a folder leaves it.
                    mLauncher.getModelWriter().findFolder(info.container).contents.remove(info);
                    // The folder's icon is found among the placed items and redrawn without the
                    // item.
                    View folder = getFirstMatch(new FolderIconIdMatcher(mLauncher, info.container));
                    if (folder instanceof FolderIcon) {
                        ((FolderIcon) folder).update();
                    }
                }
                // The item must be a ShortcutInfo by this point, or the cast throws.
                view = mLauncher.createShortcut((ShortcutInfo) info);
            }
            if (placed) {
                info.container = toDock ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP;
                // For the dock the screen id is set to the cell's column, so cell (2, 0) gives
                // screen id 2; for a page it is that page's screen id.
                info.screenId = toDock ? cell[0] : getScreenIdForPage(mCurrentPage);
                info.cellX = cell[0];
                info.cellY = cell[1];
                // An item with a negative id is added as a new item; any other item is updated.
                if (info.id < 0) {
                    mLauncher.getModelWriter().addWorkspaceItem(info);
                } else {
                    mLauncher.getModelWriter().updateItemInDatabase(info);
                }
            }
            // An item from a cell goes back even when it was not placed, into its old cell,
            // because its values were left unchanged.
            if (placed || fromCell) {
                addInScreen(view, info);
            }
            if (placed && (toDock || fromDock)) {
                // The dock's other icons may have moved, and its size is kept for the next start.
                for (int i = 0; i < dock.getShortcutsAndWidgets().getChildCount(); i++) {
                    mLauncher.getModelWriter().updateItemInDatabase(
                            (ItemInfo) dock.getShortcutsAndWidgets().getChildAt(i).getTag());
                }
                // Stores the larger of the dock's two counts, so a 6x1 dock stores 6.
                Utilities.getPrefs(getContext()).edit().putInt("migration_src_hotseat_count",
                        Math.max(dock.getCountX(), dock.getCountY())).apply();
            }
        }
        mDockExpanded = false;
        // The exit from spring-loaded mode is skipped while mPendingRequestArgs is set; a placed
        // drop uses the on-drop runnable, and any other drop exits at once.
        if (mLauncher.mState != LauncherState.WORKSPACE && mLauncher.mPendingRequestArgs == null) {
            post(placed ? new ExitSpringLoadedOnDropRunnable(mLauncher) : new ExitSpringLoadedNowRunnable(mLauncher));
        }
    }

    /** Icons can be moved only on the home screen as it normally shows. */
    boolean workspaceIconsCanBeDragged() {
        return mLauncher.mState == LauncherState.WORKSPACE;
    }

    /** Visits every item with its view, and with recurse those of an open folder, until the operator returns true. */
    void mapOverItems(boolean recurse, ItemOperator op) {
        // A copy, so open folders can be added to it; the order is pages, then the dock, then open
        // folders.
        ArrayList<ViewGroup> containers = new ArrayList<ViewGroup>(getAllShortcutAndWidgetContainers());
        // Open folders are found among the drag layer's children, and only when recurse is true.
        for (int i = 0; recurse && i < mLauncher.getDragLayer().getChildCount(); i++) {
            if (mLauncher.getDragLayer().getChildAt(i) instanceof Folder) {
                containers.add(mLauncher.getDragLayer().getChildAt(i).findViewById(R.id.folder_content));
            }
        }
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                // Every child's tag is cast to ItemInfo or is null; true ends the whole walk, not
                // only this container.
                if (op.evaluate((ItemInfo) view.getTag(), view)) {
                    return;
                }
            }
        }
    }

    /** The view of the first item that the operator selects, or null. */
    View getFirstMatch(final ItemOperator op) {
        // A one-element array lets the anonymous operator hand the view back; it stays null if
        // nothing matches.
        final View[] match = new View[1];
        mapOverItems(false, new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                if (op.evaluate(info, view)) {
                    match[0] = view;
                    return true;
                }
                return false;
            }
        });
        return match[0];
    }

    void removeItemsByMatcher(final ItemInfoMatcher matcher) {
        // Views are collected first and removed afterwards, because removing during the walk would
        // shift the child indexes and skip items.
        final ArrayList<View> views = new ArrayList<>();
        mapOverItems(false, new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                if (info != null && matcher.matches(info)) {
                    views.add(view);
                }
                return false;
            }
        });
        for (View view : views) {
            ((CellLayout) view.getParent().getParent()).removeView(view);
        }
        // The model has taken the items out of their folders as well.
        mapOverItems(false, new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).update();
                }
                return false;
            }
        });
    }

    /** Shows the new names and icons of items whose app has changed. */
    void updateShortcuts(final ArrayList<ShortcutInfo> shortcuts) {
        mapOverItems(false, new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                // Items are matched through the list's contains, and only BubbleTextView views are
                // redrawn.
                if (shortcuts.contains(info) && view instanceof BubbleTextView) {
                    ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) info, false);
                }
                return false;
            }
        });
    }

    /** The page transition chosen in the settings: pref_transition_effect, an EffectManager type. */
    @Override
    protected void screenScrolled(int screenCenter) {
        // Read on every scroll, so a change in the settings shows on the next scroll; a stored
        // value that is not a number makes parseInt throw.
        int type = Integer.parseInt(Utilities.getPrefs(getContext()).getString("pref_transition_effect", "1"));
        if (type != mEffectType) {
            // Some effects leave the pages as they are: what another one turned is reset first.
            mEffectType = type;
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.setRotationX(0f);
                page.setRotationY(0f);
                page.setRotation(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
                page.setTranslationX(0f);
                page.setTranslationY(0f);
                page.setAlpha(1f);
                page.setVisibility(VISIBLE);
                page.setPivotX(page.getWidth() / 2f);
                page.setPivotY(page.getHeight() / 2f);
            }
        }
        IEffect effect = EffectManager.getInstance().getEffect(type);
        if (effect != null) {
            effect.screenScrolled(this, screenCenter);
        }
    }

    @Override
    protected void onPageChanged() {
        super.onPageChanged();
        if (mPageIndicator != null) {
            // At least one marker, so a workspace with no pages still shows one.
            mPageIndicator.setMarkersCount(Math.max(1, getChildCount()));
            mPageIndicator.setScroll(getScrollX(), mMaxScrollX);
        }
    }

    /**
     * Visits an item of the workspace or the dock with its view; true stops the visit.
     */
    public interface ItemOperator {
        boolean evaluate(ItemInfo info, View view);
    }

    /**
     * Shows the new badge on each icon of an app whose notifications have changed, and notes the folders that hold
     * such an app.
     */
    static final class ShortcutBadgeUpdater implements ItemOperator {
        final Workspace mWorkspace;
        /**
         * Refilled from each item by updateFromItemInfo, so a single key serves the whole walk.
         */
        final PackageUserKey mPackageUserKey;
        final Set mUpdatedBadges;
        /**
         * Collects the container id of each badged icon and the id of each closed folder that
         * holds a changed app, for FolderBadgeUpdater to read.
         */
        final HashSet mFolderIds;

        ShortcutBadgeUpdater(final Workspace workspace, final PackageUserKey packageUserKey, final Set updatedBadges,
                final HashSet folderIds) {
            this.mWorkspace = workspace;
            this.mPackageUserKey = packageUserKey;
            this.mUpdatedBadges = updatedBadges;
            this.mFolderIds = folderIds;
        }

        @Override
        public final boolean evaluate(final ItemInfo itemInfo, final View view) {
            if (itemInfo instanceof ShortcutInfo && view instanceof BubbleTextView
                    && this.mPackageUserKey.updateFromItemInfo(itemInfo)
                    && this.mUpdatedBadges.contains(this.mPackageUserKey)) {
                ((BubbleTextView) view).applyBadgeState(itemInfo);
                // For an icon shown inside an open folder, its container is that folder's id.
                this.mFolderIds.add(itemInfo.container);
            } else if (itemInfo instanceof FolderInfo) {
                // The items of a closed folder have no views: the folder is noted from its contents.
                for (ShortcutInfo item : ((FolderInfo) itemInfo).contents) {
                    if (this.mPackageUserKey.updateFromItemInfo(item)
                            && this.mUpdatedBadges.contains(this.mPackageUserKey)) {
                        this.mFolderIds.add(itemInfo.id);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Shows the new badge on each folder icon whose folder holds an app whose notifications have changed.
     */
    static final class FolderBadgeUpdater implements ItemOperator {
        final Workspace mWorkspace;
        final HashSet mFolderIds;

        FolderBadgeUpdater(final Workspace workspace, final HashSet folderIds) {
            this.mWorkspace = workspace;
            this.mFolderIds = folderIds;
        }

        @Override
        public final boolean evaluate(final ItemInfo itemInfo, final View view) {
            // Only folders already noted in the set are redrawn, so ShortcutBadgeUpdater must
            // first walk the items, filling the same set.
            if (itemInfo instanceof FolderInfo && view instanceof FolderIcon
                    && this.mFolderIds.contains(itemInfo.id)) {
                ((FolderIcon) view).applyBadgeState(itemInfo);
            }
            return false;
        }
    }
}
