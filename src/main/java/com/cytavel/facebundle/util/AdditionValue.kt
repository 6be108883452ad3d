package com.cytavel.facebundle.util

/** Tracking detail of a face check as one "k=v;k=v" string. */
fun buildAdditionValue(values: Map<String, String?>): String =
    values.entries.joinToString(";") { "${it.key}=${it.value ?: ""}" }
