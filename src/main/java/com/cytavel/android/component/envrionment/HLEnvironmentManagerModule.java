/*
 * Static entry point for the component: it sets up the environment database with a Context and
 * holds one process-wide logger, which can be replaced or switched between debug and release
 * modes.
 */
package com.cytavel.android.component.envrionment;

import android.content.Context;

import com.cytavel.android.component.envrionment.storage.datasource.db.HLEnvironmentDBHelper;
import com.cytavel.android.component.logger.core.DefaultLoggerImpl;
import com.cytavel.android.component.logger.core.ILogger;

/**
 * 封装模块信息
 */
public class HLEnvironmentManagerModule {

    private static ILogger logger = new DefaultLoggerImpl("HLEnvironmentManager::");

    public static void initDatabase(Context context) {
        HLEnvironmentDBHelper.init(context);
    }

    public static void enableLogging(){
        // Acts on the logger held at call time; a logger installed later through setLogger does
        // not inherit this mode, and the same applies to disableLogging.
        getLogger().setDebugMode(true);
    }

    public static void disableLogging(){
        getLogger().setReleaseMode(true);
    }

    public static void setLogger(ILogger logger) {
        HLEnvironmentManagerModule.logger = logger;
    }

    public static ILogger getLogger() {
        return logger;
    }
}
