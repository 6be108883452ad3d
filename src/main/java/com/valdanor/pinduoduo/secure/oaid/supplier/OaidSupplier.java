/*
 * Base for OAID sources: init stores the context and runs fetchOaid on a new thread. Subclasses
 * fill oaid and then set the volatile ready flag, which other threads poll.
 */
package com.valdanor.pinduoduo.secure.oaid.supplier;

import android.content.Context;

public abstract class OaidSupplier {

    protected String oaid;
    protected Context context;

    protected volatile boolean ready;

    public OaidSupplier() {

    }

    public void init(Context context) {
        this.context = context;

        startThread(this::fetchOaid);
    }

    public abstract void fetchOaid();

    public abstract String getOaid();

    public boolean isReady() {
        return ready;
    }

    protected void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }

}
