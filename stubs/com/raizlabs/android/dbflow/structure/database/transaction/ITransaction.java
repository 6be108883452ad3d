package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Stand-in (DBFlow 4): work run inside a database transaction. */
public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
