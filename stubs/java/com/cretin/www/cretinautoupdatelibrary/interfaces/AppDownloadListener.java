/* Stand-in for AutoUpdateProject (no Maven Central release): APK download events (called on the main thread). */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
    /** Progress in percent (0-100). */
    void downloading(int progress);

    void downloadFail(String msg);

    /** path = the downloaded APK file. */
    void downloadComplete(String path);

    void pause();

    void downloadStart();

    /** The user asked to download again after a failure. */
    void reDownload();
}
