/*
 * Holds two user ids from JSON whose keys, pushing-uid and current-uid, contain hyphens, so
 * SerializedName maps them onto the fields.
 */
package com.torletia.app.model;

import com.google.gson.annotations.SerializedName;

public class UserConflict {
    @SerializedName("pushing-uid")
    String pushinguid;
    @SerializedName("current-uid")
    String currentuid;

    public String getCurrentuid() {
        return currentuid;
    }

    public void setCurrentuid(String currentuid) {
        this.currentuid = currentuid;
    }

    public String getPushinguid() {
        return pushinguid;
    }

    public void setPushinguid(String pushinguid) {
        this.pushinguid = pushinguid;
    }
}
