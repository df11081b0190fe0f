/*
 * Plain holder for one row of the favorite table, filled by the manager's lookup.
 */
package com.teltenia.launcher.recent;

public final class SortFavorite {
    public String mComponentName;
    public String mPackage;
    public int mInstalled;
    public int mCount;
    public int mLastAccess;
    public int _id;
}
