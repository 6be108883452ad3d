package com.pet.virtual.main.service.model

/**
 * haveAuditOrder stays null, not false, when the response omits it.
 */
class PetAudioOrderInfo {
    // 待审核订单数量
    var auditOrderNum = 0

    // 是否有待审核订单
    var haveAuditOrder: Boolean? = null

    // 身份 0:非服务人员 1:服务人员
    var auditType: Int? = 0
}
