package com.caldenia.wm100.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The + / - dim step button of a device row; its look comes from the background the adapters set.
 */
public class DeviceOnOffButton extends Button {

    public DeviceOnOffButton(Context context) {
        super(context);
    }

    public DeviceOnOffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        // Runs on press and on release, so the alpha goes back to 1 when the finger lifts.
        super.drawableStateChanged();
        // press feedback on the plain background
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
