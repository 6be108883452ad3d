/*
 * Request body for the action-dialog call: the department comes from the caller, scene and
 * channelId are fixed, and both location codes are read from LocationManager once, when the object
 * is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.app.usageScene")
class ActionDialogRequest(department: String) : BaseApiModel() {
    var department: String
    val scene = "1"
    val channelId = "4"
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
    init {
        this.department = department
    }
}
