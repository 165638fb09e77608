/*
 * Orders cloud entries so that one whose id is the string "3" sorts ahead of any other, while two
 * such entries, or two entries with other ids, compare as equal.
 */
package com.torletia.app.ui;

import android.text.TextUtils;

import com.torletia.app.model.CloudBean;

import java.util.Comparator;

class CloudFirstComparator implements Comparator<CloudBean> {
    final SignInActivity signInActivity;

    CloudFirstComparator(SignInActivity signInActivity) {
        this.signInActivity = signInActivity;
    }

    @Override
    public int compare(CloudBean cloudTag1, CloudBean cloudTag2) {
        if (TextUtils.equals(cloudTag1.getCloudId(), "3")) {
            return TextUtils.equals(cloudTag2.getCloudId(), "3") ? 0 : -1;
        }
        return TextUtils.equals(cloudTag2.getCloudId(), "3") ? 1 : 0;
    }
}
