/*
 * Lists the load states that a web page host can be switched into.
 */
package com.cytavel.bundlelibrary.phWeb.behavior

interface WebPageStatusBehavior {



    /**
     * 页面加载状态为加载中
     */
    fun webViewLoadingStatus()
    /**
     * 页面加载状态为成功
     */
    fun webViewSuccessStatus()
    /**
     * 页面加载状态为失败
     */
    fun webViewErrorStatus()
    /**
     * 页面加载状态为空
     */
    fun webViewEmptyStatus()

    /**
     * Page load state is timed out.
     */
    fun webViewTimeOutStatus()
}
