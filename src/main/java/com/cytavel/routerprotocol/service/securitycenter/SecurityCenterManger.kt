/*
 * Looks up the ISecurityCenterService implementation through the Router, using the key
 * "ISecurityCenterServiceKey". It then forwards face-auth and face-declare launches, or
 * activity-name queries, to that implementation. Nothing is cached, so every method repeats the
 * lookup. When the lookup returns null, the open methods only log and launch nothing, and the
 * getters return null.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context
import android.util.Log
import com.sankuai.waimai.router.Router

object SecurityCenterManger {

    fun openFaceAuth(context: Context?,authItems:Array<String>,url:String) {
        val serviceImpl = Router.getService(
            ISecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )

        if (serviceImpl == null) {
            Log.i("xxxx", "serviceImpl 是空的")

        } else {
            Log.i("xxxx", "serviceImpl 不是空的")

        }

        // Skipped when the lookup returned null; a null context is passed on unchanged.
        serviceImpl?.openSCFaceAuthActivity(context, authItems, url)
    }

    fun openFaceDeclare(context: Context?,authItems:Array<String>,url:String) {
        val serviceImpl = Router.getService(
            ISecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )
        if (serviceImpl == null) {
            Log.i("xxxx", "serviceImpl 是空的")

        } else {
            Log.i("xxxx", "serviceImpl 不是空的")

        }

        serviceImpl?.openSCFaceDeclareActivity(context, authItems, url)
    }

    fun getFaceAuthActivityName():String? {
        return Router.getService(
            ISecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )?.getSCFaceAuthActivityName()
    }

    fun getFaceDeclareActivity():String? {
        return Router.getService(
            ISecurityCenterService::class.java,
            "ISecurityCenterServiceKey"
        )?.getSCFaceDeclareActivity()
    }

}
