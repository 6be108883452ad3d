package com.cytavel.corebundle.executor;

/** Posts work to the main thread. */
public interface MainThread {
    void post(Runnable runnable);
}
