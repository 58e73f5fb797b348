/*
 * Drives Robolectric's activity and service controllers from the start and stop requests the app
 * leaves with the shadow application, and keeps a stack whose head is the shown activity. run,
 * until and skip advance the main looper and each ends in dispatch, which replays the queued
 * requests, ends finishing activities and turns the screen to the orientation the top activity
 * asks for.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Stand-in for the part of the Android system that Robolectric leaves to its caller, for the start
 * command (StartApp) and the screen tests: it starts the activities and services the app asks for
 * (startActivity, startService, stopService), keeps the activity stack (a finished activity is
 * destroyed and the one under it comes back; a singleTask activity on the stack gets the new
 * intent, the ones above it go), turns the screen to the orientation the top activity asks for,
 * and runs the main looper with its clock in step with real time.
 */
public final class Host {
    private static final long STEP = 20;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** Launches the manifest's launcher activity. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper for about this long, doing what the app asks of the system meanwhile. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds; fails after 30 s. */
    public void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    /** Advances the clock at once (delayed posts), then does what the app asked. */
    public void skip(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        dispatch();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        try {
            Thread.sleep(STEP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        dispatch();
    }

    /** What the app asked of the system since the last call. */
    public void dispatch() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) startService(intent);
        while ((intent = shadowOf(app).getNextStoppedService()) != null) stopService(intent.getComponent());
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) start(intent);
        Activity top = top();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) end(controller);
        }
        if (top() != top && top() != null) stack.peek().restart().resume();
        turnScreen();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent without a component is logged and dropped here, where Android would resolve an
        // implicit intent against the manifest's intent filters.
        if (component == null) {
            System.err.println("host: no activity handles " + intent);
            return;
        }
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            // Only singleTask is handled: a singleTop activity already on top still gets a new
            // instance here, where Android would hand the intent to it through onNewIntent.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                List<ActivityController<? extends Activity>> above = new ArrayList<>();
                for (ActivityController<? extends Activity> controller : stack) {
                    if (controller.get().getClass().getName().equals(component.getClassName())) {
                        for (ActivityController<? extends Activity> gone : above) end(gone);
                        if (above.isEmpty()) controller.pause().newIntent(intent).resume();
                        else controller.newIntent(intent).restart().resume();
                        return;
                    }
                    above.add(controller);
                }
            }
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) below.pause();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            if (below != null) below.stop();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys an activity: the top one is resumed, the others are stopped. */
    private void end(ActivityController<? extends Activity> controller) {
        if (controller == stack.peek()) controller.pause().stop();
        controller.destroy();
        stack.remove(controller);
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        try {
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(ComponentName component) {
        // The service is destroyed even while something is bound to it, where Android keeps a
        // bound service alive until its last client unbinds.
        ServiceController<? extends Service> controller = services.remove(component.getClassName());
        if (controller != null) controller.destroy();
    }

    /** As the device turns to the orientation the top activity asks for. */
    private void turnScreen() {
        if (stack.isEmpty()) return;
        int requested = top().getRequestedOrientation();
        boolean land = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        boolean portrait = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = app.getResources().getConfiguration().orientation;
        if (land && now != Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        } else if (portrait && now != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
        } else {
            return;
        }
        stack.peek().configurationChange(app.getResources().getConfiguration());
    }

    /** Ends every activity and service, as the process ending. */
    public void shutdown() {
        while (!stack.isEmpty()) end(stack.peek());
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
