package com.cytavel.bundlelibrary.model

/** A server object kept as it came: its JSON fields by name. */
class Model : HashMap<String, Any?>()
