/*
 * Contract for showing the image at a given URL in an ImageView.
 */
package com.youzan.androidsdk.adapter

import android.widget.ImageView

interface IImageAdapter {
    fun setImage(imageView: ImageView?, imageUrl: String)
}
