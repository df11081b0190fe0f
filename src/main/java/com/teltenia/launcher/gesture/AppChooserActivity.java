/*
 * Lets the user choose what a launcher gesture does and saves the choice under the preference key
 * passed in the starting intent. onCreate builds three tabbed lists, each backed by an
 * ActivityListAdapter: fixed special actions with a leading default row, all launcher apps, and
 * shortcut-creating activities. A special or app pick is written to preferences at once. A
 * shortcut pick starts that activity, and its result is saved in onActivityResult. Each saving
 * path then calls end, which refreshes the static gesture flags on Workspace for that key and
 * finishes the activity.
 */
package com.teltenia.launcher.gesture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.report.ActivityStatsTracker;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.setting.SettingsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooserActivity extends AppCompatActivity {
	/**
	 * Extra keys shared by showAppChooserAcivity and onCreate to pass the gesture mode and the
	 * preference key.
	 */
	private static String FLING_GESTURE = "fling_gesture";
	private static String PREFERENCE_KEY = "preference_key";
	static int REQUEST_CREATE_SHORTCUT = 1;
	private ListView mAppsList;
	ActivityListAdapter mAppsAdapter;
	private ListView mSpecialList;
	ActivityListAdapter mSpecialAdapter;
	private ListView mShortcutsList;
	ActivityListAdapter mShortcutsAdapter;
	private Toolbar mToolbar;
	/**
	 * Gesture mode read from the intent. Only 0 makes the click handlers and onActivityResult
	 * write settings, and showAppChooserAcivity always sends 0.
	 */
	int mFlingGesture;
	Context mContext;
	/**
	 * Key the chosen action is stored under. It is null when the starter passed no gesture, and
	 * end then changes no flags.
	 */
	String mPreferenceKey;

	/**
	 * Backs one list. mAllowUseDefault both selects the fixed special actions as content and adds
	 * a default row at position 0, which shifts every other row one place above its index in
	 * mInfos.
	 */
	final class ActivityListAdapter extends BaseAdapter {
		boolean mAllowUseDefault;
		ArrayList<AppInfo> mInfos;
		private PackageManager mPackageManager;
		private Intent mQueryIntent;

		/**
		 * Fills mInfos from one of three sources: the fixed special actions when allowUseDefault
		 * is true, a copy of the model's all-apps list when needAllApps is true, and otherwise the
		 * activities matching aIntent. It reads the outer activity's mContext, so that must
		 * already be set.
		 */
		private ActivityListAdapter(AppChooserActivity appChooserActivity, Intent aIntent,
									boolean allowUseDefault, boolean needAllApps) {
			super();
			mQueryIntent = aIntent;
			mPackageManager = appChooserActivity.mContext.getPackageManager();
			mAllowUseDefault = allowUseDefault;
			mInfos = new ArrayList();
			if (!mAllowUseDefault) {
				if (needAllApps) {
					// clone gives a shallow copy, so the sort below reorders only this list and
					// not the model's list.
					ArrayList<AppInfo> apps = (ArrayList) LauncherAppState.getInstance(appChooserActivity.mContext)
							.getModel().mBgAllAppsList.data.clone();
					Launcher.hideAndPfolderAppIfNeeds(appChooserActivity.mContext, apps);
					mInfos = apps;
					Collections.sort(mInfos, LauncherModel.getAppNameComparator());
				} else {
					// Each resolved activity becomes an AppInfo with its icon, label and
					// component. The list is then sorted by the label's String order, which is
					// case-sensitive.
					List<ResolveInfo> infos = mPackageManager.queryIntentActivities(mQueryIntent, 0);
					for (ResolveInfo info : infos) {
						AppInfo item = new AppInfo();
						item.iconBitmap = Utilities.createIconBitmap(
								info.loadIcon(mPackageManager),
								appChooserActivity.mContext);
						item.title = info.loadLabel(mPackageManager);
						item.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
						mInfos.add(item);
					}
					Collections.sort(mInfos, new Comparator<AppInfo>() {
						@Override
						public final int compare(AppInfo lhs, AppInfo rhs) {
							return lhs.title.toString().compareTo(rhs.title.toString());
						}
					});
				}
			} else {
				// Insertion order is display order. The tag is the value written to the preference
				// when the row is picked.
				// The tags are GestureActionUtil's operations, which run them.
				add(R.drawable.ic_open_notification, R.string.open_notification, 2);
				add(R.drawable.ic_voice_search, R.string.voice_search, 12);
				add(R.drawable.ic_google_now, R.string.google_now, 11);
				add(R.drawable.ic_hidden_apps, R.string.gesture_hidden_apps, 1);
				add(R.drawable.ic_all_apps, R.string.gesture_all_apps, 5);
				add(R.drawable.ic_home_screen, R.string.gesture_home_screen, 6);
				add(R.drawable.ic_edit_mode, R.string.gesture_edit_mode, 9);
				add(R.drawable.ic_launcher_settings, R.string.gesture_launcher_settings, 4);
				add(R.drawable.ic_system_settings, R.string.gesture_system_settings, 3);
				add(R.drawable.ic_no_action, R.string.no_action, 0);
			}
		}

		/**
		 * Reads the outer activity's mContext for the icon and title. It stores tag, which the
		 * special list's click handler writes to the preference.
		 */
		private void add(int iconRes, int titleRes, int tag) {
			AppInfo toggle = new AppInfo();
			toggle.iconBitmap = Utilities.createIconBitmap(mContext.getResources().getDrawable(iconRes), mContext);
			toggle.title = mContext.getResources().getString(titleRes);
			toggle.gestureTag = tag;
			mInfos.add(toggle);
		}

		@Override
		public final int getCount() {
			// The default row adds one, so the 10 special actions show as 11 rows.
			int i = 0;
			int count = mInfos.size();
			if (mAllowUseDefault) {
				i = 1;
			}
			return count + i;
		}

		/**
		 * For positions other than the default row, copies the query intent and aims it at that
		 * row's component, subtracting one from position when the default row is present.
		 */
		public final Intent getIntent(int position) {
			return mAllowUseDefault && position == 0 ? null :
					new Intent(mQueryIntent).setComponent(
							mInfos.get(position - (mAllowUseDefault ? 1 : 0)).componentName);
		}

		@Override
		public final Object getItem(int position) {
			return mAllowUseDefault && position == 0 ? null : mInfos.get(position - (mAllowUseDefault ? 1 : 0));
		}

		/**
		 * The default row gets -1, which the special list's click handler checks together with
		 * position 0. Other rows use the component's hash, or the position if reading it throws.
		 */
		@Override
		public final long getItemId(int position) {
			long id;
			int i = 0;
			if (mAllowUseDefault && position == 0) {
				id = -1;
			} else {
				try {
					if (mAllowUseDefault) {
						i = 1;
					}
					id = mInfos.get(position - i).componentName.hashCode();
				} catch (Exception e) {
					id = position;
				}
			}
			return id;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// The list reuses row views, so each branch sets both the text and the icon to
			// overwrite what the previous row left.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.app_chooser_activity_list_item, parent, false);
			}
			boolean hasDefaultRow = false;
			// With the default row present, position 3 reads mInfos index 2, the third action
			// added in the constructor. Position 0 takes the else branch.
			if (!mAllowUseDefault || position != 0) {
				if (mAllowUseDefault) {
					hasDefaultRow = true;
				}
				AppInfo app = mInfos.get(position - (hasDefaultRow ? 1 : 0));
				((TextView) convertView.findViewById(android.R.id.text1)).setText(app.title);
				((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(
						new BitmapDrawable(app.iconBitmap));
			} else {
				((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(R.string.default_util));
				((ImageView) convertView.findViewById(android.R.id.icon))
						.setImageResource(R.drawable.ic_gesture_use_default);
			}
			return convertView;
		}
	}

	// Updates the workspace gesture flags for the current preference key, then closes the chooser.
	final void end(boolean selected) {
		// When a pick was made, the flag shared by the key's gesture pair is turned on.
		boolean enabled = true;
		if (mPreferenceKey != null) {
			if (selected) {
				if (mPreferenceKey.equals("pref_gesture_swipe_down") ||
						mPreferenceKey.equals("pref_gesture_swipe_up")) {
					Workspace.mSwipeGestureOn = true;
				} else if (mPreferenceKey.equals("pref_gesture_pinch_in") ||
						mPreferenceKey.equals("pref_gesture_pinch_out")) {
					Workspace.mPinchGestureOn = true;
				} else if (mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
					Workspace.mDoubleTapGestureOn = true;
				} else if (mPreferenceKey.equals("pref_gesture_two_fingers_up") ||
						mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
					Workspace.sTwoFingersUpDownOn = true;
				} else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw") ||
						mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
					Workspace.sTwoFingersRotateOn = true;
				}
			} else if (mPreferenceKey.equals("pref_gesture_swipe_down")) {
				Workspace.mSwipeGestureOn = SettingsProvider.getGestureSwipeUp(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_swipe_up")) {
				Workspace.mSwipeGestureOn = SettingsProvider.getGestureSwipeDown(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_pinch_in")) {
				Workspace.mPinchGestureOn = SettingsProvider.getGesturePinchOut(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_pinch_out")) {
				Workspace.mPinchGestureOn = SettingsProvider.getGesturePinchIn(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
				Workspace.mDoubleTapGestureOn = false;
			} else if (mPreferenceKey.equals("pref_gesture_two_fingers_up")) {
				Workspace.sTwoFingersUpDownOn = SettingsProvider.getGestureTwoFingersDown(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
				Workspace.sTwoFingersUpDownOn = SettingsProvider.getGestureTwoFingersUp(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw")) {
				Workspace.sTwoFingersRotateOn = SettingsProvider.getGestureTwoFingersRotateCW(mContext) != 0;
			} else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
				// Same partner check as above, written through enabled.
				if (SettingsProvider.getGestureTwoFingersRotateCCW(mContext) == 0) {
					enabled = false;
				}
				Workspace.sTwoFingersRotateOn = enabled;
			}
		}
		// finish runs for every key, and also when the key is null.
		finish();
	}

	/**
	 * Starts the chooser with mode 0. A null gesture sends no key, so mPreferenceKey stays null.
	 */
	public static void showAppChooserAcivity(Activity activity, String gesture) {
		Intent intent = new Intent(activity, AppChooserActivity.class);
		intent.putExtra(FLING_GESTURE, 0);
		if (gesture != null) {
			intent.putExtra(PREFERENCE_KEY, gesture);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent addIntent;
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful shortcut result is handled. A cancelled result leaves the chooser open
		// for another choice.
		if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK) {
			if (data != null) {
				addIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				if (addIntent != null) {
					// The name is added before the intent is turned into a URI, so the stored
					// string carries it too. The key's action is then set to the value 8.
					addIntent.putExtra("shortcut_extra_name", data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
					switch (mFlingGesture) {
						case 0:
							SettingsProvider.setShortcutIntent(mContext, mPreferenceKey, addIntent.toUri(0));
							SettingsProvider.setGestureAction(mContext, mPreferenceKey, "8");
							break;
					}
				}
			}
			// end(true) runs for any successful result, even when no shortcut intent came back and
			// nothing was saved.
			end(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the adapters are built, because their constructors and add
		// read it.
		mContext = this;
		mFlingGesture = getIntent().getIntExtra(FLING_GESTURE, 0);
		mPreferenceKey = getIntent().getStringExtra(PREFERENCE_KEY);

		View root = LayoutInflater.from(mContext).inflate(R.layout.app_chooser_activity, null);
		ViewGroup tabs = (ViewGroup) root.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) root.findViewById(R.id.sliding_pager);
		pager.setPageMargin(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		// Tabs are added in the order special, apps, shortcuts, each tied to the list view with
		// the given id inside root.
		SimplePagedTabsHelper tabsHelper = new SimplePagedTabsHelper(mContext, tabs, pager);
		tabsHelper.addTab(R.string.tab_label_special, R.id.apps_special_list);
		tabsHelper.addTab(R.string.tab_label_apps, R.id.apps_select_list);
		tabsHelper.addTab(R.string.tab_label_shortcuts, R.id.shortcuts_select_list);

		mSpecialList = (ListView) root.findViewById(R.id.apps_special_list);
		mSpecialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				int tag;
				boolean selected;
				// The default row is the only row with id -1 at position 0. Choosing it stores 0
				// and calls end(false), so the flags are recomputed from the partner settings.
				if (id == -1 && position == 0) {
					selected = false;
					tag = 0;
				} else {
					tag = mSpecialAdapter.mInfos.get(mSpecialAdapter.mAllowUseDefault ? position-1 : position).gestureTag;
					// A row tagged -1 is ignored, and the chooser stays open with nothing saved.
					if (tag == -1) {
						return;
					}
					selected = true;
				}
				switch (mFlingGesture) {
					case 0:
						PrefHelper.getInstance(mContext).putString(PrefHelper.getPrefsName(mContext), mPreferenceKey, String.valueOf(tag));
						break;
				}
				end(selected);
			}
		});
		mAppsList = (ListView) root.findViewById(R.id.apps_select_list);
		mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				AppInfo item;
				String selected = null;
				// The apps adapter has no default row, so position indexes mInfos directly.
				item = mAppsAdapter.mInfos.get(mAppsAdapter.mAllowUseDefault ? position-1 : position);
				StringBuffer stringBuffer = new StringBuffer();
				if (item != null) {
					// The app is saved as its package, class and title, each followed by a
					// semicolon. The key itself gets the value 7, and this string is stored under
					// the key plus _string.
					stringBuffer.append(item.componentName.getPackageName()).append(";").append(
							item.componentName.getClassName()).append(";").append(item.title).append(";");
				}
				selected = stringBuffer.toString();
				if (selected == "") {
					Toast.makeText(mContext, R.string.gesture_settings_doesnt_exist, Toast.LENGTH_SHORT).show();
				} else {
					if (selected != null) {
						switch (mFlingGesture) {
							case 0:
								PrefHelper.getInstance(mContext).putString(PrefHelper.getPrefsName(mContext), mPreferenceKey, "7");
								SettingsProvider.setGestureAppsPkg(mContext, selected, mPreferenceKey + "_string");
								Toast.makeText(mContext, R.string.app_set_done, Toast.LENGTH_SHORT).show();
								break;
						}
					}
					end(true);
				}
			}
		});
		mShortcutsList = (ListView) root.findViewById(R.id.shortcuts_select_list);
		mShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				try {
					// For the shortcuts adapter getIntent always returns an intent. If starting it
					// throws, a toast is shown and the chooser stays open.
					startActivityForResult(mShortcutsAdapter.getIntent(position), REQUEST_CREATE_SHORTCUT);
				} catch (Exception e) {
					Toast.makeText(AppChooserActivity.this, R.string.no_action_available, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// On a fresh instance all three adapters are null, so all three are built here: special
		// with a default row, all apps, and create-shortcut activities.
		if (mSpecialAdapter == null && mAppsAdapter == null && mShortcutsAdapter == null) {
			mSpecialAdapter = new ActivityListAdapter(this, null, true, false);
			mAppsAdapter = new ActivityListAdapter(this,
					new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"),
					false,
					true);
			mShortcutsAdapter = new ActivityListAdapter(this,
					new Intent("android.intent.action.CREATE_SHORTCUT").addCategory("android.intent.category.DEFAULT"),
					false,
					false);
		}
		// Adapters are attached only when every list and adapter is non-null.
		if (!(mSpecialAdapter == null || mSpecialList == null || mAppsAdapter == null || mAppsList == null || mShortcutsAdapter == null)) {
			if (mShortcutsList != null) {
				mSpecialList.setAdapter(mSpecialAdapter);
				mAppsList.setAdapter(mAppsAdapter);
				mShortcutsList.setAdapter(mShortcutsAdapter);
			}
		}

		setContentView(root);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// On KitKat the status color goes through Utilities. From Lollipop on, the translucent
		// flag is cleared and the window draws its own status bar in the dark primary color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.primary_color));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.primary_color_dark));
		}
	}

	@Override
	protected void  onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button acts like back.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each pause and resume is reported to ActivityStatsTracker.
	 */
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
}
