package com.pet.circle.main.upload

import android.content.Context
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener

/** The app's file upload service (avatars, pictures): the circle's object-store uploader. */
class PostcardPublishServiceImpl : IPostcardPublishService {
    override fun uploadFileToOSS(context: Context, dir: String, filePath: String, listener: UploadStateListener?) {
        FileUploader.uploadFile(context, dir, filePath, listener)
    }
}
