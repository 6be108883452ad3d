/*
 * Shows a banner on PetCircleFragment announcing a count of new circle posts, with the count text
 * capped at "99+". The text is set right away. Showing the view is posted to its message queue so
 * it runs after pending layout. A coroutine in lifecycleScope then hides it 5000 ms later, and
 * because the coroutine is cancelled with the lifecycle, a destroyed fragment is never touched.
 */
package com.pet.circle.main

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun PetCircleFragment.showNewDynamicNotify(followRedNum: Int) {
    val notifyContent = if (mFollowRedNum > 99) "99+条新猫友圈!" else "${followRedNum}条新猫友圈!"
    mRootView?.findViewById<TextView>(R.id.tv_new_dynamic_nofity)?.text = notifyContent
    val notifyView: LinearLayout? = mRootView?.findViewById(R.id.ll_dynamic_notify)
    notifyView?.post {
        (mRootView?.findViewById(R.id.ll_dynamic_notify) as LinearLayout?)?.let {
            showNotifyView(it, true)
        }
        // The hide lookup runs again after the delay, so a root view that has gone null by then is
        // skipped safely.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(5000)
            mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)
                ?.let { showNotifyView(it, false) }
        }
    }
}
