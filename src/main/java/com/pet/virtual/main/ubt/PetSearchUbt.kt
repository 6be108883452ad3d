/*
 * Sends a search exposure event for the nearby module, with hasData as is_null, or "0" when null.
 */
package com.pet.virtual.main.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetSearchUbt {

    companion object{
        fun nearByModuleUbt(hasData:String?){
            PetUbt.trackExposeHash(PetExposeEvent("App_miaowa_search","miaowa_app_search_nearyby"), hashMapOf("is_null" to (if (hasData==null) "0" else hasData)))

        }
    }

}
