/*
 * Router reply about a settings backup; it adds only the backup date to what RouterBean carries.
 */
package com.soldedex.startv.bean;

/**
 * The router's backup of its settings: code 0 and the date it was made, or another code when
 * there is none.
 */
public class BackupInfo extends RouterBean {

    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
