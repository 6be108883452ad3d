package com.cytavel.routerprotocol.service.homepage

/** The home page's UBT page id (category of its point events). */
fun ubtPageId(): String = "app_home_new"

/** The event id of home page dialog errors. */
fun ubtEventId(): String = "platform_popup_error"
