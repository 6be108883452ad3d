package com.rentatix.sinan.sparrow

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNTemplateManager

/**
 * The survey engine for Flutter pages: prepares the survey of a business event ("business",
 * "eventKey") and answers with the template's JSON, or "" when none may show or it fails to load.
 */
@SparrowService("compass")
class CompassSparrowService : BaseSparrowService() {

    @SparrowMethod("prepareTemplate")
    fun prepareTemplate(entity: ServiceEntity) {
        SNTemplateManager.getInstance().prepareTemplate(
            Utils.getApp(),
            entity.params["business"]?.toString() ?: "",
            entity.params["eventKey"]?.toString() ?: "",
            CompassSparrowServiceLoadListener(Handler(Looper.getMainLooper()), entity)
        )
    }
}
