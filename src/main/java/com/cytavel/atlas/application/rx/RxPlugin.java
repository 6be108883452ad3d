package com.cytavel.atlas.application.rx;

import android.util.Log;

import com.cytavel.startup.task.MainTask;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * First start-up task: errors that RxJava can no longer deliver (the subscriber is gone) are
 * logged instead of crashing the app.
 */
public class RxPlugin extends MainTask {

    @Override
    public void run() {
        RxJavaPlugins.setErrorHandler(throwable -> Log.w("RxPlugin", "undeliverable rx error", throwable));
    }
}
