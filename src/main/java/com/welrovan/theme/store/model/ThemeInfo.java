/*
 * A plain mutable entry of a store tab's list, copied into the bean ThemeInfo when its detail
 * opens; both of its lists start empty rather than null.
 */
package com.welrovan.theme.store.model;

import java.util.ArrayList;
import java.util.List;

/** A theme as a store tab lists it. */
public class ThemeInfo {
    public String name;
    public String packageName;
    public String previewUrl;
    public String filePath;
    public String category;
    public String zipUrl;
    public boolean isApply;
    public boolean isLocal;
    public int position;
    public int themeId;
    public int likeCount;
    public long lastModified;
    public List<String> previewUrls = new ArrayList<>();
    public List<String> categories = new ArrayList<>();
}
