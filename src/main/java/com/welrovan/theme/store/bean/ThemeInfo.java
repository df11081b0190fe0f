/*
 * The detail screen's record of a theme, passed as an intent extra. This works only while every
 * field stays serializable, which is why onlineData is typed Serializable.
 */
package com.welrovan.theme.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A theme as its detail screen shows it. */
public class ThemeInfo implements Serializable {
    public String name;
    public String packageName;
    public String previewUrl;
    /**
     * The list starts empty rather than null, so callers can addAll to it at once.
     */
    public ArrayList<String> previewUrls = new ArrayList<>();
    public boolean isApplied;
    /** A downloaded theme (a folder of files), not an installed package. */
    public boolean isFileTheme;
    public boolean isLiked;
    /** The store's data of a theme that is shown from the store; null for one on the device. */
    public Serializable onlineData;
    public int onlineLikeNum;
    public int installedLikeNum;
}
