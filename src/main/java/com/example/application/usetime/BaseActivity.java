/*
 * Base for screens that replace the action bar with a custom layout holding a title and a home
 * image that finishes the current activity. onCreate installs this layout with the default title
 * string. setActionBarTitle installs it again with a different title. Both do nothing when the
 * activity has no action bar.
 */
package com.example.application.usetime;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity {
    /**
     * Null when the theme provides no action bar; both methods check for that before using it.
     */
    protected ActionBar actionBar;

    protected final void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Setting the custom view from a layout inflates fresh views, so the title and the
            // click listener are applied to the new views looked up right after.
            actionBar.setCustomView(R.layout.action_bar_custom);
            ImageView homeImage = (ImageView) actionBar.getCustomView().findViewById(R.id.home_image);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);

            titleText.setText(title);
            homeImage.setOnClickListener(new FinishClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.action_bar_custom);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
            ImageView homeImage = (ImageView) actionBar.getCustomView().findViewById(R.id.home_image);

            titleText.setText(R.string.action_bar_title);
            homeImage.setOnClickListener(new FinishClickListener(this));
        }
    }
}
