/*
 * Checks that BatteryView's receiver follows its attachment to a window, by counting the receivers
 * that Robolectric's shadow Application matches to an ACTION_BATTERY_CHANGED intent.
 */
package com.soldedex.startv.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery icon listens to the battery broadcast only while it is on screen. */
@RunWith(RobolectricTestRunner.class)
public class BatteryViewTest {

    private static int batteryReceivers() {
        // Counts every matching receiver in the app, so the expected 1 and 0 hold only if nothing
        // else registers for the battery broadcast.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size();
    }

    @Test
    public void listensWhileAttachedOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // setup() left the activity resumed, so adding the view to its content view attaches it at
        // once, and removing it detaches it.
        activity.setContentView(content);
        BatteryView battery = new BatteryView(activity);
        content.addView(battery);
        assertEquals(1, batteryReceivers());
        content.removeView(battery);
        assertEquals(0, batteryReceivers());
    }
}
