package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in (DBFlow 4): an ITransaction run on the database's single worker thread. */
public final class Transaction {
    /**
     * One static daemon thread serves every database, so transactions of different databases also
     * queue behind each other. There are no success or error callbacks, so a failure goes to the
     * thread's uncaught-exception handler, unlike DBFlow's per-database queue and its callbacks.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dbflow-transactions");
        t.setDaemon(true);
        return t;
    });

    private final ITransaction transaction;
    private final DatabaseDefinition database;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
    }

    /** Queues the transaction; it runs after earlier ones. */
    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    public void executeSync() {
        database.executeTransaction(transaction);
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
