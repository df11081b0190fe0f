package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltenia.launcher.setting.HelpActivity;
import com.teltenia.launcher.welcomeguide.LauncherLoadingTermsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first run on a fresh device: its steps over the home screen, each once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FirstRunTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        Start.device();
        launcher = ThemeTestSupport.startLauncher();
    }

    /** The first-run view of the type over the home screen, or null. */
    private <T extends View> T step(Class<T> type) {
        ViewGroup layer = launcher.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i)) && layer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return type.cast(layer.getChildAt(i));
            }
        }
        return null;
    }

    private void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        ThemeTestSupport.settle();
    }

    @Test
    public void welcomeShowsOnceAndItsButtonGoesOn() {
        LauncherLoadingTermsView welcome = step(LauncherLoadingTermsView.class);
        assertNotNull(welcome);
        assertEquals(View.GONE, launcher.getWorkspace().getVisibility());
        tap(welcome, R.id.view);
        assertNull(welcome.getParent());
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());

        launcher = ThemeTestSupport.startLauncher();
        assertNull(step(LauncherLoadingTermsView.class));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        TextView detail = step(LauncherLoadingTermsView.class).findViewById(R.id.detail);
        Spanned text = (Spanned) detail.getText();
        int at = text.toString().indexOf(launcher.getString(R.string.legal_information));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(detail);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, page).setup().get();
        assertEquals(launcher.getString(R.string.TERM), help.getTitle().toString());
        assertEquals("file:///android_asset/terms.html",
                shadowOf((WebView) help.findViewById(R.id.browser)).getLastLoadedUrl());
    }
}
