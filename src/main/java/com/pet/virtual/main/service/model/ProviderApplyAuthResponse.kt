/*
 * Holds a nullable isApply flag and event type, defaulting to false and -1.
 */
package com.pet.virtual.main.service.model

class ProviderApplyAuthResponse {
    var isApply: Boolean? = false
    var providerEventType: Int? = -1
}
