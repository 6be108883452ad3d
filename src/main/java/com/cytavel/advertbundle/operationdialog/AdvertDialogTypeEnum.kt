package com.cytavel.advertbundle.operationdialog

/** The operation dialogs AdvertDialogFactory can build. */
enum class AdvertDialogTypeEnum {
    NEW_HOME_PAGE_PLATFORM_PUSH,
    NEW_HOME_PAGE_ADVERT_DIALOG,
    FALL_RED_PACKET_DIALOG,
    SHARE_RED_PACKET_DIALOG,
    LUCK_DRAW_ORDER_OVER_DIALOG
}
