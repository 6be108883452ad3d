/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.interfaces;

import android.os.Bundle;

/** Something other modules call through the bridge: a typed interface or a named call. */
public interface IRemote {
    <T> T getRemoteInterface(Class<T> clazz, Bundle bundle);

    Bundle call(String method, Bundle bundle, IRemoteTransactor.IResponse response);
}
