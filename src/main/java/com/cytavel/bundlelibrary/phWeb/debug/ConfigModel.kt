/*
 * One configuration entry: key, current value and its description.
 */
package com.cytavel.bundlelibrary.phWeb.debug

data class ConfigModel(var key:String,var value:Any,var desc:String)
