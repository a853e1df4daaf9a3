package com.battery.model;

/**
 * An app in a list of switches: its package and whether its switch is on.
 */
public class BatterySwitchItem {

    public String packageName;
    private boolean checked;

    public BatterySwitchItem() {
    }

    public BatterySwitchItem(String packageName) {
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
