package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/** Services that follow the home page's lifecycle (added to PortalActivity's lifecycle). */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
