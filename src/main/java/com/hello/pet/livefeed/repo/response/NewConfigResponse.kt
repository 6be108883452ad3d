package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * One back-end config entry: its key and value (a number, text or a map).
 */
class NewConfigResponse : Serializable {
    var configKey: String? = null
    var configValue: Any? = null
}
