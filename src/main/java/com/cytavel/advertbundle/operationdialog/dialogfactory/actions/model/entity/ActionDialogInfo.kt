package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity

/** A usage scene's activity page: its URL and title, how it shows (pageType) and how often a day (fatigueTime). */
data class ActionDialogInfo(
    var activityUrl: String? = null,
    var pageType: Int = 0,
    var fatigueTime: Int? = null,
    var title: String? = null
)
