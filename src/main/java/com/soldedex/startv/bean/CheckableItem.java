/*
 * Holds two independent flags for one list row, both false when created, so a new row starts with
 * its box hidden and unchecked; each setter and toggle changes only its own flag and never the
 * other.
 */
package com.soldedex.startv.bean;

/**
 * The check state of one row of an editable list: whether its check box shows, and whether it is
 * checked.
 */
public class CheckableItem {

    private boolean checked;
    private boolean checkedVisible;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }

    public boolean isCheckedVisible() {
        return checkedVisible;
    }

    public void setCheckedVisible(boolean checkedVisible) {
        this.checkedVisible = checkedVisible;
    }

    public void toggleCheckedVisible() {
        checkedVisible = !checkedVisible;
    }
}
