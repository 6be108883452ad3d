/*
 * Mutable holder for a shared message, with every field starting as an empty string; toString
 * prints all five fields for logging.
 */
package io.rong.imkit.share.model

class ShareMessageEntity {
    var content: String = ""
    var avatar: String = ""
    var linkUrl: String = ""
    var icon: String = ""
    var from: String = ""
    override fun toString(): String {
        return "ShareMessageEntity(content='$content', avatar='$avatar', linkUrl='$linkUrl', icon='$icon', from='$from')"
    }
}
