/*
 * Lets the user pick apps from the launcher's full app list and hands the picks back to the
 * calling activity. Callers start it through one of three static helpers. Each helper puts either
 * a semicolon-separated package string or a ComponentName list into the intent. onCreate reads
 * those extras, and whichever is present decides whether selections are tracked by package
 * (mSelectPkgs) or by component (mSelectApps). A sorted copy of the model's app list, with
 * selected apps first, is shown through SelectorAdapter, and row taps toggle selection via
 * ItemClick. The OK button chooses a result format from the request code and then finishes.
 */
package com.teltenia.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.d;
import com.liblauncher.PinyinConverter;
import com.teltenia.launcher.setting.SettingsProvider;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoseAppsActivity extends AppCompatActivity {

    /**
     * Selected package names, used only in package mode; onCreate fills it from mOldPkgs.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<String>();
    /**
     * Selected components, taken straight from the intent extra, so it is null when the caller
     * used the package-string helper.
     */
    ArrayList<ComponentName> mSelectApps;
    String mFilterApps;
    ArrayList<AppInfo> mApps;
    String mTitle;
    int mRequestCode;
    /**
     * A non-null value marks package mode: ItemClick and isChecked test it before falling back to
     * mSelectApps.
     */
    private String mOldPkgs;
    private ListView mListView;
    private LinearLayout mButtonLayout;
    CheckBox mHideSystemWideCheckbox;
    LauncherModel mModel;
    Drawable mDefaultDrawable;

    private boolean isCharge = false;

    /**
     * Starts the picker in component mode with a caller-chosen request code, which also picks the
     * OK result format: 34 to 37 need at least two components and return a ComponentName list,
     * while 68 and 69 return a joined string.
     */
    public static void startActivityForComponentNameResult(Activity context, ArrayList<ComponentName> apps,String filterApps, String title, int requestCode){
        if(apps == null){
            throw new NullPointerException("the param list cannot be null,you can make it a new ArrayList<ComponentName>() ");
        }

        Intent intent = new Intent(context , ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra("bound_selected_apps", apps);
        intent.putExtra("bound_filter_apps", filterApps);
        intent.putExtra("bound_request_code", requestCode);
        intent.putExtra("bound_activity_title", title);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Same as above with the fixed request code 70, so OK returns the selection as a
     * semicolon-joined string of flattened components.
     */
    public static void startActivityForComponentNameResult(Activity context, ArrayList<ComponentName> apps, String title){
        if(apps == null){
            throw new NullPointerException("the param list cannot be null,you can make it a new ArrayList<ComponentName>() ");
        }
        Intent intent = new Intent(context , ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra("bound_selected_apps", apps);
        intent.putExtra("bound_request_code", 70);
        intent.putExtra("bound_activity_title", title);

        context.startActivityForResult(intent, 70);
    }

    /**
     * Starts in package mode with request code 33: oldApps is the semicolon-separated list of
     * packages already chosen, the result is a list of package names, and code 33 also wires up
     * the system-wide hide checkbox.
     */
    public static void startActivityForPackageResult(Activity context,String oldApps, String title){
        Intent intent = new Intent(context , ChoseAppsActivity.class);
        intent.putExtra("bound_selected_pkg", oldApps);
        intent.putExtra("bound_request_code", 33);
        intent.putExtra("bound_activity_title", title);

        context.startActivityForResult(intent, 33);
    }

    /**
     * Toggles the row whose view carries the AppInfo tag set in getView, and updates its checkbox
     * directly instead of refreshing the adapter. In package mode the whole package is added or
     * removed, so other rows of the same package change state in the data but show it only when
     * redrawn.
     */
    public void ItemClick(View v) {
        AppInfo info  = (AppInfo) v.getTag();
        CheckBox cb = v.findViewById(R.id.app_status_checkbox);
        String pkg = info.componentName.getPackageName();
        if(isChecked(info.componentName)) {
            if(mOldPkgs != null){
                mSelectPkgs.remove(pkg);
            }else if(mSelectApps != null){
                mSelectApps.remove(info.componentName);
            }
            cb.setChecked(false);
        } else {
            if(mOldPkgs != null){
                mSelectPkgs.add(pkg);
            }else if(mSelectApps != null){
                mSelectApps.add(info.componentName);
            }
            cb.setChecked(true);
        }
    }

    /**
     * Membership test shared by ItemClick and getView; returns false when neither mode's list
     * exists.
     */
    final boolean isChecked(ComponentName componentName){
        if(mOldPkgs != null){
            return mSelectPkgs.contains(componentName.getPackageName());
        }else if(mSelectApps != null){
            return mSelectApps.contains(componentName);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_apps);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        // Fallback image that getView uses for apps without a drawable bitmap.
        mDefaultDrawable = app.getIconCache().getFullResDefaultActivityIcon();
        mOldPkgs = getIntent().getStringExtra("bound_selected_pkg");
        mSelectApps = getIntent().getParcelableArrayListExtra("bound_selected_apps");
        mFilterApps = getIntent().getStringExtra("bound_filter_apps");
        // Defaults to 33, the package-mode code, when the extra is absent.
        mRequestCode = getIntent().getIntExtra("bound_request_code", 33);
        mTitle = getIntent().getStringExtra("bound_activity_title");
        mListView = findViewById(R.id.list);
        mButtonLayout = findViewById(R.id.button_layout);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }); //设置返回键监听事件

        if(mTitle != null){
            // The activity's title: the action bar shows it on the toolbar, also after onPostCreate.
            setTitle(mTitle);
        }
        // Only for request code 33 is the system-wide hide checkbox initialised from the stored
        // preference; its state is written back only when OK runs returnPkgList.
        if(mRequestCode == 33) {
            View checkBoxLayout = findViewById(R.id.drawer_hide_apps_checkbox_linearlayout);
            if(checkBoxLayout != null) {
                mHideSystemWideCheckbox = findViewById(R.id.drawer_hide_apps_checkbox);
                mHideSystemWideCheckbox.setChecked(SettingsProvider.getPrefHideAppsIsSystemWide(this));
                checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHideSystemWideCheckbox != null) {
                            mHideSystemWideCheckbox.setChecked(!mHideSystemWideCheckbox.isChecked());
                        }
                    }
                });
            }
        }
        // Must run before the sort below, because the comparator reads mSelectPkgs to float
        // selected apps to the top. Example: "a;b" gives ["a","b"], and an empty string gives one
        // empty entry.
        mSelectPkgs.clear();
        if(mOldPkgs != null){
            String selectedPkgs[] = mOldPkgs.split(";");
            for(int i=0; i< selectedPkgs.length ;i++){
                  mSelectPkgs.add(selectedPkgs[i]);
            }
        }

        mButtonLayout.setVisibility(View.VISIBLE);
        // Each branch sets the result before finish(), and codes not listed set none. For 34 to 37
        // with fewer than two picks, the early return shows a toast and skips finish, so the user
        // can keep choosing.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mRequestCode){
                    case 33:
                        returnPkgList();
                    break;
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        if(mSelectApps == null || mSelectApps.size() < 2){
                            Toast.makeText(ChoseAppsActivity.this,R.string.pref_theme_too_few_components_chosen,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        returnActivity();
                        break;
                    case 68:
                    case 69:
                        returnAppsStr();
                        break;
                    case 70:
                        returnAppsStr();
                        break;
                    case 71:
                        returnAppsStr();
                        break;
                }
                finish();
            }
        });

        // Sorts a shallow copy so the model's shared list keeps its own order.
        mApps = (ArrayList<AppInfo>)mModel.mBgAllAppsList.data.clone();
        // The order is decided once here, so toggling apps later does not re-sort the list.
        Collections.sort(mApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo l, AppInfo r) {
                int result = 0;
                if(l != null && r != null) {
                    Collator collator = Collator.getInstance();
                    boolean leftSelected = false;
                    boolean rightSelected = false;
                    // Package mode wins when mSelectPkgs has entries; otherwise component
                    // selection is used, and with neither, both flags stay false and only names
                    // decide.
                    if((mSelectPkgs!= null) && (!mSelectPkgs.isEmpty())) {
                        leftSelected = mSelectPkgs.indexOf(l.componentName.getPackageName()) >= 0 ? true : false;
                        rightSelected = mSelectPkgs.indexOf(r.componentName.getPackageName()) >= 0 ? true : false;
                    }else if((mSelectApps!= null) && (!mSelectApps.isEmpty())) {
                        leftSelected = mSelectApps.indexOf(l.componentName) >= 0 ? true : false;
                        rightSelected = mSelectApps.indexOf(r.componentName) >= 0 ? true : false;
                    }
                    if (leftSelected && (!rightSelected)) {
                        // the right is unselected but the left is selected, we should put the right below
                        result = -1;
                    } else if (rightSelected && (!leftSelected)) {
                        // the right is selected but the left is unselected, we should put the right upper
                        result = 1;
                    } else {
                        // both selected or both unselected ,compare names
                        String lName = l.title != null ? l.title.toString().trim() : "";
                        // A title starting with a Latin letter is compared as is; any other title,
                        // such as a Chinese one, is converted to pinyin first so it interleaves
                        // alphabetically with Latin names under the locale Collator.
                        lName = lName.length() == 0 ? ""
                                : lName.substring(0, 1).matches("[a-zA-Z]+") ?
                                lName : PinyinConverter.getInstance().toPinyin(lName);
                        String rName = r.title != null ? r.title.toString().trim() : "";
                        rName = rName.length() == 0 ? ""
                                : rName.substring(0, 1).matches("[a-zA-Z]+") ?
                                rName : PinyinConverter.getInstance().toPinyin(rName);
                        result = collator.compare(lName, rName);
                        // When names tie, ComponentName order breaks the tie, so distinct apps
                        // with equal titles still get a consistent order.
                        result = result == 0 ? l.componentName.compareTo(r.componentName) : result;
                    }
                }
                return result;
            }
        });
        mListView.setAdapter(new SelectorAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        // mApps is this activity's own copy, so clearing it leaves the model's list intact; the
        // adapter treats a null mApps as zero rows.
        mApps.clear();
        mApps = null;
        mDefaultDrawable = null;
        mHideSystemWideCheckbox = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow is handled like the back key, finishing without setting a result here.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        d.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        d.b(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Exposes mApps in its sorted order, and tags each row view with its AppInfo for ItemClick.
     */
    class SelectorAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mApps != null ? mApps.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mApps != null ? mApps.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses recycled rows; every field is rewritten below so values from a previous app
            // do not linger.
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.xpl_list_app_item, viewGroup, false);
            }
            if(mApps != null) {
                AppInfo info = mApps.get(i);
                ImageView icon = view.findViewById(R.id.item_icon);
                CheckBox cb = view.findViewById(R.id.app_status_checkbox);
                TextView title = view.findViewById(R.id.item_text);
                title.setText(info.title);
                // A recycled bitmap can't be drawn, so it falls back to the default icon just like
                // a missing one.
                if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                    icon.setImageBitmap(info.iconBitmap);
                } else {
                    icon.setImageDrawable(mDefaultDrawable);
                }
                cb.setChecked(isChecked(info.componentName));
                view.setTag(info);
            }
            return view;
        }
    }

    /**
     * Saves the system-wide checkbox state first, then returns the selected package names under
     * "intent_key_apps".
     */
    protected final void returnPkgList() {
        if(mHideSystemWideCheckbox != null) SettingsProvider.setPrefHideAppsIsSystemWide(this, mHideSystemWideCheckbox.isChecked());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("intent_key_apps", mSelectPkgs);
        setResult(RESULT_OK, intent);
    }
    
    /**
     * Returns the selected ComponentName list; the OK handler calls it only after checking that
     * the list holds at least two entries.
     */
    protected final void returnActivity() {
        if(mSelectApps == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("intent_key_apps", mSelectApps);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Joins flattened component names, each followed by a separator, and skips null entries; two
     * picks give, for example, "com.x/com.x.A;com.y/com.y.B;".
     */
    protected final void returnAppsStr(){
        if(mSelectApps == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<ComponentName> components =   mSelectApps;
            StringBuffer sb = new StringBuffer();
            if (components != null) {
                for (ComponentName pn : components) {
                    if (pn != null)
                        sb.append(pn.flattenToString()).append(";");
                }
            }
            String param = sb.toString();
            Intent intent = new Intent();
            intent.putExtra("intent_key_apps", param);
            setResult(RESULT_OK, intent);
        }
    }
}
