/*
 * Shares two daemon-thread pools: a fixed CPU pool of two to four threads, a cached IO pool.
 */
package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the app's executor library: a CPU pool and an IO pool of daemon threads. */
public final class DispatcherExecutor {
    private static final int CPU = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    private static final ExecutorService CPU_EXECUTOR = Executors.newFixedThreadPool(CPU, factory("cpu"));
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool(factory("io"));

    private DispatcherExecutor() {
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, "dispatcher-" + name + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService getExecutor() {
        return CPU_EXECUTOR;
    }

    public static ExecutorService getIOExecutor() {
        return IO_EXECUTOR;
    }
}
