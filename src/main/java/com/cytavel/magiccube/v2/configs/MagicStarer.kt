/*
 * Collects the app-wide hooks the cube uses: a location manager, a global click handler, a user
 * manager, a router and an enabled flag. build() puts in a UserManagerDefault when no user manager
 * was given. It then passes the application context, not the caller's context, to the private
 * constructor. Unlike MagicInfo, every property here is a var, so hooks can be swapped after
 * build.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context

class MagicStarer private constructor(val context: Context, builder: Builder) {

    class Builder {
        var locationManager: ILocationManager? = null
        var clickHandler: IGlobalClickHandler? = null
        var userManager: IUserManager? = null
        var router: IRouter? = null
        var isEnabled = false
        fun withLocationManager(locationManager: ILocationManager): MagicStarer.Builder {
            this.locationManager = locationManager
            return this
        }

        fun withEnabled(enabled : Boolean): MagicStarer.Builder {
            this.isEnabled = enabled
            return this
        }

        fun withClickHandler(clickHandler: IGlobalClickHandler): MagicStarer.Builder {
            this.clickHandler = clickHandler
            return this
        }

        fun withUserManager(userManager: IUserManager): MagicStarer.Builder {
            this.userManager = userManager
            return this
        }

        fun withRouter(router: IRouter): MagicStarer.Builder {
            this.router = router
            return this
        }

        fun build(context: Context): MagicStarer {
            // Because of this fallback, userManager is non-null right after build, even though its
            // type stays nullable.
            if (userManager == null){
                userManager = UserManagerDefault()
            }
            return MagicStarer(context.applicationContext,this)
        }
    }

    var locationManager: ILocationManager? = builder.locationManager
    var clickHandler: IGlobalClickHandler? = builder.clickHandler
    var userManager: IUserManager? = builder.userManager
    var router: IRouter? = builder.router
    var isEnabled = builder.isEnabled
}
