/*
 * Holds shared string keys naming like and comment sources and the comment content, icon and star
 * fields.
 */
package com.pet.circle.main.utils

class CircleConstants {
    companion object{
        var FROM_SOURCE_LIKE = "source_like"
        var FROM_SOURCE_COMMENT = "source_comment"
        var COMMENT_CONTENT = "comment_content";
        var COMMENT_ICON = "comment_icon";
        var COMMENT_STAR = "comment_star";
    }
}
