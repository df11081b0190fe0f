/*
 * Preference click listener that shows an AlertDialog with the Kid Zone info title and message and
 * a single OK button.
 */
package launcher.mi.kidzone;

import android.app.AlertDialog;
import android.preference.Preference;

import com.teltenia.launcher.R;

final class InfoDialogPrefListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity activity;

    InfoDialogPrefListener(KidzoneConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setTitle(R.string.kids_zone_info_title)
				.setMessage(R.string.kids_zone_info_message);
		// A null button listener is enough because AlertDialog buttons dismiss the dialog on their
		// own.
		builder.setPositiveButton(R.string.dialog_ok_for_guide, null);
		builder.show();
        return true;
    }
}
