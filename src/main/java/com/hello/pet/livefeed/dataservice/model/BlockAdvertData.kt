/*
 * Holds an advert's type, url and jump link, defaulting to 0 and empty strings.
 */
package com.hello.pet.livefeed.dataservice.model

class BlockAdvertData {
    var advertType: Int = 0
    var url: String = ""
    var jumpLink: String = ""
}
