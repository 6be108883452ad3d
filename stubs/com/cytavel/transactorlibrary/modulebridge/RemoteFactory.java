/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Resolves an intent action to the remote registered for it. */
public final class RemoteFactory {

    private static final Map<String, Class<? extends Fragment>> FRAGMENTS = new ConcurrentHashMap<>();

    private RemoteFactory() {
    }

    public static void registerFragment(String action, Class<? extends Fragment> fragmentClass) {
        FRAGMENTS.put(action, fragmentClass);
    }

    public static <T extends IRemoteContext> void requestRemote(Class<T> type, Context context, Intent intent,
                                                                OnRemoteStateListener listener) {
        String action = intent == null ? null : intent.getAction();
        Class<? extends Fragment> fragment = action == null ? null : FRAGMENTS.get(action);
        if (type == RemoteFragment.class && fragment != null) {
            listener.onRemotePrepared(new RemoteFragment(fragment));
        } else {
            listener.onFailed("no remote registered for " + action);
        }
    }

    public interface OnRemoteStateListener {
        void onRemotePrepared(IRemoteContext remoteContext);

        void onFailed(String error);
    }
}
