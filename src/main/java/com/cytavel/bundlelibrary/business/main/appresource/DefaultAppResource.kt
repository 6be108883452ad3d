package com.cytavel.bundlelibrary.business.main.appresource

/** Until the host sets its own: the system's default app icon. */
class DefaultAppResource : IAppResource {
    override fun getLauncherIcon(): Int = android.R.drawable.sym_def_app_icon
}
