package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks the gateway for the modules of a page (all, or those of moduleKeys), with the page's parameters. */
@ActionValue("platform.lego.pageModules")
class LegoPageRequest(
    var pageKey: String,
    var moduleKeys: List<String>?,
    var params: Map<String, Any?>
) : BaseApiModel()
