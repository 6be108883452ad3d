/*
 * Name and guid pair used in the reason lists of NPSTemplateInfo.
 */
package com.rentatix.sinan.nps.engine.network.model

class ReasonInfo {
    lateinit var name: String
    lateinit var guid: String
}
