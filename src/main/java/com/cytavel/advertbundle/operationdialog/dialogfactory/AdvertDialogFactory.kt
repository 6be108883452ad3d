/*
 * Maps each AdvertDialogTypeEnum value to a new OperationDialog subclass bound to the given
 * context. The two entry points differ only for FALL_RED_PACKET_DIALOG: createDialog builds a
 * FallRedPacketOperation, while createDialogWithAbTest delegates to ABTest. Both when expressions
 * are exhaustive and have no else branch, so adding an enum constant breaks compilation until both
 * mappings handle it.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.ActionOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.AdHomePagePush
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.OrderShareOperation

object AdvertDialogFactory {

    /**
     * 普通创建
     */
    fun createDialog(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        // Each call builds a fresh instance, which registers itself with the context's lifecycle
        // in its constructor.
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> {
                AdHomePagePush(context)
            }
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> {
                AdHomePageOperation(context)
            }
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> {
                FallRedPacketOperation(context)
            }
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> {
                OrderShareOperation(context)
            }
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> {
                ActionOperation(context)
            }
        }
    }

    /**
     * 走AB测试的弹框在这创建
     */
    fun createDialogWithAbTest(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> {
                AdHomePagePush(context)
            }
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> {
                AdHomePageOperation(context)
            }
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> {
                //走AB测
                ABTest.createDialog(context)
            }
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> {
                OrderShareOperation(context)
            }
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> {
                ActionOperation(context)
            }
        }
    }

}
