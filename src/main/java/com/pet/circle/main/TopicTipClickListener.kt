/*
 * On click, clears the activity's topic-tip flag and dismisses its tip view if one exists. It then
 * stores true under the activity's showTopicTipView key.
 */
package com.pet.circle.main

import android.view.View

import com.cytavel.publicbundle.sp.SPHandle

class TopicTipClickListener(private val activity: PostCardActivity) : (View)->Unit{
    override fun invoke(it: View) {
        activity.isShowTopicTip = false
        activity.mTopicTipView?.dismiss()
        SPHandle.getDefault(activity).putBoolean2(activity.showTopicTipView, true)
    }
}
