package com.cytavel.routerprotocol.service.homepage.homedialog.model

/**
 * One home dialog from the server list: its type (the handler key), its data, its order weight,
 * and whether it shows even when an earlier dialog already showed.
 */
data class HomeDialogEntity(
    var popupWindowType: String? = null,
    var popupWindowData: Any? = null,
    var weight: String? = null,
    var showIfExist: Boolean = false
)
