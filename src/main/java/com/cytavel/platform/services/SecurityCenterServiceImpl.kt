package com.cytavel.platform.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService

/**
 * The safety centre's face pages: one face page (FaceAuthAct) shows the consent form (auth type
 * "1", a box to tick) or the declaration (type "2"); url is its details link.
 */
class SecurityCenterServiceImpl : ISecurityCenterService {

    override fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String) =
        open(context, TYPE_AGREE, authItems, url)

    override fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String) =
        open(context, TYPE_DECLARE, authItems, url)

    override fun getSCFaceAuthActivityName(): String = FACE_PAGE

    override fun getSCFaceDeclareActivity(): String = FACE_PAGE

    private fun open(context: Context?, type: String, authItems: Array<String>, url: String) {
        context ?: return
        val intent = Intent().setClassName(context, FACE_PAGE)
            .putExtra("auth_type", type)
            .putExtra("details_url", url)
            .putExtra("auth_items", authItems)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val FACE_PAGE = "com.cytavel.facebundle.custom.FaceAuthAct"
        private const val TYPE_AGREE = "1"
        private const val TYPE_DECLARE = "2"
    }
}
