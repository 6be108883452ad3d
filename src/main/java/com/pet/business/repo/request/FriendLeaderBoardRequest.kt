package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.friend.leaderBoard")
class FriendLeaderBoardRequest : BaseApiModel() {
    var type: Int = 0
    var curPage: Int = 1
    var pageSize: Int = 10
}
