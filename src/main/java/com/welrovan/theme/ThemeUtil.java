/*
 * Loads an icon pack from another installed package and turns app icons into themed bitmaps.
 * setThemePackage opens the pack's resources and, for a package not already loaded, reads its
 * drawable list or its appfilter component map, then its frame settings. getIcon then uses the
 * component's own drawable, or composes the app icon with the pack's back, mask, upon image and
 * scale. Both XML files are walked by one pull-parser loop that hands each start tag to a visitor.
 */
package com.welrovan.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.teltenia.launcher.Utilities;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An icon pack or icon theme, read in the common icon-pack form: res/xml/drawable.xml lists the
 * pack's icons (category entries are kept as "&lt;&gt;" + title), res/xml/appfilter.xml maps
 * components ("ComponentInfo{pkg/cls}") to drawables and gives the frame for the other icons
 * (iconback, iconmask, iconupon, scale).
 */
public class ThemeUtil {
    /**
     * The launcher's context, passed to the icon helper when bitmaps are made.
     */
    protected Context mContext;
    /**
     * The package loaded last; a call with the same package skips all reading.
     */
    protected String mCurrentPkg;
    protected String mAppFilter = "appfilter";
    protected String mPackageName;
    protected boolean mIsZipTheme;
    /**
     * The pack's own package context, whose resources hold its XML and drawables.
     */
    protected Context mSkinContext;
    /** Whether the theme is being applied to icons (appfilter first) or browsed (drawable list first). */
    protected boolean mApplyTheme;
    /**
     * Null until initByDrawable runs, which happens only when the theme is browsed.
     */
    protected ArrayList<String> mDrawableList;
    /** flattened component name -> drawable name */
    private final HashMap<String, String> mIconMap = new HashMap<>();
    /**
     * A pack may give several backs; getIcon picks one per component.
     */
    private final ArrayList<Bitmap> mIconBacks = new ArrayList<>();
    private Bitmap mIconMask;
    private Bitmap mIconUpon;
    /**
     * The share of the frame that the app icon fills; 1 fills it, and smaller values shrink it
     * toward the centre.
     */
    private float mScale = 1f;

    public ThemeUtil(boolean applyTheme) {
        mApplyTheme = applyTheme;
    }

    public void setThemePackage(Context context, String pkg) throws PackageManager.NameNotFoundException, IOException, SAXException {
        mContext = context;
        // TextUtils.equals treats two nulls as equal. mContext is updated even when the package is
        // unchanged.
        if (!TextUtils.equals(mCurrentPkg, pkg)) {
            mCurrentPkg = pkg;
            mPackageName = pkg;
            // Throws NameNotFoundException when no package of that name is installed.
            mSkinContext = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            // Browsing reads the drawable list and falls back to appfilter only when the list is
            // empty. Applying reads appfilter alone. In both cases the frame settings are read
            // next.
            if (!mApplyTheme) {
                initByDrawable();
                if (mDrawableList == null || mDrawableList.size() == 0) {
                    initByAppfilter(mAppFilter);
                }
            } else {
                initByAppfilter(mAppFilter);
            }
            parseIconCfgFromXML();
        }
    }

    private XmlResourceParser openXml(String name) {
        Resources res = mSkinContext.getResources();
        // getIdentifier returns 0 when the pack has no resource of that name, and that becomes
        // null.
        int id = res.getIdentifier(name, "xml", mPackageName);
        return id == 0 ? null : res.getXml(id);
    }

