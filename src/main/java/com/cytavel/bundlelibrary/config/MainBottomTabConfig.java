package com.cytavel.bundlelibrary.config;

/**
 * The home screen's bottom tab tags in their order, and the server's tab names for them.
 * tabTag names the tab that should show its red dot (none when null).
 */
public final class MainBottomTabConfig {
    public static final String FIRST_TAB_TAG = "petMain";
    public static final String SECOND_TAB_TAG = "petChat";
    public static final String THIRD_TAB_TAG = "petCircle";
    public static final String FOURTH_TAB_TAG = "petApplyHouse";
    public static final String FIFTH_TAB_TAG = "petMe";

    public static final String TAB_HOME = FIRST_TAB_TAG;
    public static final String TAB_DRIVER = SECOND_TAB_TAG;
    public static final String TAB_MEDIA = THIRD_TAB_TAG;
    public static final String TAB_WALLET = FOURTH_TAB_TAG;
    public static final String TAB_ME = FIFTH_TAB_TAG;

    public static String tabTag;

    private MainBottomTabConfig() {
    }
}
