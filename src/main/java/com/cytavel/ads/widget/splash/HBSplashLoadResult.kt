/*
 * Holds the outcome of the launch's splash request for other threads to poll: the on-calls set the
 * result and the has-checks read it.
 */
package com.cytavel.ads.widget.splash

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/** Where the launch's real-time splash request stands: loading, failed (code, msg) or answered, and whether its first creative is on disk. */
class HBSplashLoadResult {
    @Volatile
    private var state = STATE_LOADING

    @Volatile
    private var firstMaterialCached = false
    var code: Int = 0
        private set
    var msg: String? = null
        private set
    var sourcesBean: HBAdSourcesBean? = null
        private set

    /**
     * Each result field is written before the volatile state. A thread that reads success or
     * failure therefore also sees the bean, or the code and message, written before it.
     */
    fun onLoadSuccess(bean: HBAdSourcesBean) {
        sourcesBean = bean
        state = STATE_SUCCESS
    }

    fun onLoadFailed(code: Int, msg: String?) {
        this.code = code
        this.msg = msg
        state = STATE_FAILED
    }

    fun onFirstMaterialCached() {
        firstMaterialCached = true
    }

    fun hasLoading() = state == STATE_LOADING

    fun hasLoadFailed() = state == STATE_FAILED

    fun hasLoadSuccess() = state == STATE_SUCCESS

    fun hasFirstMaterialCached() = firstMaterialCached

    private companion object {
        const val STATE_LOADING = 0
        const val STATE_SUCCESS = 1
        const val STATE_FAILED = 2
    }
}
