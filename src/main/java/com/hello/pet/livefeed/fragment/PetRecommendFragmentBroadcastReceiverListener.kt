package com.hello.pet.livefeed.fragment

import com.hello.pet.support.card.PetPayCardDialog

/**
 * Holds no state, so every dialog result is dropped with no effect.
 */
class PetRecommendFragmentBroadcastReceiverListener  : PetPayCardDialog.OnDialogListener {

    // The pay card result is ignored here.
    override fun onResultCallback(tipsType : Int?, message : String?){

    }


}
