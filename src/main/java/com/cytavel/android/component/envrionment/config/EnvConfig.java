package com.cytavel.android.component.envrionment.config;

/** Environment switches. */
public final class EnvConfig {
    /** When on, environments load and keep their server info in the database. */
    public static boolean useDatabase = true;

    /** The module's start-up option; the app's start (AppEnvironmentTask) turns it off. */
    public static boolean enabled = true;

    private EnvConfig() {
    }
}
