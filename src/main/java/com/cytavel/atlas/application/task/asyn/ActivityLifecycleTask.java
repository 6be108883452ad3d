/*
 * Wires the app into process and activity lifecycle events during startup. run adds two shared
 * background observers and an inline one to the process lifecycle, registers activity callbacks on
 * the context, then starts the portal trace filter built in the constructor. The inline observer
 * posts a TCP channel registration each time the process comes back to the foreground while the
 * socket is open.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.publicbundle.observer.AppLifecycleCallbacks;
import com.cytavel.startup.task.Task;

public class ActivityLifecycleTask extends Task {
    private PortalTraceFilter mPortalTraceFilter;

    public ActivityLifecycleTask(){
        mPortalTraceFilter = new PortalTraceFilter(mContext);
    }

    @Override
    public void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new PetAppLifecycleBackgroundObserver());
        mContext.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());

        // LifecycleRegistry replays missed events to a newly added observer, so this fires at once
        // if the process is already started when run executes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new androidx.lifecycle.LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {
                CKNetworking wrapper = CKNetworking.getInstance();
                // Returns quietly while the networking singleton or its channel manager does not
                // exist yet, so no registration is attempted then.
                if (wrapper == null) {
                    return;
                }
                SocketChannelManager scm = wrapper.getSocketChannelManager();
                if (scm == null) {
                    return;
                }
                if (scm.isOpen()) {
                    Logger.debugWithTag("NetClient", "app 切到前台触发一次TCP注册");
                    scm.getChannelRegister().postRegister(1000);  //TCP连接注册
                }

            }
        });


        if (mPortalTraceFilter != null) {
            mPortalTraceFilter.start();
        }


    }


    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

}
