/*
 * Gives access to the live block's media recorder, which may be null.
 */
package com.hello.pet.livefeed.fragment.block.live.service

import com.hello.pet.media.recorder.PetMediaRecorder

interface IPetMediaRecord {

    fun fetchMediaRecord(): PetMediaRecorder?
}
