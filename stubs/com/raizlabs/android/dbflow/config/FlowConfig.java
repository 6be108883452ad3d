package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in (DBFlow 4): the context and database holders FlowManager starts with. */
public final class FlowConfig {
    final Context context;
    final Set<Class<? extends DatabaseHolder>> holders;
    final boolean openDatabasesOnInit;

    private FlowConfig(Builder b) {
        context = b.context;
        holders = b.holders;
        openDatabasesOnInit = b.openDatabasesOnInit;
    }

    public static final class Builder {
        final Context context;
        final Set<Class<? extends DatabaseHolder>> holders = new LinkedHashSet<>();
        boolean openDatabasesOnInit;

        public Builder(Context context) {
            // DBFlow keeps getApplicationContext() as it is, but this stub falls back to the given
            // context when that is null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public Builder openDatabasesOnInit(boolean open) {
            openDatabasesOnInit = open;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
