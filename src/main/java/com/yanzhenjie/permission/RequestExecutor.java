package com.yanzhenjie.permission;

/** Continues (execute) or abandons (cancel) a request paused for a rationale. */
public interface RequestExecutor {
    void execute();

    void cancel();
}
