package com.selsatia.ca.onemediagateway;

public final class R {
    public R() {
    }
}
