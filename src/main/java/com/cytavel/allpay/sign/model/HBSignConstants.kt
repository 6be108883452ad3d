package com.cytavel.allpay.sign.model

object HBSignConstants {
    /** The channels of pay-first-then-sign contracts. */
    val PFP_SIGN_CHANNEL: List<String> = HBPFPSignChannel.values().map { it.type }
}
