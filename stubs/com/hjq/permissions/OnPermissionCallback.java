// Stand-in for XXPermissions' OnPermissionCallback (not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** granted: the permissions granted; all: true when every requested permission was granted. */
    void onGranted(List<String> granted, boolean all);

    /** denied: the permissions refused; never: true when one of them is refused permanently. */
    default void onDenied(List<String> denied, boolean never) {
    }
}
