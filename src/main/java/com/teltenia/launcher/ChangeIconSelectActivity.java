/*
 * Loads the theme package named by the "package_name" extra and shows its drawables as a list of
 * icon rows with optional category headers. When an icon is tapped, it returns that icon as PNG
 * bytes to the caller. onCreate runs in a fixed order: it sets up ThemeUtil, gets the package's
 * Resources, fills mIconName, then creates IconAdapter, which groups the names into rows straight
 * away. Row views reach back into the activity for mPackageName and the shared mOnClickListener,
 * and the scroll listener toggles the adapter's pause flag during flings.
 */
package com.teltenia.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.report.ActivityStatsTracker;
import com.welrovan.theme.ThemeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class ChangeIconSelectActivity extends Activity {
    IconAdapter mIconAdapter;
    ListView mListView;
    String mPackageName;
    Resources mResources;
    /**
     * True when the theme gave a non-empty ordered drawable list; false when the names came from
     * the drawable map and were sorted here.
     */
    private boolean mHasCategory;
    ArrayList<String> mIconName;
    ThemeUtil mThemeUtil;
    /**
     * Number of icons per list row, read by IconAdapter.setupData.
     */
    private final int COLUMN_NUM = 5;
    
    View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_select_activity);
        setTitle(getIntent().getStringExtra("app_name"));
        mPackageName = getIntent().getStringExtra("package_name");
        
        mThemeUtil = new ThemeUtil(false);
        // Any failure to load the theme package ends the activity before any icon list is built.
        try {
            mThemeUtil.setThemePackage(this, mPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        } catch (IOException e) {
            finish();
            return;
        } catch (SAXException e) {
            finish();
            return;
        } catch (Exception e) {
            finish();
            return;
        }
        
        if(mResources==null) {
            PackageManager pm = getPackageManager();
            try {
                // These Resources let setupData turn drawable names into resource ids; if the
                // lookup fails, mResources stays null.
                mResources = pm.getResourcesForApplication(mPackageName);
            } catch (PackageManager.NameNotFoundException e1) {
            }
        }
        try {
            mIconName = mThemeUtil.getDrawableList();
            // An ordered list is kept exactly as given, including any "<>"-prefixed category
            // headers. Otherwise the map's unordered keys are taken and sorted.
            if(mIconName != null && mIconName.size() != 0) {
                mHasCategory = true;
            } else {
                HashMap map = mThemeUtil.getDrawableHashMap();
                mIconName = new ArrayList<String>(map.keySet());
                // Day-numbered icons (calendar_, sunrise_, today_) are ordered by their day suffix
                Collections.sort(mIconName, new Comparator<String>() {
                    @Override
                    public final int compare(String s1, String s2) {
                        boolean isSortAsName = false;
                        // Day-number ordering applies only when both names share one of the three
                        // prefixes; any other pair uses plain string order.
                        if ((s1.startsWith("calendar_") && s2
                                .startsWith("calendar_"))
                                || (s1.startsWith("sunrise_") && s2
                                        .startsWith("sunrise_"))
                                || (s1.startsWith("today_") && s2
                                        .startsWith("today_"))) {
                            isSortAsName = true;
                        }
                        if (isSortAsName) {
                            int intS1 = 0;
                            // Tries the suffixes "_1" through "_31" and stops at the first match.
                            // For example, "calendar_12" matches only at i = 12, because "_1" is
                            // not its last two characters.
                            for (int i = 1; i <= 31; i++) {
                                if (s1.endsWith("_" + i)) {
                                    intS1 = i;
                                    break;
                                }
                            }
                            int intS2 = 0;
                            for (int i = 1; i <= 31; i++) {
                                if (s2.endsWith("_" + i)) {
                                    intS2 = i;
                                    break;
                                }
                            }
                            // If either name has no day suffix from 1 to 31, its value stays 0 and
                            // the pair falls back to string order. For example, calendar_2 against
                            // calendar_10 gives 2 - 10 = -8, so calendar_2 comes first, while
                            // string order would put calendar_10 first.
                            if ((intS1 != 0) && (intS2 != 0)) {
                                return intS1 - intS2;
                            }
                        }
                        return s1.compareTo(s2);
                    }
                });
                
                mHasCategory = false;
            }
        } catch (Exception e) {
            // A theme whose icons can't be listed shows none.
            mIconName = new ArrayList<String>();
        }
        mListView = findViewById(R.id.theme_icon_listview);
        // The adapter's constructor reads mIconName and mResources right away, so both must be set
        // before this line.
        mIconAdapter = new IconAdapter(ChangeIconSelectActivity.this, ChangeIconSelectActivity.this);
        mListView.setAdapter(mIconAdapter);
        
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the tapped view is an ImageView holding a BitmapDrawable; the icon row
                // view attaches this listener to its images.
                ImageView imageView = (ImageView) v;
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] array = out.toByteArray();
                    Intent intent = new Intent();
                    // The caller reads the encoded icon from the "package_icon" extra.
                    intent.putExtra("package_icon", array);
                    setResult(Activity.RESULT_OK, intent);
                } catch(Exception e) {
                } finally {
                    try {
                        if(out != null)
                            out.close();
                    } catch(Exception e) {
                    }
                    // Because this runs in finally, the activity closes even if encoding failed.
                    // In that case setResult was never reached, so no OK result is set.
                    finish();
                }
            }
        };
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Binding is paused only during a fling and resumed for idle or touch scrolling.
                if (SCROLL_STATE_FLING == scrollState) {
                    mIconAdapter.setPauseWork(true);
                } else {
                    mIconAdapter.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }

    /**
     * Each item is one row: either a single "<>"-prefixed category header or up to COLUMN_NUM
     * drawable resource ids stored as strings.
     */
    public static final class IconAdapter extends BaseAdapter  {
        private ArrayList<ArrayList<String>> mList;
        private final ChangeIconSelectActivity activity;
        private boolean isPauseBind;
        public IconAdapter(ChangeIconSelectActivity changeIconSelectActivity, Context ctx) {
            this.activity = changeIconSelectActivity;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            setupData();
        }
        
        protected LayoutInflater mInflater;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ArrayList<String> packageList = mList.get(position);
            
            View view = convertView;
            // A row counts as a header only when it holds exactly one entry that starts with "<>".
            // The two-character marker is cut off for display, so "<>Tools" shows as "Tools".
            if (packageList.size() == 1 && isCategory(packageList.get(0))) {
                // A recycled view is reused only if its kind matches: a TextView means a header.
                if (convertView == null || !(convertView instanceof TextView)) {
                    view = mInflater.inflate(R.layout.theme_icon_category_item, null);
                }
                ((TextView) view).setText(packageList.get(0).substring(2));
            } else {
                // Any recycled view that isn't a TextView is taken to be an icon row and cast to
                // IconSingleListItemView.
                if (convertView == null || convertView instanceof TextView) {
                    view = mInflater.inflate(R.layout.theme_icon_select_item, null);
                }
                ((IconSingleListItemView)view).bind(position, packageList, activity.mPackageName, activity.mOnClickListener);
            }
            
            return view;
        }
        
        private static boolean isCategory(String descr) {
            // A null entry is never treated as a category.
            return (descr != null) && descr.startsWith("<>");
        }
        
        // Groups icon resource ids into rows of COLUMN_NUM; each category header gets a row of its own
        private void setupData() {
            if (mList == null) {
                mList = new ArrayList<ArrayList<String>>();
            } else {
                mList.clear();
            }

            int formatNum = activity.COLUMN_NUM;
            
            ArrayList<String> row = new ArrayList<String>();
            
            // Traced with COLUMN_NUM = 5, the names a, b, c, d, e, f, g, "<>X", h give the rows
            // [a..e], [f, g], [<>X], [h]. A header always flushes the partial row before it.
            for(int i=0;i<activity.mIconName.size();i++) {
                String str = activity.mIconName.get(i);
                
                if(isCategory(str)) {
                    if(row.size()>0) {
                        mList.add(new ArrayList<String>(row));
                        row.clear();
                    }
                    row.add(str);
                    // A copy is added so that clearing row afterwards leaves the stored list
                    // intact.
                    mList.add(new ArrayList<String>(row));
                    row.clear();
                    continue;
                }
                
                // Full rows are flushed at once, so this check holds on every pass.
                if(row.size() < formatNum) {
                    int resId = 0;
                    if(str != null)
                        resId = activity.mResources.getIdentifier(str, "drawable", activity.mPackageName);
                    // A name the package has no drawable for resolves to 0 and is skipped without
                    // taking a slot in the row.
                    if(resId>0) {
                        row.add(String.valueOf(resId));
                        if(row.size() == formatNum) {
                            mList.add(new ArrayList<String>(row));
                            row.clear();
                        }
                    }
                }
            }
            
            // Flushes the last, partly filled row, if there is one.
            if(row.size()>0) {
                mList.add(new ArrayList<String>(row));
                row.clear();
            }
        }

        public void setPauseWork(boolean b) {
            // Records the pause state that the scroll listener sets.
            isPauseBind = b;
        }
    }
}
