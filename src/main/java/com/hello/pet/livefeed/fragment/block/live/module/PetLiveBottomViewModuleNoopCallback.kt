/*
 * A Boolean callback with an empty body, so every call does nothing.
 */
package com.hello.pet.livefeed.fragment.block.live.module

internal val PetLiveBottomViewModuleNoopCallback = { _: Boolean -> }
