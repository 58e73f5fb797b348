/*
 * Subclasses SwitchCompat without adding behaviour, so layouts can refer to this class; both
 * constructors pass their context and XML attributes straight to the superclass.
 */
package com.soldedex.startv.widget.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off switch (the password switch of the Wi-Fi settings): the support library's switch.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
