package com.cytavel.bundlelibrary.business.main.appresource

/** Resources the host app gives to the bundles. */
interface IAppResource {
    fun getLauncherIcon(): Int
}
