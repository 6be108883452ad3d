package com.pet.circle.main.model

/** contentType of a published post. */
enum class PublishContentType(val value: Int) {
    PIC_OR_TEXT(0),
    VIDEO(1),
    CHAT_GROUP_SHARE(2)
}
