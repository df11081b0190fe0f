/*
 * The base view for a store tab: empty lifecycle hooks for the host to call and for subclasses to
 * fill, and a setApply that only triggers update.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tab of the theme store. Its host hands on its own lifecycle: onCreate, then setApply with the
 * applied theme and onStart each time the host shows, and onDestroy.
 */
public class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onDestroy() {
    }

    /** The applied theme changed: the tab shows it anew. */
    public void setApply(String appliedPkg) {
        // Here appliedPkg is ignored and update does nothing, so a subclass has to override one of
        // them for the change to show.
        update();
    }

    public void update() {
    }
}
