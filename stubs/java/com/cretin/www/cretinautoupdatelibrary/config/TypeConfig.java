/* Stand-in for AutoUpdateProject (no Maven Central release): the config values the app passes as plain ints. */
package com.cretin.www.cretinautoupdatelibrary.config;

public final class TypeConfig {

    private TypeConfig() {
    }

    /** Update data comes from the DownloadInfo object handed to checkUpdate. */
    public static final int DATA_SOURCE_TYPE_MODEL = 10;

    /** UI theme: the activity given with UpdateConfig.setCustomActivityClass. Other values use the built-in UpdateType7Activity. */
    public static final int UI_THEME_CUSTOM = 300;

    /** DownloadInfo force flag: 0 = the user may postpone, anything else = forced update. */
    public static final int FORCE_UPDATE_NO = 0;
}
