/*
 * Shows a swipeable full-screen gallery of feed pictures that arrive through an Intent, and
 * reports page entry and exit with the list of picture URLs. start packs the list, the starting
 * index and the tracing strings into extras. onCreate reads them back, finishes at once if the
 * list cannot be read, and hands the list to PreImagePageAdapter, which inflates one page per
 * picture and loads it with Glide. onResume and onPause bracket each visible period so the exit
 * report can carry its length, and onPageSelected keeps the "n/total" title in step with the
 * pager.
 */
package com.pet.circle.main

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
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.FixFragmentHelper
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.publicbundle.logger.Logger
import com.luck.picture.lib.utils.MediaUtils
import com.pet.circle.main.entity.PetCircleFeedPictureEntity
import kotlinx.android.synthetic.main.pet_circle_picture_image_preview.view.*
import kotlinx.android.synthetic.main.pet_circle_pre_image_activity.*

class PetCirclePreImageActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {


    // Created in onCreate only after the picture list is read; its count feeds the title, and it
    // stays null when the activity finishes early.
    private var adapter: PreImagePageAdapter? = null

    private var mBusinessId = ""

    private var mAdSource = ""

    private var mExtraInfo = ""

    // Holds the URL of each picture in input order, with null URLs stored as empty strings; it is
    // serialized to JSON for both the entry and the exit report.
    private val picUrlList = mutableListOf<String>()

    // The value set at construction is replaced in every onResume before it is read.
    private var playStartTime = System.currentTimeMillis()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it acts ahead of any state restore done there.
        FixFragmentHelper.fixBundleClassLoader(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_pre_image_activity)


        // The extras hold a serialized list of PetCircleFeedPictureEntity, so a loader that knows
        // that class is set before any extra is read.
        intent.setExtrasClassLoader(PetCircleFeedPictureEntity::class.java.classLoader)

        // Defaults to the first page when the extra is absent.
        val curIndex = intent.getIntExtra(KEY_INDEX, 0)
        mBusinessId = intent.getStringExtra(BUSINESS_ID) ?: ""
        mAdSource = intent.getStringExtra(PetRecTraceManager.KEY_AD_SOURCE) ?: ""
        mExtraInfo = intent.getStringExtra("extra_info") ?: ""


        // If the extra is absent, the cast of null to a non-null List throws, and a value of the
        // wrong type throws as well; both cases end as null, so the screen closes instead of
        // showing an empty pager.
        val data = try {
            intent.getSerializableExtra(KEY_DATA) as List<PetCircleFeedPictureEntity>
        } catch (e: Throwable) {
            null
        }
        if (data == null) {
            finish()
            return
        }

        //构建图片信息列表，上报用
        data.forEach {
            picUrlList.add(it.url.orEmpty())
        }
        adapter = PreImagePageAdapter(this, data)
        viewPager.adapter = adapter
        // This is set after the adapter so the pager has pages to select. The listener is added
        // afterwards, so this first selection never reaches onPageSelected, and the title is set
        // by hand below.
        viewPager.currentItem = curIndex
        viewPager.addOnPageChangeListener(this)


        imageBack.setOnClickListener {
            onBackPressed()
        }

