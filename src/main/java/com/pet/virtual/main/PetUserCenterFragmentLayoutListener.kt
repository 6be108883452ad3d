/*
 * Sizes two content containers once the target view has been laid out. It reads the height of the
 * activity's content view and subtracts 55dp unless the fragment runs as a single activity. It
 * applies that height to the connected and disconnected containers and stores it as the fragment's
 * contentHeight, which the TNR image target later uses to place its view.
 */
package com.pet.virtual.main

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.util.Log
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.getDp2px

internal class PetUserCenterFragmentLayoutListener(private val targetTuneView: ViewGroup,
                             private val fragment: PetUserCenterFragment,private val connectedView: ViewGroup?,
                             private val disConnectedView: ViewGroup?): ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removed first so the sizing runs only on the first layout pass.
            targetTuneView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            try {
                // Nothing is sized while the fragment has no activity.
                fragment.activity?.let {
                    val decorView = it.window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
                    var  maxHeight =  decorView.height
                    Log.d("uc", "targetTuneView height = " + targetTuneView.height + ", tab layout height = " + fragment.tabLayout?.height +", width = "+ fragment.tabLayout?.width+", top = "+ maxHeight + ", deview height = " + ImmersionBar.getStatusBarHeight(it))

                    if (!fragment.isSingleActivityShow){
                        maxHeight -= getDp2px(55)
                    }

                    // Either container may be null or have no layout params; the safe calls then
                    // skip it.
                    connectedView?.layoutParams?.height = maxHeight
                    connectedView?.requestLayout()

                    disConnectedView?.layoutParams?.height = maxHeight
                    disConnectedView?.requestLayout()
                    fragment.contentHeight = maxHeight
                }
            } catch (e: Exception) {
            }
        }
    }
