/*
 * The security centre's two face pages: openers take the items to check and a page URL, and
 * getters return each page's activity name.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context

/** The trip-safety centre's face pages (registered under "ISecurityCenterServiceKey"). */
interface ISecurityCenterService {
    fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String)

    fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String)

    fun getSCFaceAuthActivityName(): String?

    fun getSCFaceDeclareActivity(): String?
}
