package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor

/** The host's dialogs a card shows: its `alert`. */
interface ILoading {
    fun showAlert(alertDescriptor: AlertDescriptor)
}
