package com.teltenia.launcher;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen's pages, one CellLayout for each screen id, in the order of their ids.
 */
public class Workspace extends PagedView {

    /** Which kinds of gesture the pages look for: those that have an action chosen. */
    public static boolean mSwipeGestureOn, mPinchGestureOn, mDoubleTapGestureOn, sTwoFingersUpDownOn,
            sTwoFingersRotateOn;

    final Launcher mLauncher;
    private final DesktopGestures mGestures;
    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<>();
    private PageIndicator mPageIndicator;
    private int mEffectType = -1;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mGestures = new DesktopGestures(mLauncher);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    void setPageIndicator(PageIndicator indicator) {
        mPageIndicator = indicator;
    }

    void removeAllWorkspaceScreens() {
        removeAllViews();
        mScreenOrder.clear();
        mWorkspaceScreens.clear();
        onPageChanged();
    }

    /** Adds an empty page for a screen, in the order of the screen ids. */
    CellLayout insertNewWorkspaceScreen(long screenId) {
        CellLayout page = mWorkspaceScreens.get(screenId);
        if (page != null) {
            return page;
        }
        page = new CellLayout(getContext());
        // A long press beside the icons opens the edit mode.
        page.setOnLongClickListener(mLauncher);
        int padding = getResources().getDimensionPixelSize(R.dimen.workspace_page_padding);
        page.setPadding(padding, padding, padding, padding);
        int index = 0;
        while (index < mScreenOrder.size() && mScreenOrder.get(index) < screenId) {
            index++;
        }
        mScreenOrder.add(index, screenId);
        mWorkspaceScreens.put(screenId, page);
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
        CellLayout layout = info.container == Favorites.CONTAINER_HOTSEAT
                ? mLauncher.getHotseat().getLayout() : insertNewWorkspaceScreen(info.screenId);
        CellLayout$LayoutParams lp = new CellLayout$LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY);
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
        containers.add(mLauncher.getHotseat().getLayout().getShortcutsAndWidgets());
        return containers;
    }

    /** Icons can be moved only on the home screen as it normally shows. */
    boolean workspaceIconsCanBeDragged() {
        return mLauncher.mState == Launcher$State.WORKSPACE;
    }

    /** Visits every item with its view, and with recurse those of an open folder, until the operator returns true. */
    void mapOverItems(boolean recurse, Workspace$ItemOperator op) {
        ArrayList<ViewGroup> containers = new ArrayList<ViewGroup>(getAllShortcutAndWidgetContainers());
        for (int i = 0; recurse && i < mLauncher.getDragLayer().getChildCount(); i++) {
            if (mLauncher.getDragLayer().getChildAt(i) instanceof Folder) {
                containers.add((ViewGroup) mLauncher.getDragLayer().getChildAt(i).findViewById(R.id.folder_content));
            }
        }
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (op.evaluate((ItemInfo) view.getTag(), view)) {
                    return;
                }
            }
        }
    }

    /** The view of the first item that the operator selects, or null. */
    View getFirstMatch(final Workspace$ItemOperator op) {
        final View[] match = new View[1];
        mapOverItems(false, new Workspace$ItemOperator() {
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
        final ArrayList<View> views = new ArrayList<>();
        mapOverItems(false, new Workspace$ItemOperator() {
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
        mapOverItems(false, new Workspace$ItemOperator() {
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
        mapOverItems(false, new Workspace$ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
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
            mPageIndicator.setMarkersCount(Math.max(1, getChildCount()));
            mPageIndicator.setScroll(getScrollX(), mMaxScrollX);
        }
    }
}
