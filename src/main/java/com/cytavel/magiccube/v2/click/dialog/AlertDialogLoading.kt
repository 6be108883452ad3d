package com.cytavel.magiccube.v2.click.dialog

import android.app.AlertDialog
import android.content.Context
import com.cytavel.magiccube.v2.click.ILoading

/** Shows a card's `alert` as a dialog: its title, content and up to three buttons, each told back to the card. */
class AlertDialogLoading(private val context: Context) : ILoading {

    override fun showAlert(alertDescriptor: AlertDescriptor) {
        val builder = AlertDialog.Builder(context)
            .setTitle(alertDescriptor.title)
            .setMessage(alertDescriptor.content)
            .setCancelable(alertDescriptor.showClose == true)
        alertDescriptor.buttons.orEmpty().take(3).forEachIndexed { index, button ->
            val onClick = { alertDescriptor.listener?.onButtonClick(index, button) }
            when (index) {
                0 -> builder.setPositiveButton(button.text) { _, _ -> onClick() }
                1 -> builder.setNegativeButton(button.text) { _, _ -> onClick() }
                else -> builder.setNeutralButton(button.text) { _, _ -> onClick() }
            }
        }
        builder.show()
    }
}
