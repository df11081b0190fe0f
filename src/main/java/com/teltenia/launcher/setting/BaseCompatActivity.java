/*
 * Base activity that lays a toolbar from a shared layout over whatever content a subclass sets,
 * and makes the home button act as back. Both setContentView overloads let the platform install
 * the content first. They then add the toolbar as an extra child of the content frame, pinned to
 * the top, and push the original content down by the toolbar height through its top margin. Last,
 * they register the toolbar as the support action bar.
 */
package com.teltenia.launcher.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltenia.launcher.R;

public class BaseCompatActivity extends android.support.v7.app.AppCompatActivity {

    private android.support.v7.widget.Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like back, and the event still goes to the superclass
        // afterwards.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the decor view only to get layout params; addContentView does the
        // attaching.
        View headerView = inflater.inflate(R.layout.preference_toolbar, (ViewGroup)getWindow().getDecorView(), false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the toolbar to the top of the content frame.
        lp.gravity = Gravity.TOP;
        addContentView(headerView, lp);

        mToolbar = ((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));

        // getMinimumHeight exists from API 16 on, so older versions read the toolbar_height
        // dimension instead.
        int height = (int) (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN ? this.mToolbar.getMinimumHeight() : this.getResources().getDimension(R.dimen.toolbar_height));

        // 调整布局
        ViewGroup contentFrame = (ViewGroup) headerView.getParent();
        // Index 0 holds the content set by super.setContentView, because the toolbar was appended
        // after it.
        final View childAt = contentFrame.getChildAt(0);

        if(childAt!=null){
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // Only margin-capable params can be shifted; otherwise the content stays under the
            // toolbar. Example: a topMargin of 8 with a height of 56 becomes 64.
            if(layoutParams!=null && layoutParams instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = ((ViewGroup.MarginLayoutParams)layoutParams).topMargin + (height );
                childAt.setLayoutParams(layoutParams);
            }
        }

        setSupportActionBar(mToolbar);
    }

    @Override
    public void setContentView(View view) {
        // Same steps as the layout-resource overload, applied to a ready-made view.
        super.setContentView(view);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.preference_toolbar, (ViewGroup)getWindow().getDecorView(), false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        addContentView(headerView, lp);
        this.mToolbar = ((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
        
        int height = (int) (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN ? this.mToolbar.getMinimumHeight() : this.getResources().getDimension(R.dimen.toolbar_height));

        // 调整布局
        ViewGroup contentFrame = (ViewGroup) headerView.getParent();
        final View childAt = contentFrame.getChildAt(0);

        if(childAt!=null){
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if(layoutParams!=null && layoutParams instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = ((ViewGroup.MarginLayoutParams)layoutParams).topMargin + (height);
                childAt.setLayoutParams(layoutParams);
            }
        }
        setSupportActionBar(mToolbar);
    }
}
