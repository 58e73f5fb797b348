/*
 * Plain holder for the admin password string the router returns.
 */
package com.soldedex.startv.bean;

/**
 * The router's admin password as it reports it.
 */
public class AdminPwd {

    String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
