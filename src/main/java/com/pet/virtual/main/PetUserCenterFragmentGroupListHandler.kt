/*
 * Deferred action that opens a group list alert built from the given map. The alert's callback
 * returns false for every action.
 */
package com.pet.virtual.main

import com.pet.virtual.main.widget.PetUserCenterGroupListAlert

internal class PetUserCenterFragmentGroupListHandler(private val fragment: PetUserCenterFragment,private val map: HashMap<String, Any>) : () -> Unit {
                override fun invoke() {
                    PetUserCenterGroupListAlert(fragment.activity, map).apply {
                        onAlertClickCallback(
                            PetUserCenterFragmentNoOpAlertCallback()
                        )
                        show()
                    }
                }
            }
