/*
 * A callback that logs the string it receives and opens it as a web page through WebStarter, using
 * the fragment's context at call time.
 */
package com.pet.virtual.main

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.logger.Logger

class LoveMoneyUrlHandler(private val fragment: PetUserCenterFragment) : (String) -> Unit {

    override fun invoke(url: String) {
        Logger.warn("PetUserCenterFragment --->showUserCoinsInviteView() --->WebStarter --->()url :$url")
        WebStarter.from(fragment.context)
            .url(url)
            .start()
    }
}
