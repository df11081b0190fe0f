package com.teltenia.launcher;

import android.view.View;

/**
 * Visits an item of the workspace or the dock with its view; true stops the visit.
 */
public interface Workspace$ItemOperator {
    boolean evaluate(ItemInfo info, View view);
}
