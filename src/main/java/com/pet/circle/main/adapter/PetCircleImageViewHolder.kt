/*
 * Binds a feed record with text and pictures into a recycled list row. The text goes to an
 * ExpandTextView, and the pictures go either to one large image view sized by aspect ratio or to a
 * grid of up to nine cells. bind does its full setup only when no payloads are passed: it sizes
 * views, wires clicks that send tracking calls and open an image preview, and starts Glide loads.
 * The single-image load goes through a SimpleTarget kept in a field, and release clears that
 * target and every grid cell so a recycled row gets no stale bitmap. Expand and collapse state is
 * written back to the record, so a later bind restores it.
 */
package com.pet.circle.main.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.utils.dpToPx
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleFeedPictureEntity
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.view.RoundImageView
import com.pet.circle.main.widget.ExpandTextView

class PetCircleImageViewHolder(itemView: View) : PetCircleViewHolder(itemView) {

    /**
     * Holds the target of the latest single-image load so release can cancel it; a new target
     * replaces it on every single-picture bind.
     */
    private var singleImage: SimpleTarget<Bitmap>? = null
    /**
     * Grid cells in fill order: picture i goes into cell i. The list is cleared and rebuilt on
     * every multi-picture bind, so it never grows across recycles.
     */
    private val itemImageList: MutableList<RoundImageView> = ArrayList()

    override fun bind(
        position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>
    ) {
        super.bind(position, entity, uiCommentListener, payloads)
        // A payload bind stops after the base class has handled it, leaving text, pictures and
        // listeners as they were.
        if (payloads.isNotEmpty()) return
        val mContent = entity.content.toString()
        // Text that is empty, or exactly a single newline, hides the text view; anything else
        // shows it with the record's stored expand state.
        if (!TextUtils.isEmpty(entity.content)) {
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(
                mContent, entity.topicList, PetCircleUtils.getCliSource(circleType),
                entity.isExpand,entity.extra_info?:"",adSource
            )
            if (mContent.isNotEmpty()) {
                if (mContent == "\n") {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
                } else {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
            }
        } else {
            itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
        }

        //图片设置
        if (entity.picture?.isEmpty() == true) {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE

        } else if (entity.picture != null && entity.picture!!.size == 1) {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE
            // Set again on each bind so the click refers to the current record rather than one
            // from before the recycle.
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig)
                .setNoDoubleClickListener {
                    // topic page circle types
                    if (circleType == 8 || circleType == 9) {
                        PetRecTraceManager.getRecTraceManager(adSource)
                                ?.clickTopicTypeTrack(
                                    "miaowa_app_topicpage_content_click_pic",
                                    entity.id,
                                    mBelongTopIdId,
                                    circleType,
                                )
                    }
                    PetRecTraceManager.getRecTraceManager(adSource)
                            ?.circleContentTrackClick(entity.id.toString(),entity.extra_info?:"")

                    // Opens the preview at index 0, the only picture.
                    PetCircleUIHelper.preViewImages(itemView.context, 0, entity.picture!!, entity.id?:"",adSource,entity.extra_info?:"")
                }
            setSinglePictureSize(entity)
        } else {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.VISIBLE
            // Integer division per term: with imgMaxWidth 900 and dpToPx(6) of 18, a cell is 300 -
            // 6 = 294, and three cells plus the 18 px still fit in 900.
            val imgSize = imgMaxWidth / 3 - dpToPx(6) / 3
            itemImageList.clear()

            // With exactly four pictures the fill order skips cell 3, so they land in cells 1, 2,
            // 4 and 5 instead of 1 to 4.
            if (entity.picture != null && entity.picture!!.size == 4) {
                itemImageList.add(itemView.findViewById(R.id.imageItem1))
                itemImageList.add(itemView.findViewById(R.id.imageItem2))
                itemImageList.add(itemView.findViewById(R.id.imageItem4))
                itemImageList.add(itemView.findViewById(R.id.imageItem5))
                itemImageList.add(itemView.findViewById(R.id.imageItem3))
                itemImageList.add(itemView.findViewById(R.id.imageItem6))
                itemImageList.add(itemView.findViewById(R.id.imageItem7))
                itemImageList.add(itemView.findViewById(R.id.imageItem8))
                itemImageList.add(itemView.findViewById(R.id.imageItem9))
            } else {
                itemImageList.add(itemView.findViewById(R.id.imageItem1))
                itemImageList.add(itemView.findViewById(R.id.imageItem2))
                itemImageList.add(itemView.findViewById(R.id.imageItem3))
                itemImageList.add(itemView.findViewById(R.id.imageItem4))
                itemImageList.add(itemView.findViewById(R.id.imageItem5))
                itemImageList.add(itemView.findViewById(R.id.imageItem6))
                itemImageList.add(itemView.findViewById(R.id.imageItem7))
                itemImageList.add(itemView.findViewById(R.id.imageItem8))
                itemImageList.add(itemView.findViewById(R.id.imageItem9))
            }

            // Every cell is first hidden and resized, so cells shown for an earlier, larger record
            // do not stay visible after a recycle.
            itemImageList.forEach {
                it.visibility = View.GONE
                it.layoutParams.width = imgSize
                it.layoutParams.height = imgSize
            }

            entity.picture?.forEachIndexed { index, petCircleFeedPictureEntity ->
                if (index < itemImageList.size) {
                    itemImageList[index].visibility = View.VISIBLE
                    itemImageList[index].setNoDoubleClickListener {
                        // topic page circle types
                        if (circleType == 8 || circleType == 9) {
                            PetRecTraceManager.getRecTraceManager(adSource)
                                    ?.clickTopicTypeTrack(
                                        "miaowa_app_topicpage_content_click_pic",
                                        entity.id,
                                        mBelongTopIdId,
                                        circleType,
                                    )
                        }
                        PetRecTraceManager.getRecTraceManager(adSource)
                                ?.circleContentTrackClick(entity.id.toString(),entity.extra_info?:"")

                        // Passes the tapped index so the preview opens at that picture.
                        PetCircleUIHelper.preViewImages(itemView.context, index, entity.picture!!, entity.id?:"",adSource,entity.extra_info?:"")
                    }

                    try {
                        // Requests each cell image through buildResizedImageUrl with 300 by 300,
                        // whatever the cell's actual size.
                        Glide.with(itemView.context).load(PetOssUtils.buildResizedImageUrl(petCircleFeedPictureEntity.url?:"", 300,300))
                                .dontAnimate().placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                                .into(itemImageList[index])
                    } catch (e: Exception) {
                    }
                }
            }
        }


        // Long press copies the text along with params built from the sender and post ids;
        // returning false leaves the long click unconsumed.
        itemView.findViewById<ExpandTextView>(R.id.tvContent).setOnLongClickListener {
            Logger.warn("PetCircleImageViewHolder ---> bind --->  ")
            val map = PetUserJuBaoMpass.buildParams(entity.sendUserId, "", entity.id)
            PetCircleUtils.copyToClipBoard(itemView.context, entity.content.toString(), map)
            false
        }

        itemView.findViewById<ExpandTextView>(R.id.tvContent)
            .setClickOptionListener(object : ExpandTextView.ClickOptionListener {
                override fun onExpandClick() {
                    // Stored on the record so the next bind passes it back into setContent and the
                    // text keeps its expanded state.
                    entity.isExpand = true
                    PetRecTraceManager.getRecTraceManager(adSource)
                        ?.readMoreClickTrack(entity.id?:"", entity.extra_info?:"")
                }

                override fun onCollapseClick() {
                    entity.isExpand = false
                    PetUbtCircleUtil.clickReadBackTrack(entity.id?:"",entity.extra_info?:"")
                }
            })
    }

