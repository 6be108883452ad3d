/*
 * Static entry points for home dialog handlers: registering and removing forward to
 * HomeDialogStaticHolder, where a key already present keeps its first handler, and saveFlag writes
 * a boolean through SPHandle under the fixed compose-dialog key.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

@Suppress("unused")
class HomeDialog {

    companion object {
        //弹框标记的缓存key
        private const val composeDialogKey = "homepage_compose_dialog"

        fun getComposeDialogKey(): String {
            return composeDialogKey
        }

        fun registerHandler(key: String?, handler: IHomeDialogHandler) {
            HomeDialogStaticHolder.registerHandler(key, handler)
        }

        fun unregisterHandler(key: String?) {
            HomeDialogStaticHolder.removeHandler(key)
        }

        fun saveFlag(context: Context?, flag: Boolean) {
            // A null context skips the write without any report.
            context ?: return
            SPHandle.getDefault(context)
                .putBoolean2(getComposeDialogKey(), flag)
        }

        fun canShow(context: Context?): Boolean {
            return true
        }
    }

}
