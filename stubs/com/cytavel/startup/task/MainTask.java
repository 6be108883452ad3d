package com.cytavel.startup.task;

/** Stand-in (startup SDK): a task run on the main thread, in the order it was added. */
public abstract class MainTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
