/*
 * Two Long counters that start at zero rather than null.
 */
package com.pet.virtual.main.model.entity

class UserPreferDetail {

    var preferNumber :Long= 0
    var userFeedCount:Long = 0
}
