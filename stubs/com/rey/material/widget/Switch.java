package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for the rey5137 Material widgets' Switch (com.rey.material.widget), which no registry here serves: the
 * platform's switch under the names that the code calls. Its listener hears every change of state.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told of each change of a Switch's state. It is also the platform's listener, so that the platform's switch can
     * tell it, and so that a null listener names this one.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);

        @Override
        default void onCheckedChanged(CompoundButton button, boolean checked) {
            onCheckedChanged((Switch) button, checked);
        }
    }

    /** Sets the listener of state changes; null removes it. */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state at once, without the switch's animation. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
