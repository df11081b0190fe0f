/*
 * Enables hardware layers on the workspace's pages and builds each page's layer, but only while
 * the workspace is attached to a window. It then disables the layers again, and does nothing when
 * there is no workspace.
 */
package com.teltenia.launcher;

final class BuildWorkspaceLayersRunnable implements Runnable {
    final Launcher mLauncher;

    BuildWorkspaceLayersRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        if (this.mLauncher.mWorkspace != null) {
            final Workspace workspace = this.mLauncher.mWorkspace;
            workspace.updateChildrenLayersEnabled(true);
            // only pages attached to a window can build their hardware layers
            if (workspace.getWindowToken() != null) {
                // Every child is cast to CellLayout, so a page of any other type would throw
                // ClassCastException here.
                final int childCount = workspace.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ((CellLayout) workspace.getChildAt(i)).buildHardwareLayer();
                }
            }
            workspace.updateChildrenLayersEnabled(false);
        }
    }
}
