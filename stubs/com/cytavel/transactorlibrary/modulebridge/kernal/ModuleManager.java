/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of module navigators by module id and of the module id for each action; start and
 * requestRemote go to the navigator that registered the action. Flags are passed in the bundle
 * under "module.intent.flags" for the navigator to apply.
 */
public final class ModuleManager {

    public static final String KEY_FLAGS = "module.intent.flags";

    private static final Map<String, Navigator> NAVIGATORS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACTION_MODULES = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static void registerNavigator(String moduleId, Navigator navigator) {
        NAVIGATORS.put(moduleId, navigator);
    }

    public static void registerActions(String moduleId, List<String> actions) {
        for (String action : actions) {
            ACTION_MODULES.put(action, moduleId);
        }
    }

    public static Navigator getNavigator(String action) {
        String moduleId = action == null ? null : ACTION_MODULES.get(action);
        return moduleId == null ? null : NAVIGATORS.get(moduleId);
    }

    public static boolean start(Context context, String action) {
        return start(context, action, null, 0);
    }

    public static boolean start(Context context, String action, Bundle bundle) {
        return start(context, action, bundle, 0);
    }

    public static boolean start(Context context, String action, Bundle bundle, int flags) {
        Navigator navigator = getNavigator(action);
        if (navigator == null) {
            return false;
        }
        Bundle data = bundle == null ? new Bundle() : bundle;
        if (flags != 0) {
            data.putInt(KEY_FLAGS, flags);
        }
        navigator.start(context, action, data);
        return true;
    }

    public static boolean requestRemote(Context context, String action, Bundle bundle, IRespones respones) {
        Navigator navigator = getNavigator(action);
        return navigator != null && navigator.requestRemote(context, action, bundle, respones);
    }
}
