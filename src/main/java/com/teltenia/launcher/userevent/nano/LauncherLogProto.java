/*
 * Holds a user event's target as plain public int fields with no methods; each stays 0 until set.
 */
package com.teltenia.launcher.userevent.nano;

/**
 * The parts of a record of a user event.
 */
public final class LauncherLogProto {

    /**
     * Where a user event happened: the cell and the kind of container.
     */
    public static final class Target {
        public int gridX;
        public int gridY;
        public int containerType;
    }
}
