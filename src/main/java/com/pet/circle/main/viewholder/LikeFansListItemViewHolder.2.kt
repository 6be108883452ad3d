package com.pet.circle.main.viewholder

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.entity.PetCircleLikePageRecords

fun gotoUserCenter(data: PetCircleLikePageRecords?,rivAvatar:RoundedImageView?){
    // A null record opens nothing.
    data?.let {
        val userId = data.userId
        // rivAvatar must be non-null whenever data is; its context opens the page.
        WebStarter.a(rivAvatar!!.context)
            .a(PetProtocolConfig.a("/pet/minePage", hashMapOf("userId" to userId))).e()
    }
}
