package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter

/**
 * Presenter 工厂
 */
val PetLiveBottomViewModuleLivePresenterFactory = {
    PetLiveBlockPresenter()
}
