/*
 * Opens a group notice edit page by building a deep link URL and handing it to WebStarter.
 */
package io.rong.pet.mpass

import android.content.Context

import com.cytavel.bundlelibrary.util.WebStarter

import java.net.URLEncoder

object Mpass {
    /**
     * The groupId and biztype pair is encoded as one piece, so its = and & become %3D and %26. A
     * null groupId becomes the text null.
     */
    fun startMpassGroupNotice(context: Context, groupId: String?, biztype: String) {
        val url = "petapp://petapp.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/socialize/group-chat-modify/group-chat-modify?" +
                URLEncoder.encode("groupId=${groupId}&biztype=${biztype}", "UTF-8")
        WebStarter.with(context).url(url).start()
    }
}
