/*
 * Feeds the foreground component into KidZoneService: the activity-change action copies the
 * package and class names from the extras into the service's reported fields, and any other action
 * instead marks the KidZoneActivity timer active. A missing bundle or component leaves the service
 * unchanged.
 */
package launcher.mi.kidzone;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

final class ActivityChangeReceiver extends BroadcastReceiver {

    final KidZoneService service;

    ActivityChangeReceiver(KidZoneService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("com.teltenia.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE", intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extra is cast directly, so it must hold a ComponentName or be absent.
                ComponentName componentName = (ComponentName) bundle.get("extra_component_name");
                if (componentName != null) {
                    // MonitorTask reads reportedPackage first, ahead of the running-task result.
                    service.reportedPackage = componentName.getPackageName();
                    service.reportedClass = componentName.getClassName();
                }
            }
        } else {
    		KidZoneActivity.timerActive = true;
        }
    }
}
