/*
 * Converts the picked hour and minute with TimeLimitHelper.computeTime and stores the result as
 * config_time in the activity's preferences. It then sets KidZoneActivity.timeChanged so
 * MonitorTask reloads the limit on its next tick.
 */
package launcher.mi.kidzone;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import launcher.mi.kidzone.util.TimeLimitHelper;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final KidzoneConfigActivity activity;

    TimeSetListener(KidzoneConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        final int time = TimeLimitHelper.computeTime(hour, minute);
        this.activity.launcherHelper.putInt(this.activity.prefName, "config_time",
                 time);
        KidZoneActivity.timeChanged = true;
    }
}
