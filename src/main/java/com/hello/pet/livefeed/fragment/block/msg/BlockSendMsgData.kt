/*
 * Holds one pending message's state for BlockMessageMgr. uploadState moves from STATE_IDLE to
 * STATE_UPLOADING when a send starts, and to STATE_FAILED after a failed send or cover upload.
 * copyOf copies all eight fields into a new instance and shares the same listener.
 */
package com.hello.pet.livefeed.fragment.block.msg

class BlockSendMsgData {
    var msgId: String = ""
    var coverPath: String? = null
    var videoUrl: String? = null
    var listener: IMsgDataChange? = null
    var uuid: String = ""
    var type: Int = 2
    var mediaType: Int = 0
    var uploadState = STATE_IDLE

    companion object {
        const val STATE_IDLE = 0
        const val STATE_UPLOADING = 1
        const val STATE_FAILED = 2

        fun copyOf(from: BlockSendMsgData): BlockSendMsgData {
            val copyItem = BlockSendMsgData()
            copyItem.coverPath = from.coverPath
            copyItem.type = from.type
            copyItem.mediaType = from.mediaType
            copyItem.msgId = from.msgId
            copyItem.uuid = from.uuid
            copyItem.videoUrl = from.videoUrl
            copyItem.listener = from.listener
            copyItem.uploadState = from.uploadState
            return copyItem
        }
    }

}
