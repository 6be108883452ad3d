/*
 * Opens the second-flow route with the activity's cat house id, which is null when mCatHouse is
 * unset.
 */
package io.rong.pet.activity

import com.cytavel.router.HelloRouter

class CatHouseSecondFlowAction(val activity:GroupConversationDetailActivity):()->Unit {
    override fun invoke() {
        HelloRouter.createPathRequest(activity.baseContext, "/pet/secondflow")
            .putExtra("cathouseId", activity?.mCatHouse?.catHouseId)
            .start()
    }
}
