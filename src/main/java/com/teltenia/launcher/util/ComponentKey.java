/*
 * Pairs an app component with the user profile it runs under, fixed at construction. Its text form
 * joins the flattened component and the user with "#".
 */
package com.teltenia.launcher.util;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * An app component together with the user it belongs to.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user;
    }
}
