package com.cytavel.gateway.enviroment.taxi

/**
 * The taxi H5 addresses per environment: the API base and the web page base under the taxi H5
 * root, with the environment's folder in between (none for release).
 */
object TaxiH5Config {
    private const val ROOT = "https://m.app.example/ebike-h5/"

    @JvmStatic fun getDefaultRoot() = ROOT

    private fun api(env: String) = "$ROOT${env}api/"
    private fun web(env: String) = "$ROOT${env}latest/index.html#/"

    @JvmStatic fun getDevApiBaseUrl() = api("dev/")
    @JvmStatic fun getFatApiBaseUrl() = api("fat/")
    @JvmStatic fun getUatApiBaseUrl() = api("uat/")
    @JvmStatic fun getPreApiBaseUrl() = api("pre/")
    @JvmStatic fun getReleaseApiBaseUrl() = api("")
    @JvmStatic fun getDevWebUrl() = web("dev/")
    @JvmStatic fun getFatWebUrl() = web("fat/")
    @JvmStatic fun getUatWebUrl() = web("uat/")
    @JvmStatic fun getPreWebUrl() = web("pre/")
    @JvmStatic fun getReleaseWebUrl() = web("")
}
