package com.cytavel.ads.reporter

/** Data a caller reports with the next ad session (e.g. the page that asked for the ad). */
interface IHBAdsSessionStackInfo {
    val busInfo: Map<String, String>?
}
