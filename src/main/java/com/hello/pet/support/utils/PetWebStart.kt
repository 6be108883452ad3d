/*
 * Opens a page through WebStarter, turning a bare page path into a full app-scheme URL by putting
 * one of two constant prefixes in front of it. Both methods do nothing when either argument is
 * null. Values that already start with "http" or "petapp" pass through unchanged, so a full URL is
 * never prefixed twice.
 */
package com.hello.pet.support.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter

object PetWebStart {
    private const val BIFROST_PREFIX = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page="
    /**
     * Same as the prefix above plus disabledLocation=1; the page text is appended right after
     * page= with no encoding.
     */
    private const val BIFROST_PREFIX_NO_LOCATION = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&disabledLocation=1&page="
    fun openPage(context: Context?, page:String?){
        context?.run ctx@{
            page?.run {
                if(this.startsWith("http") || this.startsWith("petapp") ){
                    WebStarter.with(this@ctx).setUrl(this).start()

                }else{
                    WebStarter.with(this@ctx).setUrl("${BIFROST_PREFIX}${this}").start()
                }

            }
        }
    }
    fun openPageNoLocation(context: Context?, page:String?){
        context?.run ctx@{
            page?.run {
                if(this.startsWith("http") || this.startsWith("petapp") ){
                    WebStarter.with(this@ctx).setUrl(this).start()

                }else{
                    WebStarter.with(this@ctx).setUrl("${BIFROST_PREFIX_NO_LOCATION}${this}").start()
                }

            }
        }
    }
}
