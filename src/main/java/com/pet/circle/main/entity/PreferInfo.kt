/*
 * Mutable JSON-bound holder: every field starts null, and unknown properties are skipped.
 */
package com.pet.circle.main.entity

import java.util.ArrayList
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 你可能感兴趣的
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
class PreferInfo {
    /**
     * Lists may themselves hold null elements.
     */
    var avatarList: ArrayList<String?>? = null
    var id: String? = null
    var lastNickName: String? = null
    var nickNameList: ArrayList<String?>? = null
}
