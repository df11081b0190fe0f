package launcher.mi.kidzone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.setting.SettingsActivity;

public class KidZoneGuide extends AppCompatActivity {

    String unlockPattern;
    private LinearLayout defaultLauncherButton;
    private LinearLayout unlockPatternButton;

    private SharedPreferences prefs;

    public static void launch(Context context) {
        Intent intent = new Intent(context, KidZoneGuide.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Rereads the unlock pattern from the default preferences file on each call, because it may
     * have been set on another screen since the last call.
     */
    private void setupViews() {
        prefs = getSharedPreferences(getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
        unlockPattern = prefs.getString("pref_common_change_unlock_pattern", "");

        defaultLauncherButton = (LinearLayout) findViewById(R.id.guide_step1);
        unlockPatternButton = (LinearLayout) findViewById(R.id.guide_step2);

        if (!SettingsActivity.isDefaultLauncher(LauncherApplication.getContext())) {
            defaultLauncherButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_todo));
        } else {
            defaultLauncherButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_done));
        }
        defaultLauncherButton.setOnClickListener(new GuideNextClickListener(this));

        if (!unlockPattern.isEmpty() && !unlockPattern.equals("")) {
            unlockPatternButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_done));
        } else {
            unlockPatternButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_todo));
        }
        unlockPatternButton.setOnClickListener(new GuideClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidzone_guide);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
        if (SettingsActivity.isDefaultLauncher(LauncherApplication.getContext())
                && !unlockPattern.isEmpty()
                && !unlockPattern.equals("")) {
            // The Handler is created on the main thread here, so GuideFinishTask runs on it 200 ms
            // later.
            new Handler().postDelayed(new GuideFinishTask(this), 200);
        }
    }

    /**
     * Marks the step done only when a pattern exists; otherwise shows a dialog asking to set one
     * first, whose OK button goes to ChooseLockClickListener.
     */
    final void updatePatternButton() {
        if (!unlockPattern.isEmpty() && !unlockPattern.equals("")) {
            unlockPatternButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_done));
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.kidzone_set_pattern_first);
            builder.setPositiveButton(R.string.title_ok, new ChooseLockClickListener(this)).show();
        }
    }

    final void requestDefaultLauncher() {
        if (!SettingsActivity.isDefaultLauncher(LauncherApplication.getContext())) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.launcher_settings_desp_set_default);
            // The String switch matches Build.BRAND exactly and case-sensitively. Three brand
            // values get brand-specific instructions, and any other brand gets the generic text.
            switch (Build.BRAND) {
                case "Xiaomi":
                    builder.setMessage(R.string.launcher_settings_desp_default_mi);
                    break;
                case "Meizu":
                    builder.setMessage(R.string.launcher_settings_desp_default_meizu);
                    break;
                case "HONOR":
                    builder.setMessage(R.string.launcher_settings_desp_default_honor);
                    break;
                default:
                    builder.setMessage(R.string.launcher_settings_desp);

            }
            builder.setPositiveButton(R.string.title_ok,
                    new DefaultLauncherDialogListener(this, this))
                    .setOnDismissListener(new GuideDismissListener(this))
                    .show();
        } else {
            // When this launcher is already the default, the step just turns done and no dialog
            // appears.
            defaultLauncherButton.setBackground(getDrawable(R.drawable.kidzone_guide_step_done));
        }
    }

}
