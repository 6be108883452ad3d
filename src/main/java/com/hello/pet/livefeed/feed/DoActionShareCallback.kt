/*
 * Bitmap callback that shares a webpage through WxShareUtil with the activity, the shared path,
 * the share data's title and the bitmap. The path is read from the shared reference when the
 * callback runs, not when it is built. A null bitmap shares nothing.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.graphics.Bitmap
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.WxShareUtil
import com.cytavel.publicbundle.logger.Logger
import kotlin.jvm.internal.Ref

internal class DoActionShareCallback(
    private val activity: Activity,
    private val path: Ref.ObjectRef<String>,
    private val shareData: DynamicShareData
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let { bmp ->
            Logger.debug("share--> bitmap=${bmp.byteCount}")
            WxShareUtil.shareWebpage(
                activity,
                path.element,
                shareData.title,
                bmp
            )
        }
    }
}
