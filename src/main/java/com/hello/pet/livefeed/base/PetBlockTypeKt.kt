/*
 * Holds the feed block label, exposed to Java under PetBlockTypeKt.
 */
@file:JvmName("PetBlockTypeKt")

package com.hello.pet.livefeed.base

const val BLOCK_TYPE_LABEL: String = "信息流"
