/*
 * Resolves taxi H5 endpoints by environment: each constructor call stores its tag in the shared
 * companion field, and the companion lookups map that tag to TaxiH5Config URLs.
 */
package com.cytavel.gateway.enviroment.taxi

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment

class TaxiH5Environment : AbstractBaseH5Environment {

    constructor(envTag: String) :
            super("com.cytavel.taxi", envTag) {
        currentEnv = envTag
    }

    override fun getRoot(): String = "https://m.app.example/ebike-h5/"

    companion object {
        /**
         * Shared by all instances, so the most recently constructed environment decides which URLs
         * the lookups return.
         */
        var currentEnv: String = ""

        fun getDefaultRoot() = TaxiH5Config.getDefaultRoot()

        /**
         * Tags other than dev, fat, uat and pre, including the initial empty string, fall through
         * to the release URLs.
         */
        fun getApiBaseUrl() = when (currentEnv) {
            "dev" -> TaxiH5Config.getDevApiBaseUrl()
            "fat" -> TaxiH5Config.getFatApiBaseUrl()
            "uat" -> TaxiH5Config.getUatApiBaseUrl()
            "pre" -> TaxiH5Config.getPreApiBaseUrl()
            else -> TaxiH5Config.getReleaseApiBaseUrl()
        }

        fun getWebUrl() = when (currentEnv) {
            "dev" -> TaxiH5Config.getDevWebUrl()
            "fat" -> TaxiH5Config.getFatWebUrl()
            "uat" -> TaxiH5Config.getUatWebUrl()
            "pre" -> TaxiH5Config.getPreWebUrl()
            else -> TaxiH5Config.getReleaseWebUrl()
        }
    }

}
