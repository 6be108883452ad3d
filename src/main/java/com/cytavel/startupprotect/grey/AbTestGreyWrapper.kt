/*
 * Reads grey string values from an A/B test experiment. It fetches the experiment result for
 * experimentId and defaultVersionId and looks up message.keyName in its version args. Number and
 * boolean lookups return the given default.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * 描述：基于abTest模块的灰度信息
 */
class AbTestGreyWrapper : GreyConfigInterface{
    var moduleCode = "Platform"
    var experimentId: String
    var defaultVersionId: String



    /**
     * Named arguments let callers omit moduleCode and keep "Platform".
     */
    constructor(moduleCode: String = "Platform", experimentId: String, defaultVersionID: String){
        this.moduleCode = moduleCode
        this.experimentId = experimentId
        this.defaultVersionId = defaultVersionID
    }



    override fun resolveString(message: StartupGreyMessage, defaultValue: String): String? {
        if(message.keyName == null) {
            return defaultValue
        }
        // The experiment lookup needs a context taken from the application, so without one the
        // default is returned.
        if(StartupProtectionManager.getApplication() == null) {
            return defaultValue
        }
        //  使用abTest灰度
        val context = CytaVelAbTest.getInstance()
            .getExperimentResult(
                StartupProtectionManager.getApplication()!!.getApplicationContext(),
                experimentId,
                defaultVersionId,
                null,
                null
            )
        // Yields null, not defaultValue, when the version args are missing or lack the key.
        return context.getVersionArgs()?.get(message.keyName)
    }

    override fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number? = defaultValue

    override fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean? = defaultValue
}
