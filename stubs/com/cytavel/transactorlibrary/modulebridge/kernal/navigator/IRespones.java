/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/** Receives the transactor a navigator answers a remote request with. */
public interface IRespones {
    void onResponse(IRemoteTransactor transactor, Bundle extra);
}