    /**
     * Cancels the pending single-image load and every grid request, so a late bitmap cannot land
     * in a view that now shows another record.
     */
    override fun release(holder: PetCircleViewHolder) {
        super.release(holder)
        if (singleImage != null) Glide.clear(singleImage)
        itemImageList.forEach {
            Glide.clear(it)
        }
    }

    /**
     * Sizes the big view from the first picture's stored dimensions, then loads it through
     * singleImage and fades it in.
     */
    private fun setSinglePictureSize(entity: PetCircleFeedListRecord) {
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).let {
            // Kept transparent until onResourceReady sets alpha to 1 and starts the fade.
            it.alpha = 0f
            it.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val pictureEntity = entity.picture?.get(0)
        Logger.debug(
            "picture--> ${entity.content} width=${pictureEntity?.width} height=${pictureEntity?.height} maxWidth=$imgMaxWidth"
        )

        var width = 0
        if (pictureEntity != null && pictureEntity.width != null) {
            width = pictureEntity.width!!.toInt()
        }

        var height = 0
        if (pictureEntity != null && pictureEntity.height != null) {
            height = pictureEntity.height!!.toInt()
        }

        // Both dimensions must be positive; a missing or zero value falls back to a 226 by 226 dp
        // square.
        if (width > 0 && height > 0) {
            setImageViewSize2(width, height)
        } else {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width =
                dpToPx(226)
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height =
                dpToPx(226)
        }
        // Clears the previous record's bitmap before the new load starts.
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(null)

        singleImage = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?
            ) {
                resource?.run {
                    try {
                        // A recycled bitmap is dropped, leaving the view transparent.
                        if (this.isRecycled) return

                        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(this)
                        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).alpha = 1f
                        val animation = AlphaAnimation(0f, 1f)
                        animation.duration = 300
                        itemView.findViewById<RoundImageView>(R.id.imageSingleBig)
                            .startAnimation(animation)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(null)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                Logger.debug("picture--> e=$e")
            }
        }

