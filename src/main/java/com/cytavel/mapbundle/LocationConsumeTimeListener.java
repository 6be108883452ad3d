package com.cytavel.mapbundle;

/** Told how long the first location of the app took (ms). */
public interface LocationConsumeTimeListener {
    void onConsumeTime(long millis);
}
