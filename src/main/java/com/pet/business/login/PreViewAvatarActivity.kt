package com.pet.business.login

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glideMock.Glide
import com.cytavel.publicbundle.sp.SPHandle

/**
 * Route /pet/avatar/preview: the user's avatar full screen on black (the avatar of the
 * USER_AVATAR extra, else the one saved by the profile page); a tap closes it.
 */
class PreViewAvatarActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val avatar = intent.getStringExtra("USER_AVATAR")
            ?: SPHandle.getNamed(this, "sp_miaowa_shareinfo").getString("key_miaowa_avatar_info")
        val image = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(image)
        if (!avatar.isNullOrEmpty()) Glide.with(this).load(avatar).into(image)
    }
}
