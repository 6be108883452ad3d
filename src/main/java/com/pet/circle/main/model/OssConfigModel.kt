package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** OSS upload settings; the uploaded file's url is staticDomain + object name. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OssConfigModel {
    var endPointPublic: String? = null
    var bucketName: String? = null
    var staticDomain: String? = null
}
