/*
 * Shows picture entities in a RecyclerView, one image per row, all rows from a single layout.
 * Binding shows the placeholder and a loading image, then asks Glide for a bitmap from a URL built
 * with the screen width. The holder keeps that request's target so that recycling can clear it. A
 * failed load is retried once, and a second failure swaps the picture area for error views. Each
 * successful display invokes the optional callback set through setOnImageLoaded.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.publicbundle.utils.ScreenUtils

class PetPictureBlockAdapter(
    private val mContext: Context,
    private val dataList: ArrayList<PetBlockFeedPictureEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Invoked after each bitmap is shown, so once per successful row load rather than once for the
     * whole list; when null, nothing is notified.
     */
    private var onImageLoaded: (() -> Unit)? = null

    // 图片加载成功后的回调
    fun setOnImageLoaded(onImageLoaded: (() -> Unit)?) {
        this.onImageLoaded = onImageLoaded
    }

    /**
     * A null list leaves the data untouched; otherwise the list given to the constructor is
     * emptied and refilled in place, then every row is rebound.
     */
    fun replaceData(list: ArrayList<PetBlockFeedPictureEntity>?) {
        list?.let {
            dataList.clear()
            dataList.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * viewType is ignored and every row uses the same layout, which is why onBindViewHolder can
     * cast to ViewHolder without checking.
     */
    fun inflateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(
            R.layout.pet_block_picture_child_fragment,
            parent, false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPicture(holder as ViewHolder, position)
    }

    fun bindPicture(holder: ViewHolder, position: Int) {
        val entity = dataList[position]

        // Loading and placeholder views are shown again on every bind because a reused holder may
        // have hidden them after an earlier success or failure.
        holder.loadingView?.visibility = View.VISIBLE
        holder.placeHolderView?.visibility = View.VISIBLE

        Glide.with(mContext).load(R.drawable.pet_live_loading_icon).into(holder.loadingView)
        // Starting at 0 allows exactly one retry: the first failure reloads with retry 1, and a
        // second failure shows the error state.
        loadPicture(holder, entity, 0)
    }

    private fun loadPicture(
        holder: ViewHolder,
        entity: PetBlockFeedPictureEntity,
        retry: Int = 0
    ) {
        // Drops the previous item's bitmap so a reused holder shows no old picture while the new
        // one loads.
        holder.picView?.setImageBitmap(null)
        // SIZE_ORIGINAL makes Glide decode without measuring a view; any sizing comes from the URL
        // built from the screen width below.
        val target: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>(
            Target.SIZE_ORIGINAL,
            Target.SIZE_ORIGINAL
        ) {
            override fun onResourceReady(
                resource: Bitmap?,
                animation: GlideAnimation<in Bitmap>?
            ) {
                showBitmap(resource, animation)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                // retry is captured from the call that created this target, so the first attempt's
                // target reloads and the second attempt's target gives up.
                if (retry > 0) {
                    holder.errorView?.visibility = View.VISIBLE
                    holder.errorText?.visibility = View.VISIBLE

                    holder.picFrame?.visibility = View.GONE
                    holder.loadingView?.visibility = View.GONE
                    holder.placeHolderView?.visibility = View.GONE
                } else {
                    loadPicture(holder, entity, retry + 1)
                }
            }

            private fun showBitmap(
                resource: Bitmap?,
                animation: GlideAnimation<in Bitmap>?
            ) {
                // A recycled bitmap can't be drawn, so the row stays in its loading state; a null
                // resource passes this check and clears the image.
                if (null != resource && resource.isRecycled) {
                    return
                }

                // Exceptions from the view updates or the callback are swallowed, so a throw can
                // leave the row partly updated and the callback not run.
                try {
                    holder.errorView?.visibility = View.GONE
                    holder.errorText?.visibility = View.GONE

                    holder.loadingView?.visibility = View.GONE
                    holder.placeHolderView?.visibility = View.GONE

                    holder.picFrame?.visibility = View.VISIBLE
                    holder.picView?.setImageBitmap(resource)

                    onImageLoaded?.invoke()
                } catch (e: Exception) {
                    // ignore
                }
            }

            /**
             * Called when a [Drawable] is no longer used.
             *
             * @param placeholder Optional [Drawable].
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                // Runs when Glide clears this target, as releaseHolder does, so the view no longer
                // holds a bitmap that Glide has released.
                holder.picView?.setImageBitmap(null)
            }
        }

        // Each attempt overwrites the stored target, so after a retry releaseHolder clears only
        // the latest request.
        holder.target = target
        val newPicUrl = PetOssUtils.buildResizedImageUrl(
            entity.url.toString(), ScreenUtils.getScreenWidth(
                mContext
            )
        )
        // DiskCacheStrategy.ALL keeps both source and decoded data on disk, so rebinding the same
        // URL can be served from cache.
        Glide.with(mContext).load(newPicUrl).asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        releaseHolder(holder as ViewHolder)
    }

    /**
     * Clears the row's Glide request so a late result can't land in a holder that now shows
     * another item.
     */
    fun releaseHolder(holder: ViewHolder) {
        super.onViewRecycled(holder)
        Glide.clear(holder.target)
    }

    /**
     * Views are looked up once per inflated row; each may be null if the layout lacks its id,
     * hence the ?. calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picFrame: FrameLayout?
        var picView: ImageView?
        var placeHolderView: ImageView?

        var loadingView: ImageView?
        var errorView: ImageView?
        var errorText: TextView?

        var target: SimpleTarget<Bitmap>? = null

        init {
            // 图片
            picFrame = itemView.findViewById(R.id.fl_pic)
            placeHolderView = itemView.findViewById(R.id.iv_place_holder)
            picView = itemView.findViewById(R.id.iv_pic)

            errorText = itemView.findViewById(R.id.tv_error)
            errorView = itemView.findViewById(R.id.iv_error)
            loadingView = itemView.findViewById(R.id.iv_loading)
        }
    }
}
