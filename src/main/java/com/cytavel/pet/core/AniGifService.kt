/*
 * Shows a GIF animation for an AniCommand. Construction inflates a layout holding an ImageView
 * into the command's container. onPause uses Glide to load the command's uri into that view, and
 * once the drawable is ready it passes a frame delay of 0 to GifDelayHelper. onStop and onRelease
 * have empty bodies, so this class never stops or releases the GIF itself.
 */
package com.cytavel.pet.core

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class AniGifService(command: AniCommand) : AniService() {

    var imageView: ImageView? = null

    private val command2 = command

    init {
        try {
            // Any exception raised while inflating or attaching the layout is caught and ignored,
            // so imageView can stay null.
            this.command = command
            //inflate container
            val container = LayoutInflater.from(this.command?.context).inflate(
                R.layout.pet_gif_view_layout, null
            ) as LinearLayout
            //add layout to container
            this.command?.container?.addView(container)
            imageView = container?.findViewById(R.id.pet_ani_engine_img)
        } catch (e: Exception) {
            //todo 如果出现异常 由业务自己catch log
        }
    }


    override fun onPause() {
        // Nothing is loaded when either the uri or the context is null.
        if (command?.uri != null)
            command?.context?.let {
                Glide.with(it).load(command?.uri)
                    .into(object : GlideDrawableImageViewTarget(
                        imageView
                    ) {
                        override fun onResourceReady(
                            resource: GlideDrawable,
                            animation: GlideAnimation<in GlideDrawable>
                        ) {
                            // The base call puts the drawable into imageView before its frame
                            // delay is changed.
                            super.onResourceReady(resource, animation)

                            //no delay
                            GifDelayHelper.setGifFrameDelay(resource, 0)

                        }
                    })

            }

    }

    override fun onStop() {

    }

    override fun onRelease() {

    }
}
