package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity

/** isMatch: "T" the number is the account holder's, "N" it is not. */
class CheckIdCardInfo(@get:JvmName("getIsMatch") var isMatch: String? = null)
