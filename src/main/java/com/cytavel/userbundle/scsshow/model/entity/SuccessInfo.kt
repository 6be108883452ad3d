package com.cytavel.userbundle.scsshow.model.entity

/** What a success page shows: its title and whether the Zhima credit logo appears. */
class SuccessInfo(var title: String? = null, var isShowZmLogo: Boolean = false) : java.io.Serializable
