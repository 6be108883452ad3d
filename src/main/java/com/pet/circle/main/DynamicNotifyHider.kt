/*
 * Waits 2250 ms, then on the main thread passes the fragment's ll_dynamic_notify layout to
 * showNotifyView with false, skipping it if the root view or layout is missing.
 */
package com.pet.circle.main

import android.widget.LinearLayout
import com.hello.pet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun hideDynamicNotifyAfterDelay(fragment: PetCircleFragment) {
    delay(2250L)
    withContext(Dispatchers.Main) {
        fragment.mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)?.let {
            fragment.showNotifyView(it, false)
        }
    }
}
