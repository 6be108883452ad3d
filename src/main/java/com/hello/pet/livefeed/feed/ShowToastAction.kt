/*
 * Shows the given text as a toast on the given activity when invoked.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope

internal class ShowToastAction(
    private val activity: Activity,
    private val str: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        HMUIToast.toast(activity, str)
    }
}
