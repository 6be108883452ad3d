/*
 * Serves as the auth callback handed to BCManager.auth; its success and error methods both have
 * empty bodies, so the auth result is discarded.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.mall.baichuang.BCAuthCallback

class CompleteAuthCallback : BCAuthCallback {
    override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
    }

    override fun onError(msg: String) {
    }
}
