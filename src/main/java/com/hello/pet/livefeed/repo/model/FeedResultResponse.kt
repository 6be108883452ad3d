/*
 * Mutable response holder with two integer status codes and a message, defaulting to zero and
 * empty.
 */
package com.hello.pet.livefeed.repo.model

class FeedResultResponse {
    var status:Int =0
    var feedStatus:Int=0
    var feedCatFullCountMessage:String=""
}
