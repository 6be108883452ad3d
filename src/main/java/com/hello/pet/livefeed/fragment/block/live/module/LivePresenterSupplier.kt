/*
 * Supplies a brand-new PetLiveBlockPresenter on each invocation, so callers never share an
 * instance.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter

internal val LivePresenterSupplier = { PetLiveBlockPresenter() }
