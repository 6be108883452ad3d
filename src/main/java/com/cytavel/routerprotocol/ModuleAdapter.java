package com.cytavel.routerprotocol;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.routerprotocol.service.IModule;

/** Base of a business module: nothing to do unless overridden. */
public class ModuleAdapter implements IModule {
    @Override
    public void initialize(Application application, Bundle bundle) {
    }
}
