/*
 * Starts the data sync service only when an A/B test lookup returns one specific version ID,
 * logging the outcome either way. Startup calls setup, initialize and observeLoginServer in that
 * order. It then hooks a process-wide lifecycle observer that adds the shared connection listener
 * on create, signals foreground and background on start and stop, and removes the listener on
 * destroy.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.DefaultSyncConnectListener;
import com.cytavel.sync.service.SyncManagerService;

public class SyncManagerAction implements IActionPriority,
        IActionUpdateConfiguration {

    /**
     * One listener object per action, so the instance removed in onDestroy is the same one added
     * in onCreate.
     */
    DefaultSyncConnectListener syncConnectListener = new DefaultSyncConnectListener();

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {
            // Any other version ID leaves sync off; exceptions from the lookup or setup are caught
            // and printed rather than propagated.
            if ("202111091632579012".equals(
                    CytaVelAbTest.getInstance().getAbResult(context, "202111091632572558",
                            "202111091632578338", null, null).getVersionID())) {
                Logger.debugWithTag("SyncManager","数据同步服务可用");
                //初始化数据同步
                initSyncManager((Application) context.getApplicationContext());
            } else {
                Logger.debugWithTag("SyncManager","数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSyncManager(Application application){
        Logger.debugWithTag("SyncManager", "SyncManagerTask run start");
        SyncManagerService.getInstance().setup(application);
        SyncManagerService.getInstance().initialize(application);
        SyncManagerService.getInstance().observeLoginServer(application);

        // A newly added observer is brought up to the owner's current state, so ON_CREATE, and
        // ON_START if the app is already visible, fire right away even though the observer is
        // added late.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                Logger.debugWithTag("SyncManager", "LifeEvent:ON_CREATE");
                SyncManagerService.getInstance().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                Logger.debugWithTag("SyncManager", "LifeEvent:ON_START");
                SyncManagerService.getInstance().appToForeground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                Logger.debugWithTag("SyncManager", "LifeEvent:ON_STOP");
                SyncManagerService.getInstance().appToBackground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                Logger.debugWithTag("SyncManager", "LifeEvent:ON_DESTORY");
                SyncManagerService.getInstance().removeConnectionListener(syncConnectListener);
            }
        });
        Logger.debugWithTag("SyncManager", "SyncManagerTask run end");
    }

    @Override
    public int priority() {
        return 2;
    }
}
