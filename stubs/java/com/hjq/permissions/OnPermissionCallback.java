/* Stand-in for com.hjq.permissions (XXPermissions library, no Maven Central release): result of a permission request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the requested permissions that are granted
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the requested permissions that are denied
     * @param never       whether one of them is denied for good ("don't ask again"); only the settings page can grant it
     */
    void onDenied(List<String> permissions, boolean never);
}
