/*
 * Limits typed characters to ASCII letters, digits, underscore and hyphen.
 */
package com.soldedex.startv.router;

import android.text.LoginFilter;

public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
    String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-";

    @Override
    public boolean isAllowed(char c) {
        return digits.indexOf(c) != -1;
    }
}
