/* Stand-in for AutoUpdateProject (no Maven Central release): result of the version check. */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    /** true when the installed version is the newest one (nothing offered). */
    void isLatestVersion(boolean isLatest);
}
