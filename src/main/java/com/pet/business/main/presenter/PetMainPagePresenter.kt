package com.pet.business.main.presenter

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Presenter of the pet home page: the startup permission flow once the page is idle, the page's
 * show/hide, and the home modules once loaded.
 */
interface PetMainPagePresenter {
    fun handleIdleAction()

    fun onFragmentShow()

    fun onFragmentHide()

    fun afterNetDataFinished(data: List<ModuleEntity>?)
}
