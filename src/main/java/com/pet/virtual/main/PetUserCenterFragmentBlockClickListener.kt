/*
 * Callback for the block confirmation alert: only a blockClick action dismisses the alert and then
 * asks the fragment to block the user, while other or null actions do nothing.
 */
package com.pet.virtual.main

import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

internal class PetUserCenterFragmentBlockClickListener(private val blockAlert: PetUserConfirmBlockAlert,private val fragment: PetUserCenterFragment) : (String?) -> Unit {
        override fun invoke(blc: String?) {
            if (blc == "blockClick") {
                blockAlert.dismiss()
                fragment.blockUser()
            }
        }
    }
