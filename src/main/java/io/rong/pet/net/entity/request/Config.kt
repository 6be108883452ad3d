/*
 * Carries one mutable key and value pair of non-null strings.
 */
package io.rong.pet.net.entity.request

/**
 * Equality and hashCode use both fields, so mutation changes them.
 */
data class Config(var configKey: String,var configValue:String)
