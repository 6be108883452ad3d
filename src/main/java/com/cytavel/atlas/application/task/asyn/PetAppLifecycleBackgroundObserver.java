/*
 * Process lifecycle observer, added by ActivityLifecycleTask, that keeps the shared AppState
 * background flag in step with ON_START and ON_STOP and reports foreground and background moves on
 * ON_RESUME and ON_PAUSE. On resume it also asks the pet home feed to refresh and logs calendar
 * tracking; on pause it records when the app went to the background.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hello.pet.livefeed.IPetHomeEnterFrontRefresh;
import com.hello.pet.livefeed.PetLiveTabServiceInstance;
import com.hello.pet.livefeed.fragment.utils.PetFlowRefreshUtils;
import com.hello.pet.support.config.PetBaseConfig;
import com.hello.pet.support.ubt.PetCommonUbt;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.observer.model.AppState;

public class PetAppLifecycleBackgroundObserver implements LifecycleObserver {

    private static final String TAG = "PetAppLifecycleBackgroundObserver";
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        AppState.getInstance().setBackGround(false);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        AppState.getInstance().setBackGround(true);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(){
        // The event is built before the try, and sending, the refresh request and calendar
        // tracking all run inside it, so a failure in one step skips the rest and is only printed.
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_App_toforeground",  "platform");
        try {
            HiUBT.getInstance().sendEvent(basePointUbtEvent);
            // The refresh and calendar tracking are skipped until the pet config holds an app
            // context.
            if(PetBaseConfig.appContext != null) {
                IPetHomeEnterFrontRefresh homeEnterFrontRefresh = PetLiveTabServiceInstance.INSTANCE.getHomeEnterFrontRefresh();
                if( homeEnterFrontRefresh!= null) {
                    homeEnterFrontRefresh.needRefresh();
                }
                PetCommonUbt.INSTANCE.openCalendarOtherTrack(PetBaseConfig.appContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(){
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("triggerExpose_App_tobackground",  "platform");
        try {
            HiUBT.getInstance().sendEvent(basePointUbtEvent);
            PetFlowRefreshUtils.Companion.saveEnterBackgroundTime();
        } catch (Exception e) {

        }
    }

}
