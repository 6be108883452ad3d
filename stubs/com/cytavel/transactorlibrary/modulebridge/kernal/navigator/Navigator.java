/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/** A module's handler for the actions it registered. */
public interface Navigator {
    boolean requestRemote(Context context, String action, Bundle bundle, IRespones respones);

    void start(Context context, String action, Bundle bundle, int requestCode);

    void start(Context context, String action, Bundle bundle);

    void start(Context context, String action);
}