        val entityUrl = entity.picture?.get(0)?.url?:""
        // The default URL is resized to the view's layout size; the checks below may replace it.
        var url = PetOssUtils.buildResizedImageUrl(
            entityUrl,
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width,
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height
        )
        Logger.debug("picture--> url=$url")

        // Chosen from the source size. Above 3000 on both sides the unmodified URL is used. If
        // only the height is above 3000, the URL is resized by the view width alone. If only the
        // width is above 3000, it is resized by the view height alone. For example, 4000 by 2000
        // gets a height-only resize.
        if (width > 3000 && height > 3000) {
            url = entity.picture?.get(0)?.url ?: ""
        } else if (width <= 3000 && height > 3000) {
            url = PetOssUtils.buildResizedImageUrl(entity.picture?.get(0)?.url?:"", itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width)
        } else if (width > 3000 && height <= 3000) {
            url = PetOssUtils.buildResizedImageUrl(entity.picture?.get(0)?.url?:"", height = itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height)
        }

        try {
            // centerCrop fills the fixed box, so the picture is cropped rather than letterboxed.
            Glide.with(itemView.context)
                .load(url).asBitmap().centerCrop()
                .placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                .into(singleImage)
        } catch (e: Exception) {
        }
    }

    /**
     * Scales uniformly so the width becomes dst_w: a 400 by 300 bitmap with dst_w 200 gets scale
     * 0.5 and comes back 200 by 150. If any dimension is not positive, the input bitmap is
     * returned unchanged.
     */
    fun imageScaleWithWidth(bitmap: Bitmap, dst_w: Int): Bitmap {
        val src_w = bitmap.getWidth()
        val src_h = bitmap.getHeight()
        if (src_w > 0 && src_h > 0 && dst_w > 0) {
            val scale_w = dst_w / src_w.toFloat()
            val matrix = Matrix()
            matrix.postScale(scale_w, scale_w)
            return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true)
        }
        return bitmap
    }

    /**
     * Maps the shape to one of three fixed boxes: square 226 by 226 dp, landscape 226 by 160 dp,
     * portrait 160 by 226 dp. For example, 1080 by 1920 gives 160 dp wide and 226 dp high.
     */
    private fun setImageViewSize2(width: Int, height: Int) {
        val targetWidth: Int
        val dstHeight: Int
        if (width == height) {
            targetWidth = dpToPx(226)
            dstHeight = dpToPx(226)
        } else if (width > height) {
            targetWidth = dpToPx(226)
            dstHeight = dpToPx(160)
        } else {
            targetWidth = dpToPx(160)
            dstHeight = dpToPx(226)
        }
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = targetWidth
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height = dstHeight
    }

    /**
     * Width comes from shape. Landscape and square get 226 dp. Portrait with a width/height ratio
     * of 0.2478 or less gets 56 dp. Other portraits keep their pixel width, capped at imgMaxWidth.
     * Height then comes from getDstHeight.
     */
    private fun setImageViewSize(width: Int, height: Int) {
        val div = width.toFloat() / height

        val targetWidth = if (width > height) {
            dpToPx(226)
        } else if (width < height) {
            // For example, 1000 by 5000 gives a ratio of 0.2, so the width is 56 dp.
            if (div <= 0.2478f) {
                dpToPx(56)
            } else {
                if (width > imgMaxWidth) {
                    imgMaxWidth
                } else {
                    width
                }
            }
        } else {
            dpToPx(226)
        }
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = targetWidth
        val dstHeight = PetCircleUtils.getDstHeight(width, targetWidth, height)
        Logger.debug(
            "picture--> " + "setImageViewSize 转换后 $targetWidth : $dstHeight"
        )
        Logger.debug(
            "picture--> " + "setImageViewSize 最大高度 " + dpToPx(226)
        )
        // A computed height over 226 dp is clamped to 226 dp. The width then becomes 56 dp for
        // very narrow pictures, or otherwise the value getDstWidth returns for the 226 dp height.
        if (dstHeight > dpToPx(226)) {
            if (div <= 0.2478f) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width =
                    dpToPx(56)
                Logger.debug(
                    "picture--> " + "setImageViewSize 转换后2 " + dpToPx(56)
                )
            } else {
                val dstWidth = PetCircleUtils.getDstWidth(height, dpToPx(226), width)
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width =
                    dstWidth
                Logger.debug(
                    "picture--> " + "setImageViewSize 转换后3 " + dstWidth + " : " + dstHeight
                )
            }
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height =
                dpToPx(226)
        } else {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height =
                dstHeight
        }
    }


}
