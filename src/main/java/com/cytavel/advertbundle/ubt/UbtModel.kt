package com.cytavel.advertbundle.ubt

/** The UBT module of an operation dialog (exposure and click ids). */
data class UbtModel(val modelId: String, val modelDesc: String)
