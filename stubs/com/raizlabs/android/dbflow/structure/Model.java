package com.raizlabs.android.dbflow.structure;

/** Stand-in (DBFlow 4): a row object that stores itself. */
public interface Model {
    boolean save();

    boolean delete();

    boolean update();

    long insert();

    boolean exists();

    void load();
}
