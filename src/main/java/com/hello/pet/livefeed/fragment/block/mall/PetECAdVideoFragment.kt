/*
 * Defines a video block fragment whose lifecycle callbacks all defer to PetVideoBlockFragment. Its
 * page-tracking hooks are emptied, so the parent's tracking code runs only through the public
 * myEnterPageUbt and myLevelPageUbt wrappers.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.os.Bundle
import android.view.View
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment

class PetECAdVideoFragment : PetVideoBlockFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }

    fun myLevelPageUbt(){
        super.levelPageUbt()
    }

    fun myEnterPageUbt() {
        super.enterPageUbt()
    }

    /**
     * Empty override, so any call to enterPageUbt on this instance does nothing; the parent body
     * is reached only through myEnterPageUbt.
     */
    override fun enterPageUbt() {
    }

    /**
     * Empty override, in the same way as enterPageUbt; the parent body runs only through
     * myLevelPageUbt.
     */
    override fun levelPageUbt() {
    }

    companion object {
        fun newInstance(data: Map<String, Any?>?):PetECAdVideoFragment {
            val args = Bundle()
            val fragment = PetECAdVideoFragment()
            fragment.arguments = args
            // The data goes into mData, not into the arguments Bundle, which stays empty.
            fragment.mData = data
            return fragment
        }
    }
}
