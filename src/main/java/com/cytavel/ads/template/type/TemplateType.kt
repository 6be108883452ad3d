package com.cytavel.ads.template.type

/** A template's id as the server names it (temp_img, temp_video, ...). */
data class TemplateType(val id: String) {
    companion object {
        /** Templates with more than one click target (each with its own url). */
        private val MULTI_CLICK = setOf("temp_ai", "temp_compass")

        fun hasMultiClickTemplate(templateId: String?): Boolean = templateId in MULTI_CLICK
    }
}
