package com.cytavel.atlas.business.portal.presenter

import android.app.Application
import com.cytavel.atlas.application.App
import com.cytavel.atlas.utils.ModuleHelper

/**
 * Makes sure the business modules behind the home page's tabs are started (normally the start-up
 * task did it already).
 */
fun initPortalModules() {
    ModuleHelper.initModules(App.getAppContext() as Application, null)
}
