package com.cytavel.allpay.init

/** Switches of the pay flows. */
class PaySwitchConfig {
    var schemePayConfig: SchemePayConfig? = null
    var payWithSignHandler: PayWithSignHandler? = null

    /** How often a balance sign result is polled. */
    class PayWithSignHandler {
        private var signResultQueryTimes = 5

        fun getSignResultQueryTimes() = signResultQueryTimes

        fun setSignResultQueryTimes(times: Int) {
            signResultQueryTimes = times
        }
    }
}
