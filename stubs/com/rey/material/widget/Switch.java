package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the rey5137 Material widgets' Switch (com.rey.material.widget), which no registry here serves: the
 * platform's switch under the obfuscated names that the code calls. Its listener hears every change of state.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener of state changes; null removes it. */
    public void a(final l listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (button, checked) -> listener.onCheckedChanged(Switch.this, checked));
    }

    /** Sets the state, with the switch's animation. */
    public void a(boolean checked) {
        setChecked(checked);
    }

    /** Sets the state at once, without animation. */
    public void b(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
