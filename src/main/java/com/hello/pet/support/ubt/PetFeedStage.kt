package com.hello.pet.support.ubt

/** One step of a feeding flow reported by PetFeedCoreUbt: the step's business code and message. */
class PetFeedStage(
    var businessCode: String? = null,
    var msg: String? = null,
)
