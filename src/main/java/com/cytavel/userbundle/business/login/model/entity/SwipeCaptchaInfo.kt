package com.cytavel.userbundle.business.login.model.entity

/** Reply of user.account.slideCaptcha: background and slice image URLs, the slice row, the challenge. */
class SwipeCaptchaInfo(
    var bg: String? = null,
    var slice: String? = null,
    var offsetY: Int = 0,
    var challenge: String? = null
) : java.io.Serializable
