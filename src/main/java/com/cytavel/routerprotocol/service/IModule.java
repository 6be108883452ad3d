package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/** A business module the app starts (found through the router's IModule services). */
public interface IModule {
    void initialize(Application application, Bundle bundle);
}
