/*
 * Nests the reply's parts as serializable classes: the message id, a grey-list block with its
 * title and text, and a speak-ban block with its ban details.
 */
package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Reply to a live-room chat message: whether the sender is grey-listed or banned from speaking.
 */
class PetCatHouseSendMessageResponse : Serializable {
    var messageId: String? = null
    var greyListResponse: GreyList? = null
    var speakBanInfo: SpeakBan? = null

    class GreyList : Serializable {
        var isGrey: Int? = null
        var greyInfoResponse: GreyInfo? = null
    }

    class GreyInfo : Serializable {
        var title: String? = null
        var text: String? = null
    }

    class SpeakBan : Serializable {
        /**
         * Nullable Boolean, so a missing value stays distinct from false.
         */
        var underLockDown: Boolean? = null
        var banInfo: BanInfo? = null
    }

    class BanInfo : Serializable {
        var title: String? = null
        var reason: String? = null
        /**
         * Kept as a string; nothing in the class parses it as a time.
         */
        var releaseTime: String? = null
    }
}
