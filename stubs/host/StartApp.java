/*
 * Starts the gateway and update server, puts the device on Wi-Fi and runs the app for
 * start.seconds seconds (60 by default) or until no activity is left. Each time the screen's text
 * changes it prints the top activity, the texts of its visible views and of shown dialogs, and
 * then any new toasts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soldedex.startv.StandIns;

import gateway.GatewayBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import update.UpdateServer;

/**
 * The README's start command: the host's part and nothing more. It starts the stand-ins, puts the
 * device on Wi-Fi, launches the manifest's launcher activity under Robolectric, runs the main
 * looper (Host) and prints what the screen shows (the activity, then the texts of its shown views
 * and of a dialog or toast on it) whenever that changes, for -Dstart.seconds (60 if not given).
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GatewayBox.start();
        UpdateServer.start();
        StandIns.onWifi(app);
        Host host = new Host();
        host.launch();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
        String shown = "";
        int toasts = 0;
        while (System.currentTimeMillis() < end && host.top() != null) {
            host.run(250);
            String screen = screen(host.top());
            if (!screen.equals(shown)) System.out.print(screen);
            shown = screen;
            List<Toast> shownToasts = shadowOf(app).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                StringBuilder text = new StringBuilder("-- toast\n");
                texts(shownToasts.get(toasts).getView(), text);
                System.out.print(text);
            }
        }
        System.out.println(host.top() == null ? "== the app has left" : "== stopped after " + Long.getLong("start.seconds", 60) + " s");
        host.shutdown();
    }

    private static String screen(Activity activity) {
        if (activity == null) return "";
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("-- dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