    /** Calls the visitor with each start tag of the named xml resource; a missing resource has none. */
    private void parse(String name, TagVisitor visitor) throws IOException, SAXException {
        XmlResourceParser parser = openXml(name);
        if (parser == null) {
            return;
        }
        try {
            // Walks every event to the end of the document, so nested tags are visited too; only
            // start tags reach the visitor.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    visitor.visit(parser);
                }
            }
        } catch (XmlPullParserException e) {
            // Pull-parser errors are rethrown as SAXException to fit the declared exceptions.
            throw new SAXException(e);
        } finally {
            // In finally, so the parser is closed even when a visitor throws.
            parser.close();
        }
    }

    protected void initByDrawable() throws IOException, SAXException {
        mDrawableList = new ArrayList<>();
        parse("drawable", new TagVisitor() {
            @Override
            public void visit(XmlResourceParser parser) {
                // Tags that lack the needed attribute are skipped. List order follows the file.
                if ("category".equals(parser.getName()) && parser.getAttributeValue(null, "title") != null) {
                    mDrawableList.add("<>" + parser.getAttributeValue(null, "title"));
                } else if ("item".equals(parser.getName()) && parser.getAttributeValue(null, "drawable") != null) {
                    mDrawableList.add(parser.getAttributeValue(null, "drawable"));
                }
            }
        });
    }

    protected void initByAppfilter(String appFilter) throws IOException, SAXException {
        // Cleared so that one pack's map never mixes with the previous pack's.
        mIconMap.clear();
        parse(appFilter, new TagVisitor() {
            @Override
            public void visit(XmlResourceParser parser) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if ("item".equals(parser.getName()) && component != null && drawable != null
                        && component.startsWith("ComponentInfo{") && component.endsWith("}")) {
                    // 14 is the length of "ComponentInfo{", so "ComponentInfo{com.a/com.a.Main}"
                    // yields "com.a/com.a.Main", the form that flattenToString gives in getIcon. A
                    // later item for the same component replaces an earlier one.
                    mIconMap.put(component.substring(14, component.length() - 1), drawable);
                }
            }
        });
    }

    /** The frame that the theme gives the icons it has no drawable of. */
    protected void parseIconCfgFromXML() throws IOException, SAXException {
        // Reset first, so a pack without frame settings doesn't keep the previous pack's.
        mIconBacks.clear();
        mIconMask = null;
        mIconUpon = null;
        mScale = 1f;
        parse(mAppFilter, new TagVisitor() {
            @Override
            public void visit(XmlResourceParser parser) {
                String tag = parser.getName();
                if ("scale".equals(tag) && parser.getAttributeValue(null, "factor") != null) {
                    // A factor such as "0.8" sets the scale; a factor that isn't a number throws
                    // NumberFormatException out of the parse.
                    mScale = Float.parseFloat(parser.getAttributeValue(null, "factor"));
                }
                if (!"iconback".equals(tag) && !"iconmask".equals(tag) && !"iconupon".equals(tag)) {
                    return;
                }
                // Every attribute value of the tag is tried as a drawable name, and names that
                // don't resolve are skipped. Each iconback image adds to the list; for the mask
                // and the upon image, the last one that resolves wins.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    Bitmap image = loadBitmap(parser.getAttributeValue(i));
                    if (image == null) {
                        continue;
                    }
                    if ("iconback".equals(tag)) {
                        mIconBacks.add(image);
                    } else if ("iconmask".equals(tag)) {
                        mIconMask = image;
                    } else if ("iconupon".equals(tag)) {
                        mIconUpon = image;
                    }
                }
            }
        });
    }

    private Drawable loadDrawable(String name) {
        Resources res = mSkinContext.getResources();
        int id = res.getIdentifier(name, "drawable", mPackageName);
        // A name the pack lacks gives id 0 and therefore null, with no exception.
        return id == 0 ? null : res.getDrawable(id, null);
    }

    private Bitmap loadBitmap(String name) {
        Drawable drawable = loadDrawable(name);
        // Null when the pack has no drawable of that name.
        return drawable == null ? null : Utilities.createIconBitmap(drawable, mContext);
    }

    public ArrayList<String> getDrawableList() {
        // Null until initByDrawable has run.
        return mDrawableList;
    }

    /** The appfilter's drawables, each with a component it stands for. */
    public HashMap<String, String> getDrawableHashMap() {
        // Inverts the map. When several components share one drawable, the one iterated last wins,
        // and HashMap order decides which that is.
        HashMap<String, String> drawables = new HashMap<>();
        for (Map.Entry<String, String> entry : mIconMap.entrySet()) {
            drawables.put(entry.getValue(), entry.getKey());
        }
        return drawables;
    }

    /**
     * The app's icon as the theme draws it, at the launcher's icon size: the theme's own drawable
     * for the component, else the app's icon scaled onto the theme's back, cut by its mask and
     * covered by its upon image.
     */
    public Bitmap getIcon(ComponentName component, Drawable appIcon) {
        // The full "package/class" form matches the keys that initByAppfilter stores.
        String name = mIconMap.get(component.flattenToString());
        Drawable own = name == null ? null : loadDrawable(name);
        // A drawable named in appfilter but missing from the pack falls through to the framed app
        // icon.
        if (own != null) {
            return Utilities.createIconBitmap(own, mContext);
        }
        Bitmap icon = Utilities.createIconBitmap(appIcon, mContext);
        // With no back, mask or upon image and a scale of 1, the app icon is returned unframed.
        if (mIconBacks.isEmpty() && mIconMask == null && mIconUpon == null && mScale == 1f) {
            return icon;
        }
        // The icon's width is used for both sides of the square canvas.
        int size = icon.getWidth();
        Bitmap framed = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Half the shrink goes on each side, which centres the icon: size 192 at scale 0.8 gives
        // round(19.2) = 19, so the icon spans 19 to 173. A scale above 1 makes the inset negative,
        // and the canvas clips the overflow.
        int inset = Math.round(size * (1 - mScale) / 2);
        canvas.drawBitmap(icon, null, new Rect(inset, inset, size - inset, size - inset), paint);
        Rect bounds = new Rect(0, 0, size, size);
        // The mask is applied before the back is drawn, so it cuts only the icon and never the
        // back.
        if (mIconMask != null) {
            // The mask's opaque parts cut the icon away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mIconMask, null, bounds, paint);
        }
        if (!mIconBacks.isEmpty()) {
            // DST_OVER draws the back underneath what is already on the canvas, so it shows only
            // where the icon is transparent or was cut away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            // The component's hash picks the back, so the same app gets the same back from the
            // same list: with 3 backs and hash -7, -7 % 3 is -1, and abs gives 1.
            Bitmap back = mIconBacks.get(Math.abs(component.hashCode() % mIconBacks.size()));
            canvas.drawBitmap(back, null, bounds, paint);
        }
        // The transfer mode is cleared so that the upon image is drawn normally, on top of
        // everything.
        paint.setXfermode(null);
        if (mIconUpon != null) {
            canvas.drawBitmap(mIconUpon, null, bounds, paint);
        }
        return framed;
    }

    /**
     * Reads the current tag through the parser, which parse then advances.
     */
    private interface TagVisitor {
        void visit(XmlResourceParser parser);
    }
}
