package com.teltenia.launcher.logging;

import android.view.View;

import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.userevent.nano.LauncherLogProto$Target;

/**
 * A container that tells where in it an item stands, for the record of user events.
 */
public interface UserEventDispatcher$LogContainerProvider {
    void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto$Target target,
            LauncherLogProto$Target targetParent);
}
