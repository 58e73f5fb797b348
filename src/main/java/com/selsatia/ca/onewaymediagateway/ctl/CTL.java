package com.selsatia.ca.onewaymediagateway.ctl;

public class CTL {
    public CTL() {
    }

    /**
     * Gets a key from the CTL server.
     *
     * @param meter    bandwidth meter.
     * @param listener object to notify.
     * @param host     CTL server host.
     * @param portNumber CTL server port.
     * @return Z1 whose data member is the content decryption key.
     */
    public native Z1 ctlo2(Object meter, Object listener, String host, int portNumber);

    public native byte[] ctlo1(Object meter, Object listener, String host, int portNumber);

    public native void ctlo3(Object meter, Object listener, String host, int portNumber);

    static {
        // Runs once when CTL is first used; if the library cannot be found, UnsatisfiedLinkError
        // is thrown and no native method here can be called.
        System.loadLibrary("CtlClientLibJni");
    }
}
