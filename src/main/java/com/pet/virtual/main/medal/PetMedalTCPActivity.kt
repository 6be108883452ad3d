/*
 * A screen that shows the medal layout on a transparent theme; start launches it from any Context
 * with no extras attached, so itemData is never filled from the intent.
 */
package com.pet.virtual.main.medal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class PetMedalTCPActivity : BaseActivity() {

    private var itemData: BlockChatMessageItemData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate, because once the window has been created
        // a later theme change no longer applies to it.
        setTheme(R.style.PetTransparentActivity)
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        super.init()
    }

    override fun getContentView(): Int = R.layout.pet_medal_activity_layout

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PetMedalTCPActivity::class.java)
            context.startActivity(intent)
        }
    }

}
