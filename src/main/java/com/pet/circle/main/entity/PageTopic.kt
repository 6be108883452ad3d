/*
 * Holds one nullable integer flag, null by default.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PageTopic(
    var hasNext: Int? = null
)
