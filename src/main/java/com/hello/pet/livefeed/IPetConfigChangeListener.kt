/*
 * Callback that gives a listener a new pet block configuration response.
 */
package com.hello.pet.livefeed

import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse

interface IPetConfigChangeListener {
    fun onConfigChanged(response: PetBlockConfigDataResponse)
}
