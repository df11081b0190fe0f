/*
 * Looks up which operation the user assigned to a gesture id and carries it out on the given
 * Launcher. startGestureAction runs two switches: the first turns the gesture id into an operation
 * number and, for the mapped gestures, stores two static fields (a preference key for a chosen app
 * and a shortcut intent URI string); the second performs the operation. startOtherAppActivity
 * reads switchLauncherAppStr and the switch-to-app branch reads shortcutUri, so both rely on the
 * first switch having run earlier in the same call.
 */
package com.teltenia.launcher.gesture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.hideapp.HideAppsShowActivity;
import com.teltenia.launcher.locker.UnlockPatternActivity;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.util.AppUtil;

import java.lang.reflect.Method;

/**
 * 桌面手势具体操作
 */
public final class GestureActionUtil
{
	/**
	 * Preference key of the app chosen for the current gesture, read by startOtherAppActivity for
	 * operation 7; being static, it keeps the previous gesture's key until overwritten.
	 */
	private static String switchLauncherAppStr = null;
	/**
	 * Intent URI string for the current gesture, used only by operation 8, where Intent.parseUri
	 * turns it back into an Intent.
	 */
	private static String shortcutUri = null;

	/**
	 * @param action
	 *            :gesture id (3 swipe up, 4 swipe down, 5 pinch in, 6 pinch out,
	 * 			7 desktop double tap, 9 multi fingers rotate, 10 two fingers up,
	 * 			11 two fingers down, 12 two fingers rotate CCW, 13 two fingers rotate CW)
	 */
	public static void startGestureAction(int action, Launcher ctx)
	{
		// Ids without a mapping, such as 9 or anything unlisted, leave this at 0, so the second
		// switch does nothing for them.
		int operation = 0;
		switch (action)
		{
		case 10: // two fingers up
			operation = SettingsProvider.getGestureTwoFingersUp(ctx);
			switchLauncherAppStr = "pref_gesture_two_fingers_up_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_two_fingers_up");
			break;
			
		case 11: // two fingers down
			operation = SettingsProvider.getGestureTwoFingersDown(ctx);
			switchLauncherAppStr = "pref_gesture_two_fingers_down_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_two_fingers_down");
			break;
			
