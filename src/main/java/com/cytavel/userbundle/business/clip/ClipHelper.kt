/*
 * Reads and wipes the clipboard's text through the system ClipboardManager. Reading returns null
 * when there is no manager, no clip or no item.
 */
package com.cytavel.userbundle.business.clip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** The clipboard's text, where a copied share code waits. */
object ClipHelper {

    fun getClipContent(context: Context): String? {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = manager.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        // Only the first item is read. It is coerced to text, so URIs and intents give their text
        // form, and trimmed of surrounding whitespace.
        return clip.getItemAt(0).coerceToText(context)?.toString()?.trim()
    }

    fun clearClipContent(context: Context) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // Replacing the clip with an empty plain-text one stops the old share code from being read
        // again.
        manager.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
