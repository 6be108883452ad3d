/*
 * Holds an instant-messaging group's id, avatar and name, all nullable.
 */
package com.hello.pet.livefeed.dataservice.model

data class IMGroupInfo (var id: String? = null,
                        var avatar: String? = null,
                        var groupName: String? = null)
