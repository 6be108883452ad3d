package com.pet.virtual.main

import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.widget.PetSearchingView

/**
 * Shows the suggestions for the typed text in the page's searching list; a failure or no
 * suggestion hides the list.
 */
class SearchProcessCallback(private val activity: SearchActivity, private val search: String) :
        (PetServiceResult, SearchProcessEntity?) -> Unit {
    override fun invoke(result: PetServiceResult, entity: SearchProcessEntity?) {
        val view = activity.findViewById<PetSearchingView>(R.id.searching_list) ?: return
        if (result != PetServiceResult.SUCCESS || entity.isNullOrEmpty()) {
            view.visibility = android.view.View.GONE
            return
        }
        view.visibility = android.view.View.VISIBLE
        view.startSearchingView(entity, search.trim())
    }
}
