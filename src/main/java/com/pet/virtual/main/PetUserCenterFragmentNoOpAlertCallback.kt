package com.pet.virtual.main

import com.hello.pet.support.alert.IPetAlertCallback

internal class PetUserCenterFragmentNoOpAlertCallback : IPetAlertCallback {
                override fun doAction(action: String, data: Map<String, Any>?): Boolean {
                    // Every action is ignored and answered with false.
                    return false
                }
            }
