package com.pet.business.utils

import android.content.Context
import com.cytavel.router.HelloRouter
import com.hello.pet.support.utils.PetWebStart

/**
 * Jumps of the home page: user pages and the cat-house application mini-program.
 */
object MPassUtils {
    private const val APPLY_CAT_HOUSE_PAGE = "pages/cathouse/cathouse-apply/cathouse-apply"

    @JvmStatic
    fun goMyUserCenter(context: Context?) {
        context ?: return
        HelloRouter.createPathRequest(context, "/pet/minePage").start()
    }

    @JvmStatic
    fun goUserCenter(context: Context?, userId: String?) {
        context ?: return
        HelloRouter.createPathRequest(context, "/pet/minePage").putExtra("userId", userId ?: "").start()
    }

    @JvmStatic
    fun goApplyCatHouse(context: Context?) {
        PetWebStart.openPage(context, APPLY_CAT_HOUSE_PAGE)
    }
}
