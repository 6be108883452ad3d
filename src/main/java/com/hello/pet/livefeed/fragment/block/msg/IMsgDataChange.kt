package com.hello.pet.livefeed.fragment.block.msg

/**
 * The uuid argument is item.uuid, from both checkRealUpload and try2Upload.
 */
interface IMsgDataChange {
    fun onMsgMediaInfoChanged(uuid:String, mediaInfo: BlockSendMsgData?)
}
