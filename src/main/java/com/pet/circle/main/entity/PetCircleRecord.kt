package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One row of the circle feed. type: 1 picture, 2 video, 3 hot topics, 4 chat group, 5 hot topics V2;
 * detail is re-parsed by LoadListDataLoader into the class matching the type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleRecord {
    var type: Int? = null
    var detail: Any? = null
}