		case 13: // two fingers rotate CW
			operation = SettingsProvider.getGestureTwoFingersRotateCW(ctx);
			switchLauncherAppStr = "pref_gesture_two_fingers_rotate_cw_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_two_fingers_rotate_cw");
			break;
			
		case 12: // two fingers rotate CCW
			operation = SettingsProvider.getGestureTwoFingersRotateCCW(ctx);
			switchLauncherAppStr = "pref_gesture_two_fingers_rotate_ccw_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_two_fingers_rotate_ccw");
			break;
			
		case 6: // pinch out
			operation = SettingsProvider.getGesturePinchOut(ctx);
			switchLauncherAppStr = "pref_gesture_pinch_out_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_pinch_out");
			break;
			
		case 5: // pinch in
			operation = SettingsProvider.getGesturePinchIn(ctx);
			switchLauncherAppStr = "pref_gesture_pinch_in_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_pinch_in");
			break;
			
		case 7: // desktop double tap
			operation = SettingsProvider.getGestureDesktopDoubleTap(ctx);
			switchLauncherAppStr = "pref_gesture_desktop_double_tap_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_desktop_double_tap");
			break;
			
		case 3: // swipe up
			operation = SettingsProvider.getGestureSwipeUp(ctx);
			switchLauncherAppStr = "pref_gesture_swipe_up_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_swipe_up");
			break;
			
		case 4: // swipe down
			operation = SettingsProvider.getGestureSwipeDown(ctx);
			switchLauncherAppStr = "pref_gesture_swipe_down_string";
			shortcutUri = SettingsProvider.getShortcutIntent(ctx, "pref_gesture_swipe_down");
			break;
			
		// Multi-finger rotate is recognized but given operation 0, so neither static field is read
		// afterwards.
		case 9: // multi fingers rotate
			operation = 0;
			shortcutUri = null;
			break;
		default:
			operation = 0;
			break;
		}
		// These final locals with constant initializers are compile-time constants, which is what
		// allows them as case labels below; the numbers must match the values stored by the
		// settings getters.
		final int Gesture_OperationInvalid = 0;
		final int Gesture_OperationHiddenApp = 1;
		final int Gesture_OperationCtlc = 2;
		final int Gesture_OperationSettings = 3;
		final int Gesture_OperationPreferences = 4;
		final int Gesture_OperationAllApps = 5;
		final int Gesture_OperationHome = 6;
		final int Gesture_OperationSwitchToLauncher = 7;
		final int Gesture_OperationSwitchToApp = 8;
		final int Gesture_OperationOverview = 9;
		final int Gesture_OperationRecentApp = 10;
		final int Gesture_OperationSpotlight = 11;
		final int Gesture_OperationVoice = 12;
		
		// Only the home operation uses the workspace.
		Workspace workspace = ctx.getWorkspace();
		switch (operation)
		{
		case Gesture_OperationInvalid:
			break;
		case Gesture_OperationHome:
			workspace.moveToDefaultScreen(true);
			break;
		case Gesture_OperationHiddenApp:
			// When hidden apps are locked, the list is reached only through the unlock pattern
			// activity with request code 1101, and only if a pattern is stored; with no pattern
			// nothing happens.
			if (SettingData.getCommonLockHiddenApp(ctx))
			{
				if (!TextUtils.isEmpty(SettingData.getCommonChangeUnlockPattern(ctx)))
				{
					UnlockPatternActivity.startUnlockActivity(ctx, 1101);
				}
			} else
			{
				// Otherwise the drag layer is hidden before the hidden-apps activity opens.
				if (ctx.getDragLayer() != null)
				{
					ctx.getDragLayer().setVisibility(View.INVISIBLE);
				}
				HideAppsShowActivity.startActivity(ctx);
			}
			break;
		case Gesture_OperationCtlc:
			// StatusBarManager is not part of the public SDK, so its expand methods are reached by
			// reflection on this service object.
			Object statusBarService = ctx.getSystemService("statusbar");
			// On API 16 and above expandNotificationsPanel is tried first and any failure falls
			// back to the older expand method; below 16 only expand is tried.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				try
				{
					Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
					Method expand = statusbarmanager.getDeclaredMethod("expandNotificationsPanel");
					expand.invoke(statusBarService);
				} catch (Exception e)
				{
					try
					{
						Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
						// A null service makes the first invoke throw, so it lands here and
						// nothing is expanded.
						if (statusBarService != null)
						{
							Method expand = statusbarmanager.getDeclaredMethod("expand");
							expand.invoke(statusBarService);
						}
					} catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			} else
			{
				try
				{
					Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
					if (statusBarService != null)
					{
						Method expand = statusbarmanager.getDeclaredMethod("expand");
						expand.invoke(statusBarService);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case Gesture_OperationSettings:
			try
			{
				String packageName = "com.android.settings";
				String activityName = "com.android.settings.Settings";
				// Certain Build.BRAND values swap in a vendor-specific settings activity within
				// the same package; all other brands use com.android.settings.Settings.
				if (TextUtils.equals(Build.BRAND, "Xiaomi"))
				{
					activityName = "com.android.settings.MiuiSettings";
				} else if (TextUtils.equals(Build.BRAND, "Huawei") || TextUtils.equals(Build.BRAND, "HONOR"))
				{
					activityName = "com.android.settings.HWSettings";
				}
				Intent intent = AppUtil.getIntent(packageName, activityName);
				ctx.startActivity(intent);
			} catch (Exception e)
			{
				// If the explicit component cannot be started, the generic ACTION_SETTINGS intent
				// is tried, and a failure there is dropped.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				try
				{
					ctx.startActivity(intent);
				} catch (Exception e1)
				{
				}
			}
			break;
		case Gesture_OperationPreferences:
			Intent intent = new Intent(ctx, SettingsActivity.class);
			ctx.startActivity(intent);
			break;
		case Gesture_OperationAllApps:
			ctx.showAppsView(true, true);
			break;
		case Gesture_OperationSwitchToLauncher:
			startOtherAppActivity(ctx);
			break;
		case Gesture_OperationVoice:
			ctx.startVoice();
			break;
		case Gesture_OperationSpotlight:
			// Arguments are no initial query, no preselection, no app data and global search on.
			ctx.startSearch(null, false, null, true);
			break;
		case Gesture_OperationOverview:
			ctx.showOverviewMode();
			break;
		case Gesture_OperationRecentApp:
			// API 17 and above send an explicit TOGGLE_RECENTS intent to the system UI recents
			// activity, ignoring failures; older versions call toggleRecentApps on the status bar
			// service by reflection.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				final String systemUI = "com.android.systemui";
				final String recentActivity = "com.android.systemui.recent.RecentsActivity";
				Intent recentIntent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
				recentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				ComponentName comp = new ComponentName(systemUI, recentActivity);
				recentIntent.setComponent(comp);
				try
				{
					ctx.startActivity(recentIntent);
				} catch (Exception e1)
				{
				}
			} else
			{
				try
				{
					// toggle recent apps through the status bar service interface
					Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
					Method getService = serviceManagerClass.getMethod("getService", String.class);
					IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
					// The binder's interface descriptor names the AIDL interface class; the first
					// of its nested classes is taken as the Stub whose asInterface wraps the
					// binder in a callable proxy.
					Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
					Class<?>[] statusBarClasses = statusBarClass.getClasses();
					Class<?> statusBarStubClass = statusBarClasses[0];
					Method asInterface = statusBarStubClass.getMethod("asInterface", IBinder.class);
					Object statusBarObject = asInterface.invoke(null, new Object[]
					{ retbinder });
					Method toggle = statusBarClass.getMethod("toggleRecentApps");
					// Reflection may need access checks disabled for this call.
					toggle.setAccessible(true);
					toggle.invoke(statusBarObject);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case Gesture_OperationSwitchToApp:
			try
			{
				// A missing or malformed URI, or an activity that cannot start, ends in the catch
				// below, so the gesture does nothing.
				String intentUri = shortcutUri;
				Intent shortcutIntent = Intent.parseUri(intentUri, 0);
				ctx.startActivity(shortcutIntent);
			}catch (Exception e){e.printStackTrace();}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Splits a semicolon-separated setting; null in gives null out, and "com.a;com.a.Main" gives
	 * ["com.a", "com.a.Main"], which startOtherAppActivity reads as package and activity.
	 */
	public static String[] initStringData(String value)
	{
		String[] parts = null;
		if (value != null)
		{
			parts = value.split(";");
		}
		return parts;
	}
    
    /**
     * 启动其它应用的Activity,主要是用于自定义手势
     * 
     * @param activity
     */
    private static void startOtherAppActivity(Context activity) {
        try {
            // If the chosen app's package is in the hidden-apps list, the method returns without
            // launching, so a hidden app cannot be opened by gesture.
            String[] hiddenPackages = SettingsProvider.getHideAppsPkg(activity).split(";");
            // The stored value is expected as "package;activity", looked up under the key set by
            // the first switch.
            String[] gesture = initStringData(SettingsProvider.getGestureAppsPkg(activity, switchLauncherAppStr));
            for (int i = 0; i < hiddenPackages.length; i++) {
                if (TextUtils.equals(hiddenPackages[i], gesture[0])) {
                    return;
                }
            }
            // Reached only when the package is not hidden; a null setting or a value with fewer
            // than two parts throws before this point and is swallowed by the empty catch, so
            // nothing launches.
            Intent intent = new Intent();
            ComponentName name = new ComponentName(gesture[0], gesture[1]);
            // NEW_TASK lets another app's activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(name);
            intent.setAction(Intent.ACTION_MAIN);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
