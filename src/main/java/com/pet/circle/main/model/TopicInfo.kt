/*
 * Topic entry with an id and topic text, both nullable and null by default.
 */
package com.pet.circle.main.model

data class TopicInfo(var id: String? = null, val topic: String?=null)
