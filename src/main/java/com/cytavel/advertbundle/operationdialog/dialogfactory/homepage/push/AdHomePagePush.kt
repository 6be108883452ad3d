package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push

import android.content.Context
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.ubt.UbtModel

/** The home page's platform push: its usage scene's activity as a bar at the top ([actionPush]). */
class AdHomePagePush(context: Context) : AdHomePageOperation(context) {

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "platformPush", modelDesc = "首页平台推送")

    override fun onActivityLoaded(info: ActionDialogInfo) {
        actionPush = ActionPush(context, info.title, info.activityUrl)
        addModelExposeEvent()
    }
}
