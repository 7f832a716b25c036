/*
 * Holds one menu row for the account center: a display name, the event key that click handling
 * compares against, and an icon resource id. Only statusName can change after construction.
 */
package com.example.indofunsdk.model;

public class SdkCenterItem {
    private final String name;
    private final String eventName;
    private final int iconResId;
    /**
     * Starts null, because the constructor never sets it.
     */
    private String statusName;
    public SdkCenterItem(String name, String eventName, int iconResId) {
        this.name = name;
        this.eventName = eventName;
        this.iconResId = iconResId;

    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return this.eventName;
    }

    public int getIconResId() {
        return iconResId;
    }
    public String getStatusName() {
        return this.statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
