/*
 * Carries one int result code from a router reply, read through getCode and written through
 * setCode.
 */
package com.soldedex.startv.bean;

/**
 * The result code a router reply carries (RouterCode names some). It is -1 until a reply sets
 * it, so a request that got no reply reads as no known code.
 */
public class RouterBean {

    int code = -1;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
