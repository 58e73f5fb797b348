/*
 * Shows and edits the router's Wi-Fi name and password. On view creation the fragment binds its
 * views and loads the current settings from RouterManager on an I/O thread, then fills the form on
 * the main thread. While the fragment is resumed, a connectivity receiver keeps the SSID and
 * password fields enabled only on a Wi-Fi connection. The SSID watcher keeps the text beginning
 * with MG, and the switch decides whether the network has a password. Saving validates the input
 * and sends it to the router in the background, with the wifiInfo field shared by the load, the
 * form and the save.
 */
package com.soldedex.startv.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.WifiInfo;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.util.ViewUtil;
import com.soldedex.startv.widget.switchbutton.SwitchButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WifiSettingFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.ssid_edit)
    EditText ssidEdit;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.encrypt_type)
    TextView encryptTypeText;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.eye_pwd)
    ImageButton eyePwdBtn;
    @BindView(R.id.save_btn)
    Button saveBtn;

    /**
     * This is the exact input type the eye toggle compares against. Any other type, including one
     * set in the layout, is treated as visible text.
     */
    final int PASSWORD_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * Filled in onCreate, before onResume needs it for the connectivity service and for
     * registering the receiver.
     */
    Context context;
    /**
     * Written by the load thread and by saveWifiInfo. A password of "none" stands for an open
     * network.
     */
    WifiInfo wifiInfo;

    /**
     * A new receiver is made on each onResume, and the one held here is unregistered in onPause,
     * so those two calls must stay paired.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        //恢复是，清空输入框以及重置按钮状态
        ssidEdit.setText("");
        pwdEdit.setText("");
        // Resets to the closed-eye icon that showOrHidePassword pairs with hidden text.
        eyePwdBtn.setImageResource(R.mipmap.ic_router_password_close);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from a container.
        View view = inflater.inflate(R.layout.fragment_router_wifi_setting, null);
        // Binding must come first, because initWifiInfo's callbacks and the touch delegate use the
        // bound fields.
        ButterKnife.bind(this, view);
        setTitle(R.string.router_wifi_settings);
        initWifiInfo();
        ViewUtil.expandViewTouchDelegate(switchButton);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the enabled state now; the receiver registered next repeats the check on each
        // connectivity broadcast.
        checkWifiState();
        initBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        //解注册广播接收者
        context.unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void initView() {
        // Does nothing until the router query has stored a result.
        if (wifiInfo != null) {
            ssidEdit.setText(wifiInfo.getSSID());
            ssidEdit.setSelection(ssidEdit.getText().length());
            // The "none" password marks an open network: the password field shows empty and is
            // locked, the switch is off, and the type text reads the no-encryption string. Any
            // other password is shown as WPA2.
            pwdEdit.setText(wifiInfo.getPassword().equals("none") ? "" : wifiInfo.getPassword());
            pwdEdit.setEnabled(!wifiInfo.getPassword().equals("none"));

            // One 16-character limit is shared by both fields. It is installed after the fill, so
            // it limits later input rather than the loaded values.
            InputFilter inputFilter = new InputFilter.LengthFilter(16);
            ssidEdit.setFilters(new InputFilter[]{inputFilter});
            pwdEdit.setFilters(new InputFilter[]{inputFilter});

            switchButton.setChecked(!wifiInfo.getPassword().equals("none"));
            encryptTypeText.setText(wifiInfo.getPassword().equals("none") ? R.string.router_encyption_none_type : R.string.router_wpa2_type);
        }
    }

    private void initWifiInfo() {
        Observable.create(new ObservableOnSubscribe<WifiInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WifiInfo> e) throws Exception {
                // The result is stored in the field on the I/O thread before it is emitted.
                // initView reads this field, not the onNext parameter, and runs only while
                // isShowing() holds; a result that arrives otherwise is kept but not shown.
                wifiInfo = RouterManager.getWifiInfo();
                e.onNext(wifiInfo);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WifiInfo wifiInfo) {
                        if (isShowing()) {
                            initView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query, or none answered (a null result), is told to the user.
                        if (isShowing()) {
                            showMessage(R.string.router_network_error_info);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initBroadcastReceiver() {
        //创建网络监听接收者
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkWifiState();
            }
        };
        /*注册网络监听*/
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Editing is enabled only when the active network is Wi-Fi. With no active network, or with
     * any other type, both fields are locked.
     */
    private void checkWifiState() {
        //如果有网络
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //wifi
                enableSsidPasswordEdit();
                Log.e(TAG, "WIFI CHANGE");
            } else {
                disableSsidPasswordEdit();
            }
            Log.e(TAG, "NETWORK = " + activeNetInfo.getTypeName() + "  CONNECT STATE " + activeNetInfo.isConnected());
        } else {
            disableSsidPasswordEdit();
            Log.e(TAG, "WIFI CONNECT STATE FALSE");
        }
    }

    private void enableSsidPasswordEdit() {
        ssidEdit.setEnabled(true);
        // The password stays locked while the switch says the network is open.
        pwdEdit.setEnabled(switchButton.isChecked());
    }

    private void disableSsidPasswordEdit() {
        ssidEdit.setEnabled(false);
        pwdEdit.setEnabled(false);
    }

    @OnClick(R.id.save_btn)
    public void saveWifiInfo() {
        //判断输入的内容是否符合要求，以及是否连接了wifi
        if (checkSSIDOrPassword() && NetworkUtil.isWifiConnected(context)) {
            // The button stays disabled and the loading view stays shown until the result arrives.
            // Both are undone only if the fragment is still showing.
            disableSaveBtn();
            showLoadingView();
            // Before the router query has delivered, or after it failed, there is no loaded
            // instance; both of its fields are set here, so a new one carries the same request.
            if (wifiInfo == null) {
                wifiInfo = new WifiInfo();
            }
            wifiInfo.setSSID(ssidEdit.getText().toString());
            // A blank password is sent as "none", the open-network marker that initView reads
            // back. For example, turning the switch off empties the field, so "" is sent as
            // "none".
            wifiInfo.setPassword(pwdEdit.getText().toString().trim().isEmpty() ? "none" : pwdEdit.getText().toString());
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    // Runs on an I/O thread with the shared wifiInfo instance. The 1.5 s sleep
                    // delays the reply after the change is sent.
                    boolean result = RouterManager.setWifiInfo(wifiInfo);
                    //修改wifi之后，休眠1.5s再返回结果
                    Thread.sleep(1500);
                    e.onNext(result);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean flag) {
                            if (isShowing()) {
                                showMessage(flag ? R.string.router_save_success : R.string.router_save_failed);
                                hideLoadingView();
                                enableSaveBtn();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isShowing()) {
                                showMessage(R.string.router_save_failed);
                                hideLoadingView();
                                enableSaveBtn();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @OnClick(R.id.eye_pwd)
    public void showOrHidePassword() {
        // The outcome depends on the type before the change. A hidden PASSWORD_TYPE becomes plain
        // text with the open-eye icon, and any other type becomes PASSWORD_TYPE with the
        // closed-eye icon.
        int inputType = pwdEdit.getInputType();
        pwdEdit.setInputType(inputType == PASSWORD_TYPE ? InputType.TYPE_CLASS_TEXT : PASSWORD_TYPE);
        eyePwdBtn.setImageResource(inputType == PASSWORD_TYPE ? R.mipmap.ic_router_password_open : R.mipmap.ic_router_password_close);
    }

    @OnCheckedChanged(R.id.switch_button)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off empties and locks the password, so a later save sends "none".
        // Turning it on only unlocks the field for input.
        if (!isChecked) {
            //关闭密码，直接关闭并清空内容
            pwdEdit.setText("");
            pwdEdit.setEnabled(false);
        } else {
            pwdEdit.setEnabled(true);
        }
    }

    /**
     * 判断输入的SSID和密码是否符合要求
     *
     * @return 符合要求返回true
     */
    private boolean checkSSIDOrPassword() {
        // Rules are checked in order: the SSID must be non-empty, at least 6 characters, and only
        // letters, digits, _ or -. The password must be empty or at least 8 characters from the
        // same set. Only the first broken rule is reported. For example, SSID "MGab1" has 5
        // characters and fails; "MGab12" with password "abc" fails the password rule.
        boolean flag = false;
        String SSID = ssidEdit.getText().toString();
        if (SSID.isEmpty()) {
            showMessage(R.string.router_ssid_empty_info);
        } else if (SSID.length() < 6) {
            showMessage(R.string.router_ssid_input_rule);
        } else if (!isVaild(SSID)) {
            showMessage(R.string.router_ssid_input_rule);
        } else {
            String PASSWORD = pwdEdit.getText().toString();
            // An empty password passes, because it means an open network and isVaild accepts the
            // empty string.
            if (PASSWORD.length() > 0 && PASSWORD.length() < 8) {
                showMessage(R.string.router_pin_input_rule);
            } else if (!isVaild(PASSWORD)) {
                showMessage(R.string.router_pin_input_rule);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断是否只包含字母、数字、下划线和连字符
     */
    private boolean isVaild(String input) {
        // matches tests the whole string, and {0,} allows zero characters. So "" is valid, while
        // any space or non-ASCII letter makes the input invalid.
        String regex = "([A-Z]|[a-z]|[0-9]|_|-){0,}";
        return input.matches(regex);
    }

    private void disableSaveBtn() {
        saveBtn.setEnabled(false);
    }

    private void enableSaveBtn() {
        saveBtn.setEnabled(true);
    }

    @OnTextChanged(R.id.ssid_edit)
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @OnTextChanged(R.id.ssid_edit)
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the text does not start with "MG" and the change is at position 0 or 1, the first
        // character is replaced by "MG". A change that set the whole text, as initView's fill with
        // the router's SSID, is kept as it is (a single character then becomes "MG" in
        // afterTextChanged). The replace fires this watcher again before returning.
        if (!s.toString().startsWith("MG")) {
            if (s.length() > 0 && count < s.length() && (start == 1 || start == 0)) {
                ssidEdit.getText().replace(0, 1, "MG");
            }
        }
        Log.e(TAG, "onTextChanged " + s.toString() + " start " + start + " count " + count + " before " + before);
    }

    @OnTextChanged(R.id.ssid_edit)
    @Override
    public void afterTextChanged(Editable s) {
        Log.e(TAG, "afterTextChanged");
        // Text shorter than two characters, as after clearing the field, is reset to "MG" with the
        // cursor after it. setText runs the watcher again, which then finds the MG prefix and a
        // length of 2 and makes no further change.
        if (s.length() < 2) {
            ssidEdit.setText("MG");
            ssidEdit.setSelection(2);
        }
    }
}
