/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/** A fragment class registered under an action, to be shown by the requester. */
public class RemoteFragment implements IRemoteContext {
    private final Class<? extends Fragment> targetFragment;

    public RemoteFragment(Class<? extends Fragment> targetFragment) {
        this.targetFragment = targetFragment;
    }

    public Class<? extends Fragment> getTargetFragment() {
        return targetFragment;
    }
}
