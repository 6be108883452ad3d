package com.cytavel.routerprotocol;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/** Base of a business module: registers its navigator, actions and services; nothing else unless overridden. */
public class ModuleAdapter implements IModule {
    @Override
    public void initialize(Application application, Bundle bundle) {
    }

    protected void registerNavigator(String moduleId, Navigator navigator) {
        ModuleManager.registerNavigator(moduleId, navigator);
    }

    protected void registerActions(String moduleId, List<String> actions) {
        ModuleManager.registerActions(moduleId, actions);
    }

    /** The instance answers router lookups of the interface. */
    protected <T> void registerService(Class<T> serviceClass, T service) {
        ServiceLoader.putInstance(serviceClass, service);
    }

    /** An intent carrying the bundle as extras and the flags the starter put in it. */
    protected Intent assembleIntent(Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.addFlags(bundle.getInt(ModuleManager.KEY_FLAGS, 0));
            intent.putExtras(bundle);
        }
        return intent;
    }
}