        // For example, opening at index 2 of 5 pictures shows "3/5".
        tvTitle.text = "${curIndex + 1}/${adapter?.count}"

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.circle_topbar_color)
                .statusBarDarkFont(false)
                .transparentNavigationBar()
                .init()
    }

    override fun onResume() {
        super.onResume()
        playStartTime = System.currentTimeMillis()
        // getRecTraceManager can return null for a source, and in that case nothing is reported.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.circlePicPreviewPageInExpose(mBusinessId, JSON.toJSONString(picUrlList), mExtraInfo)
    }

    override fun onPause() {
        super.onPause()
        // playStartTime is set on each resume, so stay time counts only the current visit.
        val stayTime = System.currentTimeMillis() - playStartTime
        // Uses the same URL JSON and extra info as the entry report, plus the elapsed
        // milliseconds.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.circlePicPreviewPageOutExpose(mBusinessId, JSON.toJSONString(picUrlList), mExtraInfo, stayTime)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(pos: Int) {
        // The position is zero-based, so it is shifted by one for display.
        tvTitle.text = "${pos + 1}/${adapter?.count}"
    }


    companion object {

        private const val KEY_DATA = "key_data"
        private const val KEY_INDEX = "key_index"
        private const val BUSINESS_ID = "business_id"


        /**
         * The list is copied into an ArrayList because putExtra needs a Serializable value. The
         * literal "extra_info" key must match the one read in onCreate.
         */
        fun start(context: Context, curIndex: Int, picture: List<PetCircleFeedPictureEntity>, businessId: String, adSource : String, extraInfo: String) {
            Intent(context, PetCirclePreImageActivity::class.java).apply {
                putExtra(KEY_DATA, ArrayList(picture))
                putExtra(KEY_INDEX, curIndex)
                putExtra(BUSINESS_ID, businessId)
                putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
                putExtra("extra_info", extraInfo)
                context.startActivity(this)
            }

        }

        /** 大图预览 */
        class PreImagePageAdapter(private val context: Context, private val entityArray: List<PetCircleFeedPictureEntity>) : PagerAdapter() {

            private val mInflater = LayoutInflater.from(context)

            override fun getCount(): Int = entityArray.size

            /**
             * Each page object returned by instantiateItem is its own root view, so an identity
             * comparison is enough.
             */
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // attachToRoot is false because the view is added to the container by hand at the
                // end of this method.
                val viewItem = mInflater.inflate(R.layout.pet_circle_picture_image_preview, container, false)
                val photoView = viewItem.photoView
                // Tags the photo view with its page position, keyed by the view's own id.
                photoView.setTag(viewItem.photoView.id, position)
                val loadingView = viewItem.loadingView
                val itemData = entityArray[position]

                // The animation is cancelled in onResourceReady, when the last load attempt fails,
                // or when the page is detached from the window.
                val loadingAnim = AnimatorInflater.loadAnimator(viewItem.context, R.animator.pet_circle_anim_loading)
                loadingAnim.setTarget(loadingView)
                loadingAnim.start()
                viewItem.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        loadingAnim.cancel()
                    }
                })
                // Starts the first load attempt with count 0.
                retryLoadImg(viewItem, itemData, loadingAnim)

                // A long press offers the save dialog only when the shown drawable is a
                // BitmapDrawable with a bitmap. Returning false leaves the event unconsumed.
                photoView.setOnLongClickListener {
                    val drawable = photoView.drawable
                    if (drawable is BitmapDrawable) {
                        val bitMap = drawable.bitmap
                        if (bitMap != null) {
                            showBottomDialog(bitMap)
                        }

                    }
                    return@setOnLongClickListener false
                }

                container.addView(viewItem, 0)
                return viewItem
            }

            /**
             * Builds the URL with PetOssUtils.buildResizedImageUrl from the picture url and the
             * screen width, then loads it at original size. It retries once: the first failure has
             * count 0 and calls again with count 1; the second failure cancels the animation, and
             * the loading view stays visible.
             */
            fun retryLoadImg(contentView: View, itemData: PetCircleFeedPictureEntity, anim: Animator, count: Int = 0) {
                val url = PetOssUtils.buildResizedImageUrl(itemData.url.toString(), ScreenUtils.getScreenWidth())
                Logger.debug("picture--> url = $url")
                // Clears the previous bitmap so that a retry does not keep showing an old image.
                contentView.photoView.setImageBitmap(null)
                Glide.with(contentView.context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            override fun onLoadFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
                                super.onLoadFailed(e, errorDrawable)
                                Logger.debug("picture--> Exception = $e")
                                if (count <= 0) {
                                    retryLoadImg(contentView, itemData, anim, count + 1)
                                } else {
                                    anim.cancel()
                                }
                            }

                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                try {
                                    if (resource != null) {
                                        // A recycled bitmap closes the whole preview, but only
                                        // when the adapter's context is this activity.
                                        if (resource.isRecycled) {
                                            (context as? PetCirclePreImageActivity)?.finish()
                                            return
                                        }
                                        // Images that MediaUtils.isLongImage reports as long are
                                        // cropped to fill the view; all others are fitted whole.
                                        if (MediaUtils.isLongImage(resource.width, resource.height)) {
                                            contentView.photoView.scaleType = ImageView.ScaleType.CENTER_CROP
                                        } else {
                                            contentView.photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                                        }
                                    }
                                    // A null resource also reaches this line, which clears the
                                    // image and hides the loader.
                                    contentView.photoView.setImageBitmap(resource)
                                    contentView.loadingView.visibility = View.GONE
                                    anim.cancel()
                                } catch (e: Exception) {
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                // Drops the bitmap when Glide clears the target, so the view does
                                // not keep drawing a bitmap Glide may reuse.
                                contentView?.photoView?.setImageBitmap(null)
                            }
                        })
            }

            private fun showBottomDialog(bitMap: Bitmap) {
                // The cast requires the adapter's context to be an AppCompatActivity and throws
                // otherwise.
                SupportPicSaveDialog(bitMap).show((context as AppCompatActivity).supportFragmentManager, "PetBlockPicSaveDialog")
            }
        }

    }


}
