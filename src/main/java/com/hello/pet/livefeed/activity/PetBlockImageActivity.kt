/*
 * Shows a list of pictures as a full-screen, swipeable preview that starts at a given page.
 * `start()` packs the picture list and the start index into intent extras. `onCreate` reads them
 * back, hands the list to `PreviewPagerAdapter`, and keeps a one-based "current/total" title in
 * step as pages change. Each page plays a loading animation while Glide fetches a copy of the
 * picture resized to the screen width, retrying once on failure. A long press on a loaded picture
 * opens a save dialog. The lifecycle overrides only wrap their `super` calls in page-tracing
 * calls.
 */
package com.hello.pet.livefeed.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.utils.ScreenUtils
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.utils.MediaUtils
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pet_block_pic_activity.*

class PetBlockImageActivity : BaseActivity(),ViewPager.OnPageChangeListener{

    // Set in `onCreate` only after the list is read; the title text takes its count from here.
    private var adapter: PreviewPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Defaults used when the extras can't be read: the exception is swallowed, so the list
        // stays null and the null check below handles it.
        var index = 0
        var list: ArrayList<PetBlockFeedPictureEntity>? = null
        try {
            // The extras bundle needs this class loader to unmarshal the Parcelable entities.
            intent.setExtrasClassLoader(PetBlockFeedPictureEntity::class.java.classLoader)
            index = intent.getIntExtra(indexKey, 0)
            list = intent.getParcelableArrayListExtra(dataKey)
        } catch (e: Exception) {

        }
        // With no list there is nothing to page. The activity finishes, and the trace is ended
        // before returning so the begin and end calls stay paired.
        if(list == null) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        adapter = PreviewPagerAdapter(this, list!!)
        viewPager.adapter = adapter
        // The index comes straight from the extra with no range check here.
        viewPager.currentItem = index
        viewPager.addOnPageChangeListener(this)

