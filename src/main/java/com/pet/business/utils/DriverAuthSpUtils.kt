package com.pet.business.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/**
 * The local storage H5 pages read and write through the "business/pet" bridge.
 */
object DriverAuthSpUtils {
    private const val SP_NAME = "sp_pet_hybrid_storage"

    @JvmStatic
    fun authSpHandle(context: Context?): SPHandle = SPHandle.getNamed(context, SP_NAME)
}
