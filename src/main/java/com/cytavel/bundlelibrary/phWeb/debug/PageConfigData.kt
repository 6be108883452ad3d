package com.cytavel.bundlelibrary.phWeb.debug

/** One page's container settings as the page-config reply lists them (shown by the debug tool). */
class PageConfigData {
    var url: String? = null
    var showTopbar: Boolean = true
    var containerReuseOpen: Boolean = true
    var resourceOptimizeOpen: Boolean = true
    var preRequestConfig: String? = null
}
