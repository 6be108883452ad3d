package com.cytavel.allpay.paycomponent.listener

/** A pay result listener that also gets the details of a success (e.g. "discountAmount"). */
interface PayResultDetailCallback : AggregateResultListener {
    fun onSuccess(detail: Map<String, Any?>)
}
