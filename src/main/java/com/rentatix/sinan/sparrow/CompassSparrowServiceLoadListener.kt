/*
 * Relays template-loading outcomes to a service entity's callback. On a failed prepare it posts to
 * the given handler, sends an empty string and logs the result's code and message. On interception
 * it forwards the template data directly.
 */
package com.rentatix.sinan.sparrow

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView

class CompassSparrowServiceLoadListener constructor(
    private val handler: Handler,
    private val entity: ServiceEntity
) : SNTemplateLifeCycleListener() {

    override fun onPrepareFailed(templatePrepareResult: TemplatePrepareResult) {
        handler.post {
            entity.callback.onCallback("")
            Logger.error("load error: \t ${templatePrepareResult.code()} , \t msg ${templatePrepareResult.message()}")
        }
    }


    override fun onTemplateViewCreated(templateView: TemplateView) {
    }

    /**
     * Calls the callback on the caller's thread without posting to the handler, and returns false
     * in every case.
     */
    override fun interceptTemplate(templateModelWrapper: TemplateModelWrapper): Boolean {
        entity.callback.onCallback(templateModelWrapper.data())
        return false
    }
}
