/*
 * Sets up PictureSelector for the post's pictures: one builder opens the gallery with the current
 * picks already ticked, the other opens a preview. Both draw thumbnails through UriImageEngine,
 * which puts each image straight onto its ImageView without any loading library or cache. Each
 * method returns the model without launching it, so the caller still starts the picker or the
 * preview.
 */
package com.pet.circle.main.photo

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelectionPreviewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener

/**
 * Builds the album picker (pictures and videos, with the current picks kept) and the full-screen
 * preview of the picks of a post, both drawn with a plain image engine.
 */
class PhotoSelectorFactory(private val activity: Activity) {

    /**
     * With isWithSelectVideoImage(false) pictures and videos cannot be chosen together, so
     * maxPicNum and maxVideoNum limit separate kinds of pick; a null selected list starts the
     * gallery with no picks.
     */
    fun createPhotoSelector(maxPicNum: Int, maxVideoNum: Int, selected: List<LocalMedia>?): PictureSelectionModel =
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(UriImageEngine)
            .setMaxSelectNum(maxPicNum)
            .setMaxVideoSelectNum(maxVideoNum)
            .isWithSelectVideoImage(false)
            .setSelectedData(selected ?: emptyList())

    /**
     * Only the engine and the listener for preview events are set here; the caller supplies the
     * list and start position when it starts the preview.
     */
    fun createPhotoPreview(anchor: ViewGroup, listener: OnExternalPreviewEventListener): PictureSelectionPreviewModel =
        PictureSelector.create(activity)
            .openPreview()
            .setImageEngine(UriImageEngine)
            .setExternalPreviewEventListener(listener)

    /** Shows local pictures from their path or content uri. */
    object UriImageEngine : ImageEngine {
        private fun show(url: String?, imageView: ImageView) {
            if (url.isNullOrEmpty()) return
            imageView.setImageURI(if (url.contains("://")) Uri.parse(url) else Uri.fromFile(java.io.File(url)))
        }

        override fun loadImage(context: Context, url: String?, imageView: ImageView) = show(url, imageView)
        override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) = show(url, imageView)
        override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) = show(url, imageView)
        override fun loadGridImage(context: Context, url: String?, imageView: ImageView) = show(url, imageView)
        // There is no request queue, so pausing and resuming while the list scrolls has nothing to
        // hold back.
        override fun pauseRequests(context: Context) {}
        override fun resumeRequests(context: Context) {}
    }
}
