/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.interfaces;

import android.os.Bundle;

/** A module's answer object for a remote action: named calls with a bundle. */
public interface IRemoteTransactor {
    Bundle call(String method, Bundle bundle, IResponse response);

    interface IResponse {
        void onResponse(Bundle result);
    }
}