        findViewById<ImageButton>(R.id.imageBack).setOnClickListener{
            onBackPressed()
        }
        // The title is one-based: index 2 in a list of 5 shows "3/5".
        tvTitle.text = "${index+1}/${adapter?.count}"
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.new_main_topbar_color)  // 侵入式状态栏颜色
            .statusBarDarkFont(false)  // 侵入式状态栏字体颜色
            .transparentNavigationBar()
            .init()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps the title in step after a swipe: position 0 of 4 shows "1/4".
        tvTitle.text = "${position+1}/${adapter?.count}"
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun getContentView(): Int {
        return R.layout.pet_block_pic_activity
    }

    companion object{

        /**
         * Extra keys shared by `start()` and `onCreate`; both sides must use the same strings.
         */
        private const val indexKey = "key_index"
        private const val dataKey = "key_data"

        fun start(context: Context, index: Int, picture: List<PetBlockFeedPictureEntity>) {
            val intent = Intent(context, PetBlockImageActivity::class.java)
            // The list is copied into an `ArrayList` because the parcelable list extra requires
            // that type.
            intent.putParcelableArrayListExtra(dataKey, ArrayList(picture))
            intent.putExtra(indexKey, index)
            context.startActivity(intent)
        }

        /**
         * Each page's root view is also the key object returned from `instantiateItem`. This is
         * why `isViewFromObject` compares the two directly and `destroyItem` can remove the object
         * as a view.
         */
        internal class PreviewPagerAdapter(private val context: Context, private val entityArray: List<PetBlockFeedPictureEntity>) : PagerAdapter() {

            private val mInflater: LayoutInflater = LayoutInflater.from(context)

            override fun getCount(): Int {
                return entityArray.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View?)
            }

            override   fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The view is inflated without attaching, because it is added to the container
                // explicitly further down.
                val itemView = mInflater.inflate(R.layout.pet_block_pic_preview, container, false)
                val photoView = itemView.findViewById<PhotoView>(R.id.photoView)
                // Stores the page position as a tag, keyed by the photo view's own id.
                photoView.setTag(photoView.id, position)
                val entity = entityArray.get(position)
                // The loading animation keeps running until a load result reaches onResourceReady,
                // the retry fails, or the item view is detached from the window.
                val anim = AnimatorInflater.loadAnimator(itemView.context, R.animator.pet_block_anim_loading)
                anim.setTarget(itemView.findViewById<ImageView>(R.id.loadingView))
                anim.start()
                itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        anim.cancel()
                    }
                })
                // The first attempt starts with retry count 0.
                loadImage(itemView, entity, anim, 0)

                // Offers to save the bitmap currently shown. Returning false leaves the long click
                // unconsumed.
                photoView.setOnLongClickListener{ _ ->
                    val mDrawable = photoView.drawable as BitmapDrawable
                    val mBitmap = mDrawable.bitmap
                    if (mBitmap != null) {
                        showSaveDialog(mBitmap)
                    }
                    false
                }
                // Returns the inflated view itself, which becomes this page's key object.
                container.addView(itemView, 0)
                return itemView
            }

            /**
             * `index` counts attempts: 0 is the first load and 1 is the single retry. Every
             * attempt reuses the same animator, so the loading animation keeps running across the
             * retry.
             */
            private fun loadImage(
                itemView: View,
                entity: PetBlockFeedPictureEntity,
                animator: Animator,
                index: Int = 0
            ) {
                // The requested URL is sized to the screen width in pixels, not to the page's own
                // size.
                val url = PetOssUtils.buildResizedImageUrl(entity.url.toString(), ScreenUtils.getScreenWidth(context))
                val photoView = itemView.findViewById<PhotoView>(R.id.photoView)
                // Clears any previous picture so a retry starts from an empty view.
                photoView.setImageBitmap(null)
                Glide.with(itemView.context)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {

                        override fun onResourceReady(bitmap: Bitmap?, animation: GlideAnimation<in Bitmap>?) {
                            try {
                                if (bitmap != null) {
                                    // A recycled bitmap cannot be drawn, so the whole preview
                                    // closes instead of showing it.
                                    if (bitmap.isRecycled) {
                                        if (context is PetBlockImageActivity) {
                                            context.finish()
                                        }
                                        return
                                    }
                                    // Long images are cropped to fill the view, while others are
                                    // scaled to fit inside it.
                                    if (MediaUtils.isLongImage(bitmap.width, bitmap.height)) {
                                        itemView.findViewById<PhotoView>(R.id.photoView).scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        itemView.findViewById<PhotoView>(R.id.photoView).scaleType = ImageView.ScaleType.FIT_CENTER
                                    }

                                }
                                // Runs even for a null bitmap, which clears the view. The loader
                                // is hidden in either case.
                                itemView.findViewById<PhotoView>(R.id.photoView).setImageBitmap(bitmap)
                                itemView.findViewById<ImageView>(R.id.loadingView).visibility = View.GONE
                                animator.cancel()
                            } catch (ignore: Exception) {
                            }
                        }

                        // After the retry also fails, nothing more happens. The loading view stays
                        // visible and its animation stops.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            // On the first failure (`index` 0) the load is repeated with `index`
                            // 1. A failure at `index` 1 stops the animator instead of recursing
                            // again.
                            super.onLoadFailed(e, errorDrawable)
                            // retry the load only once
                            if(index > 0) {
                                animator.cancel()
                                return
                            }

                            loadImage(itemView,entity,animator,index+1)
                        }
                    })
            }


            /**
             * Requires `context` to be an `AppCompatActivity` for its fragment manager; the dialog
             * is shown under a fixed tag.
             */
            private fun showSaveDialog(mBitmap : Bitmap) {
                val saveDialog = SupportPicSaveDialog(mBitmap)
                saveDialog.show((context as AppCompatActivity).supportFragmentManager, "PetBlockPicSaveDialog")
            }
        }
    }

    // Each lifecycle override brackets its `super` call with begin/end page traces or a single
    // launch trace.
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    // super is not called, so no instance state is saved
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
