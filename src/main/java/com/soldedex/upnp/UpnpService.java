/*
 * Bridges the native "upnp" library to Java listeners. Loading the class loads the library and
 * runs its one-time native initialization. Each instance registers a weak reference to itself with
 * native code. Native code then calls postEventFromNative with an event code and an object. That
 * call queues a Message on a handler bound to a Looper, and the handler passes a Device to the
 * listener's add or remove callback on that looper's thread. The start and stop methods call
 * static natives and record a local running flag.
 */
package com.soldedex.upnp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class UpnpService {

    private static final String TAG = "UpnpService";

    // Called from native code to deliver device events to the handler thread.
    private static void postEventFromNative(Object upnpservice_ref,
                                            int msg, int info, String UUID, Object arg2) {
        // The weak reference lets this instance be garbage-collected even while native code holds
        // it. After collection, get returns null and the event is dropped.
        UpnpService upnp = (UpnpService) ((WeakReference) upnpservice_ref).get();

        // Events are also dropped when the constructor found no looper and left the handler null.
        if (upnp == null || upnp == null || upnp.mEventHandler == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_UUID, UUID);

        // The event code becomes msg.what, info becomes arg1 and arg2 becomes obj. For example,
        // code 0 with a Device builds an add event for that device.
        Message m = upnp.mEventHandler.obtainMessage(msg, info, 0, arg2);
        m.setData(bundle);

        // Sending only queues the message, so the listener runs later on the handler's looper
        // thread, not on the native caller's thread.
        upnp.mEventHandler.sendMessage(m);

    }

    private class EventHandler extends Handler {
        private static final int EVENT_RENDER_DEVICE_ADD = 0;
        private static final int EVENT_RENDER_DEVICE_REMOVE = 1;
        private UpnpService upnpService;

        public EventHandler(UpnpService upnpService, Looper looper) {
            super(looper);
            this.upnpService = upnpService;
        }

        @Override
        public void handleMessage(Message msg) {
            int _status = msg.arg1;

            Bundle bundle = msg.getData();
            String param = null;
            if (bundle != null) {
                param = bundle.getString(KEY_UUID);
            }

            // Only codes 0 (add) and 1 (remove) are handled; any other code is ignored.
            switch (msg.what) {
                case EVENT_RENDER_DEVICE_ADD:
                    Log.i(TAG, "EVENT_RENDER_DEVICE_ADD");
                    // The listener is read when the message is dispatched, not when it was posted.
                    // If it is null at that point, the event is discarded.
                    if (mDeviceChangeListener != null) {
                        Log.e(TAG, "add " + ((Device)msg.obj).getFriendlyName());
                        // The cast requires native code to pass a Device as the event object; any
                        // other type throws ClassCastException here.
                        mDeviceChangeListener.OnDeviceAdded((Device) msg.obj);
                    }
                    break;

                case EVENT_RENDER_DEVICE_REMOVE:
                    Log.i(TAG, "EVENT_RENDER_DEVICE_REMOVE");
                    if (mDeviceChangeListener != null) {
                        Log.e(TAG, "remove " + ((Device)msg.obj).getFriendlyName());
                        mDeviceChangeListener.OnDeviceRemoved((Device) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static final String KEY_UUID = "uuid";

    private EventHandler mEventHandler;

    /**
     * The flag is set only after the native call returns. It reflects the last start or stop call
     * on this instance.
     */
    boolean state = false;
    private DeviceChangeListener mDeviceChangeListener;

    public interface DeviceChangeListener {
        void OnDeviceAdded(Device device);

        void OnDeviceRemoved(Device device);
    }

    public UpnpService() {
        Looper looper;
        // The calling thread's looper is preferred, so callbacks return to the thread that built
        // the service. The main looper is the fallback.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // This weak reference is what native code later passes back as the first argument of
        // postEventFromNative.
        _native_setup(new WeakReference(this));
    }

    public void start() {
        _start();
        state = true;
        Log.e(TAG, "start");
    }

    public void stop() {
        _stop();
        state = false;
        Log.e(TAG, "stop");
    }

    public boolean isStart() {
        return state;
    }

    /**
     * This replaces any earlier listener; passing null stops delivery of later events.
     */
    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        this.mDeviceChangeListener = deviceChangeListener;
    }

    private static native void  _start();

    private static native void  _stop();

    private static native void _native_initialize();

    private native void _native_setup(Object upnpservice_this);

    private native void _native_finalize();


    static {
        // On Android this loads libupnp.so. Native initialization then runs once per class load,
        // before any constructor can call _native_setup.
        System.loadLibrary("upnp");
        UpnpService._native_initialize();
    }
}
