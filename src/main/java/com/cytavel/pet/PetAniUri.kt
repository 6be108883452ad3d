/*
 * Holds a mutable default file name whose local_ prefix makes services load it as an asset.
 */
package com.cytavel.pet

object PetAniUri {

     private const val localPrefix = "local_"
     //default animation uri
     var fileName = "${localPrefix}loading.json"

}
