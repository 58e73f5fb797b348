/*
 * Tests RouterActivity's screens against the router from StandIns.gateway(). The app finds the
 * router's address by asking the gateway for it, then sends its requests there. Setup resets the
 * router, gets that address through a GatewayService.ActionListener, and passes it to
 * RouterManager.setHost. Each test then drives the activity with Robolectric's ActivityController.
 * It finds the current page as the fragment in root_frame, types into fields, clicks views and
 * runs the main looper. Results are checked in three places: the page shown, the CommonDialog
 * message or toast, and the settings the router holds afterwards.
 */
package com.soldedex.startv.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.StandIns;
import com.soldedex.startv.activity.RouterActivity;
import com.soldedex.startv.dialog.CommonDialog;
import com.soldedex.startv.gateway.GatewayManager;

import gateway.GatewayBox;
import gateway.Router;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The router screens of RouterActivity against the router stand-in, which the app finds as the
 * gateway answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {
    /**
     * The admin password openSettings and the login test put on the router before the activity
     * starts.
     */
    private static final String ADMIN = "secret_01";

    private Context context;
    private Router router;
    private ActivityController<RouterActivity> controller;
    private RouterActivity activity;

    @Before
    public void pointAtTheRouter() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.onWifi(context);
        router = StandIns.gateway().router;
        router.reset();
        router.up();
        GatewayManager gateway = GatewayManager.getInstance();
        gateway.connectServer(GatewayBox.HOST);
        try {
            BlockingQueue<RouterInfo> answers = new LinkedBlockingQueue<>();
            // A dynamic proxy implements the whole listener interface. Only onGetRouterIpResult is
            // acted on; its second argument carries the RouterInfo with the router's address.
            gateway.addActionListener((GatewayService.ActionListener) Proxy.newProxyInstance(
                    GatewayService.class.getClassLoader(), new Class<?>[] {GatewayService.ActionListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onGetRouterIpResult")) answers.add((RouterInfo) args[1]);
                        return null;
                    }));
            gateway.getRouterIp();
            // Null after 5 seconds without an answer, which fails the check below before any host
            // is set.
            RouterInfo info = answers.poll(5, TimeUnit.SECONDS);
            assertNotNull(info);
            // as ContentService does with the gateway's answer
            RouterManager.setHost("http://" + info.getIp());
        } finally {
            // The gateway is needed only for the address, so it is disconnected even when the
            // address never came.
            gateway.disConnectServer();
        }
    }

    /**
     * Several tests take the router down; bringing it up keeps it reachable for the next test.
     */
    @After
    public void routerOn() throws Exception {
        router.up();
    }

    @Test
    public void firstTimeGuideSetsTheAdminPasswordThenShowsTheSettings() throws Exception {
        // With no admin password set yet, the activity opens on the guide page. Saving there
        // writes the password, sets the router's guide setting to "1" and moves on to the settings
        // page.
        saveOnTheGuide("newadmin_1");
        StandIns.idleUntil("the screen", () -> page() instanceof RouterSettingFragment);
        assertEquals("newadmin_1", router.setting("admin"));
        assertEquals("1", router.setting("guide"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndLetsTheRightOneIn() throws Exception {
        router.set("admin", ADMIN);
        start();
        StandIns.idleUntil("the screen", () -> page() instanceof LoginFragment);
        type(R.id.pwd_edit, "wrong_pass");
        click(R.id.ok_btn);
        // A wrong password shows the password error in a message dialog, and the login page stays.
        assertEquals(string(R.string.router_password_error_info), takeMessage());
        assertTrue(page() instanceof LoginFragment);

        type(R.id.pwd_edit, ADMIN);
        click(R.id.ok_btn);
        StandIns.idleUntil("the screen", () -> page() instanceof RouterSettingFragment);
        // The settings page opens before its values load, so the test waits for the SSID before
        // reading the IP line.
        StandIns.idleUntil("the screen", () -> text(R.id.router_ssid).equals("MG_Gateway"));
        assertEquals(string(R.string.router_ip_address) + " : 127.0.0.4", text(R.id.router_ip));
    }

    @Test
    public void repeaterModeShowsTheMainRouterAndLocksTheWifiEntries() throws Exception {
        // With mode "2", the settings page lists the main router and this router under separate
        // views. It also hides the mode row and disables the WLAN and device-list entries.
        router.set("mode", "2");
        openSettings();
        StandIns.idleUntil("the screen", () -> text(R.id.main_router_ssid).equals("MG_Upstairs"));
        assertEquals(string(R.string.router_ip_address) + " : 127.0.0.7", text(R.id.main_router_ip));
        assertEquals("MG_Gateway", text(R.id.sub_router_ssid));
        assertEquals(View.GONE, activity.findViewById(R.id.router_mode_layout).getVisibility());
        assertFalse(activity.findViewById(R.id.router_item_wlan).isEnabled());
        assertFalse(activity.findViewById(R.id.router_item_device_list).isEnabled());
    }

    @Test
    public void wifiChangeReachesTheRouterAndReadsBack() throws Exception {
        openSettings();
        click(R.id.router_item_wlan);
        // The WLAN page must be shown and also filled from the router before its fields are read.
        StandIns.idleUntil("the screen", () -> page() instanceof WifiSettingFragment && text(R.id.ssid_edit).equals("MG_Gateway"));
        assertEquals("gateway2024", text(R.id.pwd_edit));
        type(R.id.ssid_edit, "MG_Kitchen");
        type(R.id.pwd_edit, "kitchen2024");
        click(R.id.save_btn);
        assertEquals(string(R.string.router_save_success), takeMessage());
        assertEquals("MG_Kitchen", router.setting("wifi.ssid"));
        assertEquals("kitchen2024", router.setting("wifi.password"));

        // Going back reloads the settings page, which now reads the saved SSID.
        activity.onBackPressed();
        StandIns.idleUntil("the screen", () -> page() instanceof RouterSettingFragment && text(R.id.router_ssid).equals("MG_Kitchen"));
    }

    @Test
    public void adminPasswordChangeWithAWrongOldPasswordIsRefused() throws Exception {
        openSettings();
        click(R.id.router_item_security_center);
        StandIns.idleUntil("the screen", () -> page() instanceof SecurityCenterFragment);
        type(R.id.old_pwd_edit, "not_the_one");
        type(R.id.new_pwd_edit, "another_1");
        type(R.id.confirm_pwd_edit, "another_1");
        click(R.id.save_btn);
        // The old password is checked before anything is saved, so the admin setting stays ADMIN.
        assertEquals(string(R.string.router_original_password_error), takeMessage());
        assertEquals(ADMIN, router.setting("admin"));
    }

    @Test
    public void routerInfoShowsTheRoutersValues() throws Exception {
        openSettings();
        click(R.id.router_item_status);
        StandIns.idleUntil("the screen", () -> page() instanceof RouterInfoFragment && text(R.id.hw_version).equals("HW-2.1"));
        assertEquals("3.4.7", text(R.id.soft_version));
        assertEquals("2019-06-18", text(R.id.build_date));
        assertEquals("SN0042A7F3", text(R.id.sn_number));
        assertEquals("02:1A:11:F0:00:02", text(R.id.wan_mac_address));
        assertEquals("255.255.255.0", text(R.id.sub_netmask));
        assertEquals("127.0.0.4", text(R.id.ip_address));
        assertEquals("RT-7F3C2A10", text(R.id.ouid));
    }

    @Test
    public void restoreBringsBackTheSettingsOfTheBackup() throws Exception {
        openSettings();
        click(R.id.router_item_backup);
        // Before any backup, the page shows the empty-backup text, and restore fails with a
        // message.
        StandIns.idleUntil("the screen", () -> page() instanceof BackupFragment
                && text(R.id.backup_date).equals(string(R.string.router_backup_empty_info)));
        click(R.id.restore_btn);
        assertEquals(string(R.string.router_restore_failed_info), takeMessage());

        click(R.id.backup_btn);
        confirm("Backup Dialog");
        // After a backup, its time appears as digits in the form dddd-dd-dd dd:dd:dd.
        StandIns.idleUntil("the screen", () -> text(R.id.backup_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Changing the SSID after the backup shows that restore brings back the backed-up value.
        // The restore reports success by toast, not by message dialog.
        router.set("wifi.ssid", "MG_Changed");
        click(R.id.restore_btn);
        confirm("Restore Dialog");
        StandIns.idleUntil("the screen", () -> string(R.string.router_restore_ok_info).equals(toast()));
        assertEquals("MG_Gateway", router.setting("wifi.ssid"));
    }

    @Test
    public void onlineDevicesListsTheRoutersDevices() throws Exception {
        openSettings();
        click(R.id.router_item_device_list);
        // The page counts only once its list has an adapter, because the devices arrive after the
        // page is shown.
        StandIns.idleUntil("the screen", () -> page() instanceof DeviceListFragment
                && ((ListView) activity.findViewById(R.id.router_device_list)).getAdapter() != null);
        ListView list = (ListView) activity.findViewById(R.id.router_device_list);
        assertEquals(2, list.getAdapter().getCount());
        // Builds the second row straight from the adapter, so the check needs no layout pass. The
        // address line is the IP and the MAC joined by two spaces.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("TV-LivingRoom", ((TextView) row.findViewById(R.id.router_device_name)).getText().toString());
        assertEquals("127.0.0.5  02:1A:11:F0:10:02",
                ((TextView) row.findViewById(R.id.router_device_address)).getText().toString());
    }

    @Test
    public void routerDownShowsTheNetworkErrorPage() throws Exception {
        // Going down before start makes the first router read fail, and the activity shows its
        // network error page.
        router.down();
        start();
        StandIns.idleUntil("the screen", () -> page() instanceof NetworkErrorFragment && page().isVisible());
    }

    @Test
    public void pageChosenWhilePausedShowsOnResume() throws Exception {
        controller = Robolectric.buildActivity(RouterActivity.class);
        // Holding the router's monitor during setup and pause delays the router's answer, per the
        // existing comment, so the answer lands while the activity is paused.
        synchronized (router) { // the router answers only once the activity is paused
            activity = controller.setup().pause().get();
        }
        // The log entry "onNext admin" from RouterActivity marks that the password read has
        // finished, even though no page is shown yet.
        StandIns.idleUntil("the password read", () -> ShadowLog.getLogsForTag(RouterActivity.class.getName())
                .stream().anyMatch(log -> log.msg.equals("onNext admin")));
        assertNull(page());
        controller.resume();
        StandIns.idleUntil("the screen", () -> page() instanceof GuideFragment);
    }

    @Test
    public void guideSaveEndingWhileTheActivityIsStoppedStillOpensTheSettings() throws Exception {
        saveOnTheGuide("newadmin_1");
        // Pausing, stopping and saving state before the guide save ends means the settings page
        // must still be added after saveInstanceState.
        controller.pause().stop().saveInstanceState(new Bundle());
        StandIns.idleUntil("the screen", () -> page() instanceof RouterSettingFragment);
        assertEquals("newadmin_1", router.setting("admin"));
    }

    @Test
    public void passwordFilterTakesEveryLetter() {
        EditText field = new EditText(context);
        // The filter must pass letters of both cases, digits, underscore and hyphen unchanged.
        field.setFilters(new InputFilter[] {new MyInputFilter()});
        field.setText("jump_Jig-09");
        assertEquals("jump_Jig-09", field.getText().toString());
    }

    @Test
    public void wifiPageThatCouldNotLoadSaysSoAndStillSaves() throws Exception {
        openSettings();
        // Going down after login makes the WLAN page's load fail. The page reports the network
        // error yet stays usable, and the save goes through once the router is back up.
        router.down();
        click(R.id.router_item_wlan);
        assertEquals(string(R.string.router_network_error_info), takeMessage());
        router.up();
        type(R.id.ssid_edit, "MG_Kitchen");
        click(R.id.switch_button);
        type(R.id.pwd_edit, "kitchen2024");
        click(R.id.save_btn);
        assertEquals(string(R.string.router_save_success), takeMessage());
        assertEquals("MG_Kitchen", router.setting("wifi.ssid"));
        assertEquals("kitchen2024", router.setting("wifi.password"));
    }

    @Test
    public void backupEndingWhileThePageIsPausedUnlocksItsButtons() throws Exception {
        openSettings();
        click(R.id.router_item_backup);
        StandIns.idleUntil("the screen", () -> page() instanceof BackupFragment);
        click(R.id.backup_btn);
        confirm("Backup Dialog");
        // Restore stays disabled while the backup runs. The backup ending during the pause must
        // enable it again, and backup is enabled after resume.
        assertFalse(activity.findViewById(R.id.restore_btn).isEnabled());
        controller.pause();
        StandIns.idleUntil("the backup", () -> activity.findViewById(R.id.restore_btn).isEnabled());
        controller.resume();
        assertTrue(activity.findViewById(R.id.backup_btn).isEnabled());
    }

    /**
     * setup() runs the activity through create, start and resume, so the first router request is
     * already under way.
     */
    private void start() {
        controller = Robolectric.buildActivity(RouterActivity.class);
        activity = controller.setup().get();
    }

    /** Sets the first admin password on the guide page and saves it. */
    private void saveOnTheGuide(String password) throws Exception {
        start();
        StandIns.idleUntil("the screen", () -> page() instanceof GuideFragment);
        type(R.id.new_pwd_edit, password);
        type(R.id.confirm_pwd_edit, password);
        click(R.id.save_btn);
    }

    /** Logs in through the login page, as the user does, and waits for the settings page. */
    private void openSettings() throws Exception {
        router.set("admin", ADMIN);
        start();
        StandIns.idleUntil("the screen", () -> page() instanceof LoginFragment);
        type(R.id.pwd_edit, ADMIN);
        click(R.id.ok_btn);
        StandIns.idleUntil("the screen", () -> page() instanceof RouterSettingFragment);
    }

    /**
     * Null before the activity has put any page into root_frame.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_frame);
    }

    /**
     * Sets the text directly without running the looper; the following click does that.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper after the click so that work the click posted runs before the next
     * check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns an empty string while the view is missing, so the idleUntil conditions can poll
     * before a page has loaded.
     */
    private String text(int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private String string(int id) {
        return context.getString(id);
    }

    /** The text of the message dialog BaseFragment.showMessage opened; it is then closed. */
    private String takeMessage() throws Exception {
        // Waits until the CommonDialog has its view. Dismissing it and idling removes it, so the
        // next takeMessage cannot read the same dialog again.
        StandIns.idleUntil("the screen", () -> dialog(CommonDialog.class.getSimpleName()) != null);
        DialogFragment dialog = dialog(CommonDialog.class.getSimpleName());
        String text = ((TextView) dialog.getView().findViewById(R.id.content_text)).getText().toString();
        dialog.dismiss();
        idle();
        return text;
    }

    /** Presses OK in the dialog with that tag. */
    private void confirm(String tag) throws Exception {
        StandIns.idleUntil("the screen", () -> dialog(tag) != null);
        dialog(tag).getView().findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    /**
     * A dialog counts only once its view exists, so callers never read from a dialog that is not
     * yet built.
     */
    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getView() != null ? dialog : null;
    }

    /** The text of ToastUtil's latest toast. */
    private String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
