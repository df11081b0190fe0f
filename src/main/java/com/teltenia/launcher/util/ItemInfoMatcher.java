/*
 * Tests workspace and dock items against a rule that subclasses write, given both the item and the
 * component it starts. ofPackages builds the rule that picks items whose component's package is in
 * a set, for one user.
 */
package com.teltenia.launcher.util;

import android.content.ComponentName;
import android.os.UserHandle;

import com.teltenia.launcher.ItemInfo;

import java.util.HashSet;

/**
 * Selects items of the workspace and the dock, such as those of removed apps.
 */
public abstract class ItemInfoMatcher {

    public abstract boolean matches(ItemInfo info, ComponentName cn);

    /**
     * Passes the item's own target component, so callers need not look it up themselves.
     */
    public final boolean matches(ItemInfo info) {
        return matches(info, info.getTargetComponent());
    }

    public static ItemInfoMatcher ofPackages(final HashSet<String> packageNames, final UserHandle user) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // Items without a target component never match. The set is captured by reference,
                // so later changes to it change what matches.
                return cn != null && packageNames.contains(cn.getPackageName()) && info.user.equals(user);
            }
        };
    }
}
