/*
 * Holds one feed outcome: a record id, a status compared with the companion codes, and flags for
 * awaiting the result and verification.
 */
package com.hello.pet.livefeed.feed.model

/**
 * 喂食结果
 */
class FeedResult {
    var recordId: String = ""               // 投食记录id
    var status: Int = 0                     // 喂食结果或状态
    var await: Boolean? = null             // 是不是要等待结果
    var verifyFlag: Boolean = false         // 是否需要校验

    companion object {
        const val FAILED = -1
        const val WAITING = 2                // 喂食中
        const val SUCCESS_WAIT_TAKE = 3      // 投喂成功
        const val TAKE_FINISH = 4
    }
}
