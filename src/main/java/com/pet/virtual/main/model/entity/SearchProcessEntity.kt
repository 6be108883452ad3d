package com.pet.virtual.main.model.entity

/**
 * The suggestion rows shown while typing a search.
 */
class SearchProcessEntity : ArrayList<SearchProcessItem>()
