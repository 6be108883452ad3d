// Stand-in for the maker's action-queue module (not in the project, not served): fired once the
// home page has finished loading; runs the queued actions.
package com.cytavel.actionqueue.trigger;

import com.cytavel.actionqueue.ActionQueue;

public class AfterHomeFinishTrigger {
    public void trigger() {
        ActionQueue.runAll();
    }
}
