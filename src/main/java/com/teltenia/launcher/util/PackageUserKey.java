/*
 * Identifies an app by package name and user, for use in hash sets and maps. The hash is computed
 * once, each time update sets the two fields. equals compares both fields null-safely, so two keys
 * made from the same package and user match.
 */
package com.teltenia.launcher.util;

import android.content.ComponentName;
import android.os.UserHandle;

import com.teltenia.launcher.ItemInfo;

import java.util.Arrays;
import java.util.Objects;

/**
 * An app's package with the user it runs for, the key of the app's notifications. A key can be made over for
 * one item after another, as a lookup key; a key kept in a set or a map must not change.
 */
public class PackageUserKey {

    public String mPackageName;
    public UserHandle mUser;
    /**
     * Kept in step with the two public fields only when they are set through update. Assigning the
     * fields directly would leave hashCode and equals disagreeing.
     */
    private int mHashCode;

    public PackageUserKey(String packageName, UserHandle user) {
        update(packageName, user);
    }

    private void update(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
        // Arrays.hashCode accepts null elements, so a key with a null package or user still
        // hashes.
        mHashCode = Arrays.hashCode(new Object[]{packageName, user});
    }

    /** Becomes the key of the item's app; false, and unchanged, for an item that starts no app. */
    public boolean updateFromItemInfo(ItemInfo info) {
        // A null item is treated like an item with no target component.
        ComponentName component = info == null ? null : info.getTargetComponent();
        if (component == null) {
            return false;
        }
        update(component.getPackageName(), info.user);
        return true;
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) obj;
        // Objects.equals is used, so a null field matches only another null.
        return Objects.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }
}
