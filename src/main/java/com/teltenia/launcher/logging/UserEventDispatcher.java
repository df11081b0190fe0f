/*
 * Writes user actions on launcher controls to the Android debug log under the tag UserEvent, and
 * declares the interface through which containers describe where an item sits for that record.
 */
package com.teltenia.launcher.logging;

import android.util.Log;
import android.view.View;

import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.userevent.nano.LauncherLogProto;

/**
 * The record of what the user does in the launcher, kept in the system log.
 */
public class UserEventDispatcher {

    private static final String TAG = "UserEvent";

    /** An action (0 a tap) on a control of the given type, such as a pop-up's entry. */
    public void logActionOnControl(int action, int controlType, View controlInContainer) {
        // The message names the action and the control type, and adds the class of the control's
        // view when one is given; a null view adds nothing.
        Log.d(TAG, "action " + action + " on control " + controlType
                + (controlInContainer == null ? "" : " " + controlInContainer.getClass().getSimpleName()));
    }

    /**
     * A container that tells where in it an item stands, for the record of user events.
     */
    public interface LogContainerProvider {
        void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
                LauncherLogProto.Target targetParent);
    }
}
