/*
 * Pairs a business type name with a cycle value that defaults to 10 * 1000.
 */
package com.cytavel.mapbundle

class BusinessOption(var type: String = "", var cycle: Long = 10 * 1000L)
