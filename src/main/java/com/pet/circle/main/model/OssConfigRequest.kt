package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the OSS upload settings (endpoint, bucket, public domain). */
@ActionValue("pet.user.app.getOssConfig")
class OssConfigRequest : BaseApiModel()
