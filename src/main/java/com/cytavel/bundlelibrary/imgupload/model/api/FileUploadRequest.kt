/*
 * Request model for the user.account.upload action; its init encodes the image at filePath through
 * Base64.encodeImage, with a size picked by image type, unless file was already given.
 */
package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import java.io.IOException

@ActionValue("user.account.upload")
class FileUploadRequest(
    var filePath: String? = null,
    var image:Int = 0,
    var file:String? = null
) : BaseApiModel()  {
    var type: Int = 1

    constructor(filePath: String? = null, image: Int = 0) : this(filePath, image, null)

    init {
        // Type 2 (avatar) and any unlisted value fall back to AVATARSIZE; for example, image 5
        // gets CARNOSIZE, 600.
        var size = AVATARSIZE
        when(image){
            IMAGE_TYPE_FAULT -> {
                size = FAULTSIZE
            }
            IMAGE_TYPE_FRONTCARNO,
            IMAGE_TYPE_HANDCARNO,
            IMAGE_TYPE_STUDENT_FRONTCARNO,
            IMAGE_TYPE_STUDENT_HANDCARNO,
            IMAGE_TYPE_ABNORMAL_REPORT -> {
                size = CARNOSIZE
            }
        }
        try {
            // A caller-provided non-empty file skips encoding, so filePath is then ignored.
            if(file.isNullOrEmpty()) {
                file = Base64.encodeImage(filePath, size)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The IOException is logged, then rethrown, so construction fails instead of yielding
            // a request without file data.
            throw e
        }
    }

    companion object {
        /**故障单图片*/
        const val IMAGE_TYPE_FAULT = 1
        /**头像*/
        const val IMAGE_TYPE_AVATAR = 2
        /**车辆正面照*/
        const val IMAGE_TYPE_FRONTCARNO = 3
        /**手持车牌照*/
        const val IMAGE_TYPE_HANDCARNO = 4
        /**学生身份证正面*/
        const val IMAGE_TYPE_STUDENT_FRONTCARNO = 5
        /**学生身份证手持照*/
        const val IMAGE_TYPE_STUDENT_HANDCARNO = 6
        /**异常申诉图片*/
        const val IMAGE_TYPE_ABNORMAL_REPORT = 7

        private val AVATARSIZE = 400
        private val FAULTSIZE = 800
        private val CARNOSIZE = 600
    }
}
