/*
 * Shows a fixed layout and forwards taps on its go button to a listener set from outside; the
 * listener may be set before or after showing, because the click handler reads the field at tap
 * time.
 */
package com.teltenia.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.teltenia.launcher.R;

/**
 * Asks the user to make this app the home app; its "go" button hands on to the listener.
 */
public class SetDefaultLauncherDialog extends Dialog {
    private OnGoButtonOnclickListener mGoButtonOnclickListener;

    public SetDefaultLauncherDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_default_launcher_dialog);
        // With no listener set the tap does nothing, and the dialog does not dismiss itself here.
        findViewById(R.id.set_default_launcher_go).setOnClickListener(v -> {
            if (mGoButtonOnclickListener != null) {
                mGoButtonOnclickListener.onGoButtonClick();
            }
        });
    }

    public void setGoButtonOnclickListener(OnGoButtonOnclickListener listener) {
        mGoButtonOnclickListener = listener;
    }

    public interface OnGoButtonOnclickListener {
        void onGoButtonClick();
    }
}
