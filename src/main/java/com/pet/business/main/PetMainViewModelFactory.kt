package com.pet.business.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pet.business.main.vm.PetMainViewModel

/** Makes the home's view model with the fragment's application context. */
class PetMainViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PetMainViewModel(fragment.requireContext().applicationContext) as T
}
