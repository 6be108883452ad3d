/*
 * Contract for a loaded platform video: check readiness, show it on an activity, then release it.
 */
package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener

/** A platform's loaded reward video. */
interface IRewardVideoAdAdapter {
    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener)

    fun isReady(): Boolean

    fun destroy()
}
