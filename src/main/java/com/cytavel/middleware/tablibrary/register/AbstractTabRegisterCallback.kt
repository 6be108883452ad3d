package com.cytavel.middleware.tablibrary.register

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData

/** What a tab's page does when its tab is left, checked or checked again (position: the page container id). */
abstract class AbstractTabRegisterCallback {
    abstract fun checkDefaultStatus(context: Context, position: Int): RegisterItemData?
    abstract fun checkSelectStatus(context: Context, position: Int): RegisterItemData?
    abstract fun checkDoubleSelectStatus(context: Context, position: Int): RegisterItemData?
}
