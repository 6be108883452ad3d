/*
 * Reads the miaowa id from a named shared-preferences store and the signed-in user id from the
 * database accessor; both fall back to an empty string.
 */
package com.hello.pet.reward.utils

import android.content.Context

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle

class PetRewardUtils {
    companion object{
        //Sp名称
        private val spName = "sp_miaowa_shareinfo"
        private const val miaowaIdKey = "key_miaowa_id"

        fun getMiaowaId(context: Context?): String{
            // Without a context the store can't be opened, so an empty id is returned.
            if(null == context){
                return ""
            }
            return SPHandle.getNamed(context, spName).getString(miaowaIdKey) ?: ""
        }

        /** The signed-in user's id, or "" when nobody is signed in. */
        fun getUserId(context: Context?): String = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
    }
}
