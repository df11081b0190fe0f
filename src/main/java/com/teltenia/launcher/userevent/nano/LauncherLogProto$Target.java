package com.teltenia.launcher.userevent.nano;

/**
 * Where a user event happened: the cell and the kind of container.
 */
public final class LauncherLogProto$Target {
    public int gridX;
    public int gridY;
    public int containerType;
}
