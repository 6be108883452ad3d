/*
 * Lets Room store a ContentModel in one text column by writing it to JSON with Gson and reading it
 * back.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

class ContentConverter {
    private val gson = Gson()

    @TypeConverter
    fun serialize(content: ContentModel): String {
        return gson.toJson(content)
    }

    @TypeConverter
    fun getModelValue(json: String?): ContentModel {
        // The TypeToken gives Gson ContentModel as the target type for parsing.
        val type = object : TypeToken<ContentModel>() {}.type
        return gson.fromJson(json, type)
    }
}
