// Stand-in for the maker's action-queue module (not in the project, not served): holds the actions
// registered as IActionUpdateConfiguration services and runs them, by priority, on a worker thread
// when a trigger fires.
package com.cytavel.actionqueue;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionQueue {

    private static Context context;
    private static final List<IActionUpdateConfiguration> actions = new ArrayList<>();

    private ActionQueue() {
    }

    public static synchronized void init(Context appContext, List<? extends IActionUpdateConfiguration> registered) {
        context = appContext.getApplicationContext();
        actions.clear();
        if (registered != null) {
            actions.addAll(registered);
        }
        Collections.sort(actions, (a, b) -> Integer.compare(priorityOf(a), priorityOf(b)));
    }

    private static int priorityOf(IActionUpdateConfiguration action) {
        return action instanceof IActionPriority ? ((IActionPriority) action).priority() : Integer.MAX_VALUE;
    }

    /** Runs every queued action once, in priority order; a failing action does not stop the rest. */
    public static synchronized void runAll() {
        if (context == null) {
            return;
        }
        List<IActionUpdateConfiguration> pending = new ArrayList<>(actions);
        actions.clear();
        Context ctx = context;
        new Thread(() -> {
            for (IActionUpdateConfiguration action : pending) {
                try {
                    action.asyncUpdateConfiguration(ctx);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "action-queue").start();
    }
}
